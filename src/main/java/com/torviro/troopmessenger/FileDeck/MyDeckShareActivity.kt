/*
 * Receives content shared into the app through ACTION_SEND or ACTION_SEND_MULTIPLE, turns each
 * shared file, contact card or text into ShareMedia entries and local file URIs, and lets the user
 * pick a deck folder to store the files in. Control runs from onCreate into handleIntent, which
 * first blocks on a workspace lookup, then into one of the handle methods, and ends in setView,
 * which builds the breadcrumb row and observes the workspace's root folder listing. The adapter
 * reports folder taps and send requests through adapterHandler. A folder tap pushes onto
 * tabModelList and reloads fileModelList on a worker thread, while breadcrumb taps and onBack pop
 * entries off it. Sending copies every resolved file in imageUris into the folder's local
 * directory, inserts a MyDeckFile row and hands the upload to MyDeckFileUploadsService, with
 * WORKSPACEID shared by all of these steps and switchable through the workspace tabs before
 * sending.
 */
package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckShareAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Service.MyDeckFileUploadsService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Also acts as the PermissionDialog listener: Accept opens the app's system settings page and
 * cancel does nothing.
 */
class MyDeckShareActivity : BaseAppCompactActivity(),PermissionDialog.DialgActionsListener{

    /**
     * Raw action and MIME type of the launching intent, read once in handleIntent to pick which
     * handle method runs.
     */
    var intentAction : String? =null
    var intentType : String? =null
    /**
     * Starts as the intent's MIME type. getTheFilePath takes the text from its last slash onward
     * as an extension hint, so "image/png" gives "/png", and handleSingleFile later replaces it
     * with the file's icon URI string.
     */
    var type : String? =null

     /**
      * Set in setView; the scroll listener reads positions from it, so it must be assigned before
      * any scroll event arrives.
      */
     var layoutManager: LinearLayoutManager? = null
     var pastVisiblesItems = 0
     var totalItemCount = 0
     /**
      * Created on the first setTheAdapter call and reused afterwards; it stays null until the
      * first listing arrives, which is why callers null-check it before notifying.
      */
     var folderAdapter: MyDeckShareAdapter? = null

    /**
     * Last folder opened through the adapter with handler message 1; setResults sends the shared
     * files there without a confirmation dialog.
     */
    var selectedModel: FileModel? = null
    var imageUris = ArrayList<Uri>()
    /**
     * Row of breadcrumb TextViews inside hsFileNames; addView replaces it wholesale, while
     * removeTheViews and removeTheViewsss drop single children from it.
     */
    var linearLayout:LinearLayout?=null
    /**
     * Share entries built from the intent; every handler appends to it and nothing in this class
     * clears it.
     */
    var mediaContent = ArrayList<ShareMedia>()
    /**
     * Entries currently shown in the folder list. It is replaced by the root listing in getData or
     * by a folder's contents in getTheFoldersAndFiles, and cleared before each navigation so stale
     * rows disappear at once.
     */
    var fileModelList = ArrayList<FileModel>()
    /**
     * Stack of opened folders from outermost to innermost, excluding the root; each entry's tabId
     * is set to its folder_id when its breadcrumb is built. An empty list means the root listing
     * is shown.
     */
    var tabModelList = ArrayList<FileModel>()

    /**
     * Only the value 23 matters to copyFileUris; any other value, including this -1 default,
     * yields file entries of type 1.
     */
    var messageType = -1
    var SELECTED_TAB =1
    /**
     * Text sent alongside a single shared file; copied into the entry's message only when
     * copyFileUris is called with 1.
     */
    var shareData = ""

    /**
     * Progress dialog most recently created by showProgressDialog; hideDialog dismisses whichever
     * dialog this holds at that moment.
     */
    var dialog: Dialog? = null
    var folderList = ArrayList<FolderModel>()
    var folderModelOriginalList = ArrayList<FolderModel>()


    var havingbject = JSONObject()

