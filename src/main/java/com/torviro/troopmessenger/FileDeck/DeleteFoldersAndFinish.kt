/*
 * Deletes the listed folders' device files and database rows, tells the folder-files handler when
 * one is registered, then finishes the activity.
 */
package com.torviro.troopmessenger.FileDeck

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import org.json.JSONArray
import org.json.JSONObject

suspend fun FolderInfoActivity.deleteFoldersAndFinish(foldersListData: JSONArray, createdAtTime: String?) {
    val folderIds = Helper.toStringArray(foldersListData)
    val filePaths =  MessengerApplication.dataBase.myDeckFolderDAO.getTheFilePaths(folderIds,WORKSPACEID)
    if(filePaths!=null&&filePaths.size>0){
        // Files are deleted on a new thread that is not awaited, so the database delete below may
        // complete first.
        Thread{Helper.deleteTheFilesInDeviceStorage(filePaths)}.start()
    }
    MessengerApplication.dataBase.myDeckFolderDAO.deleteTheFolders(folderIds,WORKSPACEID, createdAtTime!!)
    if(HandlerHolder.mydeckFolderFiles!=null){
        val data = JSONObject()
        val array = JSONArray()
        // root_folder_id holds the current folder's id in a one-element array, and a null
        // folderModel throws here.
        array.put(folderModel!!.folder_id)
        data.put("folder_id",foldersListData)
        data.put("root_folder_id",array)
        data.put("workspace_id",WORKSPACEID)
        HandlerHolder.mydeckFolderFiles?.obtainMessage(2003,data)?.sendToTarget()
    }
    finish()
}
