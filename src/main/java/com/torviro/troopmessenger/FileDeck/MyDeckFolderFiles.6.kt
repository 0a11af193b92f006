package com.torviro.troopmessenger.FileDeck

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import io.socket.client.Ack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen listing the files inside one My Deck folder, with a breadcrumb bar of the folder path
 * above the list.
 */
class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    private var WORKSPACEID = ""
    private var WORKSPACEUSERID = ""
    private var adapter: MyDeckFolderFilesAdapter? = null
    private var tabModelList = java.util.ArrayList<FolderModel>()
    private var fileModelList = java.util.ArrayList<FileModel>()
    private var fileModelListOriginal = java.util.ArrayList<FileModel>()

    private var folderId = 0
    private var FOLDERMODEL: FolderModel? = null
    var linearLayout: LinearLayout? = null
    var topActionBar = false

    companion object{
        var isplanExpired = false
    }

    /**
     * Rebuilds the breadcrumb bar from tabModelList. The first tab is always "My Files" with tag
     * and id 0; each later tab carries its folder_id as both tag and id. Only the last tab has no
     * "  /  " separator.
     */
    private fun addView() {
        val hsFileNames = findViewById<HorizontalScrollView>(R.id.hsFileNames)
        // Old tabs are removed before rebuilding, so calling this again never duplicates the path.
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
        textView.text  = getString(R.string.My_Files) +"  /  "
        textView.setOnClickListener {
            onBackPressed()
        }

        // Tag 0 marks the root tab. The click handlers treat 0 as "leave this screen", so no
        // folder may use id 0.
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
                textView.tag = tabModelList[i].folder_id
                textView.id = tabModelList[i].folder_id
                // tabId is set to the folder id so that removeTheViews can compare model entries
                // the same way it compares views.
                tabModelList[i].tabId = tabModelList[i].folder_id
                textView.setOnClickListener { v ->
                    if (v.tag!= null)
                    {
                        // The tag holds a folder_id, not a list index, even though the variable is
                        // named position.
                        val position = v.tag as Int
                        if (position != 0)
                        {
                            folderId = position
                            // Both lists are emptied and the adapter refreshed before the fetch
                            // starts, so the previous folder's files are not shown while the new
                            // ones load.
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
                                        // The fetch runs on its own thread. The loop stops at the
                                        // first tab whose folder_id matches.
                                        val file = Thread {
                                            getTheFolderFiles(tabModelList[j].folder_id, tabModelList[j].folder_id, JSONObject())
                                        }
                                        file.start()
                                        break
                                    }
                                }
                            }

                            // Drops every tab shown after the tapped one. This runs right after
                            // the fetch is started, not after it finishes.
                            removeTheViews(v.id)
                        }
                        else
                        {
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
                // Views are collected first and removed afterwards, so the child indexes do not
                // shift while the loop reads them.
                val viewToRemove: MutableList<View> = ArrayList()
                for (i in 0 until linearLayout!!.childCount) {
                    val item = linearLayout!!.getChildAt(i)
                    val position = item.tag as Int
                    // Tabs are removed by numeric comparison, not by position. Any tab whose id is
                    // greater than currentId is removed, including the root tab's 0 only when
                    // currentId is negative.
                    if (item.id > currentId)
                    {
                        viewToRemove.add(item)
                        // For each removed view, exactly one model entry with a larger tabId is
                        // dropped. This keeps tabModelList the same length as the remaining folder
                        // tabs.
                        if (tabModelList.size > 0)
                        {
                            for (j in 0 until tabModelList.size)
                            {
                                if (tabModelList[j].tabId > currentId)
                                {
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

    fun clearSearch(view: View) {
        findViewById<PoppinsRegularEditText>(R.id.search_et).text!!.clear()
        findViewById<RelativeLayout>(R.id.rl_searchView).visibility = View.GONE
        clearTheSearch(false)
    }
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
     * When isMultiple is true, galleryModel is ignored and the current selection is deleted. When
     * it is false, galleryModel must be non-null, or the Yes handler throws.
     */
    fun confirmationDilaog(
        galleryModel: FileModel?,
        isMultiple: Boolean,
        deleteInServer: Boolean
    ) {
        // With an expired plan the dialog is never shown and nothing is deleted.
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
        // The permanent-delete warning is added only for server deletes. Local-only deletes show
        // just the title.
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
                if (!isMultiple) {
                    deleteTheFile(galleryModel!!, deleteInServer)
                } else {
                    deleteSelectedFiles(deleteInServer)
                }
            })
        alertDialog.setNegativeButton(getString(R.string.CANCEL)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val dialog = alertDialog.show()

        // Without screenshare permission for this workspace, FLAG_SECURE blocks screenshots and
        // screen recording of the dialog. The flag is cleared otherwise, because the window may
        // already carry it.
        if (!Helper.checkScreensharePermission(WORKSPACEID))
        {
            dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        else
        {
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun deleteTheFile(galleryModel: FileModel, deleteInServer: Boolean) {

        // The timestamp is taken once, before any network or thread work. The local delete
        // therefore records when the user confirmed, not when the server answered.
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))

        // Folders are deleted by folder_id, and files by file_id in the else branch.
        if (galleryModel.isFolder() == 1) {
            try {
                if(deleteInServer)
                {
                    try {
                        val folderArray = JSONArray()
                        folderArray.put(galleryModel.folder_id)

                        // A folder server delete is sent only over a connected socket. Otherwise
                        // only a toast is shown.
                        if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                            val foldersObject = JSONObject()
                            foldersObject.put("folder_id", folderArray)
                            // FOLDERMODEL must already be set, since its folder_id is sent as
                            // root_folder_id and read with !!.
                            foldersObject.put("root_folder_id",FOLDERMODEL!!.folder_id)
                            foldersObject.put("workspace_id", WORKSPACEID)
                            foldersObject.put("user_id", WORKSPACEUSERID)

                            MessengerApplication.mSocket!!.emit("mydeck_delete_folders", foldersObject,
                                Ack { args ->

                                    val response = args[0] as JSONObject

                                    // A server message is toasted whenever present. On failure,
                                    // the else branch toasts it again.
                                    if (response.has("message")) {
                                        Utils.showToast(this@MyDeckFolderFiles, response.optString("message"))
                                    }

                                    if (response.optBoolean("success")) {

                                        try {
                                            // workspace_id is added to the server response so
                                            // deleteTheFoldersInLocal receives it with the rest of
                                            // the result.
                                            response.put("workspace_id",WORKSPACEID)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }

                                        // Local database changes run on a separate thread instead
                                        // of on the socket's callback thread.
                                        val savemydeckfolders = Thread{
                                            deleteTheFoldersInLocal(response, createdAtTime)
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
                    try {
                        val folderIds = JSONArray()
                        folderIds.put(galleryModel.folder_id)

                        GlobalScope.launch {
                            // A local-only folder delete is not permanent and carries no message
                            // id.
                            SQLiteHandler(application).deleteFolderIds(folderIds,this@MyDeckFolderFiles, isPermanent = false, date = createdAtTime, messageId = "")

                            val resultIntent = Intent()
                            val prevFiles = java.util.ArrayList<FileModel>()
                            val prevTabModel = java.util.ArrayList<FolderModel>()
                            // Builds merged copies of this screen's files and the MyDeckFolders
                            // lists. contains() skips entries already present, so duplicates
                            // depend on the models' equals.
                            prevFiles.addAll(fileModelList)
                            prevTabModel.addAll(DeckFolderFiles.tabModelListReal)


                            if (MyDeckFolders.fileModelList.size > 0)
                            {
                                for (i in 0 until MyDeckFolders.fileModelList.size)
                                {
                                    val preModel = MyDeckFolders.fileModelList[i]
                                    if (!prevFiles.contains(preModel))
                                    {
                                        prevFiles.add(preModel)
                                    }
                                }

                            }

                            if (MyDeckFolders.tabModelList.size > 0)
                            {
                                for (i in 0 until MyDeckFolders.tabModelList.size)
                                {
                                    val preModel = MyDeckFolders.tabModelList[i]
                                    if (!prevTabModel.contains(preModel))
                                    {
                                        prevTabModel.add(preModel)
                                    }
                                }

                            }

                            // The shared lists and views belong to the UI, so they are changed
                            // only on the main thread.
                            withContext(Dispatchers.Main){
                                // tabModelList is cleared before the merged copy is added. The
                                // copy already holds its previous entries, so they are not
                                // doubled.
                                MyDeckFolders.tabModelList.clear()

                                MyDeckFolders.fileModelList.addAll(prevFiles)
                                MyDeckFolders.tabModelList.addAll(prevTabModel)

                                // In the recent view the recent-files panel follows whether this
                                // screen still has files, and a broadcast asks it to refresh.
                                // Otherwise the panel is hidden and only the separator follows
                                // that count.
                                if (MyDeckFolders.isRecent)
                                {
                                    MyDeckFolders.recentFilesLay.setVisibility(if(fileModelList.size > 0)View.VISIBLE else View.GONE)
                                    sendBroadcast(
                                        Intent(
                                            "recentFilesBroadcast"
                                        ).putExtra("view_army", "view_army")
                                    )
                                }
                                else
                                {
                                    MyDeckFolders.recentSeperator.setVisibility(if(fileModelList.size > 0)View.VISIBLE else View.GONE)
                                    MyDeckFolders.recentFilesLay.setVisibility(View.GONE)
                                }
                                MyDeckFolders.Men_adapter.notifyDataSetChanged()
                                DeckFolderFiles.tabModelListReal.addAll(prevTabModel)

                                DeckFolderFiles.tabModelList.clear()

                                // The same merged list is returned as both the current and the
                                // original list, so the caller starts with no filter applied.
                                resultIntent.putParcelableArrayListExtra("fileModelList",prevFiles)
                                resultIntent.putParcelableArrayListExtra("fileModelListOriginal", prevFiles)
                                resultIntent.putParcelableArrayListExtra("tabModelList",prevTabModel)
                                setResult(Activity.RESULT_OK,resultIntent)
                                // Flags the recent-files section to reload.
                                updateRecentFiles = true

                            }
                        }
                    }catch (e: Exception)
                    {
                        Helper.printExceptions(e)
                    }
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

                // A file server delete is sent only over a connected socket. The offline branch
                // keeps the request instead.
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    try {
                        val filesObject = JSONObject()
                        filesObject.put("file_id", fileArray)
                        filesObject.put("root_folder_id",FOLDERMODEL!!.folder_id)
                        filesObject.put("workspace_id", WORKSPACEID)
                        filesObject.put("user_id", WORKSPACEUSERID)

                        // The server reply is handled in onDeleteFilesResponse together with the
                        // confirmation timestamp.
                        MessengerApplication.mSocket!!.emit("mydeck_delete_files", filesObject, Ack
                        { args ->
                            onDeleteFilesResponse(createdAtTime, args)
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
                    // The local delete takes the ids as strings, so the one-element array is
                    // converted first.
                    val list = Helper.toStringArray(fileArray)
                    // The local database delete runs off the UI thread.
                    val delete = Thread {
                        deleteTheFilesInLocal(list, createdAtTime)
                    }
                    delete.start()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }
}