    /**
     * Gives access to userRepository, whose root-folder query getData observes.
     */
    var viewModel: RecentChatViewModel? = null
    /**
     * Receives callbacks from MyDeckShareAdapter: what 1 opens a folder, what 5 asks to confirm
     * sending into it. msg.obj must be a FileModel in both cases or the cast throws; other codes
     * are ignored. The handler is created while the activity is constructed, so it is bound to the
     * main thread's looper.
     */
    var adapterHandler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1->{
                    val model=msg.obj as FileModel
                    addAndGetTheList(model)
                }
                5->{
                    val model=msg.obj as FileModel
                    showShareCofirmation(model)
                }
            }
        }
    }

    /**
     * Shows the scrollUp button once the first visible row passes index 3, and hides it on an
     * upward scroll when the first fully visible row is below 3. At exactly 3 neither branch fires
     * and the button keeps its state; for example scrolling down to first visible 4 shows it, and
     * scrolling back up to fully visible 2 hides it.
     */
    var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy <= 0) {
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                if (pastVisiblesItems < 3) {
                    findViewById<ImageButton>(R.id.scrollUp).post {
                        if (findViewById<ImageButton>(R.id.scrollUp).visibility == View.VISIBLE) {
                            findViewById<ImageButton>(R.id.scrollUp).visibility = View.GONE
                        }
                    }
                }
            }
            if (layoutManager!!.findFirstVisibleItemPosition() > 3) {
                findViewById<ImageButton>(R.id.scrollUp).post {
                    if (findViewById<ImageButton>(R.id.scrollUp).visibility != View.VISIBLE) {
                        findViewById<ImageButton>(R.id.scrollUp).visibility = View.VISIBLE
                    }
                }
            }
        }

        // Direction callbacks need no work; onScroll decides everything from dy and the row
        // positions.
        override fun onScrollDown() {}

        override fun onScrollUp() {}
    }

    /**
     * Workspace the share belongs to. It is resolved in handleIntent, may be replaced by a
     * workspace tab tap, and is read by the folder queries, the FLAG_SECURE checks, new entries
     * and the upload payload.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""

    /**
     * Steps run in a fixed order: login check, view model, layout, intent handling, then
     * window-size tracking.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() only schedules the activity to close; the rest of onCreate still runs in this
        // pass for a logged-out user.
        if(!(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)))finish()
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        // The layout must be set before handleIntent, because its final setView call looks up
        // views by id.
        setContentView(R.layout.activity_select_contact_to_share)
        handleIntent()
        // Assigned before onWindowLayoutInfoChanges, whose coroutine reads this lateinit property;
        // reading it while unassigned would throw.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    lateinit var windowInfoTracker: WindowInfoTracker

    /**
     * Collects window layout updates only while the activity is at least STARTED.
     * repeatOnLifecycle cancels the collection on stop and restarts it on the next start, and each
     * emission re-runs computeWindowSizeClassess.
     */
    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED){
                windowInfoTracker.windowLayoutInfo(this@MyDeckShareActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }


    /**
     * Last measured window size in dp. Zero means nothing has been measured yet for this instance,
     * so the first measurement never triggers a recreate.
     */
    var previousWidths:Float=0f
    var previousHeights:Float=0f

    /**
     * Converts the window bounds to dp and classifies them: width below 600 is COMPACT, below 840
     * MEDIUM, otherwise EXPANDED, and height uses 480 and 900 the same way. For example 1080 px at
     * density 2.625 is about 411 dp wide, which is COMPACT.
     */
    fun computeWindowSizeClassess(){
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        val densityValue:Float = resources.displayMetrics.density
        val widthDp = metrics.bounds.width()/densityValue
        val windowSizeClass = if(widthDp<600f){
            WindowSizeClass.COMPACT
        }else if(widthDp<840f){
            WindowSizeClass.MEDIUM
        }else{
            WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height()/densityValue

        // recreate only when both dimensions have changed
        if(previousWidths>0 && previousHeights>0 && previousWidths!=widthDp && previousHeights!=heightDp){
            // A rotation from 411×843 dp to 843×411 dp changes both sides and recreates, while a
            // split that changes only the width does not. recreate() builds a fresh instance whose
            // fields start at 0 again, so its first pass only records the sizes.
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
            return
        }
        previousWidths = widthDp
        previousHeights = heightDp

        val heightWindowSizeClass = if(heightDp<480f){
            WindowSizeClass.COMPACT
        }else if(heightDp<900f){
            WindowSizeClass.MEDIUM
        }else{
            WindowSizeClass.EXPANDED
        }
    }


    /**
     * FLAG_SECURE is toggled only for a logged-in, restored session: a workspace without
     * screen-share permission gets screenshots and recording blocked, others have the flag
     * cleared. Both happen before super.onResume.
     */
    override fun onResume() {
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)){
            if(MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
                if(!Helper.checkScreensharePermission(WORKSPACEID)){
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }else{
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }
        super.onResume()
    }


    /**
     * Resolves the workspace, builds share entries from the intent according to its action and
     * type, and then always builds the screen with setView.
     */
    fun handleIntent(){
        intentAction = intent.action
        intentType = intent.type


        type = intent.type

        // An explicit workspace_id extra is trimmed and must come with workspace_userid, whose !!
        // throws otherwise; without it the app-wide current workspace and user id are used.
        if (intent.getStringExtra("workspace_id") != null) {
            WORKSPACEID = intent.getStringExtra("workspace_id")!!.trim()
            WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        }else{
            WORKSPACEID = MessengerApplication.WORKSPACE_ID
            WORKSPACEUSERID = MessengerApplication.WORKSPACE_USERID
        }

        // This lookup runs on its own thread and the code below waits for it to finish. Entries
        // built during this call read WORKSPACEID as resolved by it.
        Thread{
            // A blank id or the literal text "null" triggers a fallback: the first stored
            // workspace whose is_orange_member is not 1 wins, else the first stored one, and the
            // choice is also written to MessengerApplication.WORKSPACE_ID. For example [A(1),
            // B(0)] picks B and [A(1), C(1)] picks A. WORKSPACEUSERID is left as it was.
            if(WORKSPACEID.trim { it <= ' ' }.isEmpty() || (WORKSPACEID.trim { it <= ' ' } == "null")){
                var isfound = false
                val workspaceList = MessengerApplication.dataBase.workspaceDAO.getTheWorkspaceData()

                if (workspaceList != null && workspaceList.size > 0) {
                    for (i in workspaceList.indices) {
                        if (workspaceList[i].is_orange_member != 1) {
                            WORKSPACEID = workspaceList[i].workspace_id!!
                            MessengerApplication.WORKSPACE_ID = WORKSPACEID
                            isfound = true
                            break
                        }
                    }

                    if (!isfound && workspaceList.size > 0) {
                        WORKSPACEID = workspaceList[0].workspace_id!!
                        MessengerApplication.WORKSPACE_ID = WORKSPACEID
                    }
                }
            }
        }.apply { start() }.join()


        // SEND with a vCard type goes straight to handleContactSendData, other SEND types go to
        // handleSingleFile, and SEND_MULTIPLE goes to handleSendMultipleImages. A null type or any
        // other action adds no entries, yet setView still runs.
        if(intentAction == Intent.ACTION_SEND && intentType!=null){
            if(intentType!=null){
                if(intentType!!.startsWith("text/x-vcard")){
                    handleContactSendData()
                }else{
                    handleSingleFile()
                }
            }else handleSingleFile()
        } else if(intentAction == Intent.ACTION_SEND_MULTIPLE && intentType!=null) {
            handleSendMultipleImages()
        }
        setView()
    }

    /**
     * Resolves each EXTRA_STREAM URI to a local file and skips URIs that fail to resolve;
     * copyFileUris(2) then builds entries without attaching shared text.
     */
    private fun handleSendMultipleImages() {
        val imageUriList =
            intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)

        if (imageUriList != null && imageUriList.size > 0) {
            for (i in imageUriList.indices) {
                val fileName= getTheFilePath(imageUriList[i])
                if (fileName != null) {
                    imageUris.add(fileName)
                }
            }
        }

        if (imageUris != null){
            copyFileUris(2)
        }
    }

    /**
     * Callable from worker threads, since the dismissal is posted to the UI thread; it does
     * nothing when no dialog is held or showing.
     */
    fun hideDialog(){
        runOnUiThread {
            if(dialog!=null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }
    }

    /**
     * Builds one ShareMedia per entry in imageUris, at most five. On reaching index 5 it cuts
     * imageUris down to its first five URIs, shows a toast and stops, so seven URIs leave five
     * entries and five URIs. Passing 1 attaches shareData as the message; the entries are appended
     * to mediaContent.
     */
    fun copyFileUris(multiple:Int) {
        try {
            for (i in imageUris.indices) {
                if(i==5){
                    imageUris.subList(5, imageUris.size).clear()
                    Utils.showToast(this@MyDeckShareActivity, getString(R.string.You_can_upload_only_5_attachments))
                    break
                }else{
                    val model = ShareMedia()
                    if(multiple==1)model.message = shareData
                    model.uri = imageUris[i].toString()
                    model.filePath = imageUris[i].path
                    model.workspaceId = WORKSPACEID
                    if(messageType==23){
                        model.messageType = 23
                    }else{
                        model.messageType = 1
                    }
                    mediaContent.add(model)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Looks up phone rows for one contact id. Each row overwrites contactPhone and contactName, so
     * with several numbers the last row wins, and contactPic is added only when a thumbnail URI
     * exists. A null cursor or any failure is caught and leaves an empty or partly filled object.
     */
    private fun getTheData(contactId: String): JSONObject {
        val jsonObject = JSONObject()
        try {
            val phones = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + " = ?", arrayOf(contactId), null
            )
            phones!!.use {
            while (phones.moveToNext()) {
                jsonObject.put("contactPhone",phones.getString( phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                jsonObject.put("contactName",phones.getString( phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

                val contactData = phones.getString( phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                if(contactData!=null)jsonObject.put("contactPic",phones.getString( phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)));
            }
            phones.close()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return jsonObject
    }


    /**
     * Steps up one folder level instead of leaving while any folder is open. The tab list is
     * reversed so the deepest folder sits at index 0 and its parent at index 1; the parent reloads
     * on a worker thread, the deepest crumb is removed and the list is reversed back. For example
     * [A, B, C] becomes [C, B, A], B is loaded, C is dropped and the list ends as [A, B]. With
     * only [A], A is dropped and the root listing is fetched.
     */
    override fun onBack(view: View) {
        if(tabModelList!=null && tabModelList.size>=1){
            if (fileModelList != null && fileModelList.size > 0) {
                fileModelList.clear()
            }
            runOnUiThread {
                if (folderAdapter != null) {
                    folderAdapter!!.notifyDataSetChanged()
                }
            }

            Collections.reverse(tabModelList)
            var selectedTabModel: FileModel?=null
            for(i in tabModelList.indices){
                if(i!=0){
                    val parentTabModel = tabModelList[i]
                    Thread{
                        getTheFoldersAndFiles(parentTabModel)
                    }.start()
                    break
                }else{
                    selectedTabModel=tabModelList[i]
                }
            }


            if(selectedTabModel!=null){
                removeTheViewsss(selectedTabModel.folder_id)
                if(tabModelList.size==0){
                    getData()
                }
            }else{
                getData()
            }
            tabModelList.reverse()
        }else {
            // At the root, back behaves as the default back press.
            super.onBackPressed()
        }
    }

    // handle a single shared contact, file or text from Intent
    private fun handleSingleFile(){
        // A vCard needs contacts permission first; without it the request is made with code 121
        // and no entry is built in this pass.
        if (type != null && type!!.startsWith("text/x-vcard")) {
            if(Utils.checkContactPermissions(this)){
                handleContactSendData()
            }else{
                requestPermissions(Values.Permissions.CONTATCT_PERMISSION, 121)
            }
        }else{
            // A stream URI is resolved to a local file first. On success any EXTRA_TEXT rides
            // along as the entry's message, type is switched to the file's icon URI string after
            // getTheFilePath has already used the MIME type, and one file entry is built.
            if (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) != null) {
                var fileName = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri?

                if(fileName!=null){
                    fileName= getTheFilePath(fileName)
                }
                // Reached only when the URI resolved to a usable local file; a null result from
                // getTheFilePath adds nothing.
                if(fileName!=null){
                    val extras = intent.extras
                    if(extras!!.getString(Intent.EXTRA_TEXT) != null){
                        shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                    }

                    type = FileFormatHelper.getInstance().getFileIconUri(this,fileName).toString()
                    imageUris.add(fileName)
                    copyFileUris(1)
                }
            }else if (type!!.contains("text/plain")) {
                val fileName: String? = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (fileName != null && !fileName.trim { it <= ' ' }.isEmpty() &&
                    fileName != "null") {
                        val model = ShareMedia()
                        model.message = fileName
                        model.messageType = 0
                        model.workspaceId = WORKSPACEID
                        mediaContent.add(model)
                }
            }else{
                // Any other single share closes the activity, though handleIntent still calls
                // setView in this pass.
                finish()
            }
        }
    }

    /**
     * Reads a shared contact in one of two ways: a contactId extra looks up that contact's phones
     * directly, otherwise the stream URI is queried for a contact _ID. If that query throws, the
     * stream is treated as an ordinary file, exactly as in handleSingleFile. Both contact paths
     * add a type 2 entry carrying the stream URI and path.
     */
    private fun handleContactSendData() {
        try {
            val extras = intent.extras
            // In the contactId path a missing stream makes uri!! throw, and the outer catch then
            // skips the entry.
            var fileName = intent.extras!!.get(Intent.EXTRA_STREAM) as Uri?
            if(extras!!.getString("contactId")!=null){
                val contactId = extras.getString("contactId")
                val uri = fileName
                val contactData = getTheData(contactId!!)
                val model = ShareMedia()
                model.messageType = 2
                model.filePath = uri!!.path
                model.uri = uri.toString()
                model.workspaceId = WORKSPACEID
                model.contactName = contactData.optString("contactName")
                model.contactPhone = contactData.optString("contactPhone")!!.trim { it <= ' ' }
                if(contactData.optString("contactPic")!=null)model.contactPhoto = contactData.optString("contactPic")
                mediaContent.add(model)
            }else if (fileName != null) {
                try {
                    getTheFileDataFromUri(fileName)
                }catch (e:Exception){
                    Helper.printExceptions(e)
                    fileName = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri?
                    if(fileName!=null){
                        fileName= getTheFilePath(fileName)
                    }
                    if(fileName!=null){
                        val extras = intent.extras
                        if(extras!!.getString(Intent.EXTRA_TEXT) != null){
                            shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                        }

                        type = FileFormatHelper.getInstance().getFileIconUri(this,fileName).toString()
                        imageUris.add(fileName)
                        copyFileUris(1)
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    private fun getTheFilePath(imageUri: Uri): Uri? {
        var returnedUri: Uri? = imageUri
        try {
            var filePath = imageUri.path
            val scheme = imageUri.scheme
            if ((scheme == null || scheme == ContentResolver.SCHEME_FILE) && filePath != null && isInsideAppDataDir(File(filePath))) {
                hideDialog()
                Utils.showToast(this@MyDeckShareActivity, getString(R.string.File_not_existed_in_device))
                return null
            }
            var file: File? = File(filePath)
            // The path is used directly only when it names an existing, non-empty regular file
            // outside the data directory; otherwise the content is copied out, with the progress
            // dialog shown first.
            if (!file!!.exists() || !file!!.isFile || file!!.length() == 0L || isInsideAppDataDir(file!!)) {
                // Every branch below makes the same call with the same extension hint; the
                // authority checks only decide which branch is entered.
                if (imageUri.toString()
                        .contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(imageUri)
                )
                {
                    showProgressDialog()
                    // The extension hint is the MIME type from its last slash, so "image/jpeg"
                    // gives "/jpeg"; a null type throws here and the outer catch returns the
                    // original URI.
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)
                } else if (imageUri.toString()
                        .contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(imageUri)
                )
                {
                    showProgressDialog()
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)
                } else if (imageUri.toString()
                        .contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(imageUri)
                )
                {
                    showProgressDialog()
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)
                } else if (imageUri.toString()
                        .contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(imageUri)
                )
                {
                    showProgressDialog()
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)
                } else if (imageUri.toString().contains("com.google.android.inputmethod")) {
                    showProgressDialog()
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)
                }else if (imageUri.toString().contains("com.google.android")) {
                    showProgressDialog()
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)

                }else {
                    showProgressDialog()
                    val type1 = type!!.substring(type!!.lastIndexOf("/"))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this@MyDeckShareActivity, imageUri,type1)
                }
            }
            if (file == null || !file.isFile || (!file.exists() && file.length() <= 0)) {
                var data: InputStream? = null
                // filePath is reset to empty, so the test below is false and the path always comes
                // from FilePathLocator.getPath; a null result there throws and ends in the outer
                // catch.
                filePath = ""
                if(!(filePath!=null && filePath.trim({ it <= ' ' }).isEmpty()) && filePath!="null"){
                }else{
                    filePath = FilePathLocator.getPath(this@MyDeckShareActivity, imageUri)!!
                }
                // The raw stream is opened up front so createNewFiles can copy from it as the last
                // resort; the finally block closes it on every path.
                val inputStream = contentResolver.openInputStream(imageUri)
                data = inputStream
                try {
                // A non-blank located path outside the data directory replaces the file candidate.
                if (!(filePath!!.trim { it <= ' ' }.isEmpty()) && (filePath.trim { it <= ' ' } != "null")
                    && !isInsideAppDataDir(File(filePath))) {
                    file = File(filePath)
                }
                if (file != null && file.isFile && file.exists() && file.length() > 0) {
                } else {
                    // getRealPathFromURI supplies the name that createNewFiles uses if the earlier
                    // copies fail; a null result throws through !!.
                    val realPath = Helper.getRealPathFromURI(imageUri,type!!)!!

                    if (file != null && file.isFile && file.exists() && file.length() > 0) {
                        file = Helper.createTemporalFile(realPath)
                    } else {
                        // A blank or "null" name returned by createFileFromUri leaves the previous
                        // candidate in place.
                        val fileName = FileFormatHelper.getInstance().createFileFromUri(this,imageUri,"TroopMessengerSent")
                        if(!(fileName.trim { it <= ' ' }.isEmpty()) && (fileName.trim { it <= ' ' } != "null")){
                            file = File(fileName)
                        }
                        if (file != null && file.isFile && file.exists() && file.length() > 0) {
                        } else {
                            file = createNewFiles(data, imageUri, realPath)
                        }
                    }
                }
                } finally {
                    data?.close()
                }
            }
            if (file!!.exists() && file.length() > 0 && file.isFile) {
                hideDialog()
                returnedUri = Uri.fromFile(file)
            } else {
                Utils.showToast(this@MyDeckShareActivity, getString(R.string.File_not_existed_in_device))
                returnedUri = null
            }
        } catch (e: OutOfMemoryError) {
            hideDialog()
            Utils.showToast(this@MyDeckShareActivity, getString(R.string.OutOfMemory))
            e.message
        } catch (e: Exception) {
            hideDialog()
            Helper.printExceptions(e)
        }
        // Dismissed again on the way out, so a dialog opened by any copy branch is closed on every
        // normal and caught exit.
        hideDialog()
        return returnedUri
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved before the prefix test.
     * The separator check keeps a sibling such as /data/data/app2 from matching the base
     * /data/data/app. If canonicalisation fails, the file counts as inside and callers reject it.
     */
    private fun isInsideAppDataDir(file: File): Boolean {
        return try {
            val base = File(applicationInfo.dataDir).canonicalFile.path
            val target = file.canonicalFile.path
            target == base || target.startsWith(base + File.separator)
        } catch (e: IOException) {
            true
        }
    }

    /**
     * Works out a file name for the copied content and streams data into a temporary file created
     * under that name. Returns null when name derivation throws or when data is null; otherwise
     * returns the file created by Helper.createTemporalFile.
     */
    private fun createNewFiles(data: InputStream?, inputUri: Uri, filePath: String?): File? {
        var file: File? = null
        var newFileName: String? = filePath
        try {
            val contentResolver = contentResolver
            var mimeTypeFromContentResolver: String? = contentResolver.getType(inputUri)
            // an extension is only worked out when the given path has none
            val extensionExists = filePath != null && !(filePath.trim { it <= ' ' }.isEmpty()) && (filePath.trim { it <= ' ' } != "null")
                && filePath.split("/").toTypedArray()[filePath.split("/").toTypedArray().size - 1].contains(".")
            if (!extensionExists) {
                // Sources for the extension, in order: the URI's last segment when it contains a
                // dot, taken whole with characters other than letters, digits, space and dot
                // turned into underscores; then the resolver's MIME subtype; then the text after
                // the URI's last dot.
                val fileName = inputUri.toString()
                var mimeType: String? = null
                if (!fileName.trim { it <= ' ' }.isEmpty() && (fileName.trim { it <= ' ' } != "null")) {
                    val lastSegment = fileName.split("/").toTypedArray()[fileName.split("/").toTypedArray().size - 1]
                    if (lastSegment.contains(".")) {
                        mimeType = lastSegment.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    }
                }
                if (mimeType == null || mimeType.trim { it <= ' ' }.isEmpty() || (mimeType.trim { it <= ' ' } == "null")) {
                    if (mimeTypeFromContentResolver != null && mimeTypeFromContentResolver.isNotEmpty() && mimeTypeFromContentResolver != "null") {
                        // The subtype after the last slash is sanitised the same way:
                        // "application/pdf" gives "pdf" and "image/svg+xml" gives "svg_xml".
                        val typeParts = mimeTypeFromContentResolver.split("/").toTypedArray()
                        mimeType = typeParts[typeParts.size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    } else {
                        // With no resolver type, the URI's last-dot suffix also stands in for the
                        // MIME type, so the checks below have a value to test.
                        mimeType = fileName.substring(fileName.lastIndexOf(".") + 1)
                        mimeTypeFromContentResolver = mimeType
                    }
                }
                // Long package and spreadsheet subtypes map to short extensions, so
                // "vnd.android.package-archive" becomes "apk"; this mapping is skipped for
                // audio/mpeg.
                if ((mimeType != null) && mimeType.isNotEmpty() && (mimeType != "null")
                    && !mimeTypeFromContentResolver!!.contains("audio/mpeg")
                ) {
                    if(mimeType.contains("android.package-archive")){
                        mimeType = "apk"
                    }else if(mimeType.contains("spreadsheetml.sheet")){
                        mimeType = "xlsx"
                    }
                }
                // Any type containing "plain" forces "txt", overriding the choices above.
                if (mimeTypeFromContentResolver!!.contains("plain")) {
                    mimeType = "txt"
                }

                if ((mimeType != null) && mimeType.isNotEmpty() && (mimeType != "null")) {
                    // Helper.replaceExtensions builds the new name from the located path; when its
                    // result contains a dot, the extension is appended again with its dots
                    // stripped.
                    newFileName = Helper.replaceExtensions(filePath!!, mimeType)!!
                    if(newFileName.contains(".")){
                        newFileName = newFileName + mimeType.replace(".","")
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            return null
        }
        if (data == null) {
            return file
        }
        try {
            // Copies in 16 KiB chunks until read returns -1; the input stream itself is closed by
            // the caller.
            val buf = ByteArray(16 * 1024)
            file = Helper.createTemporalFile(newFileName!!)
            val os: OutputStream = FileOutputStream(file)
            try {
            var len: Int
            while (data.read(buf).also { len = it } != -1) {
                os.write(buf, 0, len)
            }
            os.flush()
            } finally {
                os.close()
            }
            try {
                os.close()
            } catch (e: IOException) {
                Helper.printExceptions(e)
            }
            return file
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return file
    }
    
    /**
     * Treats the URI as a contacts row: the first row's _ID column is read as the contact id and,
     * when present, a type 2 contact entry is added. Query and column errors are not caught here,
     * which is what lets handleContactSendData fall back to the plain-file path. The return value
     * is always null; callers rely only on the side effect.
     */
    private fun getTheFileDataFromUri(uri:Uri):List<String?>?{
        var filePath: String? = null
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        try {
        if (cursor != null && cursor.moveToFirst()) {
            val idx: Int = cursor.getColumnIndex(ContactsContract.Contacts._ID)
            filePath = cursor.getString(idx)
            cursor.close()
        }
        } finally {
            cursor?.close()
        }

        if (filePath != null && !(filePath.trim { it <= ' ' }.isEmpty()) && (filePath.trim { it <= ' ' } != "null")) {
            val contactData = getTheData(filePath)
            val model = ShareMedia()
            model.messageType = 2
            model.filePath = uri.path
            model.uri = uri.toString()
            model.contactName = contactData.optString("contactName")
            model.contactPhone = contactData.optString("contactPhone")!!.trim { it <= ' ' }
            model.workspaceId = WORKSPACEID
            if(contactData.optString("contactPic")!=null)model.contactPhoto = contactData.optString("contactPic")
            mediaContent.add(model)
        }
        return null
    }

    //get width of a window based on screen resolutions
    fun getWidth(): Int {
        // Full display width in pixels, not dp; addTheCompanyTabs halves it to size each workspace
        // tab.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        return width
    }

    /**
     * Builds a new full-screen, non-cancellable loading dialog on the UI thread, so callers may be
     * worker threads. Screenshots are blocked in it unless the current workspace allows screen
     * sharing, and the new dialog replaces the one held in dialog.
     */
    fun showProgressDialog() {
        runOnUiThread {
            dialog = Dialog(this@MyDeckShareActivity)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.custom_loading_layout_new)
            dialog!!.window!!
                .setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            if(!Helper.checkScreensharePermission(WORKSPACEID)){
                dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }else{
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val loadingGifImageView = dialog!!.findViewById<ImageView>(R.id.custom_loading_imageView)
            Glide.with(this).asGif()
                .load(R.drawable.loading_3)
                .placeholder(R.drawable.loading_3)
                .into(loadingGifImageView)
            dialog!!.show()

        }
    }

    /**
     * Most recently inflated workspace tab; each pass of addTheCompanyTabs overwrites it.
     */
    var companytab: View? = null

    /**
     * Prepares the folder-picking screen: the list layout manager, the breadcrumb scroller,
     * workspace tabs when the user has more than one workspace, and the search box. The breadcrumb
     * is built afterwards and the root folder listing is requested last.
     */
    fun setView(){
        findViewById<LinearLayout>(R.id.rl_typelist).visibility = View.GONE
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.contactsList)!!.layoutManager  = layoutManager
        findViewById<HorizontalScrollView>(R.id.hsFileNames)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility = View.GONE

        findViewById<PoppinsMediumTextView>(R.id.actionLable)!!.text = getString(R.string.Share_to)

        if(MessengerApplication.workspaceArray != null  && MessengerApplication.workspaceArray.size >1){
            findViewById<LinearLayout>(R.id.orange_member_actionBar)!!.visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.oragnemember)!!.visibility = View.VISIBLE
            addTheCompanyTabs(1)
        }else{
            findViewById<LinearLayout>(R.id.orange_member_actionBar)!!.visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.oragnemember)!!.visibility = View.GONE
        }
        findViewById<HorizontalScrollView>(R.id.oragnemember)!!.setBackgroundResource(if(Theme.PRESENT_THEME==Theme.THEME_DARK)R.drawable.dark_floral_bg else R.drawable.om_bg)

        // Each keystroke forwards the query to contactsAdapter when one exists and shows the clear
        // icon only for non-empty text.
        findViewById<EditText>(R.id.search)!!.addTextChangedListener((object : TextWatcher {
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (contactsAdapter != null) {
                    contactsAdapter!!.search(s.toString())
                }
                if(s.toString().isNotEmpty()){
                    findViewById<ImageView>(R.id.iv_search_close)!!.visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.iv_search_close)!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(p0: Editable) {}

            override fun beforeTextChanged(p0: CharSequence,  p1: Int, p2: Int, p3: Int
            ) {}
        }))

        // Posting from a worker thread puts addView on the main queue behind the current work, so
        // the breadcrumb is built only after this method and onCreate return.
        Thread{
            runOnUiThread { addView() }
        }.start()
        getData()
    }

    /**
     * Each caller runs this on a worker thread. It makes the Send button visible on the UI thread,
     * then loads the folder's children for WORKSPACEID through Helper.getSubFolder and shows them.
     * An empty result leaves the list as the caller cleared it, and any exception is only printed.
     */
    private fun getTheFoldersAndFiles(fileModel:FileModel){
        try {
            runOnUiThread {
                if(findViewById<PoppinsMediumTextView>(R.id.actionSend)!=null)findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility = View.VISIBLE
            }

            fileModelList = Helper.getSubFolder(fileModel.folder_id,JSONObject(),WORKSPACEID) as ArrayList<FileModel>

            if(fileModelList!=null && fileModelList.size>0){
                setTheAdapter()
            }

        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }


    /**
     * Searched by the search box watcher whenever it is non-null.
     */
    var contactsAdapter: ForwardORShareAdapter?=null

    /**
     * Rebuilds the breadcrumb row from scratch: a root label with tag and id 0, then one label per
     * opened folder with its folder_id as tag and id, and separators on all but the last. For
     * example tabs Docs(12) and Bills(30) give "My Files  /  ", "Docs  /  " and "Bills". The root
     * label gets no click listener.
     */
    private fun addView() {
        if(findViewById<HorizontalScrollView>(R.id.hsFileNames)!=null && findViewById<HorizontalScrollView>(R.id.hsFileNames).childCount>0){
            findViewById<HorizontalScrollView>(R.id.hsFileNames).requestLayout()
            findViewById<HorizontalScrollView>(R.id.hsFileNames).removeAllViews()
        }
        findViewById<HorizontalScrollView>(R.id.hsFileNames).setBackgroundColor(ContextCompat.getColor(this,if(Theme.PRESENT_THEME==Theme.THEME_DARK)R.color.colorPrimary else R.color.grey))

        linearLayout = LinearLayout(this)
        linearLayout!!.orientation = LinearLayout.HORIZONTAL
        var textView =
            LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        textView.text =   getString(R.string.My_Files)+ "  /  "
        textView.tag = 0
        textView.id = 0
        linearLayout!!.addView(textView)
        if(tabModelList!=null && tabModelList.size>0){
            for(i in tabModelList.indices){
                 textView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
                if(tabModelList.size-1 == i){
                    textView.text = tabModelList[i].folder_name
                }else{
                    textView.text = "${tabModelList[i].folder_name!!}  /  "
                }
                textView.tag = tabModelList[i].folder_id
                textView.id = tabModelList[i].folder_id
                tabModelList[i].tabId = tabModelList[i].folder_id
                // Tapping a folder crumb clears the list, reloads that folder on a worker thread
                // and drops every crumb and tab whose id is larger than the tapped one, so tapping
                // 12 removes 30.
                textView.setOnClickListener {
                    if(it.tag!=null){
                        val tag = it.tag as Int
                        if(tag!=0){
                            if (fileModelList != null && fileModelList.size > 0) {
                                fileModelList.clear()
                            }
                            runOnUiThread {
                                if (folderAdapter != null) {
                                    folderAdapter!!.notifyDataSetChanged()
                                }
                            }

                            if(tabModelList!=null && tabModelList.size>0){
                                for(j in tabModelList.indices){
                                    if(tabModelList[j].folder_id==tag){
                                        Thread{
                                            getTheFoldersAndFiles(tabModelList[j])
                                        }.start()
                                        break
                                    }
                                }
                            }


                            removeTheViews(it.id)
                            if(tabModelList.size==0){
                                runOnUiThread {
                                    getData()
                                }
                            }
                        }
                    }
                }
                linearLayout!!.addView(textView)
            }
        }
        findViewById<HorizontalScrollView>(R.id.hsFileNames).addView(linearLayout)
    }

    /**
     * Removes every breadcrumb view whose id is numerically greater than retainTabId, and for each
     * such view one tab entry whose tabId is greater. Views are collected first and removed
     * afterwards so child indices stay valid during the scan. With ids 0, 12, 30 and 45 and
     * retainTabId 12, views 30 and 45 and two tab entries go.
     */
    private fun removeTheViews(retainTabId: Int) {
        if (linearLayout != null) {
            if (linearLayout!!.childCount > 0) {
                val removeViewList = ArrayList<View>()
                for (i in 0 until linearLayout!!.childCount) {
                    if (linearLayout!!.getChildAt(i)!!.id > retainTabId) {
                        val imageView = linearLayout!!.getChildAt(i)
                        removeViewList.add(imageView!!)
                        if(tabModelList!=null && tabModelList.size>0){
                            for(imageViewList in tabModelList.indices){
                                if(tabModelList[imageViewList].tabId>retainTabId){
                                    tabModelList.removeAt(imageViewList)
                                    break
                                }
                            }
                        }
                    }
                }
                if (removeViewList.size > 0) {
                    for (i in removeViewList.indices) {
                        linearLayout!!.removeView(removeViewList[i])
                    }
                }
            }
        }
    }

    /**
     * Shows the root listing of the current workspace: it hides Send, then observes the
     * repository's root-folder LiveData with this activity as lifecycle owner, so every later
     * emission replaces the list while the activity is started. An empty emission clears the list.
     */
    private fun getData(){
        if(findViewById<PoppinsMediumTextView>(R.id.actionSend)!=null)findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility = View.GONE
        viewModel!!.userRepository.fetchUserRootFolderFiles(WORKSPACEID).observe(this) {
            if(it.isNotEmpty()){
                val singlePhoto =  it as ArrayList<FileModel>
                fileModelList = singlePhoto
                setTheAdapter()
            }else{
                fileModelList.clear()
                setTheAdapter()
            }
        }

    }

    /**
     * All adapter work is posted to the UI thread because callers include worker threads. The
     * first call creates the adapter around fileModelList and adapterHandler, later calls hand
     * over the current list and refresh, and any progress shown through Helper is closed
     * afterwards.
     */
    private fun setTheAdapter() {
        runOnUiThread {
            if (folderAdapter == null) {
                folderAdapter = MyDeckShareAdapter(this,fileModelList,adapterHandler)
                findViewById<RecyclerView>(R.id.contactsList)!!.adapter = folderAdapter
            } else {
                folderAdapter!!.setTheList(fileModelList)
                folderAdapter!!.notifyDataSetChanged()
            }
            Helper.closeProgress(this)
        }
    }

    /**
     * Handler message 1: the tapped folder becomes selectedModel and the newest tab, the list is
     * emptied, the breadcrumb is rebuilt with the new crumb and the folder's contents load on a
     * worker thread.
     */
    private fun addAndGetTheList(fileModel:FileModel){
        selectedModel = fileModel
        if (fileModelList != null && fileModelList.size > 0) {
            fileModelList.clear()
        }
        if (folderAdapter != null) {
            runOnUiThread {
                folderAdapter!!.notifyDataSetChanged()
            }
        }
        tabModelList.add(fileModel)
        addView()

        Thread{
            getTheFoldersAndFiles(fileModel)
        }.start()
    }

    /**
     * Builds one tab per workspace in the action bar unless the activity was opened with the
     * forward-message action. Each tab's views are tagged with the workspace id, which click
     * handling later compares with WORKSPACEID.
     */
    private fun addTheCompanyTabs(value:Int){
        try {
            if(intentAction != "com_torviro_troopmessenger_forward_message"){

                var isFound = false

                for(i in 0 until MessengerApplication.workspaceArray.size){

                    val inflater = applicationContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                     companytab = inflater.inflate(R.layout.item_companytab_view, null)

                    val tabView = companytab!!.findViewById(R.id.companytab_view) as LinearLayout
                    val companyName = companytab!!.findViewById(R.id.tv_comapny_name) as TextView
                    val companyImage = companytab!!.findViewById(R.id.iv_home_view) as ImageView
                    val messageCount = companytab!!.findViewById(R.id.tv_message_count) as TextView

                    companyName.tag = MessengerApplication.workspaceArray[i]!!.workspace_id
                    companyImage.tag = MessengerApplication.workspaceArray[i]!!.workspace_id
                    messageCount.tag = MessengerApplication.workspaceArray[i]!!.workspace_id
                    tabView.tag = MessengerApplication.workspaceArray[i]!!.workspace_id

                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(10, 0, 10, 0)

                    // Tabs are sized to half the display width minus 80 px on screens above 4.9
                    // inches, so 1080 px wide gives 460 px; smaller screens keep wrap_content
                    // width.
                    var temp =  getWidth()
                    temp /= 2

                    if (MessengerApplication.screenIntches > 4.9)
                    {
                        temp -= 80
                        layoutParams.width = temp
                    }

                    companytab!!.layoutParams = layoutParams


                    // Tabs with is_orange_member 1, and every tab after the first other one, are
                    // appended; the first tab whose is_orange_member is not 1 is inserted at
                    // position 0. For example [A(1), B(0), C(0)] ends as B, A, C. Both branches
                    // below style the tab the same way, active when its id equals WORKSPACEID.
                    if(MessengerApplication.workspaceArray[i]!!.is_orange_member == 1 || isFound)
                    {
                        if (WORKSPACEID.trim { it <= ' ' } == MessengerApplication.workspaceArray[i]!!.workspace_id!!.trim())
                        {
                            companyName.text = MessengerApplication.workspaceArray[i]!!.workspace_name
                            if(MessengerApplication.workspaceArray[i]!!.is_orange_member != 1)
                            {
                                companyImage.visibility = View.VISIBLE
                            }
                            else
                            {
                                companyImage.visibility = View.INVISIBLE
                            }
                            if (i != 0) {
                                if (WORKSPACEID.trim { it <= ' ' } == MessengerApplication.workspaceArray[i]!!.workspace_id!!.trim()) {
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_select_color))
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_active)
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    companyImage.setImageResource(R.drawable.ic_home)
                                } else {
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_unselect_color))
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_inactive)
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    companyImage.setImageResource(R.drawable.ic_home_blue)
                                }
                                messageCount.visibility = View.INVISIBLE
                            } else {
                                if (WORKSPACEID.trim { it <= ' ' } == MessengerApplication.workspaceArray[i]!!.workspace_id!!.trim()) {
                                    // On index 0 the matching tab also re-reads WORKSPACEUSERID
                                    // for the workspace.
                                    WORKSPACEID = MessengerApplication.workspaceArray[i]!!.workspace_id!!
                                    WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_active)
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_select_color))
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    companyImage.setImageResource(R.drawable.ic_home)
                                } else {
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_inactive)
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_unselect_color))
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    companyImage.setImageResource(R.drawable.ic_home_blue)
                                }
                                messageCount.visibility = View.INVISIBLE
                            }
                            findViewById<LinearLayout>(R.id.orange_member_actionBar)!!.addView(companytab)
                        }
                        else
                        {
                            companyName.text = MessengerApplication.workspaceArray[i]!!.workspace_name
                            if(MessengerApplication.workspaceArray[i]!!.is_orange_member != 1)
                            {
                                companyImage.visibility = View.VISIBLE
                            }
                            else
                            {
                                companyImage.visibility = View.INVISIBLE
                            }
                            if (i != 0) {
                                if (WORKSPACEID.trim { it <= ' ' } == MessengerApplication.workspaceArray[i]!!.workspace_id!!.trim()) {
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_select_color))
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_active)
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    companyImage.setImageResource(R.drawable.ic_home)
                                } else {
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_unselect_color))
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_inactive)
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    companyImage.setImageResource(R.drawable.ic_home_blue)
                                }
                                messageCount.visibility = View.INVISIBLE
                            } else {
                                if (WORKSPACEID.trim { it <= ' ' } == MessengerApplication.workspaceArray[i]!!.workspace_id!!.trim()) {
                                    WORKSPACEID = MessengerApplication.workspaceArray[i]!!.workspace_id!!
                                    WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_active)
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_select_color))
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    companyImage.setImageResource(R.drawable.ic_home)
                                } else {
                                    tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_inactive)
                                    companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_unselect_color))
                                    messageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    companyImage.setImageResource(R.drawable.ic_home_blue)
                                }
                                messageCount.visibility = View.INVISIBLE
                            }
                            findViewById<LinearLayout>(R.id.orange_member_actionBar)!!.addView(companytab)
                        }
                    }
                    else
                    {
                        if(MessengerApplication.workspaceArray[i]!!.is_orange_member != 1)
                        {
                            companyImage.visibility = View.VISIBLE
                        }
                        else
                        {
                            companyImage.visibility = View.INVISIBLE
                        }


                        companyName.text  = MessengerApplication.workspaceArray[i]!!.workspace_name

                        if (WORKSPACEID.trim { it <= ' ' } == MessengerApplication.workspaceArray[i]!!.workspace_id!!.trim())
                        {
                            // The matching tab also refreshes WORKSPACEUSERID; if no user id is
                            // found the !! throws and the surrounding catch stops building the
                            // remaining tabs.
                            WORKSPACEID = MessengerApplication.workspaceArray[i]!!.workspace_id!!
                            WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!

                            messageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                            tabView.background = ContextCompat.getDrawable(this@MyDeckShareActivity,R.drawable.comapny_background_active)
                            companyName.setTextColor(ContextCompat.getColor(this@MyDeckShareActivity,R.color.companyname_select_color))
                            companyImage.setImageResource(R.drawable.ic_home)
                        }else
                        {
                            Helper.getTheWorkspaceid(this,MessengerApplication.workspaceArray[i]!!.workspace_id)!!
                            messageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                            tabView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_inactive)
                            companyName.setTextColor(ContextCompat.getColor(this,R.color.companyname_unselect_color))
                            companyImage.setImageResource(R.drawable.ic_home_blue)
                        }
                        messageCount.visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.orange_member_actionBar)!!.addView(companytab, 0)
                        isFound = true
                    }

                    // Tapping another workspace restyles every tab: the others go inactive with
                    // their home icon visibility set from a background is_orange_member lookup,
                    // and the tapped one goes active and becomes WORKSPACEID with its user id. The
                    // root listing for the new workspace is then requested; tapping the current
                    // workspace does nothing.
                    companytab!!.setOnClickListener(View.OnClickListener {
                        val selectedTag = it.tag as String
                        if (WORKSPACEID != selectedTag)
                        {
                            val tabsLayout: ViewGroup = findViewById<LinearLayout>(R.id.orange_member_actionBar)
                            for(j in 0 until tabsLayout.childCount)
                            {
                                val tabLayoutView = tabsLayout.getChildAt(j)
                                if(tabLayoutView.tag != selectedTag)
                                {
                                    (tabLayoutView as? LinearLayout)?.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_inactive)
                                    val textView = tabLayoutView.findViewById<TextView>(R.id.tv_comapny_name)
                                    val imageView = tabLayoutView.findViewById(R.id.iv_home_view) as ImageView
                                    textView.setTextColor(ContextCompat.getColor(this,R.color.companyname_unselect_color))

                                    Thread{
                                        // The database read runs off the main thread; only the
                                        // view updates are posted back.
                                        val isOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(tabLayoutView.tag as String) == 1

                                        runOnUiThread {
                                            if (!isOrangeMember) {
                                                imageView.visibility = View.VISIBLE
                                            } else {
                                                imageView.visibility = View.INVISIBLE
                                            }

                                            val countMessage = tabLayoutView.findViewById(R.id.tv_message_count) as TextView
                                            imageView.setImageResource(R.drawable.ic_home_blue)
                                            Helper.getTheuserIdFromWorkspaceId(tabLayoutView.tag as String)!!
                                            countMessage.visibility = View.INVISIBLE
                                        }
                                    }.start()
                                }
                                else if(tabLayoutView.tag == selectedTag)
                                {
                                    tabLayoutView.background = ContextCompat.getDrawable(this,R.drawable.comapny_background_active)

                                    WORKSPACEID = tabLayoutView.tag as String
                                    WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    val textView = tabLayoutView.findViewById<TextView>(R.id.tv_comapny_name)
                                    val imageView = tabLayoutView.findViewById<ImageView>(R.id.iv_home_view)
                                    imageView.setImageResource(R.drawable.ic_home)

                                    val countMessage = tabLayoutView.findViewById(R.id.tv_message_count) as TextView
                                    countMessage.visibility = View.VISIBLE

                                    Thread{
                                        val isOrangeMember =
                                            MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID) == 1

                                        runOnUiThread {
                                            if (!isOrangeMember) {
                                                imageView.visibility = View.VISIBLE
                                            } else {
                                                imageView.visibility = View.INVISIBLE
                                            }

                                            countMessage.visibility = View.INVISIBLE
                                            textView.setTextColor(ContextCompat.getColor(this,R.color.companyname_select_color))
                                        }
                                    }.start()

                                }
                            }
                            runOnUiThread {
                                getData()
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            // The try covers the whole loop, so an exception leaves only the tabs built before it.
            Helper.printExceptions(e)
        }
    }


    /**
     * Handler message 5: asks before sending into the chosen entry. Yes starts sendFiles and No
     * passes the model back to the adapter through updateTheItem. FLAG_SECURE is set on the dialog
     * window after it is shown, unless the workspace allows screen sharing.
     */
    private fun showShareCofirmation(fileModel: FileModel) {
        val builder = AlertDialog.Builder(
            this@MyDeckShareActivity, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        )
        builder.setCancelable(false)
        builder.setTitle("Are you sure you want share this file into this ${fileModel.file_name!!}")

        builder.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, which -> sendFiles(fileModel)
        }

        builder.setNegativeButton(
            getString(R.string.No)
        ) { dialog, which ->
            folderAdapter!!.updateTheItem(fileModel)
            dialog.dismiss()
        }

        val dialog = builder.show()
        if(!Helper.checkScreensharePermission(WORKSPACEID)){
            dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }else{
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Copies every resolved shared file into the chosen folder's local directory, one worker
     * thread per file, then registers and uploads it. URIs without a path or not naming a regular
     * file are skipped.
     */
    private fun sendFiles(fileModel: FileModel){
        try {
            if(imageUris!=null && imageUris.size>0){
                for(i in imageUris.indices){
                    if(imageUris[i].path!=null){
                        val source = File(imageUris[i].path)
                        if(source.isFile){
                            try {
                                Thread{
                                    val dao = MessengerApplication.dataBase.myDeckFolderDAO
                                    // Ancestor folder names come from the DAO for this folder and
                                    // workspace; an empty result falls back to the folder's own
                                    // name, and createFolderFiles builds the target path from
                                    // them.
                                    val folderList = dao.getAncestorDirectories(fileModel.folder_id,WORKSPACEID) as ArrayList<String>
                                    if(folderList==null || folderList.size==0) {
                                        folderList.add(fileModel.folder_name!!)
                                    }
                                    var file = FileFormatHelper.getInstance().createFolderFiles(source.name,"",folderList as List<String>)

                                    val fileName = FileFormatHelper.getInstance().getFileName(file.name)
                                    val finalFileExtention = FileFormatHelper.getInstance().getFileExtentonFromPath(file.path)
                                    var count = 1
                                    // An existing name gets a counter: "report.pdf" becomes
                                    // "report(1).pdf", then "report(2).pdf", until a free name is
                                    // found.
                                    while(file.exists()){
                                        file = File(file.parent,"$fileName($count).$finalFileExtention")
                                        count++
                                    }
                                    copy(source,file)
                                    // Only a copy with content is registered and uploaded.
                                    // FileUploading finishes the activity when its work ends, so
                                    // with several files the first to get there closes the screen
                                    // while the other threads carry on.
                                    if(file.length()>0)FileUploading(file.path,"",fileModel.folder_id.toString())
                                }.start()
                            }catch (e:Exception){
                                Helper.printExceptions(e)
                                Helper.closeProgress(this)
                            }
                        }
                    }
                }
            }
        }catch (e:Exception){
            Helper.printExceptions((e))
        }
    }


    /**
     * Copies src to dst in 1 KiB chunks; read returns -1 at end of stream, which ends the loop.
     * Both streams are closed by use even when a read or write fails, and the IOException goes to
     * the caller.
     */
    @Throws(IOException::class)
    fun copy( src : File, dst : File) {
        val inC = FileInputStream(src)
        inC.use { input ->
            val out = FileOutputStream(dst)
            out.use { output ->
                val buf = ByteArray(1024)
                while(true){
                    val len = input.read(buf)
                    if(len > 0){
                        output.write(buf,0,len)
                    }else{
                        break
                    }
                }
            }
        }
    }


    /**
     * Removes only the breadcrumb view whose id equals retainTabId, together with the first tab
     * entry with that tabId, then stops. onBack uses it to drop the deepest crumb. Every child's
     * tag is read as an Int, which holds because addView tags crumbs with 0 or folder ids.
     */
    private fun removeTheViewsss(retainTabId: Int) {
        if (linearLayout != null) {
            if (linearLayout!!.childCount > 0) {
                val removeViewList = ArrayList<View>()
                for (i in 0 until linearLayout!!.childCount) {
                    val textView = linearLayout!!.getChildAt(i)
                    val folderId = textView!!.tag as Int
                    if (textView.id == retainTabId) {
                        removeViewList.add(textView)
                        if(tabModelList!=null && tabModelList.size>0){
                            for(imageViewList in tabModelList.indices){
                                if(tabModelList[imageViewList].tabId==retainTabId){
                                    tabModelList.removeAt(imageViewList)
                                    break
                                }
                            }
                        }

                        break
                    }
                }
                if (removeViewList.size > 0) {
                    for (i in removeViewList.indices) {
                        linearLayout!!.removeView(removeViewList[i])
                    }
                }
            }
        }
    }

    /**
     * Inserts a MyDeckFile row for a freshly copied file, marked as downloaded since it is already
     * on the device; timestamps use the local clock converted to UTC through Helper.
     */
    private fun addRecord(obj: JSONObject,workspaceId:String,workspaceUserid:String) {
        try {
            // In SimpleDateFormat, S is the millisecond count padded to the pattern width, so 45
            // ms prints as 000045.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val convertedCreatedTime: String = dateFormat.format(System.currentTimeMillis())
            val currentTime: String = Helper.localDateTimeToUTCTime(convertedCreatedTime)
            // Reading the highest file_id for the folder and workspace and inserting max plus one
            // happen under one lock, so two threads running addRecord do not interleave those
            // steps; a maximum of 7 gives 8.
            synchronized(MyDeckFile::class.java) {
            val file_id = MessengerApplication.dataBase.myDeckFileDao.getMyDeckMaxFileID(obj.optInt("folder_id"),workspaceId)
            val myDeckFile = MyDeckFile()
            myDeckFile.file_id = file_id + 1
            myDeckFile.reference_id = obj.optString("reference_id")
            myDeckFile.folder_id = obj.optInt("folder_id")
            myDeckFile.file_path = obj.optString("file_path")
            myDeckFile.relative_path = obj.optString("relative_path")
            myDeckFile.workspace_id = workspaceId.trim()
            myDeckFile.is_downloaded  = 1
            myDeckFile.created_at = currentTime
            myDeckFile.updated_at = currentTime

            MessengerApplication.dataBase.myDeckFileDao.insert(myDeckFile)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Constructing an instance does the work: it builds the upload payload, then on a worker
     * thread inserts the local record and hands the payload to MyDeckFileUploadsService. When
     * online, a stopped service is started with the payload as its data extra and a running one
     * gets message 1181 through its handler; offline, only the record is written. The activity is
     * finished in every case.
     */
    inner class FileUploading(filePath:String,relativePath:String,folderId:String){
        init {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("folder_id",folderId)
                jsonObject.put("file_path",filePath)
                jsonObject.put("relative_path",relativePath)
                jsonObject.put("workspace_id",WORKSPACEID)
                jsonObject.put("user_id",WORKSPACEUSERID)
                // Size in whole KiB by integer division, so 5000 bytes gives 4.
                jsonObject.put("size",File(filePath).length().div(1024).toString().toInt())
                // The same random reference id is stored in the local record by addRecord and sent
                // with the upload payload.
                jsonObject.put("reference_id",Helper.getRandomString())
                Thread{
                    addRecord(jsonObject,WORKSPACEID,WORKSPACEUSERID)
                    val context = this@MyDeckShareActivity as Context
                    if(Utils.getConnectivityStatus(context)){
                        val serviceStatus = Helper.isMyServiceRunning(MyDeckFileUploadsService::class.java,context)
                        if(!serviceStatus){
                            runOnUiThread {
                                val fileUploadService = Intent(this@MyDeckShareActivity,MyDeckFileUploadsService::class.java)
                                fileUploadService.putExtra("data",jsonObject.toString())
                                startService(fileUploadService)
                            }
                        }else{
                            HandlerHolder.mydeckFileUploadService?.obtainMessage(1181,jsonObject)?.sendToTarget()
                        }
                    }
                    Helper.closeProgress(this@MyDeckShareActivity)
                    finish()
                }.start()
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

    }

    /**
     * Send button handler: sends to the last opened folder without the confirmation dialog, and
     * does nothing if no folder was opened.
     */
    fun setResults(view: View){
        if(selectedModel!=null)sendFiles(selectedModel!!)
    }

    /**
     * Request code of the last permission dialog, reused when Accept opens the settings page.
     */
    var PERMISSION_REQUEST_CODE = 0

    /**
     * Dismissing the permission dialog needs no follow-up here.
     */
    override fun cancel() {

    }

    /**
     * Opens the system details page for this app so a permission can be granted by hand, started
     * with the stored request code.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", this@MyDeckShareActivity.packageName, null)
        intent.data = uri
        startActivityForResult(intent, this@MyDeckShareActivity.PERMISSION_REQUEST_CODE)
    }

    /**
     * Remembers the request code before showing the app's permission dialog, so Accept can reuse
     * it.
     */
    private fun showPermissionDialog(permission: String, requestCode: Int) {
        try {
            this@MyDeckShareActivity.PERMISSION_REQUEST_CODE = requestCode
            Navigation.permissionDialog(
                this@MyDeckShareActivity,
                permission,
                requestCode,
                this@MyDeckShareActivity
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Below API 23 permissions need no runtime request and nothing happens. A permission already
     * granted or due a rationale is skipped; the first time a missing one is seen it is only
     * marked as asked, and on a later call the settings dialog is shown for it and the scan stops.
     * If no dialog was shown, all permissions are requested together.
     */
    fun requestAppPermissions(requestedPermissions: Array<String>, requestCode: Int) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            var permissionToRationale = false
            for (permission in requestedPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this@MyDeckShareActivity, permission) || ActivityCompat.checkSelfPermission(this@MyDeckShareActivity,permission) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    if (PreferencesUtil.isFirstTimeAskingPermission(this@MyDeckShareActivity, permission)) {
                        PreferencesUtil.firstTimeAskingPermission(this@MyDeckShareActivity, permission, false)
                    } else {
                        this@MyDeckShareActivity.shouldShowRequestPermissionRationale(permission)
                        this@MyDeckShareActivity.showPermissionDialog(permission, requestCode)
                        permissionToRationale = true
                        break
                    }
                }
            }
            if (!permissionToRationale) {
                requestPermissions(requestedPermissions, requestCode)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


}
