/*
 * Removes the given folders' files from device storage on a background thread and deletes their
 * database rows for the current workspace.
 */
package com.torviro.troopmessenger.FileDeck

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication

suspend fun FolderInfoActivity.deleteFoldersFromList(folderIds: ArrayList<String>, createdAtTime: String?){
    val filePaths =  MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(folderIds,WORKSPACEID)
    if(filePaths!=null&&filePaths.size>0){
        Thread{Helper.deleteTheFilesInDeviceStorage(filePaths)}.start()
    }
    // A null createdAtTime throws here.
    MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(folderIds,WORKSPACEID, createdAtTime!! )
}
