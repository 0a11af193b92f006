/*
 * Shows one folder of a workspace's MyDeck file store: it lists the folder's subfolders and files
 * from the local database and lets the user open, search, filter, download, share, delete, upload
 * and create items. Worker threads call getTheFolderFiles, which appends to fileModelList on the
 * UI thread; setTheAdapter then clears the isLoading guard, which keeps full reloads from
 * overlapping. Socket events arrive in uiHandler through HandlerHolder, and adapter actions arrive
 * in adapterHandler. Both edit the shared fileModelList, fileModelListOriginal and tabModelList,
 * and tabModelList backs the breadcrumb. handleIntent must run first, because most methods
 * dereference FOLDERMODEL, while conditions fills the plan and permission flags on a background
 * thread.
 */
package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowInfoTracker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import org.json.JSONArray
import org.json.JSONObject
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.Download.MyDeckDownloader
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helper.Values.Permissions.STORAGE_PERMISSIONS_LIST
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Service.MyDeckFileUploadsService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils.Companion.checkStoragePermissions
import com.torviro.troopmessenger.Utils.Utils.Companion.showToast
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.MyDeckFolder
import com.torviro.troopmessenger.ui.chat.ChatActivity
import io.socket.client.Ack
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Activity for one open folder. It is also the PermissionDialog listener, so Accept and cancel
 * below receive the choice made in the custom permission dialog that showPermissionDialog opens.
 */
