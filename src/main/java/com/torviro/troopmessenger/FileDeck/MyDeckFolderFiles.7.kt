package com.torviro.troopmessenger.FileDeck

import android.view.View
import android.widget.RelativeLayout
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import io.socket.client.Ack
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

// Delete, download and share actions of the folder-files screen.
// Members used here but declared elsewhere in the class:
//   fun resetTheAdapter()
//   private fun downloadTheSelectedFiles()
//   private fun clearTheSelection()
//   private fun shareTheSelectedFiles()
class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    /**
     * A single flag in the companion object, shared by every instance of this screen for the life
     * of the process.
     */
    companion object{
        private var isplanExpired = false
        public fun getIsplanExpired(): Boolean {
            return isplanExpired
        }
        public fun setIsplanExpired(isplanexpired: Boolean) {
            isplanExpired = isplanexpired
        }

    }

    private  var fileModelList = ArrayList<FileModel>()
    private  var FOLDERMODEL: FolderModel? = null
    private  var WORKSPACEID : String = ""
    private  var WORKSPACEUSERID : String = ""




    /**
     * This runs on the caller's thread and deletes stored files inline, before the folder rows are
     * removed.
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
     * args[0] must be a JSONObject or the cast throws. On failure, a toast is shown only when the
     * response has a message.
     */
    private fun handleDeleteResponse(files: MyDeckFolderFiles, CREATEDATTIME: String, args: Array<Any>) {
        val responce = args[0] as JSONObject
        responce.put("workspace_id", files.WORKSPACEID)
        if (responce.optBoolean("success")) {
            var list = Helper.toStringArray(responce.optJSONArray("file_id"))

            Thread{
                MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(list, files.WORKSPACEID)
                MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(list, files.WORKSPACEID, CREATEDATTIME)
            }.start()

            files.resetTheAdapter()
        } else {
            if (responce.has("message"))
                Utils.showToast(files, responce.optString("message"))
        }
    }

    private fun deleteAndReset(list: List<String>?, files: MyDeckFolderFiles, CREATEDATTIME: String) {
        MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(list, files.WORKSPACEID)
        MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(list, files.WORKSPACEID, CREATEDATTIME)
        files.resetTheAdapter()
    }

    fun deleteSelectedFiles(deleteInServer: Boolean) {
        // The "SSSSSS" pattern zero-pads milliseconds to six digits rather than giving
        // microseconds, so 123 ms formats as "000123".
        val siu = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val DATETIME: String =
            siu.format(Calendar.getInstance().getTime())
        // Computed once, so folder rows and file rows deleted in this call carry the same deletion
        // time.
        val deletionDate: String = Helper.localTimeToIndiaTime(DATETIME)

        val folders = JSONArray()
        val files = JSONArray()
        val size = fileModelList.size
        for (i in 0 until size) {
            if (fileModelList[i].is_selected() == 1) {
                if (fileModelList[i].isFolder() == 1) {
                    folders.put(fileModelList[i].folder_id)
                } else {
                    files.put(fileModelList[i].file_id)
                }
            }
        }
        // The ids are already copied into the arrays, so clearing the selection flags here does
        // not change what gets deleted.
        clearTheSelection()
        if (folders.length() > 0) {
            if (deleteInServer) {
                // This return also skips the file branch, so when offline with folders selected,
                // nothing is deleted.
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
                        // If FOLDERMODEL is null this throws, the catch below logs it and no
                        // request is emitted.
                        jsonObject.put("root_folder_id", FOLDERMODEL!!.getFolder_id())
                        jsonObject.put("workspace_id", WORKSPACEID)
                        jsonObject.put("user_id", WORKSPACEUSERID)
                        // The ack callback uses the folder ids echoed in the server response, not
                        // the local array.
                        MessengerApplication.mSocket!!.emit("mydeck_delete_folders", jsonObject, Ack { args ->
                            val jsonObject = args[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                try {
                                    jsonObject.put("workspace_id", WORKSPACEID)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }

                                // File paths must be read before the folder rows are deleted,
                                // because the paths are looked up from those rows.
                                Thread{
                                    var list = Helper.toStringArray(jsonObject.optJSONArray("folder_id"))
                                    var filedirs = MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, WORKSPACEID)
                                    if(filedirs!= null && filedirs.size>0){
                                        // Storage cleanup runs on its own thread so the row
                                        // deletion does not wait for disk I/O.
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
                // This path deletes only local rows and stored files; no request is sent to the
                // server.
                try{
                    Thread {
                        var list = Helper.toStringArray(folders)
                        var filedirs =  MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, WORKSPACEID)
                        if(filedirs!= null && filedirs.size>0){
                            Thread{Helper.deleteTheFilesInDeviceStorage(filedirs)}.start()
                        }
                        MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, WORKSPACEID, deletionDate)
                    }.start()
                }catch (e:Exception){
                    Helper.printExceptions(e)
                }

            }
        }
        // Files are handled independently of folders, and each has its own request and ack.
        if (files.length() > 0) {
            if (deleteInServer) {
                if (MessengerApplication.mSocket == null  || !MessengerApplication.mSocket!!.connected()) {
                    Utils.showToast(this,getString(R.string.Check_network_connection))
                    // Returning here also skips the selection check at the end of the method.
                    return
                }
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("file_id", files)
                    jsonObject.put("root_folder_id", FOLDERMODEL!!.getFolder_id())
                    jsonObject.put("workspace_id", WORKSPACEID)
                    jsonObject.put("user_id", WORKSPACEUSERID)
                    // The ack callback uses the file ids echoed in the server response, not the
                    // local array.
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
                    }.start()

                }catch (e:Exception){
                    Helper.printExceptions(e)
                }
            }

        }
        // The options bar may be missing from the layout, so the lookup is null-checked before its
        // visibility is read.
        if (findViewById<RelativeLayout>(R.id.rlFileOptions) != null && findViewById<RelativeLayout>(R.id.rlFileOptions).visibility == View.VISIBLE ) {
            clearTheSelection()
        }
    }

    /**
     * Unlike deleteFolderEntries, this deletes stored files on a separate thread and does not
     * reset the adapter.
     */
    private fun deleteFolderEntriesOnly(folderarray: JSONArray, files: MyDeckFolderFiles, CREATEDATTIME: String) {
        var list = Helper.toStringArray(folderarray)
        var  filedirs =    MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, files.WORKSPACEID)
        if(filedirs!= null && filedirs.size>0){
            Thread{Helper.deleteTheFilesInDeviceStorage(filedirs)}.start()
        }
        MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, files.WORKSPACEID, CREATEDATTIME)
    }



    fun download(view:View){
        // The selection is cleared only when a download was started, so on no connectivity the
        // user keeps their selection.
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
}
