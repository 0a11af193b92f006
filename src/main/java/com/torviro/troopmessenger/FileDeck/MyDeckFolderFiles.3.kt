package com.torviro.troopmessenger.FileDeck

import android.os.Handler
import android.os.Looper
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import org.json.JSONArray
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    companion object {
        /**
         * It lives in the companion, so every instance of this screen shares one value.
         */
        var isplanExpired: Boolean = false
    }

    private var FOLDERMODEL: FolderModel? = null
    private var adapter: MyDeckFolderFilesAdapter? = null
    private var folderId: Int = 0
    var isLoading = false
    private var WORKSPACEID = ""
    private var tabModelList: ArrayList<FolderModel> = ArrayList()
    private var fileModelList: ArrayList<FileModel> = ArrayList()
    private var fileModelListOriginal: ArrayList<FileModel> = ArrayList()
    private fun checkAndDeleteTheFolder(rootFolderids: JSONArray): Boolean {
        try {
            for (i in 0 until rootFolderids.length()) {
                // Ids are compared as trimmed strings, so a numeric entry and a string entry with
                // the same digits both match. If FOLDERMODEL is null the exception is caught and
                // the result is false.
                if (rootFolderids.get(i).toString().trim { it <= ' ' } == FOLDERMODEL!!.getFolder_id().toString()) {
                    return true
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    private fun updateTheFolderName(foldeNameObject: JSONObject?) {
        try {
            // The search stops at the first folder row with this folder_id. Both the file name and
            // the folder name take the payload's "file_name".
            val fileFound = fileModelList != null && fileModelList!!.size > 0 && foldeNameObject != null && (0 until fileModelList!!.size).any{
                if (fileModelList!![it].getFolder_id() == foldeNameObject.optInt("folder_id")
                    && fileModelList!![it].isFolder() == 1
                ) {
                    fileModelList!![it].setFile_name(foldeNameObject.optString("file_name"))
                    fileModelList!![it].setFolder_name(foldeNameObject.optString("file_name"))
                    // The adapter is notified through the main looper, so the refresh runs on the
                    // main thread whatever thread called this.
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    true
                } else {
                    false
                }
            }
            // The tabs are searched only when no row in the file list matched. addView runs once
            // for each matching tab.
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

    private fun updateTheFolderCommentData(commentObject: JSONObject?) {
        if (fileModelList != null && fileModelList!!.size > 0 && commentObject != null) {
            (fileModelList!!.indices).forEach {
                // Folder rows match on folder_id with isFolder() == 1, and file rows match on
                // file_id with isFolder() != 1. A folder and a file that share a number never
                // update each other.
                if (fileModelList!![it].getFolder_id() == commentObject.optInt("folder_id")
                    && fileModelList!![it].isFolder() == 1
                ) {
                    // Each event adds exactly one to the count and stops at the first match.
                    fileModelList!![it].setNumber_of_comments(fileModelList!![it].getNumber_of_comments() + 1)
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    return
                }
            }
        }
    }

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
                        // Tags are kept as one comma-joined string. The JSON array text loses only
                        // its brackets, so quotes stay: existing "x" plus ["y","z"] gives
                        // x,"y","z". With no existing tags the result starts with a comma, as in
                        // ,"y".
                        fileModelList!![it].setTags("$createdTags,${newTags.replace("[", "").replace("]", "")}")
                    } else {
                        // Any addOrRemove other than 1 rereads the stored tags from the database
                        // on a new thread instead of editing the string.
                        Thread {
                            fileModelList!![it].setTags(
                                MessengerApplication.getDataBase().getMyDeckFolderTagsDAO()
                                    .getTheMyDeckFolderTags(
                                        fileModelList!![it].getFolder_id(),
                                        MessengerApplication.getWORKSPACE_ID()
                                    )
                            )
                        }.start()
                    }
                    Handler(Looper.getMainLooper()).post { if (adapter != null) adapter!!.notifyDataSetChanged() }
                    return
                }
            }
        }
    }

    private fun updateTheFilerName(foldeNameObject: JSONObject?) {
        try {
            if (fileModelList != null && fileModelList!!.size > 0 && foldeNameObject != null) {
                (fileModelList!!.indices).forEach {
                    if (fileModelList!![it].getFile_id() == foldeNameObject.optInt("file_id")
                        && fileModelList!![it].isFolder() != 1
                    ) {
                        // File renames read "only_filename", not "file_name" as folder renames do.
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

    private fun removeTheFilerToList(subFolderObject: JSONObject) {
        try {
            // The "!!" throws when "file_id" is missing or is not an array, and the catch below
            // absorbs it. Matching ids are only detected. The list is then rebuilt through
            // resetTheAdapter rather than edited row by row.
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
                        // Same joining as for folders: existing "x" plus ["y"] becomes x,"y".
                        // Empty or blank existing tags give a leading comma.
                        fileModelList!![it].setTags(
                            "$createdTags,${
                                addTagObject.optJSONArray("tags").toString().replace("[", "")
                                    .replace("]", "")
                            }"
                        )
                    } else {
                        Thread {
                            val tags = MessengerApplication.getDataBase()
                                .getMyDeckFileTagsDAO()
                                .getTheMyDeckFileTags(
                                    fileModelList!![it].getFile_id(),
                                    WORKSPACEID
                                )
                            // A null result from the DAO becomes an empty string, so the row's
                            // tags are never set to null here.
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

    private fun addTheFileToList(fileObject: JSONObject) {
        // While a reload is in progress, further add events are dropped rather than queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Both lists are emptied on the UI thread together with the adapter notify. The fetch
        // itself runs on a separate thread.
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

    private fun clearListsAndNotify() {
        if (fileModelList != null && fileModelList!!.size > 0) fileModelList!!.clear()
        if (fileModelListOriginal != null && fileModelListOriginal!!.size > 0) fileModelListOriginal!!.clear()
        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    private fun reloadFolderFiles() {
        getTheFolderFiles(folderId, folderId, JSONObject())
    }

    private fun notifyFileItemChanged(index: Int) {
        // A negative index or an empty list skips the notify.
        if (adapter != null && index >= 0 && fileModelList.size > 0) {
            adapter!!.notifyItemChanged(index, fileModelList[index])
        }
    }


}
