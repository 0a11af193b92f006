/*
 * Runs the same deletion as deleteFoldersFromList, but takes the folder ids from the response's
 * folder_id array.
 */
package com.torviro.troopmessenger.FileDeck

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import org.json.JSONObject

suspend fun FolderInfoActivity.deleteFoldersFromResponse(responce: JSONObject, createdAtTime: String?) {
    // optJSONArray gives null when folder_id is missing or not an array, and Helper.toStringArray
    // receives that null as is.
    val folderIdArr = responce.optJSONArray("folder_id")
    val folderIds = Helper.toStringArray(folderIdArr)
    val filePaths =  MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(folderIds,WORKSPACEID)
    if(filePaths!=null&&filePaths.size>0){
        Thread{Helper.deleteTheFilesInDeviceStorage(filePaths)}.start()
    }
    MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(folderIds,WORKSPACEID, createdAtTime!! )
}
