/*
 * Stores a workspace's deck snapshot from the server in local tables. onResponse parses the body
 * as JSON and, when "success" is true, starts a background thread that reads seven arrays from the
 * "data" object in a fixed order: folders, folder paths, folder comments, folder tags, files, file
 * comments and file tags. Each non-empty array becomes a list of rows that all carry the same
 * workspace id and the same local update time, and each list goes to its own DAO insert call.
 * onFailure does nothing.
 */
package com.torviro.troopmessenger.ui.Signup

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.MyDeckFileComments
import com.torviro.troopmessenger.dataBase.MyDeckFileTags
import com.torviro.troopmessenger.dataBase.MyDeckFolder
import com.torviro.troopmessenger.dataBase.MyDeckFolderComment
import com.torviro.troopmessenger.dataBase.MyDeckFolderPaths
import com.torviro.troopmessenger.dataBase.MyDeckFolderTags

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * strings holds the ids and index picks the one for this response; an index past the end throws
 * inside the worker thread before any row is written.
 */
class MyDeckDataCallback(private val strings: Array<String>, private val index: Int) : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful){
            // A null body fails the !! check, and text that is not a JSON object makes the
            // JSONObject constructor throw a JSONException; both happen on the callback thread
            // before any work is queued.
            val data: JSONObject = JSONObject(response.body()!!);
           // optBoolean yields false when "success" is missing or is neither true nor the string
           // "true", so such responses store nothing.
           if (data.optBoolean("success")){
                // Parsing and all seven inserts run on a new plain thread, which keeps database
                // writes off the thread Retrofit delivers this callback on; nothing here waits for
                // it to finish.
                Thread {
                    // The pattern pads the millisecond field to six digits, so 45 ms prints as
                    // 000045, not as microseconds. The time is taken once, so every row from this
                    // response gets the same updated_at.
                    val singaporeTimes = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime())
                    // The converted string is force-unwrapped, so a null from
                    // Helper.localTimeToIndiaTime throws here before any insert.
                    val indianTime = Helper.localTimeToIndiaTime(singaporeTimes)!!
                    // Every table stores this id trimmed.
                    val workspaceId =  strings[index].trim()
                    // The response must carry "data" as a JSON object, because every array below
                    // is read from it.
                    val folderData = data.optJSONObject("data")

                    val folderArray = folderData.optJSONArray("folders")
                    // optJSONArray returns null for a missing or non-array key. The null and
                    // length checks then skip the section without calling the DAO, and every later
                    // section follows the same pattern.
                    if (folderArray != null && folderArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFolder>()
                        for (i in 0 until folderArray.length()) {
                            val folderItem = folderArray.optJSONObject(i)
                            // Inside this loop, folderData names the new row and shadows the outer
                            // JSON object. The outer object is visible again after the loop, where
                            // the later sections read from it.
                            val folderData = MyDeckFolder()
                            // Through optInt a missing numeric key becomes 0, and through
                            // optString a missing text key becomes an empty string, so a malformed
                            // item still yields a row instead of being skipped.
                            folderData.folder_id = folderItem.optInt("folder_id")
                            folderData.created_at = folderItem.optString("created_at")
                            val folderData1 = folderItem.optString("folder_name")
                            // Folder names replace apostrophes with "&apos;". All other text
                            // fields below use a different fixed token, so readers must reverse
                            // the matching one.
                            folderData.folder_name = folderData1.replace("'","&apos;")
                            folderData.folder_type = folderItem.optInt("folder_type")
                            folderData.status = folderItem.optInt("status")
                            folderData.workspace_id = workspaceId
                            // Only folders and files set is_sync here, and both set it to 1.
                            folderData.is_sync = 1
                            // created_at keeps the server's value, while updated_at is the local
                            // time computed above.
                            folderData.updated_at = indianTime
                            tempList.add(folderData)
                        }
                        // Each section writes its whole list with a single insertAllData call; how
                        // duplicate keys are handled is up to the DAO.
                        MessengerApplication.dataBase.myDeckFolderDAO.insertAllData(tempList)
                    }

                    val folderPathArray = folderData.optJSONArray("folder_paths")
                    if (folderPathArray != null && folderPathArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFolderPaths>()
                        for (i in 0 until folderPathArray.length()) {
                            val folderPathItem = folderPathArray.optJSONObject(i)
                            val folderPathData = MyDeckFolderPaths()
                            folderPathData.workspace_id =  workspaceId.trim()
                            folderPathData.created_at = folderPathItem.optString("created_at")
                            folderPathData.updated_at = indianTime
                            // ancestor, depth and descendant are copied unchanged, and any that
                            // are missing are stored as 0.
                            folderPathData.ancestor = folderPathItem.optInt("ancestor")
                            folderPathData.depth = folderPathItem.optInt("depth")
                            folderPathData.descendant = folderPathItem.optInt("descendant")
                            tempList.add(folderPathData)
                        }
                        MessengerApplication.dataBase.myDeckFolderPathsDAO.insertAllData(tempList)
                    }

                    val folderCommentArray = folderData.optJSONArray("folder_comments")
                    if (folderCommentArray != null && folderCommentArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFolderComment>()
                        for (i in 0 until folderCommentArray.length()) {
                            val folderCommentItem = folderCommentArray.optJSONObject(i)
                            val folderCommentData = MyDeckFolderComment()
                            folderCommentData.workspace_id = workspaceId.trim()
                            folderCommentData.created_at = folderCommentItem.optString("created_at")
                            folderCommentData.updated_at = indianTime
                            val folderCommentData1 = folderCommentItem.optString("comment")
                            // String.replace swaps every apostrophe, not only the first, so a
                            // comment with two apostrophes holds the token twice, at the same
                            // positions.
                            folderCommentData.comment = folderCommentData1.replace("'","JiMzOTsNCg")
                            folderCommentData.comment_id = folderCommentItem.optInt("comment_id")
                            folderCommentData.folder_id = folderCommentItem.optInt("folder_id")
                            folderCommentData.user_id = folderCommentItem.optInt("user_id")
                            tempList.add(folderCommentData)
                        }
                        MessengerApplication.dataBase.myDeckFolderCommentsDAO.insertAllData(tempList)
                    }


                    // Each tag row stores the raw "tags" string for a folder; this code does not
                    // split it into separate tags.
                    val folderTagArray = folderData.optJSONArray("folder_tags")
                    if (folderTagArray != null && folderTagArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFolderTags>()
                        for (i in 0 until folderTagArray.length()) {
                            val folderTagItem = folderTagArray.optJSONObject(i)
                            val folderTagData = MyDeckFolderTags()
                            folderTagData.workspace_id = workspaceId.trim()
                            folderTagData.created_at = folderTagItem.optString("created_at")
                            folderTagData.updated_at = indianTime
                            val folderTagData1 = folderTagItem.optString("tags")
                            folderTagData.tags = folderTagData1.replace("'","JiMzOTsNCg")
                            folderTagData.folder_id = folderTagItem.optInt("folder_id")
                            tempList.add(folderTagData)
                        }
                        MessengerApplication.dataBase.myDeckFolderTagsDAO.insertAllData(tempList)
                    }

                    val fileArray = folderData.optJSONArray("files")
                    if (fileArray != null && fileArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFile>()
                        for (i in 0 until fileArray.length()) {
                            val fileItem = fileArray.optJSONObject(i)
                            val fileData = MyDeckFile()
                            fileData.workspace_id = workspaceId.trim()
                            fileData.created_at = fileItem.optString("created_at")
                            fileData.updated_at = indianTime
                            // The server's file_key value is stored in the file_path column after
                            // the apostrophe swap.
                            val fileData1 = fileItem.optString("file_key")
                            fileData.file_path = fileData1.replace("'","JiMzOTsNCg")
                            fileData.folder_id = fileItem.optInt("folder_id")
                            fileData.file_id = fileItem.optInt("file_id")
                            fileData.is_sync = 1
                            val fileData2 = fileItem.optString("file_extension")
                            fileData.file_extension = fileData2.replace("'","JiMzOTsNCg")
                            val fileData3 = fileItem.optString("filename")
                            fileData.filename = fileData3.replace("'","JiMzOTsNCg")
                            // optDouble returns NaN, not 0, when file_size is missing or not
                            // numeric, so the stored size can be NaN.
                            fileData.file_size = fileItem.optDouble("file_size")
                            fileData.status = fileItem.optInt("status")
                            tempList.add(fileData)
                        }
                        MessengerApplication.dataBase.myDeckFileDao.insertAllData(tempList)
                    }

                    // File comments use the same mapping as folder comments, but each row is tied
                    // to file_id instead of folder_id.
                    val fileCommentArray = folderData.optJSONArray("file_comments")
                    if (fileCommentArray != null && fileCommentArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFileComments>()
                        for (i in 0 until fileCommentArray.length()) {
                            val fileCommentItem = fileCommentArray.optJSONObject(i)
                            val fileCommentData = MyDeckFileComments()
                            fileCommentData.workspace_id = workspaceId.trim()
                            fileCommentData.created_at = fileCommentItem.optString("created_at")
                            fileCommentData.updated_at = indianTime
                            val fileCommentData1 = fileCommentItem.optString("comment")
                            fileCommentData.comment = fileCommentData1.replace("'","JiMzOTsNCg")
                            fileCommentData.comment_id = fileCommentItem.optInt("comment_id")
                            fileCommentData.user_id = fileCommentItem.optInt("user_id")
                            fileCommentData.file_id  = fileCommentItem.optInt("file_id")
                            tempList.add(fileCommentData)
                        }
                        MessengerApplication.dataBase.myDeckFileCommentsDAO.insertAllData(tempList)
                    }

                    // File tags are written last, after every other non-empty section has already
                    // been inserted.
                    val fileTagArray = folderData.optJSONArray("file_tags")
                    if (fileTagArray != null && fileTagArray.length() > 0) {
                        val tempList = ArrayList<MyDeckFileTags>()
                        for (i in 0 until fileTagArray.length()) {
                            val fileTagItem = fileTagArray.optJSONObject(i)
                            val fileTagData = MyDeckFileTags()
                            fileTagData.workspace_id = workspaceId.trim()
                            fileTagData.created_at = fileTagItem.optString("created_at")
                            fileTagData.updated_at = indianTime
                            val fileTagData1 = fileTagItem.optString("tags")
                            fileTagData.tags = fileTagData1.replace("'","JiMzOTsNCg")
                            fileTagData.file_id = fileTagItem.optInt("file_id")
                            tempList.add(fileTagData)
                        }
                        MessengerApplication.dataBase.myDeckFileTagsDAO.insertAllData(tempList)
                    }

                }.start()
            }

        }
    }

    /**
     * Failures are dropped: nothing is logged, retried or stored.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {

    }
}
