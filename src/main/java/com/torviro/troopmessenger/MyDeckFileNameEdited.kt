/*
 * Applies a MyDeck file rename. Stored file rows that match file_id in the workspace first get
 * their paths rewritten through the application, and then the name is updated.
 */
package com.torviro.troopmessenger

import org.json.JSONObject

/**
 * Updates the stored paths and the name of an edited MyDeck file.
 * */
internal fun myDeckFileNameEdited(
    mydeckFileNameEditObject: JSONObject, workspaceId: String,
    app: MessengerApplication, workspaceUserid: String, createdAtTime: String?
) {
    //update mydeck file paths and name
    val myDeckFilesToUpdate = MessengerApplication.dataBase.getMyDeckFileDao().getMyDeckFiles(
        mydeckFileNameEditObject.optInt("file_id"), workspaceId
    )
    // Paths are touched only when at least one row matches; the name update below runs in any
    // case.
    if (myDeckFilesToUpdate != null && myDeckFilesToUpdate.size > 0) {
        app.updateMyDeckFilePaths(
            mydeckFileNameEditObject,
            myDeckFilesToUpdate.toMutableList(),
            workspaceId,
            workspaceUserid,
            createdAtTime
        )
    }
    MessengerApplication.dataBase.getMyDeckFileDao().updateMyDeckFileName(
        mydeckFileNameEditObject.optString("file_name"), createdAtTime!!,
        mydeckFileNameEditObject.optInt("file_id"), workspaceId
    )
}
