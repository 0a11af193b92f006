/*
 * Applies a my-deck upload event: when the payload lists new folders, each one is created with a
 * reference flag, then the payload's files are added and the payload is posted to the folder-files
 * handler as message 2013.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.HandlerHolder
import org.json.JSONObject

internal fun MessengerApplication.handleMyDeckFileUpload(myDeckFileUploadObject: JSONObject,workspaceId:String,workspaceUserId:String,createdAtTime:String){
    if(myDeckFileUploadObject.has("new_folders")){
        // The flag is true only when pseudo_file_id is non-blank, is not the literal "null", and
        // the DAO returns a trimmed value that is non-empty and not "null".
        val isFileForReference=run {
            val pseudoFileId=myDeckFileUploadObject.optString("pseudo_file_id")
            if (pseudoFileId.isNotBlank() && pseudoFileId !="null") {
                val referenceFile=MessengerApplication.dataBase.getMyDeckFileDao().checkFileByreferenceId(pseudoFileId,workspaceId)?.trim()
                // Elvis binds tighter than &&, so a null lookup gives false before the "null" text
                // is compared.
                referenceFile?.isNotEmpty()?:false && referenceFile !="null"
            } else false
        }
        val folderObjectArray=myDeckFileUploadObject.optJSONArray("new_folders")
        if (folderObjectArray.length()>0){
            for (i in 0 until folderObjectArray.length()){
                val folderObject=folderObjectArray.optJSONObject(i)
                // Every folder in this event gets the same flag: 1 for reference uploads,
                // otherwise 0.
                createMyDeckDirectory(folderObject, workspaceId,workspaceUserId,createdAtTime,if (isFileForReference)1 else 0)
            }
        }
    }
    // Runs even when new_folders is absent.
    checkAndAddFiles(myDeckFileUploadObject, workspaceId,workspaceUserId,createdAtTime)
    HandlerHolder.mydeckFolderFiles?.obtainMessage(2013,myDeckFileUploadObject)?.sendToTarget()
}
