/*
 * Deletes one deck entry, either a folder or a file, through the socket server or only from local
 * storage, and then refreshes the list state shared between screens. Server deletes emit a socket
 * event and finish in its Ack callback: folders are removed locally on a new thread once the
 * server reports success, and file responses go to onDeleteFilesResponse. The local-only folder
 * delete runs SQLiteHandler in a coroutine, merges this screen's lists with the static lists of
 * MyDeckFolders, and writes them back on the main thread. FOLDERMODEL, WORKSPACEID and
 * WORKSPACEUSERID must be set before the server or offline branches run.
 */
package com.torviro.troopmessenger.FileDeck

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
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

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    /**
     * Picks one of four branches from the entry kind (folder or file) and deleteInServer, and
     * returns before any asynchronous work finishes.
     */
    private fun deleteTheFile(galleryModel: FileModel, deleteInServer: Boolean) {

        // Computed once on the calling thread, before any network or background work, so every
        // branch records the same deletion time that it passes to the local delete helpers.
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))

        // Only an isFolder() value of exactly 1 takes the folder path; any other value is handled
        // as a file.
        if (galleryModel.isFolder() == 1) {
            try {
                if(deleteInServer)
                {
                    try {
                        val folderArray = JSONArray()
                        // The server payload expects a list of ids, so the single folder id is
                        // wrapped in a one-element array.
                        folderArray.put(galleryModel.folder_id)

                        // If the socket is missing or disconnected, the folder branch only shows a
                        // toast, and nothing is queued for a later retry.
                        if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                            val foldersObject = JSONObject()
                            foldersObject.put("folder_id", folderArray)
                            // If FOLDERMODEL is null, this throws before the emit, and the catch
                            // at 76 logs it, so no request is sent.
                            foldersObject.put("root_folder_id",FOLDERMODEL!!.folder_id)
                            foldersObject.put("workspace_id", WORKSPACEID)
                            foldersObject.put("user_id", WORKSPACEUSERID)

                            MessengerApplication.mSocket!!.emit("mydeck_delete_folders", foldersObject,
                                Ack { args ->

                                    val response = args[0] as JSONObject

                                    // A message from the server is shown whenever the response has
                                    // one, whatever the success flag says.
                                    if (response.has("message")) {
                                        Utils.showToast(this@MyDeckFolderFiles, response.optString("message"))
                                    }

                                    if (response.optBoolean("success")) {

                                        try {
                                            // workspace_id is added to the server response because
                                            // deleteTheFoldersInLocal receives this object as its
                                            // only input besides the timestamp.
                                            response.put("workspace_id",WORKSPACEID)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }

                                        // The local folder removal runs on its own thread so the
                                        // database work stays out of the Ack callback.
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

                        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default and is
                        // not cancelled when this activity finishes.
                        GlobalScope.launch {
                            // Deletes the folder only from local storage, as a non-permanent
                            // delete with an empty messageId.
                            SQLiteHandler(application).deleteFolderIds(folderIds,this@MyDeckFolderFiles, isPermanent = false, date = createdAtTime, messageId = "")

                            val resultIntent = Intent()
                            val prevFiles = java.util.ArrayList<FileModel>()
                            val prevTabModel = java.util.ArrayList<FolderModel>()
                            // The lists are copied so the merge loops below read the shared lists
                            // without changing them.
                            prevFiles.addAll(fileModelList)
                            prevTabModel.addAll(DeckFolderFiles.tabModelListReal)


                            // Builds an order-preserving union through FileModel equality. For
                            // example, if this screen has [A, B] and MyDeckFolders has [B, C], the
                            // result is [A, B, C].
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

                            // The static lists back adapters and views, so they are replaced and
                            // the views updated on the main thread.
                            withContext(Dispatchers.Main){
                                // Clearing and refilling keeps the same list instances that
                                // MyDeckFolders.Men_adapter already holds, so notifyDataSetChanged
                                // sees the new contents.
                                MyDeckFolders.tabModelList.clear()
                                MyDeckFolders.fileModelList.clear()

                                MyDeckFolders.fileModelList.addAll(prevFiles)
                                MyDeckFolders.tabModelList.addAll(prevTabModel)

                                if (MyDeckFolders.isRecent)
                                {
                                    // Visibility here follows this screen's own fileModelList
                                    // size, not the merged prevFiles.
                                    MyDeckFolders.recentFilesLay.setVisibility(if(fileModelList.size > 0)View.VISIBLE else View.GONE)
                                    // The broadcast tells a receiver of recentFilesBroadcast to
                                    // reload the recent files view.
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
                                DeckFolderFiles.tabModelListReal.clear()
                                DeckFolderFiles.tabModelListReal.addAll(prevTabModel)

                                // tabModelListReal is refilled with the merged folders, while
                                // tabModelList is left empty.
                                DeckFolderFiles.tabModelList.clear()

                                // The same merged file list is returned under both file keys, so
                                // the caller gets the current and original lists equal.
                                resultIntent.putParcelableArrayListExtra("fileModelList",prevFiles)
                                resultIntent.putParcelableArrayListExtra("fileModelListOriginal", prevFiles)
                                resultIntent.putParcelableArrayListExtra("tabModelList",prevTabModel)
                                // The result is set only after the lists are rebuilt, so a caller
                                // that reads it after this screen closes gets the merged lists.
                                setResult(Activity.RESULT_OK,resultIntent)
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
            // For files, deleteInServer chooses between a socket request (queued when offline) and
            // an immediate local delete.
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

                        // The Ack hands the raw arguments and the shared timestamp to
                        // onDeleteFilesResponse, which handles success and local removal.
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
                        // When offline, the file stays in local storage. Only the request details
                        // are stored, tagged with "mydeck_files" and "file_id".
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
                    // deleteTheFilesInLocal takes the ids as a string array, not the JSONArray.
                    val list = Helper.toStringArray(fileArray)
                    // As with folders, the local file delete runs on a plain thread, and this
                    // method returns before the delete ends.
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
