package com.torviro.troopmessenger.FileDeck

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener{

    var selectedFileuri: Uri? = null
    private var isLoading = false
    var dialog: BottomSheetDialog? = null
    private var FOLDER_NAME = ""
     var folderId = 0
     var download_urlPath = ""
    private var WORKSPACEUSERID = ""
    private  var WORKSPACEID = ""
    var sentChecked = false
    var receivedChecked = false
    var selectedPosition = RecyclerView.NO_POSITION
    var tabModelList = ArrayList<FolderModel>()
    private var FOLDER_ID = 0
    private var FOLDERMODEL: FolderModel? = null
    var viewModel: RecentChatViewModel? = null
    var fileModelList:ArrayList<FileModel> = ArrayList()
    var folderModelList:ArrayList<FileModel> = ArrayList()
    var fileModelListOriginal:ArrayList<FileModel> = ArrayList()
    var isCustomSelected = false
    var fromDate = ""
    var toDate = ""
    var filetype = ""
    var filetag = ""
    var previousWidths = 0f
    var previousHeights = 0f
    private lateinit var windowInfoTracker: WindowInfoTracker
    var adapter : MyDeckFolderFilesAdapter? = null
    var uploadWindow: PopupWindow? = null
    var linearLayoutManager: LinearLayoutManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mydeck_folder_files)
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        // Registers this screen's handler globally so other components can post the message codes
        // handled below.
        HandlerHolder.mydeckFolderFiles = uiHandler
        handleIntent()
        windowInfoTracker =  WindowInfoTracker.getOrCreate(this@MyDeckFolderFiles)

        onWindowLayoutInfoChanges()
    }


    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@MyDeckFolderFiles)
                    .flowWithLifecycle(lifecycle,
                        Lifecycle.State.STARTED)
                    .collect {   }
            }
        }
    }

    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

// Get the width of the window
        val windowWidth = metrics.bounds.width()  / resources.displayMetrics.density

        // The width breakpoints are below 600 dp for COMPACT, below 840 dp for MEDIUM, and
        // EXPANDED otherwise.
        val widthWindowSize = when {
            windowWidth < 600f -> WindowSizeClass.COMPACT
            windowWidth < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val windowHeight = metrics.bounds.height() / resources.displayMetrics.density
        // Both stored sizes start at 0, so the first call only records the size and never
        // recreates.
        if (previousWidths > 0f && previousHeights > 0f) {
            // Recreation happens only when width and height both differ from the last recorded
            // size. A change along one axis alone just updates the stored size below.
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
        // The height breakpoints are below 480 dp for COMPACT, below 900 dp for MEDIUM, and
        // EXPANDED otherwise.
        val heightWindowSize = when {
            windowHeight < 480f -> WindowSizeClass.COMPACT
            windowHeight < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

    }
    override fun onResume() {
        // The secure flag is touched only when the user is logged in and restore is done.
        // Otherwise the window flags are left as they are.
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

        // The flags are set before super.onResume so the window state is already decided when the
        // screen resumes.
        super.onResume()
    }

    fun handleIntent(){
        // The workspace_id, workspace_userid and folder extras must all be present, and folder_id
        // and folder_name must be non-null. Otherwise the !! or the cast throws inside onCreate.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        FOLDERMODEL = intent.getSerializableExtra("folder") as FolderModel
        tabModelList.add(FOLDERMODEL!!)
        FOLDER_ID = FOLDERMODEL!!.folder_id!!
        folderId = FOLDERMODEL!!.folder_id!!
        FOLDER_NAME = FOLDERMODEL!!.folder_name!!
        // conditions() runs on its own thread while setViews continues on the main thread, so
        // there is no ordering between the two.
        Thread{
            conditions()
        }.start()
       setViews()
    }
    
     var uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2031 -> {
                    UIHandlers.myDeckFolderFiles?.obtainMessage(2014)?.let { myDecksSearchHandler?.sendMessage(it) }

                    }
                2032 -> {
                    // The payload is a JSON string under "leftFolderObject", and it is ignored
                    // when absent.
                    msg.data.getString("leftFolderObject")?.let {
                        removeTheFolderToList(JSONObject(it)) }
                }

                2033 -> {
                    val dataList = msg.obj as? ArrayList<*>
                    val dataTag = msg.data.getString("fileTag").toString()
                    if (dataList != null) {
                        // A refresh needs a non-empty list and a tag containing "folderFiles". The
                        // "folderFiles_secondary" tag refreshes the views without signalling the
                        // network handler.
                        if (dataList.isNotEmpty() && dataTag.contains("folderFiles")) {
                            updateTheALLViews()
                            if(!dataTag.equals("folderFiles_secondary"))
                                networkHandler.obtainMessage(123210).also {
                                    MyDeckNetworkClass.networkHandler?.sendMessage(it!!)
                                }
                        }
                    }
                }
             2092->{
                 // "folderObject" must be present, or the !! throws on the main thread.
                 addTheFolderToList(JSONObject(msg.data.getString("folderObject")!!),false)
                 networkHandler.obtainMessage(123210).also {
                     MyDeckNetworkClass.networkHandler?.sendMessage(it!!)
                 }
             }
            }
        }
    }

    private fun updateTheALLViews() {
        // While isLoading is set, further refresh requests are dropped, so a second fetch is never
        // started here.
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
                FOLDERMODEL!!.folder_id!!,
                FOLDERMODEL!!.folder_id!!,
                JSONObject()
            );
        }.start()

    }

    private fun addTheFolderToList(subFolderObject: JSONObject, isFile: Boolean) {
        // Only folders whose parent is the folder shown on this screen are applied.
        if(subFolderObject.optInt("parent_folder_id")==folderId) {
            if (fileModelList.size != 0) {
                val folderModel = FileModel()
                folderModel.is_downloaded = if(isFile) 1 else 0
                folderModel.isFolder = 1
                folderModel.folder_type = subFolderObject.optInt("folder_type")
                folderModel.file_id = subFolderObject.optInt("folder_id")
                folderModel.folder_id = subFolderObject.optInt("folder_id")
                folderModel.descendant = subFolderObject.optInt("folder_id")
                folderModel.file_name = subFolderObject.optString("folder_name")
                folderModel.folder_name = subFolderObject.optString("folder_name")
                folderModel.created_at =
                    Helper.localDateToIndiaDate(subFolderObject.optString("folder_created_at"))
                if (fileModelList == null) fileModelList = java.util.ArrayList()
                if (fileModelListOriginal == null) fileModelListOriginal = java.util.ArrayList()
                // Inserting at index 0 puts the new folder at the top of both the visible list and
                // the unfiltered copy.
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
                for (i in 0 until fileModelList.size) {
                    if (fileModelList[i] != null) {
                        // Ids are compared as trimmed strings, and only entries marked isFolder ==
                        // 1 can match.
                        if ((fileModelList[i].folder_id.toString()
                                .equals(ancestor.trim())) && fileModelList[i].isFolder==1
                        ) {
                            isFound = true;
                            // This break leaves only the inner loop. The outer loop keeps
                            // scanning, but isFound stays true.
                            break
                        }
                    }
                }
            }
        }
    }
    // Any single match reloads the whole folder rather than removing individual entries.
    if (isFound) {
resetTheAdapter()
    }
}
catch (e:Exception){
    Helper.printExceptions(e)
}
    }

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
}
