package com.torviro.troopmessenger.FileDeck

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.io.File
import java.io.IOException
import java.util.Locale
import org.json.JSONObject

/**
 * Screen listing the subfolders and files of one deck folder. It keeps an unfiltered copy of the
 * list so a cleared search can be restored without reloading.
 */
class MyDeckFolderFiles : BaseAppCompactActivity(),
    PermissionDialog.DialgActionsListener {

    private val PICKFILE_REQUEST_CODE = 0

    private val PICKFOLDER_REQUEST_CODE = 0

    private var FOLDERMODEL: FolderModel? = null
    private var WORKSPACEID: String=""
    private var folderId: Int=0
    private lateinit var dialog: BottomSheetDialog
    var newFolderdialog: Dialog? = null
    var newFoldeName: TextView? = null
    var PERMISSION_REQUEST_CODE = 0

    private var selectedFileuri: Uri? = null

    /**
     * The list the adapter displays. getTheFolderFiles appends to it without clearing, so callers
     * must clear it first.
     */
    private var fileModelList: ArrayList<FileModel> = ArrayList()
    /**
     * Unfiltered snapshot. It is replaced only by a load made while not searching, so search
     * results never overwrite it.
     */
    private var fileModelListOriginal: ArrayList<FileModel> = ArrayList()

    private var adapter: MyDeckFolderFilesAdapter? = null

    private var isLoading = false
    var isSearching=false
    private var fromDate = ""
    private var toDate = ""
    private var filetype = ""
    private var filetag=""
    private var isCustomSelected = false
    private var sentChecked = false
    private var receivedChecked = false
    /**
     * -1 means no option is selected. clearTheSearch resets it to this value.
     */
    private var selectedPosition = -1

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance of this screen for the
         * life of the process.
         */
        private var isplanExpired: Boolean = false

        fun getIsplanExpired(): Boolean {
            return isplanExpired
        }

        fun setIsplanExpired(isExpired: Boolean) {
            isplanExpired = isExpired
        }
    }

    /**
     * Walks the permissions that are not granted and have no system rationale. If one was asked
     * for before, the app's own dialog is shown and the system request is skipped. On the first
     * ask it is only marked as asked. Below API 23 nothing is requested, since permissions are
     * granted at install there.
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

    private fun showPermissionDialog(permission: String, permissionCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = permissionCode
            Navigation.permissionDialog(this, permission, permissionCode, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }



    private fun picFiles() {
        if (Utils.checkStoragePermissions(this)) {
            val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
            chooseFile.setType("*/*")
            startActivityForResult(chooseFile, PICKFILE_REQUEST_CODE)
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // 123 is the request code used for every storage permission request on this
                // screen.
                requestPermissions(
                    Values.Permissions.STORAGE_PERMISSIONS_LIST,
                    123
                )
            }
        }
    }

    fun picImgFile() {
        try {
            val intent = Intent()
            intent.type = "image/* video/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Request code 1 marks a gallery pick in the result callback.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun pickFolders() {
        if (Utils.checkStoragePermissions(this)) {
            // ACTION_OPEN_DOCUMENT_TREE returns a tree URI rather than a file path.
            val pickDirectoryIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            pickDirectoryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            pickDirectoryIntent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivityForResult(Intent.createChooser(pickDirectoryIntent, "Choose directory"), PICKFOLDER_REQUEST_CODE)
        }else{
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    Values.Permissions.STORAGE_PERMISSIONS_LIST,
                    123
                )
            }
        }
    }

    fun showMediaOptions() {
        if (Utils.checkStoragePermissions(this)) {
            try {
                val mBottomSheetDialog = BottomSheetDialog(this)
                val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val sheetView = layoutInflater.inflate(R.layout.option_dialog, null)
                mBottomSheetDialog.setContentView(sheetView)
                // FLAG_SECURE blocks screenshots and screen recording of the sheet when the
                // workspace does not allow screen sharing.
                if(!Helper.checkScreensharePermission(WORKSPACEID)){
                    mBottomSheetDialog.getWindow()!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE)
                }else{
                    mBottomSheetDialog.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                (sheetView.getParent() as View).background = (ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup))
                var mBehavior = BottomSheetBehavior.from((sheetView.getParent()) as View)
                // The sheet's height is only known after layout, so the peek height is set on
                // show. This opens it fully without a drag.
                mBottomSheetDialog.setOnShowListener() { dialog ->
                    mBehavior.setPeekHeight(sheetView.getHeight())
                }
                val pic_camera = mBottomSheetDialog.findViewById<TextView>(R.id.pic_camera)
                val pic_gallary = mBottomSheetDialog.findViewById<TextView>(R.id.pic_gallary)
                val remove_photo = mBottomSheetDialog.findViewById<TextView>(R.id.remove__photo)
                remove_photo!!.visibility = View.GONE

                pic_camera!!.setOnClickListener {
                    if (Utils.checkCameraPermissions(this)) {
                        // Camera capture needs both network connectivity and a connected socket.
                        // Otherwise only a toast is shown.
                        if (Utils.getConnectivityStatus(this) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                            // The camera is refused while a call is active.
                            if (Helper.isInCall()){
                                mBottomSheetDialog.dismiss()
                                Utils.showToast(this,getString(R.string.Not_allowed_to_access_this_resource))
                                return@setOnClickListener
                            }

                            mBottomSheetDialog.dismiss()

                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.TITLE, "New Picture")
                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                            // An empty MediaStore row is created first so the camera writes the
                            // full-size image to this URI. It is kept in selectedFileuri for the
                            // result with request code 6. insert may return null.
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
                            // 122 is the request code for camera permissions.
                            requestPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122)
                        }
                        mBottomSheetDialog.dismiss()
                    }
                }

                pic_gallary!!.setOnClickListener {
                    // Unlike the camera option, the sheet is dismissed before any check runs.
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
                                123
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
                    123
                )
            }
        }

    }

    /**
     * Resets every search filter. With syncData true the folder is always reloaded. With false the
     * saved unfiltered list is restored, and a reload happens only if that list is empty.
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
        // Copy of the unfiltered list, taken before the displayed list is cleared below.
        val filesBack: MutableList<FileModel> = ArrayList<FileModel>()

        if (fileModelListOriginal != null && fileModelListOriginal.size > 0) {
            filesBack.addAll(fileModelListOriginal!!)
        }

        val advancedSearch = findViewById<ImageView>(R.id.advanced_search_image)
        advancedSearch.setImageResource(R.drawable.advance_search)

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
                // folder_id is passed as both ids, so the folder's own files and its subfolders
                // are loaded. The load runs off the main thread.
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
     * Empty filetype loads subfolders and files. "folders" (any case) loads only subfolders, and
     * any other value loads only files. Subfolders always come before files in the result.
     */
    private fun getTheFolderFiles(myListId: Int, parent_id: Int, queryParams: JSONObject) {
        try {
            folderId = myListId
            var mFileModelList: List<FileModel>? = ArrayList()
            var mFileModelListFiles: List<FileModel>? = ArrayList()
            if (filetype.trim().toString().isEmpty()) {
              mFileModelList = Helper.getSubFolder(parent_id, queryParams, WORKSPACEID)
              mFileModelListFiles = Helper.getUserFiles(myListId, queryParams, WORKSPACEID)
            } else {
              // Locale.ROOT keeps the comparison independent of the device language, for example
              // Turkish dotted and dotless i.
              if (filetype.lowercase(Locale.ROOT).equals("folders")) {
                mFileModelList = Helper.getSubFolder(parent_id, queryParams, WORKSPACEID)
              } else {
                mFileModelListFiles = Helper.getUserFiles(myListId, queryParams, WORKSPACEID)
              }
            }

            fileModelList.addAll(mFileModelList!!)
            fileModelList.addAll(mFileModelListFiles!!)

            if(!isSearching){
              fileModelListOriginal.clear()
              fileModelListOriginal.addAll(fileModelList)
            }

            // The adapter is only touched on the UI thread.
            runOnUiThread {
              setTheAdapter()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * An empty list leaves the adapter unchanged, but the progress indicator is closed in either
     * case.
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
     * Clears isLoading once results are handed to the adapter.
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
     * The destination is created before the checks run. A missing source, or either path being a
     * file, raises IllegalArgumentException rather than IOException.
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
     * Recurses through copyDirectory for each subdirectory and passes parent_name unchanged to
     * every level. A null listFiles result (not a directory, or a read error) or an empty folder
     * copies nothing.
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

}
