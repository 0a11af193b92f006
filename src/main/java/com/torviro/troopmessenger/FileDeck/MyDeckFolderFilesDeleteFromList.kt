/*
 * Deletes the listed folder entries for the current workspace, looking up stored file paths first
 * so those files are removed in the background. Unlike deleteFromJsonArray, this does not reset
 * the adapter.
 */
package com.torviro.troopmessenger.FileDeck

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication

fun MyDeckFolderFiles.deleteFromList(list: ArrayList<String>, createdAtTime: String?) {
    val deletePaths = MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, WORKSPACEID)
    if (deletePaths != null && deletePaths.size > 0) {
        // Stored files are removed from the device off the caller's thread
        Thread(Runnable { Helper.deleteTheFilesInDeviceStorage(deletePaths) }).start()
    }
    MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, WORKSPACEID, createdAtTime!!)
}
