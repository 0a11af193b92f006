/*
 * Updates a deck file's name, path and creation time by file id and workspace; a null filename or
 * workspaceId throws.
 */
package com.torviro.troopmessenger

fun updateTheDownloadFilePathAfterRename(filename: String?, path: String?, createdAtTime: String?, fileId: Int, workspaceId: String?) {
        val myDeckFileDao = MessengerApplication.dataBase.myDeckFileDao
        myDeckFileDao.updateFileNameAndPath(filename!!, path, createdAtTime, fileId, workspaceId!!)
}
