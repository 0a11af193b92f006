/*
 * Renames a my-deck folder: the old name is read first and handed to a background local update,
 * then the new name and timestamp are written.
 */
package com.torviro.troopmessenger

import org.json.JSONObject

internal fun MessengerApplication.handleMyDeckFolderNameEdited(myDeckFolderNameEditObject: JSONObject,workspaceId:String,createdAtTime:String){
    val folderName=MessengerApplication.dataBase.getMyDeckFolderDAO().getTheFolderName(myDeckFolderNameEditObject.optInt("folder_id"),workspaceId)
    // A null or blank lookup, or the text "null", skips the background step, but the database
    // rename still runs.
    if (folderName?.isNotBlank()==true && folderName.trim() !="null"){
        // folderName is captured before the rename below, so the thread receives the old name.
        Thread{
            updateLocalFolderNameEdit(myDeckFolderNameEditObject,folderName,workspaceId,createdAtTime)
        }.start()
    }
    MessengerApplication.dataBase.getMyDeckFolderDAO().updateMydeckFolderName(myDeckFolderNameEditObject.optString("folder_name"), createdAtTime,myDeckFolderNameEditObject.optInt("folder_id"),workspaceId)
}