class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    /*WORKSPACEID ---> selected workspace unique id
    * folderId --> id of the current folder
    * @linearLayoutManager ---> LinearLayout Manager for the recyclerview*/

    var WORKSPACEID = ""
    /**
     * Id of the folder whose contents are listed right now. getTheFolderFiles overwrites it on
     * every load and breadcrumb taps set it, while FOLDER_ID keeps the id taken from the intent.
     * Uploads (FileUploading), new-folder filtering and archive URLs all read this field.
     */
    private var folderId = 0
    /**
     * Created in setViews. updateTheAdapter installs a fresh LinearLayoutManager or
     * GridLayoutManager instead of reusing this one.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    private var topActionBar = false
    /**
     * List/grid choice popup from openTheOptions. Any popup still showing is dismissed before a
     * new one is assigned here.
     */
    private var popup: PopupWindow? = null
    /**
     * MediaStore row URI created just before the camera is launched. The camera writes the photo
     * to it, and onActivityResult for request code 6 reads it back even when the result intent is
     * null.
     */
    private var selectedFileuri: Uri? = null
    var adapter: MyDeckFolderFilesAdapter? = null
    /**
     * 0 means list layout and 1 means a three-column grid. openTheOptions rebuilds the adapter
     * only when the tapped choice differs from this value.
     */
    private var listorGrid = 0
    /**
     * Bottom sheet built by showOptions. The three shareFromOptions helpers dismiss it through
     * this field with !!, so they depend on showOptions having set it first.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Holds a plain Dialog reference for this screen; the new-folder dialog is kept separately in
     * newFolderdialog.
     */
    private var newdialog: Dialog? = null
    /**
     * New-folder dialog from createFolder. The Create and Cancel listeners and the dismiss
     * listener all reach it through this field.
     */
    private var newFolderdialog: Dialog? = null
    /**
     * Name field of the new-folder dialog. It is read when Create is tapped and passed to the
     * keyboard helper when the dialog is dismissed.
     */
    private var newFoldeName: TextView? = null
    /**
     * FolderModel built by downloadTheFile for a folder download. The worker thread started there
     * reads it together with isFolderDownload.
     */
    private var downloadFolderModel: FolderModel? = null

    /**
     * description:- Variable to manage loader vailability
     */
    private var isLoading = false

    /**
     * description:- variable to to store recycler view height and width
     */

    private var previousHeights = 0f
    /**
     * Last window width and height in dp. They stay zero until computeWindowSizeClassess first
     * runs, and while either is zero the recreate check is skipped.
     */
    private var previousWidths = 0f

    /**
     * description:- Filter parameters data variables
     * @receivedChecked ---> to identiy the received filter value
     * @sentChecked ---> to identiy the sent filter value
     */
    private var receivedChecked = false
    /**
     * Sent and received filter choices are passed to the advanced search screen and read back from
     * its result. clearTheSearch resets both to false.
     */
    private var sentChecked = false

    /**
     * description:- Variable to manage folder id
     */

    var FOLDER_ID = 0

    /**
     * description:- Request code for permission requests
     */
    private var PERMISSION_REQUEST_CODE = 0

    /**
     * description:- Variable to manage name of the current folder
     */
    var FOLDER_NAME = ""

    /*PlanType --> Plan type of the workspace
    * @img_attachment_enable --> to manage plan type image attachment enable
    * @img_share --> to manage plan type image share
    * @img_download --> to manage plan type image download*/

    var planType = 0
    /**
     * Every share, download and attachment flag starts true, so all actions are allowed until
     * conditions or permissionControlConditions narrows them from the plan and the permission
     * JSON.
     */
    var img_attachment_enable = true
    var img_share = true
    var img_download = true

    /**
     * @audio_attachment_enable-> to manage plan type audio attachment enable
     * @audio_share-> to manage plan type audio share
     * @audio_download-> to manage plan type audio download
     */
    var audio_attachment_enable = true
    /**
     * Audio flags follow the same rules as the image flags and are filled from permission section
     * "20" or from the application globals.
     */
    var audio_share = true
    var audio_download = true

    /**
     * Video flags come from permission section "21". When that section is missing,
     * permissionControlConditions resets only video_attachment_enable and keeps the share and
     * download values as they were.
     */
    var video_attachment_enable = true
    var video_share = true
    var video_download = true

    /**
     * @doc_attachment_enable-> to manage plan type doc attachment enable
     * @doc_share-> to manage plan type doc share
     * @doc_download-> to manage plan type doc download
     */
    var doc_attachment_enable = true
    /**
     * In showOptions, shareFromOptions and shareTheFile, doc flags govern every type code other
     * than 1, 2 and 3. In downloadTheSelectedFiles, downloadTheFile and shareTheSelectedFiles,
     * they govern only type 6.
     */
    var doc_share = true
    var doc_download = true

    /**
     * @FOLDERMODEL ---> The model of the currently opened folder
     */
    var FOLDERMODEL: FolderModel? = null

    /**
     * @fromDate ---> To hold the filter from date data
     * @toDate ---> To hold the filter to date data
     */
    private var fromDate = ""
    /**
     * Date range of the active advanced search. It is kept between search rounds, sent in the
     * query JSON by searchTheData, and reset to empty by clearTheSearch.
     */
    private var toDate = ""

    /**
     * @filetype ---> To hold the filter file datatype data
     * @filetag ---> To hold the filter tag data
     */
    private var filetype = ""
    /**
     * filetype also chooses which queries getTheFolderFiles runs: when empty, both subfolders and
     * files are loaded; "folders" (any case) loads only subfolders; any other value loads only
     * files.
     */
    private var filetag = ""

    /**
     * @WORKSPACEUSERID ----> Workspaceuser id of the logged in user
     */

    var WORKSPACEUSERID = ""

    /**
     * @download_urlPath ----> To hold the selected image component path if it is a gallery module
     * @selectedPosition ----> To hold the selected image component position
     */
    private var download_urlPath = ""
    /**
     * Index of the date option picked in advanced search; -1 means none. It is sent back to that
     * screen so it can restore the choice.
     */
    private var selectedPosition = -1

    /**
     * @linearLayout ----> To hold root view id
     */
    private var linearLayout: LinearLayout? = null

    /**
     * @tabModelList ---> This will hold the list of ancestor folders
     * @fileModelList ---> This will hold the file list data
     * @folderModelList ---> This will hold the child folders data
     * @fileModelListOriginal ---> This will hold the original file list data
     */
    var tabModelList: ArrayList<FolderModel> = ArrayList()
    /**
     * Rows the adapter shows. Loads append to it instead of replacing it, so every reload path
     * clears it first, and the adapter holds this same list instance.
     */
    var fileModelList = ArrayList<FileModel>()
    private var folderModelList = ArrayList<FileModel>()
    /**
     * Snapshot of the last unfiltered load. getTheFolderFiles refreshes it only while isSearching
     * is false, so clearTheSearch can restore the rows without another query.
     */
    var fileModelListOriginal = ArrayList<FileModel>()

    /*Filter parameters
    * @isCustomSelected --> The custom value selected for filtering
    * @isFolderDownload --> To hold bool value whether it's a folder download or not*/
    private var isCustomSelected = false
    /**
     * isCustomSelected is round-tripped with the advanced search screen. isFolderDownload tells
     * the downloadTheFile worker thread whether to request an archive or a single file.
     */
    private var isFolderDownload = false

    /* *  @isSearching ----> flag to identify is search is active  */
    private var isSearching = false

    /*@uploadWindow --> To manage upload option popup*/
    private var uploadWindow: PopupWindow? = null


    private var viewModel: RecentChatViewModel? = null

    /**
     * Created in onCreate. onWindowLayoutInfoChanges dereferences it with !!, so that call must
     * come after the assignment.
     */
    var windowInfoTracker: WindowInfoTracker? = null

    companion object {
        /**
         * isplanExpired lives in the companion object, so all instances of this activity share one
         * value. conditions writes it, and a screen opened later for another workspace overwrites
         * what earlier screens see.
         */
        var isplanExpired = false
    }


    // messages from Socket connections
    private var uiHandler: Handler = object : Handler() {
        // Runs on the looper of the thread that created the activity, so the list edits below
        // happen there. Codes 0, 1, 4 and 5 carry download callbacks, code 6 asks for a full
        // reload, and codes 2002 to 2013 carry socket events, each dropped unless its workspace_id
        // equals WORKSPACEID.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // The message code is passed on unchanged as the type for updateTheListItem: 1
                // finished, 4 progress, 0 and 5 failed. Nothing happens while the list is empty or
                // the object is null.
                0 -> if (msg.obj != null && fileModelList != null && fileModelList.size > 0) {
                    updateTheListItem(msg.obj as JSONObject, 0)
                }
                1 -> if (msg.obj != null && fileModelList != null && fileModelList.size > 0) {
                    updateTheListItem(msg.obj as JSONObject, 1)
                }
                4 -> if (msg.obj != null && fileModelList != null && fileModelList.size > 0) {
                    updateTheListItem(msg.obj as JSONObject, 4)
                }
                5 -> if (msg.obj != null && fileModelList != null && fileModelList.size > 0) {
                    updateTheListItem(msg.obj as JSONObject, 5)
                }
                // Code 6 reloads the open folder from the database, subject to the isLoading guard
                // in updateTheALLViews.
                6 -> {
                    updateTheALLViews()
                }
                // A new subfolder announced by the socket. isFile is false, so the row is marked
                // as not downloaded.
                2002 -> {
                    val subFolderObject = msg.obj as JSONObject
                    if (subFolderObject.optString("workspace_id") == WORKSPACEID) {
                        addTheFolderToList(subFolderObject, false)
                    }
                }
                // Codes 2003 and 2009 both trigger a full reload of the current folder instead of
                // removing single rows.
                2003 -> {
                    val workspaceObject = msg.obj as JSONObject
                    if (workspaceObject.optString("workspace_id") == WORKSPACEID) {
                        resetTheAdapter()
                    }
                }
                // 2004 renames a folder row, or a breadcrumb tab when no row matches; 2008 renames
                // a file row.
                2004 -> {
                    val foldeNameObject = msg.obj as JSONObject
                    if (foldeNameObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFolderName(foldeNameObject)
                    }
                }
                2005 -> {
                    val commentObject = msg.obj as JSONObject
                    if (commentObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFolderCommentData(commentObject)
                    }
                }
                // 2006 and 2007 add and remove folder tags (1 and 0); 2011 and 2012 do the same
                // for file tags.
                2006 -> {
                    val addTagObject = msg.obj as JSONObject
                    if (addTagObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFolderTagData(addTagObject, 1)
                    }
                }
                2007 -> {
                    val addTagObject = msg.obj as JSONObject
                    if (addTagObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFolderTagData(addTagObject, 0)
                    }
                }
                2008 -> {
                    val foldeNameObject = msg.obj as JSONObject
                    if (foldeNameObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFilerName(foldeNameObject)
                    }
                }
                2009 -> {
                    val workspaceObject = msg.obj as JSONObject
                    if (workspaceObject.optString("workspace_id") == WORKSPACEID) {
                        resetTheAdapter()
                    }
                }
                2010 -> {
                    val commentObject = msg.obj as JSONObject
                    if (commentObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFilerCommentData(commentObject)
                    }
                }
                2011 -> {
                    val addTagObject = msg.obj as JSONObject
                    if (addTagObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFilerTagData(addTagObject, 1)
                    }
                }
                2012 -> {
                    val addTagObject = msg.obj as JSONObject
                    if (addTagObject.optString("workspace_id") == WORKSPACEID) {
                        updateTheFilerTagData(addTagObject, 0)
                    }
                }
                // A file added elsewhere. addTheFileToList reloads the whole folder and reads
                // nothing from the object itself.
                2013 -> {
                    val fileObject = msg.obj as JSONObject
                    if (fileObject.optString("workspace_id") == WORKSPACEID) {
                        addTheFileToList(fileObject)
                    }
                }
            }
        }
    }

    // actions coming from the list adapter
    private val adapterHandler: Handler = object : Handler() {
        // Codes come from MyDeckFolderFilesAdapter: 1 options sheet, 2 and 8 info page, 3 local
        // delete, 4 download, 6 and 7 enter and leave selection mode, 9 open a subfolder, 1185 and
        // 1186 show and hide the empty placeholder.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> showOptions(msg.obj as FileModel)
                2 -> openInfoFileInfPage(msg.obj as FileModel)
                3 -> confirmationDilaog(msg.obj as FileModel, false,false)
                // A download starts only when a connection is available; otherwise only a toast is
                // shown.
                4 -> when {
                    Utils.getConnectivityStatus(this@MyDeckFolderFiles) -> downloadTheFile(msg.obj as FileModel)
                    else -> Utils.showToast(this@MyDeckFolderFiles, getString(R.string.Check_network_connection))
                }
                1185 -> showORHideNoData(View.VISIBLE)
                1186 -> showORHideNoData(View.GONE)
                6 -> setTheViews()
                7 -> {
                    clearTheSelection()
                }

                8 -> openInfoFileInfPage(msg.obj as FileModel)
                // Code 9 navigates into a subfolder within this same activity. It copies the row
                // into a FolderModel, pushes it onto the breadcrumb path and loads it.
                9 -> {
                    val subModel = msg.obj as FileModel
                    if (subModel != null) {
                        // Only folder rows navigate; a file row sent with code 9 is ignored.
                        if (subModel.isFolder == 1) {
                            val foldDModel = FolderModel()
                            foldDModel.folder_id = subModel.folder_id
                            foldDModel.created_at = subModel.created_at
                            foldDModel.is_downloaded = subModel.is_downloaded
                            foldDModel.ancestor = subModel.ancestor
                            foldDModel.folder_name = subModel.file_name
                            foldDModel.folder_type = subModel.folder_type
                            foldDModel.descendant = subModel.descendant
                            foldDModel.workspace_id = WORKSPACEID
                            // The folder's descendant count is taken from the row's
                            // number_of_files value.
                            foldDModel.number_of_descendants = subModel.number_of_files
                            // The new folder becomes the last breadcrumb tab. FOLDERMODEL becomes
                            // the model that later reloads, searches, uploads and new-folder
                            // requests use.
                            tabModelList.add(foldDModel)
                            FOLDERMODEL = foldDModel
                            // Both lists are emptied before the load because getTheFolderFiles
                            // appends to them.
                            if (fileModelList != null && fileModelList.size > 0) {
                                fileModelList.clear()
                            }
                            if (fileModelListOriginal != null && fileModelListOriginal.size > 0) {
                                fileModelListOriginal.clear()
                            }
                            runOnUiThread(Runnable {
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }
                            })
                            addView()
                            // getTheFolderFiles sets folderId to this id on the worker thread, so
                            // folderId still holds the previous folder until that thread starts.
                            Thread { getTheFolderFiles(subModel.folder_id, subModel.folder_id, JSONObject()) }.start()
                        }
                    }

                }
            }
        }
    }
    /**
     * Request codes for file and folder pickers. Other codes in onActivityResult are 1 for the
     * gallery, 6 for the camera and 333 for advanced search.
     */
    private val PICKFILE_REQUEST_CODE = 100
    private val PICKFOLDER_REQUEST_CODE = 101
    /**
     * Collects one JSON entry per file copied by copySingleFile. onActivityResultLambda97 resets
     * it before copying a folder and walks it afterwards to queue uploads.
     */
    private var fileArray = JSONArray()

    /**
     * The handler is registered before handleIntent, so socket events that arrive during the first
     * load already reach this screen. handleIntent must run before anything that reads
     * FOLDERMODEL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mydeck_folder_files)
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        // HandlerHolder keeps a single reference, so the most recently created instance of this
        // activity receives the socket events.
        HandlerHolder.mydeckFolderFiles = uiHandler
        handleIntent()
        windowInfoTracker =  WindowInfoTracker.getOrCreate(this@MyDeckFolderFiles)

        onWindowLayoutInfoChanges()
    }

    /**
     * Collects window layout info only while the activity is at least STARTED. repeatOnLifecycle
     * cancels the collection on stop and restarts it on start, and the collector drops every value
     * it receives.
     */
    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker!!.windowLayoutInfo(this@MyDeckFolderFiles)
                    .flowWithLifecycle(lifecycle,
                        Lifecycle.State.STARTED)
                    .collect {   }
            }
        }
    }

    /**
     * Converts the current window size from pixels to dp and buckets it into size classes. When an
     * earlier size was recorded and both dimensions have changed, it recreates the activity
     * instead.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

// Get the width of the window
        val windowWidth = metrics.bounds.width()  / resources.displayMetrics.density

        val widthWindowSize = when {
            windowWidth < 600f -> WindowSizeClass.COMPACT
            windowWidth < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val windowHeight = metrics.bounds.height() / resources.displayMetrics.density
        // Recreates only when a size was stored before and both width and height differ from it.
        // Turning 411x843 into 843x411 recreates, but a change in only one dimension just stores
        // the new values.
        if (previousWidths > 0f && previousHeights > 0f) {
            if (previousWidths != windowWidth && previousHeights != windowHeight) {
                // Update the previous size and recreate the activity
                previousWidths = windowWidth
                previousHeights = windowHeight
                recreate()
                return
            }
        }

// Update the previous size

        previousWidths = windowWidth
        previousHeights = windowHeight
        // Height uses different cut-offs from width: below 480 dp is COMPACT, below 900 dp is
        // MEDIUM, and anything larger is EXPANDED.
        val heightWindowSize = when {
            windowHeight < 480f -> WindowSizeClass.COMPACT
            windowHeight < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and screen capture. It is set or cleared
     * only for a logged-in, restored session, and otherwise the window flags stay as they were.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            if(MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)){
                if(!Helper.checkScreensharePermission(WORKSPACEID)){
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                }
                else{
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }

        super.onResume()
    }

    /**
     * Requires the workspace_id, workspace_userid and folder extras; a missing one throws from the
     * !! or the cast. The opened folder becomes the first breadcrumb tab, and both folder ids
     * start from it.
     */
    fun handleIntent(){
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        FOLDERMODEL = intent.getSerializableExtra("folder") as FolderModel
        tabModelList.add(FOLDERMODEL!!)
        FOLDER_ID = FOLDERMODEL!!.folder_id!!
        folderId = FOLDERMODEL!!.folder_id!!
        FOLDER_NAME = FOLDERMODEL!!.folder_name!!
        // conditions reads the database, so it runs off the main thread. Until it finishes, the
        // share, download and attachment flags keep their permissive defaults.
        Thread{
            conditions()
        }.start()
       // setViews builds the breadcrumb and the search listener and starts the first load.
       setViews()
    }

    /**
     * Full reload of FOLDERMODEL's folder, used for message code 6. It returns at once while an
     * earlier load has not yet reached setTheAdapter, because setTheAdapter is the only place that
     * clears isLoading.
     */
    private fun updateTheALLViews() {
        if (isLoading) return
        isLoading = true
        // From the main thread, runOnUiThread runs the block immediately, so the lists are already
        // empty when the worker thread starts appending.
        runOnUiThread {
            if (fileModelList.size > 0) {
                fileModelList.clear()
            }
            if (fileModelListOriginal.size > 0) {
                fileModelListOriginal.clear()
            }
            if (adapter != null) {
                adapter?.notifyDataSetChanged()
            }
        }
        Thread {
            getTheFolderFiles(
                FOLDERMODEL!!.folder_id!!,
                FOLDERMODEL!!.folder_id!!,
                JSONObject()
            );
        }.start()

    }

    /**
     * Inserts a folder row that was created here or announced by the socket. It acts only when the
     * payload's parent_folder_id equals the open folder: with folderId 15, parent 15 is inserted
     * and parent 22 is ignored.
     */
    private fun addTheFolderToList(subFolderObject: JSONObject, isFile: Boolean) {
        if(subFolderObject.optInt("parent_folder_id")==folderId) {
            // With an empty list, the whole folder is reloaded instead. That reload runs on the
            // calling thread, which is the handler's thread for socket events and a worker thread
            // for createNewFolder.
            if (fileModelList.size != 0) {
                val folderModel = FileModel()
                // createNewFolder passes true, so locally created folders count as downloaded;
                // socket-announced folders get 0.
                folderModel.is_downloaded = if(isFile) 1 else 0
                folderModel.isFolder = 1
                folderModel.folder_type = subFolderObject.optInt("folder_type")
                // file_id and descendant both take the folder id. When the row is opened (adapter
                // code 9), descendant is copied into FOLDERMODEL, and createNewFolder later sends
                // it as descendant_folder_id.
                folderModel.file_id = subFolderObject.optInt("folder_id")
                folderModel.folder_id = subFolderObject.optInt("folder_id")
                folderModel.descendant = subFolderObject.optInt("folder_id")
                folderModel.file_name = subFolderObject.optString("folder_name")
                folderModel.folder_name = subFolderObject.optString("folder_name")
                folderModel.created_at =
                    Helper.localDateToIndiaDate(subFolderObject.optString("folder_created_at"))
                if (fileModelList == null) fileModelList = java.util.ArrayList()
                if (fileModelListOriginal == null) fileModelListOriginal = java.util.ArrayList()
                // The row goes to index 0 of both lists, so it shows first and also survives a
                // clearTheSearch restore.
                fileModelList.add(0, folderModel)
                fileModelListOriginal.add(0, folderModel)
                Handler(Looper.getMainLooper()).post {
                    if (adapter != null) {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            else
                getTheFolderFiles(folderId,folderId, JSONObject())
        }
    }

    /**
     * Reloads the folder if any id in the payload's "folder_id" array matches a folder row. For
     * ["7", "15"] with a folder row 15 listed, it reloads. A missing array makes length() throw,
     * and the catch prints it.
     */
    private fun removeTheFolderToList(subFolderObject: JSONObject) {
try {
    var folderJsonArray =
        subFolderObject.optJSONArray("folder_id")
    var isFound = false
    var ancestor = ""
    if (folderJsonArray.length() > 0) {
        for (i in 0 until folderJsonArray.length()) {
            ancestor = folderJsonArray[i].toString()
            if (fileModelList.size > 0) {
                // The break leaves only this inner loop. The outer loop keeps scanning, but once
                // isFound is true it stays true.
                for (i in 0 until fileModelList.size) {
                    if (fileModelList[i] != null) {
                        if ((fileModelList[i].folder_id.toString()
                                .equals(ancestor.trim())) && fileModelList[i].isFolder==1
                        ) {
                            isFound = true;
                            break
                        }
                    }
                }
            }
        }
    }
    if (isFound) {
resetTheAdapter()
    }
}
catch (e:Exception){
    Helper.printExceptions(e)
}
    }

    /**
     * Same reload as updateTheALLViews, but for folderId, and under the same isLoading guard: a
     * call made while a load is in flight returns without reloading.
     */
    fun resetTheAdapter(){
        if (isLoading) return
        isLoading = true
        runOnUiThread {
            if (fileModelList.size > 0) {
                fileModelList.clear()
            }
            if (fileModelListOriginal.size > 0) {
                fileModelListOriginal.clear()
            }
            if (adapter != null) {
                adapter?.notifyDataSetChanged()
            }
        }
        Thread {
            getTheFolderFiles(
                folderId,
                folderId,
                JSONObject()
            );
        }.start()
    }

    /**
     * Reports whether the open folder is among the given ids, comparing trimmed strings. For
     * example, ["15 ", 22] with folder 15 gives true; an exception is printed and counts as false.
     */
    private fun checkAndDeleteTheFolder(rootFolderids: JSONArray): Boolean {
        try {
            for (i in 0 until rootFolderids.length()) {
                if (rootFolderids.get(i).toString().trim { it <= ' ' } == FOLDERMODEL!!.getFolder_id().toString()) {
                    return true
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Applies a folder rename from the socket. The new name is read from the "file_name" key and
     * written to both the display name and folder_name of the first matching folder row.
     */
    private fun updateTheFolderName(foldeNameObject: JSONObject?) {
        try {
            // any stops at the first match, so only one row is renamed even if duplicates exist.
            val fileFound = fileModelList != null && fileModelList!!.size > 0 && foldeNameObject != null && (0 until fileModelList!!.size).any{
                if (fileModelList!![it].getFolder_id() == foldeNameObject.optInt("folder_id")
                    && fileModelList!![it].isFolder() == 1
                ) {
                    fileModelList!![it].setFile_name(foldeNameObject.optString("file_name"))
                    fileModelList!![it].setFolder_name(foldeNameObject.optString("file_name"))
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    true
                } else {
                    false
                }
            }
            // When no row matches, the renamed folder may be the open folder or one of its
            // ancestors. Every breadcrumb tab with that id is renamed and the breadcrumb is
            // rebuilt.
            if (!fileFound) {
                if (tabModelList != null && tabModelList!!.size > 0) {
                    (tabModelList!!.indices).forEach {
                        if (tabModelList!![it].getFolder_id() == foldeNameObject!!.optInt("folder_id")) {
                            tabModelList!![it].setFolder_name(foldeNameObject.optString("file_name"))
                            addView()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Increments the comment count of the first folder row whose id matches. The return inside
     * forEach leaves the whole method, so later rows are never checked.
     */
    private fun updateTheFolderCommentData(commentObject: JSONObject?) {
        if (fileModelList != null && fileModelList!!.size > 0 && commentObject != null) {
            (fileModelList!!.indices).forEach {
                if (fileModelList!![it].getFolder_id() == commentObject.optInt("folder_id")
                    && fileModelList!![it].isFolder() == 1
                ) {
                    fileModelList!![it].setNumber_of_comments(fileModelList!![it].getNumber_of_comments() + 1)
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    return
                }
            }
        }
    }

    /**
     * addOrRemove 1 appends the payload's tags to the row's tag text; 0 rereads the stored tags
     * for the folder from the database.
     */
    private fun updateTheFolderTagData(addTagObject: JSONObject?, addOrRemove: Int) {
        if (fileModelList != null && fileModelList!!.size > 0 && addTagObject != null) {
            (fileModelList!!.indices).forEach {
                if (fileModelList!![it].getFolder_id() == addTagObject.optInt("folder_id")
                    && fileModelList!![it].isFolder() == 1
                ) {
                    if (addOrRemove == 1) {
                        var createdTags = ""
                        if (fileModelList!![it].getTags() != null && !fileModelList!![it].getTags()!!.trim { it <= ' ' }.isEmpty()) {
                            createdTags = fileModelList!![it].getTags()!!
                        }
                        val newTags =
                            Helper.stringToJsonArray(addTagObject.optString("tags")).toString()
                        // Appends a comma and the array text with its brackets removed, in the
                        // same way updateTheFilerTagData builds its example. An empty existing
                        // value leaves a leading comma.
                        fileModelList!![it].setTags("$createdTags,${newTags.replace("[", "").replace("]", "")}")
                    } else {
                        // The database read runs on its own thread and posts a refresh when done.
                        // The refresh posted just below runs earlier and still shows the old tags.
                        Thread {
                            fileModelList!![it].setTags(
                                MessengerApplication.getDataBase().getMyDeckFolderTagsDAO()
                                    .getTheMyDeckFolderTags(
                                        fileModelList!![it].getFolder_id(),
                                        WORKSPACEID
                                    )
                            )
                            Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                        }.start()
                    }
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    return
                }
            }
        }
    }

    /**
     * Applies a file rename to the first non-folder row with a matching file_id. The new name is
     * read from "only_filename".
     */
    private fun updateTheFilerName(foldeNameObject: JSONObject?) {
        try {
            if (fileModelList != null && fileModelList!!.size > 0 && foldeNameObject != null) {
                (fileModelList!!.indices).forEach {
                    if (fileModelList!![it].getFile_id() == foldeNameObject.optInt("file_id")
                        && fileModelList!![it].isFolder() != 1
                    ) {
                        fileModelList!![it].setFile_name(foldeNameObject.optString("only_filename"))
                        Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Reloads the folder if any id in the payload's "file_id" array matches a non-folder row. The
     * !! throws when the array is missing, and the catch prints it.
     */
    private fun removeTheFilerToList(subFolderObject: JSONObject) {
        try {
            val fileFound: Boolean = subFolderObject.optJSONArray("file_id")!!.let { jsonArray ->
                if (jsonArray.length() > 0) {
                        (0 until jsonArray.length()).any {
                            val fileIds = jsonArray.get(it).toString()
                            fileModelList != null && fileModelList!!.size > 0 && (0 until fileModelList!!.size).any{j ->
                                if (fileModelList!![j] != null && fileModelList!![j].getFile_id().toString() == fileIds.trim { it <= ' ' }
                                    && fileModelList!![j].isFolder() != 1
                                ) {
                                    true
                                } else {
                                    false

                            }
                        }
                    }
                } else {
                    false
                }
            }
            if (fileFound) {
                resetTheAdapter()
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e);
        }
    }

    /**
     * Adds one comment to the first non-folder row with the matching file_id, then leaves the
     * method.
     */
    private fun updateTheFilerCommentData(commentObject: JSONObject?) {
        if (fileModelList != null && fileModelList!!.size > 0 && commentObject != null) {
            (fileModelList!!.indices).forEach {
                if (fileModelList!![it].getFile_id() == commentObject.optInt("file_id")
                    && fileModelList!![it].isFolder() != 1
                ) {
                    fileModelList!![it].setNumber_of_comments(fileModelList!![it].getNumber_of_comments() + 1)
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    return
                }
            }
        }
    }

    /**
     * addOrRemove 1 appends the payload's tags; 0 rereads the file's stored tags on a worker
     * thread.
     */
    private fun updateTheFilerTagData(addTagObject: JSONObject?, addOrRemove: Int) {
        if (fileModelList != null && fileModelList!!.size > 0 && addTagObject != null) {
            (fileModelList!!.indices).forEach {
                if (fileModelList!![it].getFile_id() == addTagObject.optInt("file_id")
                    && fileModelList!![it].isFolder() != 1
                ) {
                    if (addOrRemove == 1) {
                        var createdTags = ""
                        if (fileModelList!![it].getTags() != null && !fileModelList!![it].getTags()!!.trim { it <= ' ' }.isEmpty()) {
                            createdTags = fileModelList!![it].getTags()!!
                        }
                        // Existing tags x with payload ["y","z"] become x,"y","z", since org.json
                        // quotes strings in toString. An empty existing value gives ,"y","z".
                        fileModelList!![it].setTags(
                            "$createdTags,${
                                addTagObject.optJSONArray("tags").toString().replace("[", "")
                                    .replace("]", "")
                            }"
                        )
                    } else {
                        // The database result replaces the tags, and null becomes an empty string.
                        // This thread posts no refresh of its own; the refresh below is posted
                        // before the read completes.
                        Thread {
                            val tags = MessengerApplication.getDataBase()
                                .getMyDeckFileTagsDAO()
                                .getTheMyDeckFileTags(
                                    fileModelList!![it].getFile_id(),
                                    WORKSPACEID
                                )
                            if (tags != null) {
                                fileModelList!![it].setTags(tags)
                            } else {
                                fileModelList!![it].setTags("")
                            }
                        }.start()
                    }
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    return
                }
            }
        }
    }

    /**
     * Reloads the whole folder for a socket-announced file and reads nothing from the payload. It
     * follows the same isLoading guard as resetTheAdapter.
     */
    private fun addTheFileToList(fileObject: JSONObject) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        runOnUiThread(Runnable {
            if (fileModelList != null && fileModelList!!.size > 0) {
                fileModelList!!.clear();
            }
            if (fileModelListOriginal != null && fileModelListOriginal!!.size > 0) {
                fileModelListOriginal!!.clear();
            }
            if (adapter != null) {
                adapter!!.notifyDataSetChanged();
            }
        })
        Thread(Runnable {
            getTheFolderFiles(folderId, folderId, JSONObject());
        }).start();
    }

    /**
     * Touches the adapter directly, so callers must already be on the main thread.
     */
    private fun clearListsAndNotify() {
        if (fileModelList != null && fileModelList!!.size > 0) fileModelList!!.clear()
        if (fileModelListOriginal != null && fileModelListOriginal!!.size > 0) fileModelListOriginal!!.clear()
        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    /**
     * Runs the database queries on the calling thread.
     */
    private fun reloadFolderFiles() {
        getTheFolderFiles(folderId, folderId, JSONObject())
    }

    /**
     * Passes the row as the change payload. A negative index or an empty list is skipped.
     */
    private fun notifyFileItemChanged(index: Int) {
        if (adapter != null && index >= 0 && fileModelList.size > 0) {
            adapter!!.notifyItemChanged(index, fileModelList[index])
        }
    }

    /**
     * Applies a download callback. The callback's message_id names the row: it is compared with
     * folder_id when the callback's isFolder flag is set, and with file_id otherwise.
     */
    private fun updateTheListItem(callBackObject:JSONObject,type:Int) {
        if(fileModelList.size>0) {
            var message = ""
            for (i in fileModelList.indices) {
                if (callBackObject.optBoolean("isFolder")) {
                    if (fileModelList[i] != null && fileModelList[i].folder_id == callBackObject.optInt("message_id")) {
                        // Type 1 stores the saved path and marks the row downloaded; 4 stores the
                        // progress text; 5 and 0 mark it not downloaded, clear progress and keep
                        // the message for the toast.
                        when (type) {
                            1 -> {
                                fileModelList[i].file_path=callBackObject.optString("path")
                                fileModelList[i].is_downloaded=1
                                fileModelList[i].progress=null
                            }
                            4->{
                                fileModelList[i].progress=callBackObject.optString("progress")
                            }
                            5->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                            0->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                        }
                    }
                } else {

                    if (fileModelList[i] != null && fileModelList[i].file_id == callBackObject.optInt("message_id")) {
                        when (type) {
                            1 -> {
                                fileModelList[i].file_path=callBackObject.optString("path")
                                fileModelList[i].progress=null
                                fileModelList[i].is_downloaded=1
                            }
                            4->{
                                fileModelList[i].progress=callBackObject.optString("progress")
                            }
                            5->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                            0->{
                                fileModelList[i].is_downloaded=0
                                fileModelList[i].progress=null
                                message=callBackObject.optString("message")
                            }
                        }
                    }
                }
                // Runs for every row, not only the matched one. Each row is copied into
                // fileModelListOriginal at the entry with the same kind and id, so a later search
                // restore keeps the new download state.
                val model = fileModelList[i]
                fileModelList[i]=model
                if (fileModelListOriginal.size > 0) {
                    for (i in fileModelListOriginal.indices) {
                        if (model.isFolder == 1 && model.isFolder == fileModelListOriginal[i].isFolder) {
                            if (model.folder_id == fileModelListOriginal[i].folder_id) {
                                fileModelListOriginal[i]=model
                                break
                            }
                        }
                        if (model.isFolder == fileModelListOriginal[i].isFolder) {
                            if (model.file_id == fileModelListOriginal[i].file_id) {
                                fileModelListOriginal[i]=model
                                break
                            }
                        }
                    }
                }
                // pos captures the current index for the posted runnable. Every row gets a
                // notifyItemChanged, not just the changed one.
                val pos=i
                runOnUiThread {
                    if (adapter != null){
                        if(pos>=0){
                            adapter!!.notifyItemChanged(pos,fileModelList[pos])
                        }
                    }
                }
            }
            // The toast is shown once, after the loop, with the message from the last failing row.
            if(message.trim { it <= ' ' }.isNotEmpty()){
                Utils.showToast(this, message)
            }
        }
    }

    /**
     * Can be called from any thread; the change is posted to the UI thread.
     */
    private fun showORHideNoData(visibleOrGone:Int){
        this.runOnUiThread {
            findViewById<RelativeLayout>(R.id.rlNodata).visibility = visibleOrGone
        }
    }

    /**
     * Folders open their info page. Downloaded files open the preview, and files not yet
     * downloaded open their info page.
     */
    private fun openInfoFileInfPage(galleryModel: FileModel) {
        try {
            if (galleryModel.isFolder == 1) {
                val model = FolderModel()
                model.folder_id = galleryModel.folder_id
                model.created_at= galleryModel.created_at
                model.is_downloaded = galleryModel.is_downloaded
                model.ancestor = galleryModel.ancestor
                model.folder_name = galleryModel.file_name
                model.folder_type = galleryModel.folder_type
                model.workspace_id= WORKSPACEID
                Navigation.openFolderInfo(this, model,WORKSPACEID,WORKSPACEUSERID)
            } else {
                if (galleryModel.is_downloaded == 1) {
                    Navigation.openFilePreview(this,null,galleryModel,false,true,WORKSPACEID,WORKSPACEUSERID)
                } else {

                Navigation.openFileInfo(this,null,galleryModel,WORKSPACEID,WORKSPACEUSERID)
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Builds the item's action sheet. Which rows show depends on whether the item is downloaded,
     * whether it is a folder, and whether it has a positive size; the plan flags are checked when
     * a row is tapped.
     */
    private fun showOptions(galleryModel: FileModel) {
        try {
            dialog = BottomSheetDialog(this)
            val dialogView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.fileoptions_layout,
                null
            )
            dialog!!.setContentView(dialogView)
            val checkScreenShare = Helper.checkScreensharePermission(WORKSPACEID)
            // The dialog has its own window, so the activity's FLAG_SECURE does not cover it; it
            // is set or cleared here from the same workspace rule.
            if (checkScreenShare != true) {
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            (dialogView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            // Once shown, the peek height is set to the full sheet height, so all rows are visible
            // without dragging.
            val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from((dialogView.parent as View))
            dialog!!.setOnShowListener { dialogi: DialogInterface? -> mBehavior.setPeekHeight(dialogView.height) }
            val rlView = dialog!!.findViewById<RelativeLayout>(R.id.rlView)
            val rlInfoView = dialog!!.findViewById<RelativeLayout>(R.id.rlInfoView)



            val rlDownloadView = dialog!!.findViewById<RelativeLayout>(R.id.rlDownloadView)
            val rlDeleteView = dialog!!.findViewById<RelativeLayout>(R.id.rlDeleteView)
            val rlDeleteViewServer = dialog!!.findViewById<RelativeLayout>(R.id.rlDeleteViewServer)
            val rlShareToTMView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToTMView)
            rlShareToTMView!!.visibility = View.GONE
            val rlShareToMyDeckView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToMyDeckView)
            val rlShareToOtherView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToOtherView)
            val tvDeleteLocal = dialog!!.findViewById<TextView>(R.id.tvDeleteLocal)
            tvDeleteLocal!!.text = getString(R.string.Delete_From_Local)
            val tvDeleteServer = dialog!!.findViewById<TextView>(R.id.tvDeleteServer)
            tvDeleteServer!!.text = getString(R.string.Delete_from_server)
            val viewDownload=dialog!!.findViewById<View>(R.id.viewDownload)
            // Delete from server is offered for every item, downloaded or not.
            rlDeleteViewServer!!.visibility = View.VISIBLE
            // A file_size of zero or less hides the download row, whatever the download state is.
            val isFileSize = if (galleryModel.file_size > 0) {
                true
            } else {
                false
            }
            // For downloaded items, local delete and share to MyDeck are offered and download is
            // hidden; sharing to other apps and to chats is offered only for files. Items not yet
            // downloaded get no share or local delete rows.
            if (galleryModel.is_downloaded == 1) {
                rlDeleteView!!.visibility = View.VISIBLE
                rlDownloadView!!.visibility = View.GONE
                viewDownload!!.visibility=View.GONE
                if(galleryModel.isFolder==1){
                    rlShareToOtherView!!.visibility= View.GONE
                    rlShareToTMView.visibility= View.GONE
                }else {
                    rlShareToOtherView!!.visibility = View.VISIBLE
                    rlShareToTMView.visibility = View.VISIBLE
                }

                rlShareToMyDeckView!!.visibility= View.VISIBLE
            } else {
                rlDeleteView!!.visibility = View.GONE
                rlShareToOtherView!!.visibility = View.GONE
                rlShareToMyDeckView!!.visibility = View.GONE
                rlShareToTMView.visibility = View.GONE
            }
            if (!isFileSize) {
                rlDownloadView!!.visibility = View.GONE
                viewDownload!!.visibility=View.GONE
            }


            // The icon code is taken from the file path. The checks below treat 1, 2 and 3 as
            // image, video and audio, and anything else as a document.
            val getFileType = FileFormatHelper.getInstance()
                .getFileIconPath(galleryModel.file_path)
            // The view row is always hidden. The info row shows only for folders, since files
            // reach their info page through adapter codes 2 and 8.
            rlView!!.visibility = View.GONE
            rlInfoView!!.visibility = if (galleryModel.isFolder==1) {
                View.VISIBLE
            } else {
                View.GONE
            }


            rlView.setOnClickListener {
                dialog!!.dismiss()
                if (galleryModel.is_downloaded == 1) {
                    openFileViewPage(galleryModel)
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Download_the_file)
                    )
                }
            }
            rlInfoView.setOnClickListener {
                dialog!!.dismiss()
                openInfoFileInfPage(galleryModel)
            }

            rlDeleteView.setOnClickListener {
                dialog!!.dismiss()
                confirmationDilaog(galleryModel,false,false)
            }

            rlDeleteViewServer.setOnClickListener {
                dialog!!.dismiss()
                confirmationDilaog(galleryModel,false,true)
            }

            // Plan restrictions are checked only for items not yet downloaded. The connection
            // check applies to every download tapped here.
            rlDownloadView!!.setOnClickListener {
                dialog!!.dismiss()
                if (galleryModel.is_downloaded != 1) {
                    if (getFileType == 1 && !img_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_Image_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                    if (getFileType == 2 && !video_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_video_is_restricted)
                        )
                        return@setOnClickListener
                    }
                    if (getFileType == 3 && !audio_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_Image_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                    // Types other than image, video and audio are checked against doc_download.
                    if (getFileType != 1 && getFileType != 2 && getFileType != 3 && !doc_download) {
                        Utils.showToast(
                            this,
                            getString(R.string.Downloading_document_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                }
                if (Utils.getConnectivityStatus(this)) {
                    downloadTheFile(galleryModel)
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                    )
                }
            }

            // The three share rows differ only in the option passed on to shareTheFile: 0 for
            // chats, 1 for MyDeck, 2 for other apps.
            rlShareToTMView.setOnClickListener {
                shareFromOptions(galleryModel,getFileType,it)
            }


            rlShareToMyDeckView.setOnClickListener {
                shareFromOptions1(galleryModel,getFileType,it)
            }

            rlShareToOtherView.setOnClickListener {
                shareFromOptions2(galleryModel,getFileType,it)
            }




            dialog!!.show()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Shares one item with option 0. Folders skip the type checks through the empty first branch.
     * The item is then checked again in shareTheFile.
     */
    private fun shareFromOptions(galleryModel: FileModel, item: Int, v: View) {
        dialog!!.dismiss()
        if(galleryModel.isFolder() == 1){
        }else if(item == 1 && !img_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_image_is_restricted)
            )
            return
        }else if(item == 2 && !video_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_video_is_restricted)
            )
            return
        }else if(item == 3 && !audio_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_audio_is_restricted)
            )
            return
        }else if(item != 1 && item != 2 && item != 3 && !doc_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_document_file_is_restricted)
            )
            return
        }
        // Both arrays hold one entry: the file id and the file path. A null path throws at the !!.
        val chatid = JSONArray()
        val ids = JSONArray()
        chatid.put(galleryModel.getFile_id())
        ids.put(galleryModel.getFile_path()!!)
        shareTheFile(
            galleryModel,
            0,
            chatid,
            ids
        )
    }

    /**
     * Same checks as shareFromOptions, sharing with option 1.
     */
    private fun shareFromOptions1(galleryModel: FileModel, item: Int, v: View) {
        dialog!!.dismiss()
        if(galleryModel.isFolder() == 1){
        }else if(item == 1 && !img_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_image_is_restricted)
            )
            return
        }else if(item == 2 && !video_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_video_is_restricted)
            )
            return
        }else if(item == 3 && !audio_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_audio_is_restricted)
            )
            return
        }else if(item != 1 && item != 2 && item != 3 && !doc_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_document_file_is_restricted)
            )
            return
        }
        val chatid = JSONArray()
        val ids = JSONArray()
        chatid.put(galleryModel.getFile_id())
        ids.put(galleryModel.getFile_path()!!)
        shareTheFile(galleryModel, 1, chatid, ids)
    }

    /**
     * Same checks as shareFromOptions, sharing with option 2.
     */
    private fun shareFromOptions2(galleryModel: FileModel, item: Int, v: View) {
        dialog!!.dismiss()
        if(galleryModel.isFolder() == 1){
        }else if(item == 1 && !img_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_image_is_restricted)
            )
            return
        }else if(item == 2 && !video_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_video_is_restricted)
            )
            return
        }else if(item == 3 && !audio_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_audio_is_restricted)
            )
            return
        }else if(item != 1 && item != 2 && item != 3 && !doc_share){
            Utils.showToast(
                this,
                getString(R.string.Sharing_document_file_is_restricted)
            )
            return
        }
        val chatid = JSONArray()
        val ids = JSONArray()
        chatid.put(galleryModel.getFile_id())
        ids.put(galleryModel.getFile_path()!!)
        shareTheFile(
            galleryModel,
            2,
            chatid,
            ids
        )
    }

    /**
     * Final gate before sharing. An expired plan stops every share. Files are checked again by the
     * type code of their stored path, where a null path throws at the !!. current_option1 carries
     * the file paths and chatid the ids.
     */
    private fun shareTheFile(
        fileModel: FileModel,
        current_option: Int,
        chatid: JSONArray,
        current_option1: JSONArray
    ){
        if(isplanExpired){
            Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            return
        }
        if(fileModel.isFolder() == 1){
        }else{
            when(FileFormatHelper.getInstance().getFileIconPath(fileModel.getFile_path()!!)) {
                1 -> {
                    if(!img_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_image_is_restricted)
                        )
                        return
                    }
                }
                2 -> {
                    if(!video_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_video_is_restricted)
                        )
                        return
                    }
                }
                3 -> {
                    if(!audio_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_audio_is_restricted)
                        )
                        return
                    }
                }
                else -> {
                    if(!doc_share){
                        Utils.showToast(
                            this,
                            getString(R.string.Sharing_document_file_is_restricted)
                        )
                        return
                    }
                }
            }
        }
        Navigation.shareTheFile(this, fileModel, current_option, chatid, current_option1, WORKSPACEUSERID, WORKSPACEID, true)
    }

    /**
     * Opens the same preview screen that openInfoFileInfPage uses for downloaded files.
     */
    private fun openFileViewPage(galleryModel: FileModel) {
        Navigation.openFilePreview(
            this,
            null,
            galleryModel,
            false,
            true,
            WORKSPACEID,
            WORKSPACEUSERID
        )

    }

    /**
     * Selection mode swaps the normal action bar for the bar of selection actions;
     * clearTheSelection swaps them back.
     */
    private fun setTheViews() {
        findViewById<RelativeLayout>(R.id.mydeckactionBar).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlFileOptions).visibility = View.VISIBLE
    }

    /**
     * Sets isplanExpired and planType. For the app's active workspace they come from the app-wide
     * state; for any other workspace they come from the stored plan row. It then fills the share
     * and download flags.
     */
    private fun conditions(){
        if(WORKSPACEID != null && MessengerApplication.WORKSPACE_ID != null && MessengerApplication.WORKSPACE_ID == WORKSPACEID){
            isplanExpired = ChatActivity.isPlanExpired()
            planType = MessengerApplication.PLAN_TYPE
        }else{
            // A free plan is never treated as expired; other plans are checked against valid_to.
            // With no stored plan row, planType and isplanExpired keep their previous values.
            val plan = MessengerApplication.getDataBase().getPlanDAO().getThePlanData(WORKSPACEID)
            if(plan != null) {
                val validTo = plan.valid_to
                planType = plan.plan_type
                isplanExpired = if(planType == PlanAndPriceConstants.FREE_PLAN){
                    false
                }else{
                    Helper.checkThePlanExpired(validTo)
                }
            }
        }
        checkTheCondition()
    }

    /**
     * For the active workspace, all twelve flags are copied from the application globals on the
     * calling thread. For any other workspace, they are computed on a new thread from the stored
     * global permission JSON and the user's role.
     */
    fun checkTheCondition(){
        if(WORKSPACEID != null && MessengerApplication.WORKSPACE_ID != null && MessengerApplication.WORKSPACE_ID == WORKSPACEID){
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
        }else{
            Thread(Runnable {
                val json = Helper.stringToJsonObject(
                    MessengerApplication.getDataBase().getPermissionDAO().getTheGloblaPermission(WORKSPACEID).permission
                )
                // When isOrangeMember returns 1, the role key is "4" with the app ROLE_ID.
                // Otherwise the user's stored role is used, and role 4 is remapped to key 5: role
                // 4 gives "5", role 3 gives "3".
                var role = MessengerApplication.getDataBase().getWorkspaceDAO().isOrangeMember(WORKSPACEID)
                if(role == 1){
                    val roleId = MessengerApplication.ROLE_ID.toString()
                    permissionControlConditions(json,"4",roleId)
                }else{
                    role = MessengerApplication.getDataBase().getUserDAO().getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
                    var roleObjectKey = role
                    val roleId = MessengerApplication.ROLE_ID
                    if(role == 4){
                        roleObjectKey = 5
                    }
                    permissionControlConditions(json, "$roleObjectKey","$roleId")
                }
            }).start()
        }
    }

    /**
     * Reads four sections of the permission JSON: "19" image, "20" audio, "21" video, "22"
     * document. Each section's is_enabled sets the attachment flag. Under allow, keys above 4 hold
     * an entry per role id, and keys up to 4 hold share and download directly. For key "5", role
     * "12" and {"19":{"is_enabled":1,"allow":{"5":{"12":{"share":0,"download":1}}}}}, image
     * attachment is enabled, image share is false and image download is true.
     */
    private fun permissionControlConditions(json: JSONObject?, roleObjectKey1: String, roleId1: String) {
        val roleObjectKey = roleObjectKey1
        val roleId = roleId1
        //Image
        if(json != null && json.has("19") && json.optJSONObject("19") != null) {
            img_attachment_enable = json.optJSONObject("19").optInt("is_enabled") == 1
            if (json.optJSONObject("19").has("allow") && json.optJSONObject("19").optJSONObject("allow") != null) {
                if (json.optJSONObject("19").optJSONObject("allow").has(roleObjectKey.toString()) && json.optJSONObject("19")
                        .optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null
                ) {
                    // Keys above 4 with no entry for this role id allow both share and download,
                    // as the next branch shows.
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey.toString()).has(roleId.toString()))
                    {
                        img_share = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1
                        img_download = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4)
                    {
                        img_share = true
                        img_download = true
                    } else {
                        img_share = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        img_download = json.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                } else {
                    // When the section has no entry for the role key, both image share and image
                    // download are allowed. When the section has no allow object at all, they keep
                    // their previous values.
                    img_share = true
                    img_download = true
                }
            }
        }else{
            // A missing image section allows attachment, share and download.
            img_share = true
            img_download = true
            img_attachment_enable = true
        }
        if(json != null && json.has("20") && json.optJSONObject("20") != null) {
            audio_attachment_enable = json.optJSONObject("20").optInt("is_enabled") == 1
            // optJSONObject returns null for a missing key, so this matches the has("allow") test
            // used in the other sections.
            if (json.optJSONObject("20").optJSONObject("allow") != null) {
                if (json.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null) {
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey.toString()).has(roleId.toString())) {
                        audio_share = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1
                        audio_download = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        audio_share = true
                        audio_download = true
                    } else {
                        audio_share = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        audio_download = json.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                }else {
                    audio_share = true
                    audio_download = true
                }
            }
        }else{
            audio_share = true
            audio_download = true
            audio_attachment_enable = true
        }

        if(json != null && json.has("21") && json.optJSONObject("21") != null) {
            video_attachment_enable = json.optJSONObject("21").optInt("is_enabled") == 1
            if (json.optJSONObject("21").has("allow") && json.optJSONObject("21").optJSONObject("allow") != null) {
                if (json.optJSONObject("21").optJSONObject("allow")?.has(roleObjectKey.toString()) == true && json.optJSONObject("21")
                        .optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).has(roleId.toString())
                    ) {
                        video_share = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1
                        video_download = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        video_share = true
                        video_download = true
                    } else {
                        video_share = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        video_download = json.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                } else {
                    video_share = true
                    video_download = true
                }
            }
        }else{
            // A missing video section resets only the attachment flag; video share and download
            // keep their previous values.
            video_attachment_enable = true
        }

        if(json != null && json.has("22") && json.optJSONObject("22") != null){
            doc_attachment_enable = json.optJSONObject("22").optInt("is_enabled") == 1
            if (json.optJSONObject("22").has("allow") && json.optJSONObject("22").optJSONObject("allow") != null) {
                if (json.optJSONObject("22").optJSONObject("allow")?.has(roleObjectKey.toString()) == true && json.optJSONObject("22")
                        .optJSONObject("allow").optJSONObject(roleObjectKey.toString()) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).has(roleId.toString())
                    ) {
                        doc_share = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("share") == 1

                        doc_download = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optJSONObject(roleId.toString()).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        doc_share = true
                        doc_download = true
                    } else {
                        doc_share = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("share") == 1
                        doc_download = json.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey.toString()).optInt("download") == 1
                    }
                } else {
                    doc_share = true
                    doc_download = true
                }
            }
        }else{
            // A missing document section allows attachment, share and download.
            doc_share = true
            doc_download = true
            doc_attachment_enable = true
        }
    }

    /**
     * Filtering by text is done by the adapter itself on every keystroke; before the adapter
     * exists, typing does nothing.
     */
    fun setViews(){
        findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.My_Files)
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFilesList).layoutManager = linearLayoutManager

        findViewById<PoppinsRegularEditText>(R.id.search_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(adapter != null){
                    adapter!!.search(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // The breadcrumb is built before the load starts, and the load runs on a new thread for
        // FOLDERMODEL's id.
        addView()
        Thread(Runnable {
            getTheFolderFiles(FOLDERMODEL!!.getFolder_id(), FOLDERMODEL!!.getFolder_id(), JSONObject())
        }).start()
    }

    /**
     * Rebuilds the breadcrumb from tabModelList. The old tabs are removed, a fixed "My Files" tab
     * is added, and then one tab per path entry follows, so the strip always mirrors tabModelList.
     */
    private fun addView() {
        val hsFileNames = findViewById<HorizontalScrollView>(R.id.hsFileNames)
        if (hsFileNames != null && hsFileNames.childCount > 0)
        {
            hsFileNames.requestLayout()
            hsFileNames.removeAllViews()
        }
        hsFileNames.setBackgroundColor(ContextCompat.getColor(this,if(Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorPrimary else R.color.grey))
        linearLayout = LinearLayout(this)
        val layoutInflater = LayoutInflater.from(this)

        linearLayout!!.orientation = LinearLayout.HORIZONTAL

        val textView = layoutInflater.inflate(R.layout.custom_tab, null) as TextView
        // The fixed tab has tag and id 0 and always goes back. A path of Root then Docs shows "My
        // Files  /  Root  /  Docs", with no separator after the last tab.
        textView.text  = getString(R.string.My_Files) +"  /  "
        textView.setOnClickListener {
            onBackPressed()
        }

        textView.tag = 0
        textView.id = 0

        linearLayout!!.addView(textView)

        if (tabModelList.size > 0)
        {
            for (i in 0 until tabModelList.size)
            {
                val textView = layoutInflater.inflate(R.layout.custom_tab, null) as TextView
                when (i) {
                    tabModelList.size - 1 -> {
                        textView.text = tabModelList[i].folder_name
                    }
                    else -> {
                        textView.text = tabModelList[i].folder_name!!+"  /  "
                    }
                }
                // Tag and view id both hold the folder id, and tabId is set to the same value.
                // removeTheViews compares view ids and tabIds against the tapped id.
                textView.tag = tabModelList[i].folder_id
                textView.id = tabModelList[i].folder_id
                tabModelList[i].tabId = tabModelList[i].folder_id
                textView.setOnClickListener { v ->
                    if (v.tag!= null)
                    {
                        val position = v.tag as Int
                        if (position != 0)
                        {
                            // A tapped tab becomes the open folder. The lists are cleared, the
                            // matching model becomes FOLDERMODEL, its files load on a new thread,
                            // and the tabs after it are removed.
                            folderId = position
                            if (fileModelList.size > 0) {fileModelList.clear()}
                            if (fileModelListOriginal.size > 0) {fileModelListOriginal.clear()}
                            runOnUiThread { adapter?.notifyDataSetChanged() }

                            if (tabModelList.size > 0)
                            {
                                for (j in 0 until tabModelList.size)
                                {
                                    if (tabModelList[j].folder_id == position)
                                    {
                                        FOLDERMODEL = tabModelList[j]
                                        val file = Thread {
                                            getTheFolderFiles(tabModelList[j].folder_id, tabModelList[j].folder_id, JSONObject())
                                        }
                                        file.start()
                                        break
                                    }
                                }
                            }

                            removeTheViews(v.id)
                        }
                        else
                        {
                            // A tab whose tag is 0 leaves the screen.
                            onBackPressed()
                        }
                    }
                }

                linearLayout!!.addView(textView)
            }

        }
        hsFileNames.addView(linearLayout!!)
    }

    // Removes the path tabs that come after the tapped one
    private fun removeTheViews(currentId: Int) {
        if (linearLayout != null)
        {
            if (linearLayout!!.childCount > 0)
            {
                val viewToRemove: MutableList<View> = ArrayList()
                for (i in 0 until linearLayout!!.childCount) {
                    val item = linearLayout!!.getChildAt(i)
                    val position = item.tag as Int
                    if (item.id > currentId)
                    {
                        viewToRemove.add(item)
                        if (tabModelList.size > 0)
                        {
                            for (j in 0 until tabModelList.size)
                            {
                                if (tabModelList[j].tabId > currentId)
                                {
                                    // For each removed view, only the first tab model with tabId
                                    // above currentId is dropped, so exactly one model is removed
                                    // per removed view.
                                    tabModelList.removeAt(j)
                                    break
                                }
                            }
                        }
                    }
                }

                if (viewToRemove.size > 0)
                {
                    for (i in 0 until viewToRemove.size)
                    {
                        linearLayout!!.removeView(viewToRemove[i])
                    }
                }
            }
        }
    }

    /**
     * Clears the text, hides the search bar and restores the unfiltered rows without a new query.
     */
    fun clearSearch(view: View) {
        findViewById<PoppinsRegularEditText>(R.id.search_et).text!!.clear()
        findViewById<RelativeLayout>(R.id.rl_searchView).visibility = View.GONE
        clearTheSearch(false)
    }

    /**
     * Toggles the search bar. Opening it focuses the field and shows the keyboard; closing it
     * resets every filter through clearTheSearch.
     */
    fun search(view: View) {
        val rl_searchView = findViewById<RelativeLayout>(R.id.rl_searchView)
        val search_et = findViewById<PoppinsRegularEditText>(R.id.search_et)
        if (rl_searchView != null && rl_searchView.visibility != View.VISIBLE)
        {
            search_et.requestFocus()
            Helper.openKeyBoard(this,search_et)
            rl_searchView.visibility = View.VISIBLE
        }
        else
        {
            rl_searchView.visibility = View.GONE
            clearTheSearch(false)
        }
    }

    fun uploadOptions(view: View) {
        openTheUploadOptions(view)
    }

    fun moreOptions(view: View) {
        openTheOptions(view)
    }

    fun closeSelection(view: View) {
        clearTheSelection()
    }

    fun delete(view: View) {
        confirmationDilaog(null,true,false)
    }

    /**
     * Asks before deleting. isMultiple chooses between the selected rows and galleryModel, and
     * deleteInServer adds the warning that the delete is permanent everywhere. Nothing is asked
     * while the plan has expired.
     */
    fun confirmationDilaog(
        galleryModel: FileModel?,
        isMultiple: Boolean,
        deleteInServer: Boolean
    ) {
        if (isplanExpired)
        {
            Utils.showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }

        var message = ""
        if(deleteInServer)
        {
            message = getString(R.string.This_will_delete_files_folders_permanently_everywhere)
        }

        var title = if (isMultiple) getString(R.string.Do_you_want_to_delete_the_selected_files)
        else getString(R.string.Do_you_want_to_delete) + "?"

        var style = if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark
        else R.style.AlertDialogCustom
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this, style)
        alertDialog.setMessage(title)
        alertDialog.setCancelable(false)
        if(deleteInServer)
        {
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.VERTICAL

            val textView = TextView(this)
            textView.text = message
            textView.setPadding(10,10,10,10)
            textView.gravity = Gravity.CENTER
            textView.setTextSize(12f)

            linearLayout.addView(textView)
            alertDialog.setView(linearLayout)
        }
        alertDialog.setPositiveButton(
            getString(R.string.Yes),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // A single delete dereferences galleryModel with !!, so single-item callers must
                // pass a model.
                if (!isMultiple) {
                    deleteTheFile(galleryModel!!, deleteInServer)
                } else {
                    deleteSelectedFiles(deleteInServer)
                }
            })
        alertDialog.setNegativeButton(getString(R.string.CANCEL)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val dialog = alertDialog.show()

        if (!Helper.checkScreensharePermission(WORKSPACEID))
        {
            dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        else
        {
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Deletes one item. Server deletes go through the socket and update the database only after a
     * successful reply; local deletes go straight to the database. Each path ends with
     * resetTheAdapter.
     */
    private fun deleteTheFile(galleryModel: FileModel, deleteInServer: Boolean) {

        // The pattern pads milliseconds to six digits (45 ms becomes 000045) before the helper
        // converts the local time.
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))

        if (galleryModel.isFolder() == 1) {
            try {
                if(deleteInServer)
                {
                    try {
                        val folderArray = JSONArray()
                        folderArray.put(galleryModel.folder_id)

                        // A server folder delete needs a connected socket. Offline, it only shows
                        // a toast and is not queued, unlike the file delete below.
                        if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                            val foldersObject = JSONObject()
                            foldersObject.put("folder_id", folderArray)
                            foldersObject.put("root_folder_id",FOLDERMODEL!!.folder_id)
                            foldersObject.put("workspace_id", WORKSPACEID)
                            foldersObject.put("user_id", WORKSPACEUSERID)

                            // The reply is expected to carry success, an optional message and the
                            // deleted "folder_id" array, which deleteFolderEntries reads.
                            MessengerApplication.mSocket!!.emit("mydeck_delete_folders", foldersObject,
                                Ack { args ->

                                    val response = args[0] as JSONObject

                                    if (response.has("message")) {
                                        Utils.showToast(this@MyDeckFolderFiles, response.optString("message"))
                                    }

                                    if (response.optBoolean("success")) {

                                        try {
                                            // workspace_id is added to the server response so
                                            // deleteFolderEntries receives it with the rest of
                                            // the result.
                                            response.put("workspace_id",WORKSPACEID)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }

                                        val savemydeckfolders = Thread{
                                            // The cleanup reads and writes the database and device
                                            // storage, so it runs on its own thread rather than in
                                            // the socket callback.
                                            deleteFolderEntries(response, this@MyDeckFolderFiles, createdAtTime)
                                        }
                                        savemydeckfolders.start()

                                    } else {
                                        Utils.showToast(this@MyDeckFolderFiles, response.optString("message"))
                                    }
                                })
                        } else {
                            Utils.showToast(this@MyDeckFolderFiles, getString(R.string.Check_network_connection))
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
                else
                {
                    // A local folder delete removes the stored files and rows, then reloads on the
                    // same worker thread.
                    val folderArray = JSONArray()
                    folderArray.put(galleryModel.folder_id)
                    Thread {
                        deleteFolderEntriesOnly(folderArray, this@MyDeckFolderFiles, createdAtTime)
                        resetTheAdapter()
                    }.start()
                }

            }catch (e: Exception)
            {
                Helper.printExceptions(e)
            }
        }
        else {
            if (deleteInServer) {
                val fileArray = JSONArray()
                fileArray.put(galleryModel.file_id)

                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    try {
                        val filesObject = JSONObject()
                        filesObject.put("file_id", fileArray)
                        filesObject.put("root_folder_id",FOLDERMODEL!!.folder_id)
                        filesObject.put("workspace_id", WORKSPACEID)
                        filesObject.put("user_id", WORKSPACEUSERID)

                        // The server reply is handled in handleDeleteResponse together with the
                        // confirmation timestamp.
                        MessengerApplication.mSocket!!.emit("mydeck_delete_files", filesObject, Ack
                        { args ->
                            handleDeleteResponse(this@MyDeckFolderFiles, createdAtTime, args)
                        })
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                } else {
                    Utils.showToast(
                        this@MyDeckFolderFiles,
                        getString(R.string.Check_network_connection)
                    )

                    // Keep the delete so it can be sent once the connection is back
                    try {
                        // Offline server deletes of files are stored with the table name
                        // "mydeck_files" and key "file_id" together with the ids and the root
                        // folder.
                        Helper.storeOfflineDeleteFoldersAreFilesInMyDeck(
                            true,
                            fileArray,
                            FOLDERMODEL!!.folder_id,
                            WORKSPACEID,
                            "mydeck_files",
                            "file_id"
                        )
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else {
                try {
                    val fileArray = JSONArray()
                    fileArray.put(galleryModel.file_id)
                    val list = Helper.toStringArray(fileArray)
                    val delete = Thread {
                        deleteAndReset(list, this@MyDeckFolderFiles, createdAtTime)
                    }
                    delete.start()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }

    /**
     * The device paths must be read before the folder rows are deleted, because they are looked up
     * from those rows. The reload follows on the same thread.
     */
    private fun deleteFolderEntries(responce: JSONObject, files: MyDeckFolderFiles, CREATEDATTIME: String) {
        var list = Helper.toStringArray(responce.optJSONArray("folder_id"))
        var filedirs = MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list,files.WORKSPACEID)
        if(filedirs!= null && filedirs.size>0){
            Helper.deleteTheFilesInDeviceStorage(filedirs)
        }
        MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, files.WORKSPACEID, CREATEDATTIME)
        files.resetTheAdapter()
    }

    /**
     * On success, the file rows named in the reply are deleted and their status is stamped with
     * the confirmation time on a worker thread, then the folder reloads. On failure, the server
     * message is shown if present.
     */
    private fun handleDeleteResponse(files: MyDeckFolderFiles, CREATEDATTIME: String, args: Array<Any>) {
        val responce = args[0] as JSONObject
        responce.put("workspace_id", files.WORKSPACEID)
        if (responce.optBoolean("success")) {
            var list = Helper.toStringArray(responce.optJSONArray("file_id"))

            Thread{
                MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(list, files.WORKSPACEID)
                MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(list, files.WORKSPACEID, CREATEDATTIME)
                files.resetTheAdapter()
            }.start()
        } else {
            if (responce.has("message"))
                Utils.showToast(files, responce.optString("message"))
        }
    }

    /**
     * Removes the file rows and stamps their status, on the caller's thread, then reloads the
     * folder.
     */
    private fun deleteAndReset(list: List<String>, files: MyDeckFolderFiles, CREATEDATTIME: String) {
        MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(list, files.WORKSPACEID)
        MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(list, files.WORKSPACEID, CREATEDATTIME)
        files.resetTheAdapter()
    }

    /**
     * Deletes every selected row, folders and files in separate batches, each locally or through
     * the server. Every batch ends with resetTheAdapter, and a call made while an earlier reload
     * is still loading returns at once.
     */
    fun deleteSelectedFiles(deleteInServer: Boolean) {
        val siu = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val DATETIME: String =
            siu.format(Calendar.getInstance().getTime())
        val deletionDate: String = Helper.localTimeToIndiaTime(DATETIME)

        val folders = JSONArray()
        val files = JSONArray()
        val size = fileModelList.size
        // Ids are collected before clearTheSelection, which resets the is_selected flags read
        // here.
        for (i in 0 until size) {
            if (fileModelList[i].is_selected() == 1) {
                if (fileModelList[i].isFolder() == 1) {
                    folders.put(fileModelList[i].folder_id)
                } else {
                    files.put(fileModelList[i].file_id)
                }
            }
        }
        clearTheSelection()
        if (folders.length() > 0) {
            if (deleteInServer) {
                // With folders selected and no socket, the method returns here, so selected files
                // are not deleted either.
                if (MessengerApplication.mSocket == null  || !MessengerApplication.mSocket!!.connected()
                ) {
                    try {
                        Utils.showToast(this,getString(R.string.Check_network_connection))
                        return
                    }catch (e:java.lang.Exception){ Helper.printExceptions(e) }

                } else {
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("folder_id", folders)
                        jsonObject.put("root_folder_id", FOLDERMODEL!!.getFolder_id())
                        jsonObject.put("workspace_id", WORKSPACEID)
                        jsonObject.put("user_id", WORKSPACEUSERID)
                        MessengerApplication.mSocket!!.emit("mydeck_delete_folders", jsonObject, Ack { args ->
                            val jsonObject = args[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                try {
                                    jsonObject.put("workspace_id", WORKSPACEID)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }

                                Thread{
                                    var list = Helper.toStringArray(jsonObject.optJSONArray("folder_id"))
                                    var filedirs = MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, WORKSPACEID)
                                    if(filedirs!= null && filedirs.size>0){
                                        Thread{Helper.deleteTheFilesInDeviceStorage(filedirs)}.start()
                                    }
                                    MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, WORKSPACEID, deletionDate)
                                    resetTheAdapter()
                                }.start()
                            } else {
                                Utils.showToast(this, jsonObject.optString("message"))
                            }
                        })
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            else {
                try{
                    Thread {
                        var list = Helper.toStringArray(folders)
                        var filedirs =  MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, WORKSPACEID)
                        if(filedirs!= null && filedirs.size>0){
                            Thread{Helper.deleteTheFilesInDeviceStorage(filedirs)}.start()
                        }
                        MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, WORKSPACEID, deletionDate)
                        resetTheAdapter()
                    }.start()
                }catch (e:Exception){
                    Helper.printExceptions(e)
                }

            }
        }
        // File deletes mirror the folder branch: without a socket they stop with a toast, and
        // otherwise the rows go after a successful reply.
        if (files.length() > 0) {
            if (deleteInServer) {
                if (MessengerApplication.mSocket == null  || !MessengerApplication.mSocket!!.connected()) {
                    Utils.showToast(this,getString(R.string.Check_network_connection))
                    return
                }
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("file_id", files)
                    jsonObject.put("root_folder_id", FOLDERMODEL!!.getFolder_id())
                    jsonObject.put("workspace_id", WORKSPACEID)
                    jsonObject.put("user_id", WORKSPACEUSERID)
                    MessengerApplication.mSocket!!.emit("mydeck_delete_files", jsonObject, Ack { args ->
                        val jsonObject = args[0] as JSONObject
                        if (jsonObject.optBoolean("success")) {
                            var list = Helper.toStringArray(jsonObject.optJSONArray("file_id"))
                            Thread{
                                MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(list, WORKSPACEID)
                                MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(list, WORKSPACEID, deletionDate)
                                resetTheAdapter()
                            }.start()
                        } else {
                            Utils.showToast(this, jsonObject.optString("message"))
                        }
                    })
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            else {

                try{
                    val list = Helper.toStringArray(files)

                    Thread{
                        MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(list, WORKSPACEID)
                        MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(list, WORKSPACEID, deletionDate)
                        resetTheAdapter()
                    }.start()

                }catch (e:Exception){
                    Helper.printExceptions(e)
                }
            }

        }
        if (findViewById<RelativeLayout>(R.id.rlFileOptions) != null && findViewById<RelativeLayout>(R.id.rlFileOptions).visibility == View.VISIBLE ) {
            clearTheSelection()
        }
    }

    /**
     * Reads the device paths and deletes the files on a separate thread, then deletes the folder
     * rows on the caller's thread. The caller runs the reload.
     */
    private fun deleteFolderEntriesOnly(folderarray: JSONArray, files: MyDeckFolderFiles, CREATEDATTIME: String) {
        var list = Helper.toStringArray(folderarray)
        var  filedirs =    MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, files.WORKSPACEID)
        if(filedirs!= null && filedirs.size>0){
            Thread{Helper.deleteTheFilesInDeviceStorage(filedirs)}.start()
        }
        MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, files.WORKSPACEID, CREATEDATTIME)
    }

    /**
     * Without a connection, only a toast is shown and the selection stays.
     */
    fun download(view:View){
        if (Utils.getConnectivityStatus(this@MyDeckFolderFiles)) {
        downloadTheSelectedFiles()
        clearTheSelection()}
        else{
            Utils.showToast(this@MyDeckFolderFiles, getString(R.string.Check_network_connection))

        }

    }

    fun share(view:View){
        shareTheSelectedFiles()
    }

    /**
     * Downloads the selected rows that are not yet downloaded. The first selected plain file of a
     * disallowed type cancels everything. Two or more pending rows are fetched as one archive, and
     * a single one through downloadTheFile.
     */
    private fun downloadTheSelectedFiles() {
        var fileType = 1
        var fileAttachment = JSONArray()
        var folderAttahcment = JSONArray()
        var message = ""
        // Each restricted file type is checked against the selection
        if (!img_download) {
            // This chain picks a message for the first disallowed type, but the message is
            // replaced below whenever a restricted row is found and is not used otherwise.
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
        // types.
        val restrictedType = fileModelList.firstOrNull {
            it.is_selected == 1 && it.isFolder != 1 && ((it.type == 1 && !img_download) ||
                    (it.type == 2 && !video_download) || (it.type == 3 && !audio_download) ||
                    (it.type == 6 && !doc_download))
        }?.type
        // The toast names the type of the first offending row, and the whole selection is dropped.
        if (restrictedType != null) {
            message = when (restrictedType) {
                1 -> getString(R.string.Downloading_image_is_restricted)
                2 -> getString(R.string.Downloading_video_is_restricted)
                3 -> getString(R.string.Downloading_audio_is_restricted)
                else -> getString(R.string.Downloading_document_file_is_restricted)
            }
            Utils.showToast(this, message)
            clearTheSelection()
        } else {
            // More than one pending item is fetched as a single archive
            if (fileModelList.count { it.is_selected == 1 && it.is_downloaded != 1 } > 1) {
                try {
                    fileAttachment = JSONArray()
                    folderAttahcment = JSONArray()
                    // Pending folders go into the f list and pending files into the fi list; rows
                    // already downloaded are left out.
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

                            // For folders [7], files [3,9], folderId 5 and workspace w1, the URL
                            // suffix is "f=7&fi=3,9&pf=5&w=w1".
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
                // Reached with zero or one pending row, each handled by downloadTheFile.
                for (i in fileModelList.indices) {
                    if (fileModelList[i].is_selected == 1 && fileModelList[i].is_downloaded != 1) {
                        downloadTheFile(fileModelList[i])
                    }
                }
            }
        }

    }

    /**
     * Downloads one row. Folders are fetched as an archive and files by their stored path. An
     * expired plan, missing storage permission or a disallowed type stops it.
     */
    private fun downloadTheFile(fileModel: FileModel) {
        if (isplanExpired) {
            showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        // Without storage permission, the request is made and nothing is downloaded; the user has
        // to start the download again once permission is granted.
        if (!checkStoragePermissions(this)) {
            this.requestAppPermissions(
                STORAGE_PERMISSIONS_LIST,
                Values.Permissions.STORAGE_PERMISSION
            )
            return
        } else if (fileModel != null) {

            if (fileModel.isFolder != 1) {
                // Checked by the extension's type code, where 1, 2, 3 and 6 map to the image,
                // video, audio and document flags; other codes are not restricted.
                when (FileFormatHelper.getInstance()
                    .getFileType(fileModel.fileExtension?.toString()?.lowercase())) {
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
            // Both fields are reset on every call, so a file download never reuses a folder model
            // from an earlier call.
            downloadFolderModel = null
            isFolderDownload = false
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
                        // For folder 42 inside folderId 5 and workspace w1, the suffix is
                        // "f=42&fi=&pf=5&w=w1", with an empty file list.
                        val url = Api.API_MYDECK_ARCHIVE +
                                "f=" + folders.toString()
                                    .replace("[", "").replace("]", "") + "&fi=" +
                                files.toString()
                                    .replace("[", "").replace("]", "") +
                                "&pf=" + folderId + "&w=" + WORKSPACEID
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
                    // A single file is fetched from the attachment URL followed by its stored
                    // path; a null path throws at the !!.
                    downloader.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        MessengerApplication.ATTACHMENT_DOWNLOAD_URL + fileModel.file_path!!
                    )
                }
            }.start()
        }
    }

    /**
     * Leaves selection mode: the normal bar is restored, the keyboard is hidden and every
     * is_selected is reset. The adapter update is posted to the main looper.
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
        Handler(Looper.getMainLooper()).post {
            if (adapter != null) {
                adapter?.selectionMode = false
                adapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * Shows the upload menu below the tapped view. Every entry is refused while the plan has
     * expired. Media, file and folder uploads need storage permission, and folder creation needs a
     * connected socket.
     */
    private fun openTheUploadOptions(v: View) {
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
        uploadWindow?.setBackgroundDrawable(BitmapDrawable())
        uploadWindow?.showAsDropDown(v)
        var actionUploadMedia = binding.findViewById<RelativeLayout>(R.id.actionUploadMedia)
        var actionUploadFile = binding.findViewById<RelativeLayout>(R.id.actionUploadFile)
        var actionUploadFolder = binding.findViewById<RelativeLayout>(R.id.actionUploadFolder)
        var actionCreateFolder = binding.findViewById<RelativeLayout>(R.id.actionCreateFolder)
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
                    Values.Permissions.STORAGE_PERMISSION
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
                    Values.Permissions.STORAGE_PERMISSION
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
                    Values.Permissions.STORAGE_PERMISSION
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
            // Folders are created through the server, so a connection and a connected socket are
            // both required before the dialog opens.
            if (!Utils.getConnectivityStatus(this) || MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected()) {
                Utils.showToast(
                    this,
                    getString(R.string.Check_network_connection)
                );
                return@setOnClickListener
            }
            createFolder()
        }
    }

    /**
     * Builds the name dialog at 90 percent of the screen width (1080 px gives 972 px), with secure
     * flags following the workspace rule and the keyboard kept visible.
     */
    private fun createFolder() {
        newFolderdialog = Dialog(this)
        newFolderdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newFolderdialog!!.setContentView(R.layout.dialog_filename_edit)
        newFolderdialog!!.window!!.attributes.width = (Helper.getDeviceMetrics(this).widthPixels * 0.90).toInt()
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            newFolderdialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            newFolderdialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        newFoldeName = newFolderdialog!!.findViewById(R.id.newGroupName) as EditText
        val tvCancel = newFolderdialog!!.findViewById(R.id.tvCancel) as TextView
        val tvTitle = newFolderdialog!!.findViewById(R.id.tvLable) as TextView
        tvTitle.setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    R.color.colorPrimaryLight
                else
                    R.color.five_dark_blue
            )
        )
        val tvCreate = newFolderdialog!!.findViewById(R.id.tvDone) as TextView
        tvTitle.text = resources.getString(R.string.Create_Folder)
        newFoldeName!!.hint = resources.getString(R.string.New_Folder)
        newFoldeName!!.requestFocus()
        if (newFoldeName != null) {
            if (newFoldeName!!.isFocusable) {
                newFolderdialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        newFolderdialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        tvCancel.setOnClickListener { view ->
            Helper.closeKeyBoard(this, view)
            newFolderdialog!!.dismiss()
        }
        tvCreate.setOnClickListener { view ->
            Helper.closeKeyBoard(this, view)
            // Connectivity is checked again on Create, and the dialog stays open when offline.
            if (Utils.getConnectivityStatus(this) && null != MessengerApplication.mSocket && MessengerApplication.mSocket!!.connected()) {
                newFolderdialog!!.dismiss()
                createNewFolder(newFoldeName!!.text.toString())
            } else {
                Utils.showToast(this, resources.getString(R.string.Check_network_connection))
            }
        }
        newFolderdialog!!.setOnDismissListener { dialogInterface -> Helper.closeKeyBoard(this, newFoldeName) }
        newFolderdialog!!.show()
    }

    /**
     * Requests a subfolder of FOLDERMODEL. On success, the folder path and folder rows are written
     * locally and the row is inserted into the list. A null name, a blank name or the text "null"
     * only shows a toast.
     */
    private fun createNewFolder(folderName: String?) {
        if (folderName != null && !"".equals(folderName.trim { it <= ' ' })
            && !"null".equals(folderName.trim { it <= ' ' }) && !"".equals(folderName)
        ) {
            try {
                if (null != MessengerApplication.mSocket && MessengerApplication.mSocket!!.connected()) {
                    val `object` = JSONObject()
                    `object`.put("folder_name", folderName)
                    // The parent is sent as the current model's descendant value, which the
                    // adapter copies from the row's folder id when a folder is opened.
                    `object`.put("descendant_folder_id", FOLDERMODEL!!.descendant)
                    `object`.put("workspace_id", WORKSPACEID)
                    `object`.put("user_id", WORKSPACEUSERID)
                    MessengerApplication.mSocket!!.emit("mydeck_create_sub_folder", `object`, Ack { args ->
                        if (args != null) {
                            val response: JSONObject = args[0] as JSONObject
                            if (response.has("message")) {
                                Utils.showToast(this, response.optString("message"))
                            }
                            if (response.optBoolean("success")) {
                                try {
                                    response.put("is_downloaded", 1)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }



                                Thread(Runnable {
                                    val sdf =
                                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                                    val currentDateandTime = sdf.format(Calendar.getInstance().time)
                                    val temp_date = Helper.localTimeToIndiaTime(currentDateandTime)

                                    //create folder
                                    var ParentAndDescendantFolderID: Int? = 0
                                    // The stored parent is descendant_folder_id when the reply has
                                    // a non-blank value other than "null", then parent_folder_id
                                    // under the same rule, and 0 otherwise.
                                    ParentAndDescendantFolderID = if (response.optString("descendant_folder_id") != null && response.optString("descendant_folder_id").trim { it <= ' ' }.length != 0 && response.optString(
                                            "descendant_folder_id"
                                        ).trim { it <= ' ' } != "null"
                                    ) {
                                        response.optInt("descendant_folder_id")
                                    } else if (response.optString("parent_folder_id") != null && response.optString(
                                            "parent_folder_id"
                                        ).trim { it <= ' ' }.length != 0 && response.optString("parent_folder_id")
                                            .trim { it <= ' ' } != "null"
                                    ) {
                                        response.optInt("parent_folder_id")
                                    } else {
                                        0
                                    }
                                    MessengerApplication.dataBase.myDeckFolderPathsDAO.createRecord(
                                        response.optInt("folder_id"),
                                        WORKSPACEID.trim(),
                                        ParentAndDescendantFolderID
                                    )
                                    val directotyExists =
                                        MessengerApplication.dataBase.myDeckFolderDAO.checkDirectotyExists(
                                            response.optString("folder_name"),
                                            response.optInt("folder_id"),
                                            WORKSPACEID
                                        )

                                    // A folder row is inserted only when no directory is recorded
                                    // for this name and id. Both branches then add the row, and
                                    // addTheFolderToList drops it unless its parent is the open
                                    // folder.
                                    if (directotyExists == null || directotyExists.trim().length == 0 || directotyExists.trim() == "null") {
                                        val mydeckFolderObject = MyDeckFolder()
                                        mydeckFolderObject.folder_id = response.optInt("folder_id")
                                        mydeckFolderObject.folder_name = response.optString("folder_name")
                                        mydeckFolderObject.folder_type =
                                            response.optInt(
                                                "folder_type"
                                            )
                                        mydeckFolderObject.is_downloaded = 1
                                        mydeckFolderObject.is_sync = 1
                                        mydeckFolderObject.workspace_id =
                                            WORKSPACEID.trim()
                                        if (response.has("file_path")) {
                                            mydeckFolderObject.file_path =
                                                response.optString(
                                                    "file_path"
                                                )
                                        }
                                        mydeckFolderObject.status = 1
                                        mydeckFolderObject.created_at = response.optString("folder_created_at")
                                        mydeckFolderObject.updated_at = temp_date!!
                                        MessengerApplication.dataBase.myDeckFolderDAO.insert(mydeckFolderObject)
                                        addTheFolderToList(response, true)
                                    } else {
                                        addTheFolderToList(response, true)
                                    }
                                }).start()
                            }
                        } else {
                            // Only a reply with no arguments shows the generic error; a reply with
                            // success false shows just its message.
                            Utils.showToast(this, resources.getString(R.string.Something_went_wrong))
                        }
                    })
                } else {
                    Utils.showToast(this, resources.getString(R.string.Check_network_connection))
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else {
            Utils.showToast(this, resources.getString(R.string.Enter_Folder_Name))
        }
    }

    /**
     * On API 23 and above, a permission that is denied and has no rationale to show is either
     * being asked for the first time or blocked by "don't ask again". The stored first-time flag
     * tells these apart: the blocked case opens the custom dialog and stops, and otherwise the
     * system request is made for the whole list.
     */
    fun requestAppPermissions(permissions: Array<String>, permissionCode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                val permissionCheck =  PackageManager.PERMISSION_GRANTED
                var show = false
                for (permission in permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this, permission
                        ) && ActivityCompat.checkSelfPermission(this, permission) != permissionCheck
                    ) {
                        if (!PreferencesUtil.isFirstTimeAskingPermission(this, permission)) {
                            show = true
                            shouldShowRequestPermissionRationale(permission)
                            showPermissionDialog(permission, permissionCode)
                            break
                        } else {
                            PreferencesUtil.firstTimeAskingPermission(this, permission, false)
                        }
                    }
                }
                if (!show) {
                    requestPermissions(permissions, permissionCode)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The code is kept so that Accept can reuse it when it opens the settings screen.
     */
    private fun showPermissionDialog(permission: String, permissionCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = permissionCode
            Navigation.permissionDialog(this, permission, permissionCode, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Opens a picker for any type; the result arrives with PICKFILE_REQUEST_CODE.
     */
    private fun picFiles() {
        if (Utils.checkStoragePermissions(this)) {
            val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
            chooseFile.setType("*/*")
            startActivityForResult(chooseFile, PICKFILE_REQUEST_CODE)
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    Values.Permissions.STORAGE_PERMISSIONS_LIST,
                    Values.Permissions.STORAGE_PERMISSION
                )
            }
        }
    }

    /**
     * The picker result arrives with request code 1.
     */
    fun picImgFile() {
        try {
            val intent = Intent()
            intent.type = "image/* video/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Opens the document tree picker; the result arrives with PICKFOLDER_REQUEST_CODE.
     */
    private fun pickFolders() {
        if (Utils.checkStoragePermissions(this)) {
            val pickDirectoryIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            pickDirectoryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            pickDirectoryIntent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivityForResult(Intent.createChooser(pickDirectoryIntent, "Choose directory"), PICKFOLDER_REQUEST_CODE)
        }else{
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    Values.Permissions.STORAGE_PERMISSIONS_LIST,
                    Values.Permissions.STORAGE_PERMISSION
                )
            }
        }
    }

    /**
     * Shows the camera and gallery choices. Both need a connected socket, the camera also needs
     * camera permission, and the camera is refused during a call.
     */
    fun showMediaOptions() {
        if (Utils.checkStoragePermissions(this)) {
            try {
                val mBottomSheetDialog = BottomSheetDialog(this)
                val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val sheetView = layoutInflater.inflate(R.layout.option_dialog, null)
                mBottomSheetDialog.setContentView(sheetView)
                if(!Helper.checkScreensharePermission(WORKSPACEID)){
                    mBottomSheetDialog.getWindow()!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE)
                }else{
                    mBottomSheetDialog.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                (sheetView.getParent() as View).background = (ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup))
                var mBehavior = BottomSheetBehavior.from((sheetView.getParent()) as View)
                mBottomSheetDialog.setOnShowListener() { dialog ->
                    mBehavior.setPeekHeight(sheetView.getHeight())
                }
                val pic_camera = mBottomSheetDialog.findViewById<TextView>(R.id.pic_camera)
                val pic_gallary = mBottomSheetDialog.findViewById<TextView>(R.id.pic_gallary)
                val remove_photo = mBottomSheetDialog.findViewById<TextView>(R.id.remove__photo)
                remove_photo!!.visibility = View.GONE

                pic_camera!!.setOnClickListener {
                    if (Utils.checkCameraPermissions(this)) {
                        if (Utils.getConnectivityStatus(this) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                            if (Helper.isInCall()){
                                mBottomSheetDialog.dismiss()
                                Utils.showToast(this,getString(R.string.Not_allowed_to_access_this_resource))
                                return@setOnClickListener
                            }

                            mBottomSheetDialog.dismiss()

                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                            // An empty MediaStore row is created first, and its URI goes to the
                            // camera as EXTRA_OUTPUT and into selectedFileuri for request code 6.
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.TITLE, "New Picture")
                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                            selectedFileuri = contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values)
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri)

                            startActivityForResult(takePictureIntent, 6)
                        } else {
                            Utils.showToast(this,getString(R.string.Check_network_connection))
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, Values.Permissions.CAMERA_PERMISSION)
                        }
                        mBottomSheetDialog.dismiss()
                    }
                }

                pic_gallary!!.setOnClickListener {
                    mBottomSheetDialog.dismiss()
                    if (Utils.checkStoragePermissions(this)) {
                        if (Utils.getConnectivityStatus(this) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                            picImgFile()
                        } else {
                            Utils.showToast(this,getString(R.string.Check_network_connection))
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(
                                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                                Values.Permissions.STORAGE_PERMISSION
                            )
                        }
                    }
                }
                mBottomSheetDialog.show()
            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    Values.Permissions.STORAGE_PERMISSIONS_LIST,
                    Values.Permissions.STORAGE_PERMISSION
                )
            }
        }

    }

    /**
     * Resets every filter and restores the rows. With syncData false, the unfiltered snapshot is
     * restored, and the folder is queried again only if the snapshot is empty. With syncData true,
     * the folder is always queried again.
     */
    private fun clearTheSearch(syncData: Boolean) {
        isSearching=false
        fromDate=""
        toDate=""
        selectedPosition=-1
        isCustomSelected=false
        sentChecked=false
        receivedChecked=false
        filetag=""
        filetype=""

        val rlNodata = findViewById<RelativeLayout>(R.id.rlNodata)
        rlNodata.visibility= View.GONE

        if(findViewById<PoppinsRegularEditText>(R.id.search_et)!=null){
            Helper.closeKeyBoard(this, findViewById<PoppinsRegularEditText>(R.id.search_et))
        }
        val filesBack: MutableList<FileModel> = ArrayList<FileModel>()

        if (fileModelListOriginal != null && fileModelListOriginal.size > 0) {
            filesBack.addAll(fileModelListOriginal!!)
        }

        val advancedSearch = findViewById<ImageView>(R.id.advanced_search_image)
        advancedSearch.setImageResource(R.drawable.advance_search)

        // From the main thread, runOnUiThread runs at once, so the list is already empty before
        // the restore below refills it from filesBack.
        runOnUiThread {
            if (fileModelList != null && fileModelList.size > 0) {
                fileModelList.clear()
            }

            if(adapter!=null){
                adapter!!.notifyDataSetChanged()
            }
        }

        if (fileModelList != null && fileModelList.size > 0) {
            fileModelList.clear()
        }

        if (!syncData) {
            fileModelList.addAll(filesBack!!)
            if (fileModelListOriginal != null && fileModelListOriginal.size == 0) {
                fileModelListOriginal.addAll(filesBack!!)
            }
            if (fileModelList.size == 0) {
                Thread {
                    getTheFolderFiles(
                        FOLDERMODEL!!.folder_id,
                        FOLDERMODEL!!.folder_id,
                        JSONObject()
                    )
                }.start()
            } else {
                setTheList(fileModelList)
            }
        } else {
            Thread {
                getTheFolderFiles(FOLDERMODEL!!.folder_id, FOLDERMODEL!!.folder_id, JSONObject())
            }.start()
        }
    }

    /**
     * Queries the local database for the folder, appends the results on the UI thread and installs
     * them in the adapter. Callers must clear fileModelList first, because the rows are appended.
     * parent_id is used for subfolders and myListId for files.
     */
    private fun getTheFolderFiles(myListId: Int, parent_id: Int, queryParams: JSONObject) {
        try {
            folderId = myListId
            var mFileModelList: List<FileModel>? = ArrayList()
            var mFileModelListFiles: List<FileModel>? = ArrayList()
            // With no type filter, both subfolders and files are loaded; with "folders", only
            // subfolders; with any other type, only files.
            if (filetype.trim().toString().isEmpty()) {
              mFileModelList = Helper.getSubFolder(parent_id, queryParams, WORKSPACEID)
              mFileModelListFiles = Helper.getUserFiles(myListId, queryParams, WORKSPACEID)
            } else {
              if (filetype.lowercase(Locale.ROOT).equals("folders")) {
                mFileModelList = Helper.getSubFolder(parent_id, queryParams, WORKSPACEID)
              } else {
                mFileModelListFiles = Helper.getUserFiles(myListId, queryParams, WORKSPACEID)
              }
            }

            val subFolders = mFileModelList!!
            val userFiles = mFileModelListFiles!!
            // The lists and the adapter are only touched on the UI thread, after any clear posted
            // before this load.
            runOnUiThread {
              fileModelList.addAll(subFolders)
              fileModelList.addAll(userFiles)

              // During a search, the snapshot keeps the unfiltered rows so that clearTheSearch can
              // restore them.
              if(!isSearching){
                fileModelListOriginal.clear()
                fileModelListOriginal.addAll(fileModelList)
              }
              setTheAdapter()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * An empty list leaves the adapter as it is, but the progress indicator is always closed.
     */
    private fun setTheList(galleryList: ArrayList<FileModel>) {
        runOnUiThread {
            if (galleryList.size > 0) {
                if (adapter == null) {
                    adapter = MyDeckFolderFilesAdapter(this, galleryList, adapterHandler)
                    val rvFilesList = findViewById<RecyclerView>(R.id.rvFilesList)
                    rvFilesList.adapter=adapter
                } else {
                    adapter!!.setTheList(galleryList)
                    adapter!!.notifyDataSetChanged()
                }
            }
            Helper.closeProgress(this)
        }
    }

    /**
     * Clearing isLoading here, on the UI thread after the rows are added, is what allows the next
     * guarded reload to run.
     */
    private fun setTheAdapter() {
        runOnUiThread {
          isLoading=false
          if (adapter == null) {
              adapter = MyDeckFolderFilesAdapter(this, fileModelList, adapterHandler)
              val rvFilesList = findViewById<RecyclerView>(R.id.rvFilesList)
              rvFilesList.adapter=adapter
          } else {
              adapter!!.setTheList(fileModelList)
              adapter!!.notifyDataSetChanged()
          }
        }
    }

    /**
     * Creates destDir if needed, then rejects a missing source or a file on either side. Because
     * of that order, destDir may already have been created when it throws.
     */
    @Throws(IOException::class)
    fun copyDirectory(sourceDir: File, destDir: File, parent_name: String?) {
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        if (!sourceDir.exists()) {
            throw IllegalArgumentException("sourceDir does not exist")
        }
        if (sourceDir.isFile || destDir.isFile) {
            throw IllegalArgumentException("Either sourceDir or destDir is not a directory")
        }

        // copy recursively
        copyDirectoryImpl(sourceDir, destDir, parent_name)
    }

    /**
     * listFiles returns null for a non-directory or a read failure, and then nothing is copied.
     * Subfolders recurse through copyDirectory with the same parent_name.
     */
    @Throws(IOException::class)
    fun copyDirectoryImpl(sourceDir: File, destDir: File?, parent_name: String?) {
        val children: Array<File>? = sourceDir.listFiles()
        if (children != null && children.size > 0) {
            for (child in children) {
                if (child.isDirectory()) {
                    val newDir: File = File(destDir, child.getName())
                    println("CREATED DIR: " + newDir.getAbsolutePath())
                    newDir.mkdir()
                    copyDirectory(child, newDir, parent_name)
                } else {
                    copySingleFile(child, File(destDir, child.getName()), parent_name)
                }
            }
        }
    }

    /**
     * Copies the file, then records it in fileArray with relative_path set to the top folder's
     * name. onActivityResultLambda97 walks these entries to queue the uploads.
     */
    @Throws(IOException::class)
    fun copySingleFile(sourceFile: File?, destFile: File, parent_name: String?) {
        if (!destFile.exists()) {
            destFile.createNewFile()
        }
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

    /**
     * Applies the result of the advanced search screen only when "apply" is true. The string
     * extras are required, and a missing one throws at the !!.
     */
    private fun search(data: Intent) {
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

    /**
     * Starts a filtered query. isSearching keeps getTheFolderFiles from overwriting the unfiltered
     * snapshot. The query holds the search text, the dates, the tag, the workspace and the type.
     */
    private fun searchTheData(
        fromDate: String,
        toDate: String,
        filetype: String,
        filetag: String,
        sentChecked: Boolean,
        receivedChecked: Boolean,
        searchQuery: String
    ) {
        isSearching = true
        runOnUiThread {
            if (fileModelList.size > 0) {
                fileModelList.clear()
            }
            // The adapter's own original list is reset along with the visible rows before the
            // filtered rows arrive.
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
            Thread {
                getTheFolderFiles(
                    FOLDERMODEL!!.folder_id,
                    FOLDERMODEL!!.folder_id,
                    jsonObject
                )
            }.start()
        }

    }

    /**
     * Routes picker, camera and search results. When data is null, only the camera branch runs,
     * because the camera writes to selectedFileuri and may return no intent. resultCode is not
     * read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (data != null) {
            if (requestCode == 333) {
                search(data)
            } else if (requestCode == PICKFOLDER_REQUEST_CODE) {
                if (data.data != null) {
                    try {
                        val sourceroot = data.data
                        // The tree URI is turned into a document URI for its root so that a file
                        // system path can be resolved from it.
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
                        // Only a path whose File reports a non-zero length goes on to the
                        // directory check.
                        if (file.length() > 0) {
                            try {
                                if (file.isDirectory) {

                                    var fileModelArrayList = ArrayList<FileModel>()
                                    Thread  {
                                        val fileDrop = FileModel()
                                        fileDrop.workspace_id = WORKSPACEID
                                        fileDrop.relative_path = FOLDERMODEL!!.folder_name
                                        // parent_id is set only when the open folder's id differs
                                        // from str_path read as an integer. A non-numeric str_path
                                        // throws NumberFormatException, which ends the thread.
                                        if (FOLDERMODEL!!.folder_id != FOLDERMODEL!!.str_path.toInt()) {
                                            fileDrop.parent_id = FOLDERMODEL!!.folder_id.toString()
                                        }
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
                // The upload flags are checked by type code before the path is null-checked; types
                // other than 1, 2 and 3 fall under the document flag.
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
                if (!doc_attachment_enable && fileType != 1 && fileType != 2 && fileType != 3) {
                    Utils.showToast(
                        this@MyDeckFolderFiles,
                        getString(R.string.Document_file_uploading_is_disabled)
                    )
                    return
                }
                // Only a regular, non-empty file is handed to the helper, on a new thread.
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
                        // Gallery picks are checked against the image upload flag only, after the
                        // path has been resolved.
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
            } else if (requestCode == 6) {
                try {
                    if (!img_attachment_enable) {
                        Utils.showToast(
                            this,
                            getString(R.string.Image_file_uploading_file_is_disabled)
                        )
                        return
                    }
                    // selectedFileuri is resolved to a file path before the file is read.
                    if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && selectedFileuri.toString() != "null") {
                        var file_path = ""
                        try {
                            file_path = FilePathLocator.getPath(this@MyDeckFolderFiles, selectedFileuri)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        if (file_path.trim { it <= ' ' }.isEmpty() || file_path == "null") {
                            file_path = FileFormatHelper.getInstance()
                                .getTheFilePath(this@MyDeckFolderFiles, selectedFileuri).path!!
                        }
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
                    // The path is resolved in three steps: the locator, then the input-stream
                    // helper, then FileFormatHelper, stopping at the first usable value.
                    if (realPath.trim { it <= ' ' }.isEmpty() || realPath == "null") {
                        realPath =
                            Helper.getImagePathFromInputStreamUri(
                                this@MyDeckFolderFiles,
                                selectedFileuri!!
                            )!!
                    }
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
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte file takes three reads.
     * Both streams are closed in finally blocks, even on failure.
     */
    @Throws(IOException::class)
    fun copy(src: File?, dst: File?) {
        val `in`: InputStream = FileInputStream(src)
        try {
            val out: OutputStream = FileOutputStream(dst)
            try {
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                var len: Int
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            } finally {
                out.close()
            }
        } finally {
            `in`.close()
        }
    }

    /**
     * Copies one picked file into the local directory that mirrors the open folder's ancestors,
     * picks a name not yet used there, and queues the upload if the copy is non-empty.
     */
    private fun onActivityResultLambda105(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        // The counter starts at 1, and each retry adds it to the name of the latest candidate
        // rather than the first one.
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }

        folderFiles.copy(source, destination)

        // An empty copy is not queued. FileUploading is sent with an empty relative path.
        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    /**
     * Same steps as onActivityResultLambda105.
     */
    private fun onActivityResultLambda98(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }


        folderFiles.copy(source, destination)


        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    /**
     * Same steps as onActivityResultLambda105.
     */
    private fun onActivityResultLambda101(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }

        folderFiles.copy(source, destination)


        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    /**
     * Same steps as onActivityResultLambda105.
     */
    private fun onActivityResultLambda102(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }
        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)

        // Append (i) before the extension until the name is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            val exetension = FileFormatHelper.getInstance().getFileExtentonFromPath(destination.getPath())
            destination = File(destination.getParent(), "$name($i).$exetension")
            i++
        }

        folderFiles.copy(source, destination)


        if (destination.length() > 0) folderFiles.FileUploading(destination.path, "")
    }

    /**
     * Copies a picked directory tree into the mirrored folder location under a name not yet used,
     * then queues one upload per copied file, each with its path relative to the picked folder.
     */
    private fun onActivityResultLambda97(folderList: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<String?>>, folderFiles: MyDeckFolderFiles, source: File) {
        folderList.element = MessengerApplication.dataBase.getMyDeckFolderDAO().getAncestorDirectories(folderFiles.FOLDERMODEL!!.folder_id, folderFiles.WORKSPACEID) as java.util.ArrayList<kotlin.String?>?
        if (folderList.element == null || folderList.element!!.size == 0) {
            if (folderFiles.FOLDERMODEL != null) {
                folderList.element!!.add(folderFiles.FOLDERMODEL!!.folder_name!!)
            } else {
                folderList.element!!.add(source.getName())
            }
        }

        var destination = FileFormatHelper.getInstance().createFolderFiles(source.getName(), "", folderList.element)
        // Append (i) to the folder name until it is unused
        var i = 1
        while (destination.exists()) {
            val name = FileFormatHelper.getInstance().getFileName(destination.getName())
            // Directories take no extension, so the counter is added to the whole name.
            destination = File(destination.getParent(), "$name($i)")
            i++
        }
        folderFiles.fileArray = JSONArray()
        val folderName = source.getName()
        folderFiles.copyDirectory(source, destination, folderName)
        if (folderFiles.fileArray != null && folderFiles.fileArray!!.length() > 0) {
            for (ik in 0 until folderFiles.fileArray!!.length()) {
                // For source Photos copied to ".../Photos(1)", the file ".../Photos(1)/trip/a.jpg"
                // gets the relative path "Photos/trip/a.jpg".
                val filepath = folderName + folderFiles.fileArray!!.optJSONObject(ik).optString("file").replace(destination.getPath(), "")
                folderFiles.FileUploading(folderFiles.fileArray!!.optJSONObject(ik).optString("file"), filepath)
            }
        }
    }

    /**
     * Inserts a local MyDeck file row for a queued upload, with the next file id in its folder and
     * timestamps converted to UTC. Failures are printed and no row is added.
     */
    private fun addRecord(jsonObject: JSONObject, workspaceId: String, wiorkspaceUserId: String?) {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            var dateTime = dateFormat.format(System.currentTimeMillis())
            dateTime = Helper.localDateTimeToUTCTime(dateTime)
            // The read of the maximum id and the insert run under one class-wide lock, so two
            // uploads from this process cannot both take the same next id; a maximum of 41 gives
            // 42.
            synchronized(MyDeckFile::class.java) {
            val maxFileId = MessengerApplication.dataBase.getMyDeckFileDao().getMyDeckMaxFileID(jsonObject.optInt("folder_id"), workspaceId)
            val myDeckFile = MyDeckFile()
            myDeckFile.file_id = maxFileId + 1
            myDeckFile.reference_id = jsonObject.optString("reference_id")
            myDeckFile.folder_id = jsonObject.optInt("folder_id")
            myDeckFile.file_path = jsonObject.optString("file_path")
            myDeckFile.relative_path = jsonObject.optString("relative_path")
            myDeckFile.workspace_id = workspaceId.trim()
            myDeckFile.is_downloaded = 1
            myDeckFile.created_at = dateTime
            myDeckFile.updated_at = dateTime
            MessengerApplication.dataBase.getMyDeckFileDao().insert(myDeckFile)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Offers list or grid view. Choosing the current layout only closes the popup.
     */
    private fun openTheOptions(view: View) {
        if (popup != null) {
            if (popup!!.isShowing) {
                popup!!.dismiss()
            }
        }
        popup = PopupWindow(this)
        val customView: View = layoutInflater.inflate(R.layout.popup_content_list_grid, null)
        popup!!.setContentView(customView)
        popup!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.setOutsideTouchable(true)
        popup!!.setFocusable(true)
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAsDropDown(view)
        val actionStatus = customView.findViewById<RelativeLayout>(R.id.action_status)
        val statusImage = customView.findViewById<ImageView>(R.id.statusImage)
        statusImage.setVisibility(View.GONE)
        val statusText = customView.findViewById<TextView>(R.id.tvStatusText)
        statusText.setText(getString(R.string.List_View))
        val actionSupportButton = customView.findViewById<RelativeLayout>(R.id.action_support_button)
        val supportImage = customView.findViewById<ImageView>(R.id.supportImage)
        supportImage.setVisibility(View.GONE)
        val supportText = customView.findViewById<TextView>(R.id.tvSupportText)
        supportText.setText(getString(R.string.Grid_View))
        actionStatus.setOnClickListener {
            popup!!.dismiss()
            if (listorGrid != 0) {
                listorGrid = 0
                updateTheAdapter(listorGrid)
            }
        }
        actionSupportButton.setOnClickListener {
            popup!!.dismiss()
            if (listorGrid != 1) {
                listorGrid = 1
                updateTheAdapter(listorGrid)
            }
        }
    }

    /**
     * Builds a new adapter over the same fileModelList with the chosen layout manager, so the rows
     * stay and only their presentation changes.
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
        adapter = MyDeckFolderFilesAdapter(this, fileModelList, adapterHandler)
        adapter!!.isGridView = horizontalOrVertical == 1
        findViewById<RecyclerView>(R.id.rvFilesList).adapter = adapter
    }

    /**
     * Shares the selected rows with option 0. A selected row of a disallowed type cancels the
     * share and drops the selection. A selected row that is not downloaded stops the share with a
     * toast but keeps the selection.
     */
    private fun shareTheSelectedFiles() {
        val jsonArray = JSONArray()
        val messageIds = JSONArray()

        // every restricted media type is checked against the selection
        var message = ""
        var isRestrictedFileFound = false
        for (i in fileModelList.indices) {
            if (fileModelList[i].is_selected() == 1) {
                val type = fileModelList[i].getType()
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
            clearTheSelection()
        } else {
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
            shareTheFiles(jsonArray, 0, messageIds)
        }
    }

    /**
     * The selection is cleared after handing the rows on, whatever the share screen does with
     * them.
     */
    private fun shareTheFiles(sharedFileList: JSONArray, tm_deck_other: Int, messageIDList: JSONArray) {
        Navigation.shareTheMultipleMyDeckFile(this, sharedFileList, tm_deck_other, messageIDList, WORKSPACEID, WORKSPACEUSERID, true)
        clearTheSelection()
    }

    /**
     * Updates the selection bar for a new count; zero leaves selection mode. Download shows only
     * when no selected row is downloaded. Delete shows only when every selected row is downloaded.
     * Share shows when every selected row is downloaded or no folder is selected.
     */
    fun setTheCount(count: Int) {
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
                    findViewById<ImageButton>(R.id.actionShare).visibility = if (deleteEnabledOrDisabled || !isFolderItemSelected) View.VISIBLE else View.GONE
                    findViewById<PoppinsMediumTextView>(R.id.tvSelectedCount).text = count.toString()
                }
            }
        }
    }

    /**
     * Opens this app's system settings page so the user can grant a permission that can no longer
     * be requested in-app.
     */
    override fun Accept() {
        val i = Intent()
        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        i.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(i, PERMISSION_REQUEST_CODE)
    }

    override fun cancel() {}

    /**
     * Constructing an instance queues an upload: the record is built from the open folder and the
     * given path, a local row is stored, and the data goes to the upload service. Relative paths
     * come from folder copies and are empty for single files.
     */
    inner class FileUploading(optString: String, relativePath: String) {
        init {

            val jsonObject = JSONObject()
            jsonObject.put("folder_id", folderId)
            jsonObject.put("file_path", optString)
            jsonObject.put("relative_path", relativePath)
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("user_id", WORKSPACEUSERID)

            val file = File(optString)
            // Size is sent in whole kilobytes by integer division: 2,500,000 bytes gives 2441.
            jsonObject.put("size", Integer.parseInt((file.length() / 1024).toString()))
            jsonObject.put("reference_id", Helper.getRandomString())
            Thread {
                addRecord(jsonObject, WORKSPACEID, WORKSPACEUSERID)
                if (Utils.getConnectivityStatus(this@MyDeckFolderFiles)) {
                    // A stopped service is started with the JSON as its "data" extra. A running
                    // one gets the JSON as message 1181 through its handler in HandlerHolder. With
                    // no connection, only the local row is stored.
                    if (!Helper.isMyServiceRunning(MyDeckFileUploadsService::class.java, this@MyDeckFolderFiles)) {
                        runOnUiThread {
                            val intent = Intent(this@MyDeckFolderFiles, MyDeckFileUploadsService::class.java)
                            intent.putExtra("data", jsonObject.toString())
                            startService(intent)
                        }
                    } else {
                        // hand the new file to the already running upload service
                        if (HandlerHolder.mydeckFileUploadService != null) {
                            HandlerHolder.mydeckFileUploadService!!.obtainMessage(1181, jsonObject).sendToTarget()
                        }
                    }
                }
            }.start()
        }
    }

    fun shareTheFile(view: View) {
    }

    /**
     * Opens advanced search with the current filters and the ids of the unfiltered rows. The
     * result returns as request 333 and is handled by search(data).
     */
    fun openTheAdvanceSearch(view: View) {
        findViewById<ImageView>(R.id.advanced_search_image).setImageResource(R.drawable.advanced_search_active)
        val intent = Intent(this, FileDeckAdvSearchActivity::class.java)
        intent.putExtra("object", FOLDERMODEL as Serializable?)
        if (fileModelListOriginal.size > 0) {
            val fileIDs = ArrayList<Int>()
            for (i in fileModelListOriginal.indices) {
                fileIDs.add(fileModelListOriginal.get(i).getFile_id())
            }
            // ArrayList text loses its brackets, so ids 3 and 9 are sent as "3, 9".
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
        startActivityForResult(intent, 333)
    }

    /**
     * Asks to delete every selected row on the server.
     */
    fun deleteFromServer(view: View) {
        confirmationDilaog(null, true, true)
    }
}
