/*
 * Gson model of a MyDeck sync reply. It holds a success flag, a workspace id and a nested data
 * object carrying the folder, file, comment, path and tag rows that Gson fills straight from the
 * JSON arrays.
 */
package com.torviro.troopmessenger.Api.SocketPathNewApi.Responce

import com.google.gson.annotations.SerializedName
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.MyDeckFileComments
import com.torviro.troopmessenger.dataBase.MyDeckFileTags
import com.torviro.troopmessenger.dataBase.MyDeckFolder
import com.torviro.troopmessenger.dataBase.MyDeckFolderComment
import com.torviro.troopmessenger.dataBase.MyDeckFolderPaths

class MyDeckSyncResponce {
    @SerializedName("success")
    var success: Boolean? = null
    @SerializedName("data")
    var data: Data? = null

    @SerializedName("workspace_id")
    var workspaceId: String? = null

    /**
     * Each list maps one JSON array by its SerializedName key. Every property is nullable, so an
     * array the server leaves out stays null rather than becoming an empty list, and callers must
     * null-check before iterating.
     */
    class Data {
        @SerializedName("folders")
        var folders: List<MyDeckFolder>? = null

        @SerializedName("folder_comments")
        var folderComments: List<MyDeckFolderComment>? = null

        @SerializedName("files")
        var files: List<MyDeckFile>? = null

        @SerializedName("file_comments")
        var fileComments: List<MyDeckFileComments>? = null

        @SerializedName("folder_paths")
        var folderPaths: List<MyDeckFolderPaths>? = null

        @SerializedName("file_tags")
        var fileTags: List<MyDeckFileTags>? = null

    }
}
