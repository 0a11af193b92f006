package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.MyDeckFileTags
import io.socket.client.Ack
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// This file is an excerpt of MessengerApplication. It holds the call-socket and file-tag handling,
// the MyDeck file add, update and rename logic, and the shared-data clearing and call-state callbacks.
// Members used here but declared in other parts:
//   private fun checkCallActives()
//   private fun checkAndAddTheJoinVideoCall()
//   fun fetchTmCallActiveUsers(checkTime: Boolean)
//   companion object (callSocket, sharedPreferences, dataBase)
class MessengerApplication : Application(),Application.ActivityLifecycleCallbacks {

    fun addOrUpdateMydeckFileTags(jsonObject:JSONObject,workspaceId: String, workspaceUserid: String, createdAtTime: String){
        try {
            var array= JSONArray()
            var tags_string = jsonObject.optString("tags");
            if(tags_string.trim().isNotEmpty()) {
                // If the string can't be parsed, the null result throws here and the outer catch
                // skips the whole tag update.
                array = Helper.stringToJsonArray(tags_string)!!
            }
            try {
                // The caller's object is changed: "tags" now holds the parsed array instead of the
                // original string.
                jsonObject.put("tags", array)
            } catch (e: JSONException) {
                Helper.printExceptions(e)
            }

            if(dataBase.myDeckFileTagsDAO.checkMydeckFileTagsExists(jsonObject.optInt("file_id"), workspaceId)>0) {
                var old_my_deck_tags = dataBase.myDeckFileTagsDAO.getTheMyDeckFileTags(jsonObject.optInt("file_id"),workspaceId)
                if (old_my_deck_tags != null) {
                    if(old_my_deck_tags.trim().isNotEmpty()) {
                        // Each incoming tag toggles: a tag not yet stored is appended, and one
                        // already stored is removed. With stored "a" and incoming ["b"], "a"
                        // becomes "a," and then "a,b,".
                        for (indx in 0 until array.length())
                        {
                            val tempString = array.get(indx).toString().trim()
                            if (!Helper.checkTagExists(old_my_deck_tags!!, tempString)) {
                                // A single stored tag has no comma yet, so one is added first to
                                // keep it separate from the appended tag.
                                if (!old_my_deck_tags.contains(",")) {
                                    old_my_deck_tags = "$old_my_deck_tags,"
                                }
                                old_my_deck_tags = "$old_my_deck_tags${tempString},"
                            } else {
                                old_my_deck_tags = Helper.checkTagExistsAndRemove(old_my_deck_tags!!,tempString)!!
                            }

                        }
                    } else
                    {
                        // This strips the brackets and any quotes at the very start and end of the
                        // string, so ["a"] is stored as a.
                        old_my_deck_tags = "${array}".replace("[", "").replace("]", "").replace(Regex("^\"+|\"+$"), "")
                    }
                } else
                {
                    old_my_deck_tags = "${array}".replace("[", "").replace("]", "").replace(Regex("^\"+|\"+$"), "")
                }
                dataBase.myDeckFileTagsDAO.updateMydeckFileTag(old_my_deck_tags,createdAtTime,jsonObject.optInt("file_id") ,workspaceId)
            } else
            {
                val myDeckFileTag = MyDeckFileTags()
                myDeckFileTag.created_at =createdAtTime
                myDeckFileTag.updated_at =createdAtTime
                myDeckFileTag.workspace_id = workspaceId.trim()
                // Only the brackets are stripped here, so ["a"] is stored as "a" with its quotes.
                myDeckFileTag.tags="${array}".replace("[", "").replace("]", "")
                myDeckFileTag.file_id = jsonObject.optInt("file_id")
                dataBase.myDeckFileTagsDAO.insert(myDeckFileTag)
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

    }

    internal fun updateMyDeckFilePaths(myDeckFileDbObject: JSONObject, myDeckFileList: MutableList<MyDeckFile>, workspaceId: String, workspaceUserid: String, createdAtTime: String?) {
        for(indx in 0 until myDeckFileList.size)
        {
            // A downloaded file is renamed on disk. For any other file, only the stored path
            // string is rewritten with the new name.
            if(myDeckFileList.get(indx).is_downloaded==1) {
                val old_file_path = myDeckFileList.get(indx).file_path
                // A null createdAtTime throws here, and nothing in this method catches it.
                updateTheFileName(old_file_path,myDeckFileDbObject.optString("file_name"), myDeckFileDbObject.optInt("file_id"),workspaceId, workspaceUserid, createdAtTime!!)
            } else
            {
                updateTheDownloadFilePathAfterRename(
                    myDeckFileList.get(indx).file_path!!.replace(
                        myDeckFileList.get(indx).filename!!,
                        myDeckFileDbObject.optString("file_name")
                    ),
                    myDeckFileDbObject.optString("file_name"),
                    myDeckFileDbObject.optInt("file_id") ,
                    workspaceId,
                    createdAtTime!!

                )
            }
        }
    }

    fun   updateTheFileName(file_path:String?, filename:String?,file_id:Int,workspace_id:String?, workspace_userid:String?, created_at_time:String) {
        val source = File(file_path)
        val destFile = File(source.parent, filename)
        // A filename containing separators or ".." that would leave the source's directory fails
        // this check, and the method returns without renaming or touching the database.
        if (destFile.canonicalFile.parentFile != source.canonicalFile.parentFile) {
            return
        }
        source.renameTo(destFile)
        val newFilePath = destFile.path
        updateTheDownloadFilePathAfterRename(newFilePath, filename, file_id, workspace_id, created_at_time)
    }

    private fun updateTheDownloadFilePathAfterRename(newFilePath: String, filename:String?, file_id:Int, workspace_id:String?, created_at_time:String, ) {
        // The write runs in GlobalScope, so this method returns before it finishes and the write
        // isn't tied to any lifecycle.
        GlobalScope.launch {
            dataBase.myDeckFileDao.updateFileNameAndPath(filename, newFilePath, created_at_time, file_id, workspace_id)
        }
    }

    internal fun checkAndAddFiles(
        file: JSONObject,
        workspace_id: String,
        workspace_userid: String,
        created_at_time: String?
    ) {
        try {
            // optString gives the text "null" for a JSON null, so that value is rejected along
            // with blank ids.
            if(file.has("pseudo_file_id")&&file.optString("pseudo_file_id").trim().isNotEmpty()&&file.optString("pseudo_file_id")!="null") {
                // A local row is matched by its pseudo id. Once the server's file_id is stored and
                // reference_id is cleared, later syncs match the file by file_id and folder_id in
                // the else branch.
                val myDeckFile = dataBase.myDeckFileDao.checkFileByreferenceId(file.optString("pseudo_file_id"), workspace_id.trim())
                if(myDeckFile!=null&&myDeckFile.trim().isNotEmpty()&&myDeckFile.trim()!="null") {
                    val myDeckFile1 = dataBase.myDeckFileDao.getMyDeckFiles(file.optString("pseudo_file_id"), workspace_id.trim())
                    myDeckFile1.workspace_id = workspace_id.trim()
                    myDeckFile1.file_id = file.optInt("file_id")
                    myDeckFile1.folder_id = file.optInt("folder_id")
                    myDeckFile1.filename=file.optString("filename")
                    myDeckFile1.file_extension = file.optString("file_extension")
                    myDeckFile1.file_size = file.optDouble("file_size")
                    myDeckFile1.is_sync = 1
                    myDeckFile1.status = 1
                    // The local upload already exists on the device, so the row is marked
                    // downloaded.
                    myDeckFile1.is_downloaded = 1
                    myDeckFile1.reference_id = ""
                    myDeckFile1.created_at = file.optString("file_created_at")
                    // A null created_at_time throws here, and the catch below drops the whole
                    // update.
                    myDeckFile1.updated_at = created_at_time!!
                    if(file.has("filename")&&myDeckFile1.filename != file.optString("filename")) {
                        updateTheFileName(file.optString("file_key"),file.optString("filename"), file.optInt("file_id"),workspace_id, workspace_userid, created_at_time)
                    }
                    dataBase.myDeckFileDao.update(myDeckFile1)

                } else {

                    val myDeckFile1 = MyDeckFile()
                    myDeckFile1.file_id = file.optInt("file_id")
                    myDeckFile1.folder_id = file.optInt("folder_id")
                    myDeckFile1.filename=file.optString("filename")
                    myDeckFile1.file_extension = file.optString("file_extension")
                    myDeckFile1.file_size = file.optDouble("file_size")
                    myDeckFile1.is_sync = 1
                    myDeckFile1.workspace_id = workspace_id.trim()
                    myDeckFile1.is_downloaded = file.optInt("is_downloaded")
                    if (file.has("file_key")) {
                        myDeckFile1.file_path = file.optString("file_key")
                    }
                    myDeckFile1.status = 1
                    myDeckFile1.created_at = file.optString("file_created_at")
                    myDeckFile1.updated_at = created_at_time!!

                    dataBase.myDeckFileDao.insert(myDeckFile1)

                }

            } else
            {
                if (dataBase.myDeckFileDao.checkFileExists(
                        file.optInt("file_id"), file.optInt("folder_id"),workspace_id.trim()
                    ) > 0
                ) {
                    val myDeckFile = dataBase.myDeckFileDao.getMydeckFileByFolderID(
                        file.optInt("file_id"), file.optInt("folder_id"), workspace_id.trim()
                    )
                    myDeckFile.workspace_id = workspace_id.trim()
                    myDeckFile.file_id = file.optInt("file_id")
                    myDeckFile.folder_id = file.optInt("folder_id")
                    myDeckFile.filename=file.optString("filename")
                    myDeckFile.file_extension = file.optString("file_extension")
                    myDeckFile.file_size = file.optDouble("file_size")
                    myDeckFile.is_sync = 1
                    myDeckFile.status = 1
                    myDeckFile.is_downloaded = 1
                    myDeckFile.reference_id = ""
                    if (file.has("file_key")&& myDeckFile.filename != file.optString("filename")) {
                        myDeckFile.file_path = file.optString("file_key")
                    }
                    myDeckFile.created_at = file.optString("file_created_at")
                    myDeckFile.updated_at = created_at_time!!
                    dataBase.myDeckFileDao.update(myDeckFile)
                } else {
                    val myDeckFile = MyDeckFile()
                    myDeckFile.file_id = file.optInt("file_id")
                    myDeckFile.folder_id = file.optInt("folder_id")
                    myDeckFile.filename=file.optString("filename")
                    myDeckFile.file_extension = file.optString("file_extension")
                    myDeckFile.file_size = file.optDouble("file_size")
                    myDeckFile.is_sync = 1
                    myDeckFile.workspace_id = workspace_id.trim()
                    myDeckFile.is_downloaded = file.optInt("is_downloaded")
                    if (file.has("file_key")) {
                        myDeckFile.file_path = file.optString("file_key")
                    }
                    myDeckFile.status = 1
                    myDeckFile.created_at = file.optString("file_created_at")
                    myDeckFile.updated_at = created_at_time!!
                    dataBase.myDeckFileDao.insert(myDeckFile)
                }
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }


    }


    fun clearSharedDataAndDbData() {
        if(sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(
                "com.torviro.troopmessenger_SP", Context.MODE_PRIVATE
            )
        }
        // apply() writes the cleared preferences asynchronously.
        sharedPreferences.edit().clear().apply()
        // clearAllTables can't run on the main thread, so it gets its own thread. The login page
        // opens without waiting for the tables to clear.
        val dbthread = Thread {
            dataBase.clearAllTables()
        }
        dbthread.start()
        Navigation.openLoginPage(this)
    }


    fun emitWorkspaceCallEvent(){
        val jsonObject = JSONObject()
        val workspace_array = sharedPreferences.getString("workspace_ids_array", "")!!
        // Spaces are removed before parsing. If the preference is absent, the empty default isn't
        // valid JSON and JSONArray throws here, uncaught.
        jsonObject.put("workspaces", JSONArray(workspace_array.replace(" ", "")))
        callSocket?.let {
            // Nothing is emitted while the socket is disconnected, and this method doesn't retry.
            if (it.connected()) {
                // The ack runs on the socket's thread, so the open call screens are notified
                // through their handlers rather than touched directly.
                it.emit("connect_workspace",jsonObject, Ack {
                    checkCallActives()
                    fetchTmCallActiveUsers(false)
                    if(HandlerHolder.callPreview != null) {
                        HandlerHolder.callPreview.obtainMessage(114).sendToTarget()
                    }
                    if(HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(114).sendToTarget()
                    }
                    if(HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(114).sendToTarget()
                    }
                    checkAndAddTheJoinVideoCall()
                })
            }
        }
    }

    private fun checkBridgeCall(obj: JSONObject, workspaceId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("workspace_id", workspaceId)
        jsonObject.put("call_id", obj.optString("call_id"))
        // This throws if callSocket is null, and unlike emitWorkspaceCallEvent it doesn't check
        // the connection first.
        callSocket!!.emit("check_bridge_call_active",jsonObject, Ack {
            // The server may answer with the boolean false or the string "false" in any case. Only
            // that answer counts as the bridge call having ended, and it is the only case that
            // triggers the handler messages and removes the stored call data. An empty ack throws
            // on it[0].
            if(it[0]!=null&&(it[0].toString().lowercase() =="false"||it[0]==false)){
                if(HandlerHolder.bridgeCallHandler != null) {
                    HandlerHolder.bridgeCallHandler.obtainMessage(1228,obj).sendToTarget()
                }
                if(HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(1236,obj).sendToTarget()
                }
                Helper.removeBridgeCallDataFromObject(obj.optString("call_id"),workspaceId)
            }
        })
    }



}
