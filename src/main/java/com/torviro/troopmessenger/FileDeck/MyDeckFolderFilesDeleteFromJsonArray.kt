/*
 * Deletes folder entries named in a JSON array for the current workspace and removes their stored
 * device files on a background thread. It then resets the adapter so the list reflects the
 * deletion.
 */
package com.torviro.troopmessenger.FileDeck

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication

import org.json.JSONArray

fun MyDeckFolderFiles.deleteFromJsonArray(array: JSONArray, createdAtTime: String?) {
    val list=Helper.toStringArray(array)
    // Paths must be read before the rows are deleted, since they come from those rows.
    val deletePaths = MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(list, WORKSPACEID)
    if (deletePaths != null && deletePaths.size > 0) {
        // Stored files are removed from the device off the caller's thread
        Thread(Runnable { Helper.deleteTheFilesInDeviceStorage(deletePaths) }).start()
    }
    MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(list, WORKSPACEID, createdAtTime!!)
    resetTheAdapter()
}
