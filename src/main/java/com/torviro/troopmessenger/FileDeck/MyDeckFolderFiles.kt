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

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    /*WORKSPACEID ---> selected workspace unique id
    * folderId --> id of the current folder
    * @linearLayoutManager ---> LinearLayout Manager for the recyclerview*/

    var WORKSPACEID = ""
    private var folderId = 0
    private var linearLayoutManager: LinearLayoutManager? = null
    private var topActionBar = false
    private var popup: PopupWindow? = null
    private var selectedFileuri: Uri? = null
    var adapter: MyDeckFolderFilesAdapter? = null
    private var listorGrid = 0
    private var dialog: BottomSheetDialog? = null
    private var newdialog: Dialog? = null
    private var newFolderdialog: Dialog? = null
    private var newFoldeName: TextView? = null
    private var downloadFolderModel: FolderModel? = null

    /**
     * description:- Variable to manage loader vailability
     */
    private var isLoading = false

    /**
     * description:- variable to to store recycler view height and width
     */

    private var previousHeights = 0f
    private var previousWidths = 0f

    /**
     * description:- Filter parameters data variables
     * @receivedChecked ---> to identiy the received filter value
     * @sentChecked ---> to identiy the sent filter value
     */
    private var receivedChecked = false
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
    var img_attachment_enable = true
    var img_share = true
    var img_download = true

    /**
     * @audio_attachment_enable-> to manage plan type audio attachment enable
     * @audio_share-> to manage plan type audio share
     * @audio_download-> to manage plan type audio download
     */
    var audio_attachment_enable = true
    var audio_share = true
    var audio_download = true

    var video_attachment_enable = true
    var video_share = true
    var video_download = true

    /**
     * @doc_attachment_enable-> to manage plan type doc attachment enable
     * @doc_share-> to manage plan type doc share
     * @doc_download-> to manage plan type doc download
     */
    var doc_attachment_enable = true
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
    private var toDate = ""

    /**
     * @filetype ---> To hold the filter file datatype data
     * @filetag ---> To hold the filter tag data
     */
    private var filetype = ""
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
     * A value of -1 means that no item is selected.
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
    var fileModelList = ArrayList<FileModel>()
    private var folderModelList = ArrayList<FileModel>()
    /**
     * This holds the list before any search or filter is applied, so fileModelList can be rebuilt
     * from it.
     */
    var fileModelListOriginal = ArrayList<FileModel>()

    /*Filter parameters
    * @isCustomSelected --> The custom value selected for filtering
    * @isFolderDownload --> To hold bool value whether it's a folder download or not*/
    private var isCustomSelected = false
    private var isFolderDownload = false

    /* *  @isSearching ----> flag to identify is search is active  */
    private var isSearching = false

    /*@uploadWindow --> To manage upload option popup*/
    private var uploadWindow: PopupWindow? = null


    private var viewModel: RecentChatViewModel? = null

    var windowInfoTracker: WindowInfoTracker? = null

    companion object {
        /**
         * This flag lives in the companion object, so it is shared by every instance of this
         * screen and keeps its value when the activity is recreated in the same process.
         */
        var isplanExpired = false
    }


    // messages from Socket connections
    private var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Updates for a single item are dropped while the list is empty, since there is no
                // row to update yet; the number in msg.what is passed on unchanged as the second
                // argument.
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
                6 -> {
                    updateTheALLViews()
                }
                2002 -> {
                    // Every socket event from here on is applied only when its workspace_id equals
                    // WORKSPACEID, so events for other workspaces never change this screen.
                    val subFolderObject = msg.obj as JSONObject
                    if (subFolderObject.optString("workspace_id") == WORKSPACEID) {
                        addTheFolderToList(subFolderObject, false)
                    }
                }
                2003 -> {
                    val workspaceObject = msg.obj as JSONObject
                    if (workspaceObject.optString("workspace_id") == WORKSPACEID) {
                        // Events 2003 and 2009 both rebuild the adapter instead of patching a
                        // single row.
                        resetTheAdapter()
                    }
                }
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
                2006 -> {
                    val addTagObject = msg.obj as JSONObject
                    if (addTagObject.optString("workspace_id") == WORKSPACEID) {
                        // Events 2006 and 2007 call the same method and differ only in the flag, 1
                        // or 0; events 2011 and 2012 do the same for updateTheFilerTagData.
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
        // Actions from the list adapter, received on the main thread for the same reason as
        // uiHandler.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> showOptions(msg.obj as FileModel)
                2 -> openInfoFileInfPage(msg.obj as FileModel)
                3 -> confirmationDilaog(msg.obj as FileModel, false,false)
                4 -> when {
                    // The download starts only while a connection is reported; otherwise a toast
                    // is shown and nothing is queued.
                    Utils.getConnectivityStatus(this@MyDeckFolderFiles) -> downloadTheFile(msg.obj as FileModel)
                    else -> Utils.showToast(this@MyDeckFolderFiles, getString(R.string.Check_network_connection))
                }
                // The codes 1185 and 1186 show or hide the no-data view.
                1185 -> showORHideNoData(View.VISIBLE)
                1186 -> showORHideNoData(View.GONE)
                6 -> setTheViews()
                7 -> {
                    clearTheSelection()
                }

                8 -> openInfoFileInfPage(msg.obj as FileModel)
                9 -> {
                    val subModel = msg.obj as FileModel
                    if (subModel != null) {
                        // Only folder rows open as a new level; a tap on a file row does nothing
                        // here.
                        if (subModel.isFolder == 1) {
                            val foldDModel = FolderModel()
                            foldDModel.folder_id = subModel.folder_id
                            foldDModel.created_at = subModel.created_at
                            foldDModel.is_downloaded = subModel.is_downloaded
                            foldDModel.ancestor = subModel.ancestor
                            // The row's file_name becomes the folder name, and number_of_files
                            // becomes number_of_descendants.
                            foldDModel.folder_name = subModel.file_name
                            foldDModel.folder_type = subModel.folder_type
                            foldDModel.descendant = subModel.descendant
                            foldDModel.workspace_id = WORKSPACEID
                            foldDModel.number_of_descendants = subModel.number_of_files
                            // The opened folder goes to the end of tabModelList, so the last entry
                            // is always the folder that was opened most recently.
                            tabModelList.add(foldDModel)
                            FOLDERMODEL = foldDModel
                            // Both the shown list and the unfiltered copy are emptied, and the
                            // adapter is told, before loading starts. Otherwise rows from the
                            // parent folder would stay on screen while the child folder loads.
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
                            // The fetch runs on a background thread so the main thread is not
                            // blocked. The same folder_id is passed for both id arguments, and an
                            // empty JSONObject is passed as the last argument.
                            Thread { getTheFolderFiles(subModel.folder_id, subModel.folder_id, JSONObject()) }.start()
                        }
                    }

                }
            }
        }
    }
    /**
     * The two request codes must differ so that a picked file result can be told apart from a
     * picked folder result.
     */
    private val PICKFILE_REQUEST_CODE = 100
    private val PICKFOLDER_REQUEST_CODE = 101
    private var fileArray = JSONArray()
}
