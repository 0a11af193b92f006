/*
 * Stores the "My Deck" data for one workspace in local tables. On a true success flag, onResponse
 * starts one thread that computes a single updated_at stamp and walks data's arrays in a fixed
 * order: folders, folder paths, folder comments, folder tags, files, file comments and file tags.
 * Each non-empty array becomes one list, written with a single insertAllData call on its DAO;
 * missing or empty arrays are skipped. Folders, folder tags and files are converted by the
 * companion functions, which take the array, workspace id and stamp as parameters.
 */
package com.torviro.troopmessenger.ui.Login

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.MyDeckFileComments
import com.torviro.troopmessenger.dataBase.MyDeckFileTags
import com.torviro.troopmessenger.dataBase.MyDeckFolder
import com.torviro.troopmessenger.dataBase.MyDeckFolderComment
import com.torviro.troopmessenger.dataBase.MyDeckFolderPaths
import com.torviro.troopmessenger.dataBase.MyDeckFolderTags
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * list and index select the workspace id. It is read untrimmed on the worker thread, and each row
 * conversion trims it.
 */
class MyDeckDataCallback(list: Array<String>, index: Int) : Callback<String> {
    var list = list
    var index = index
    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful){
            val jsonObject = JSONObject(response.body()!!)
            if (jsonObject.optBoolean("success")){
                // All parsing and inserts run in sequence on this one thread, so the tables fill
                // in the order below while the callback returns at once.
                Thread(Runnable {
                    val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                    val date: Date = Calendar.getInstance().getTime()

                    var currentDate = date

                    var dateInLocalFormat: String =
                        formatter.format(currentDate) // from here, it just returns the default date in the pattern that is specified in the instance.

                    // The stamp is computed once per response, so every row written in this pass
                    // shares the same updated_at, whatever its table.
                    var UTCDataIs = Helper.localTimeToIndiaTime(dateInLocalFormat)!!
                    val workspace_id = list[index]

                    val dataObject = jsonObject.optJSONObject("data")
                    val array = dataObject.optJSONArray("folders")
                    if (array != null && array.length() > 0){
                        insertfolders(array, workspace_id, UTCDataIs)
                    }
                    //For My Deck Folder End


                    //For My Deck folder paths Start
                    val pathsArray = dataObject.optJSONArray("folder_paths")
                    // Paths copy ancestor, depth and descendant as ints; optInt gives 0 for a
                    // missing or non-numeric field, so such a row still gets inserted with zeros.
                    if (pathsArray != null && pathsArray.length() > 0){
                        val dataList = ArrayList<MyDeckFolderPaths>()
                        for (i in 0 until pathsArray.length()){
                            val value = pathsArray.optJSONObject(i)
                            val data = MyDeckFolderPaths()
                            data.workspace_id = workspace_id.trim()
                            data.created_at = value.optString("created_at")
                            // created_at keeps the server's value, while updated_at is the local
                            // stamp and not a server time.
                            data.updated_at = UTCDataIs
                            data.ancestor = value.optInt("ancestor")
                            data.depth = value.optInt("depth")
                            data.descendant = value.optInt("descendant")

                            dataList.add(data)

                        }
                        MessengerApplication.dataBase.myDeckFolderPathsDAO.insertAllData(dataList)
                    }
                    //For my deck folder paths End

                    //For My Deck Folder comments start
                    val folderCommentsArray = dataObject.optJSONArray("folder_comments")
                    if (folderCommentsArray != null && folderCommentsArray.length() > 0){
                        val dataList = ArrayList<MyDeckFolderComment>()

                        for (i in 0 until folderCommentsArray.length()){
                            val value = folderCommentsArray.optJSONObject(i)
                            val data = MyDeckFolderComment()
                            data.workspace_id = workspace_id.trim()
                            data.created_at = value.optString("created_at")
                            data.updated_at = UTCDataIs
                            // Every apostrophe becomes the token, so "it's" is stored as
                            // "itJiMzOTsNCgs". The same swap is applied to file comments, tags and
                            // file fields, and optString yields an empty string for a missing
                            // field.
                            data.comment = value.optString("comment").replace("'", "JiMzOTsNCg")
                            data.comment_id = value.optInt("comment_id")
                            data.folder_id = value.optInt("folder_id")
                            data.user_id = value.optInt("user_id")

                            dataList.add(data)

                        }
                        MessengerApplication.dataBase.myDeckFolderCommentsDAO.insertAllData(dataList)
                    }
                    //For My Deck Folder comments End

                    //For My Deck Folder tags Start
                    val folderTagsArray = dataObject.optJSONArray("folder_tags")
                    if (folderTagsArray != null && folderTagsArray.length() > 0){
                        insertfoldersTags(folderTagsArray, workspace_id, UTCDataIs)
                    }

                    //For My Deck Folder tags End

                    //For My Deck Files
                    val filesArray = dataObject.optJSONArray("files")
                    if (filesArray != null && filesArray.length() > 0){
                        // Files are written after all folder data and before file comments and
                        // file tags, following the order of the steps in this thread.
                        insertTheFiles(filesArray, workspace_id, UTCDataIs)
                    }

                    //For My Deck Files End


                    //For My Deck File comments start
                    val fileCommentsArray = dataObject.optJSONArray("file_comments")
                    if (fileCommentsArray != null && fileCommentsArray.length() > 0){
                        val dataList = ArrayList<MyDeckFileComments>()

                        for (i in 0 until fileCommentsArray.length()){
                            val value = fileCommentsArray.optJSONObject(i)
                            val data = MyDeckFileComments()

                            data.workspace_id = workspace_id.trim()
                            data.created_at = value.optString("created_at")

                            data.updated_at = UTCDataIs
                            // File comments keep the server's comment_id, user_id and file_id,
                            // each read with optInt, so a missing id is stored as 0.
                            data.comment = value.optString("comment").replace("'", "JiMzOTsNCg")
                            data.comment_id = value.optInt("comment_id")
                            data.user_id = value.optInt("user_id")
                            data.file_id = value.optInt("file_id")

                            dataList.add(data)

                        }
                        MessengerApplication.dataBase.myDeckFileCommentsDAO.insertAllData(dataList)
                    }
                    //For My Deck file comments End



                    //For My Deck File tags Start
                    val fileTagsArray = dataObject.optJSONArray("file_tags")
                    if (fileTagsArray != null && fileTagsArray.length() > 0){
                        val dataList = ArrayList<MyDeckFileTags>()

                        for (i in 0 until fileTagsArray.length()){
                            val value = fileTagsArray.optJSONObject(i)
                            val data = MyDeckFileTags()

                            data.workspace_id = workspace_id.trim()
                            data.created_at = value.optString("created_at")
                            data.updated_at = UTCDataIs
                            // One row per tag entry, linked to its file only through file_id; the
                            // tags text is stored as a single string.
                            data.tags = value.optString("tags").replace("'", "JiMzOTsNCg")
                            data.file_id = value.optInt("file_id")

                            dataList.add(data)

                        }
                        MessengerApplication.dataBase.myDeckFileTagsDAO.insertAllData(dataList)
                    }

                    //For My Deck File tags End

                }).start()

            }
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {

    }

    // MessengerApplication.syncFileDeck stores the changed folders, folder tags and files through these too.
    companion object {
        /**
         * Builds one MyDeckFolder per entry, marked is_sync = 1, and writes them with one
         * insertAllData call. Given an empty array, it still passes an empty list.
         */
        fun insertfolders(array: JSONArray, workspace_id: String, UTCDataIs: String) {
            val dataList = ArrayList<MyDeckFolder>()
            for (i in 0 until array.length()){
                val value = array.optJSONObject(i)
                val data = MyDeckFolder()
                data.folder_id = value.optInt("folder_id")
                data.created_at = value.optString("created_at")
                // Folder names replace apostrophes with "&apos;". Comments, tags and
                // file fields below use the token "JiMzOTsNCg" instead, so these
                // tables hold different replacements for the same character.
                data.folder_name = value.optString("folder_name").replace("'", "&apos;")
                data.folder_type = value.optInt("folder_type")
                data.status = value.optInt("status")
                data.workspace_id = workspace_id.trim()
                // Server rows are flagged as synced here and in insertTheFiles; folder tags, paths
                // and comments carry no such flag.
                data.is_sync = 1
                data.updated_at = UTCDataIs

                dataList.add(data)
            }
            MessengerApplication.dataBase.myDeckFolderDAO.insertAllData(dataList)
        }

        /**
         * Builds one MyDeckFolderTags row per entry, linked by folder_id, and writes them in one
         * batch. Its callers here only pass non-empty arrays.
         */
        fun insertfoldersTags(folderTagsArray: JSONArray, workspace_id: String, UTCDataIs: String) {
            val dataList = ArrayList<MyDeckFolderTags>()

            for (i in 0 until folderTagsArray.length()){
                val value = folderTagsArray.optJSONObject(i)
                val data = MyDeckFolderTags()
                data.workspace_id = workspace_id.trim()
                data.created_at = value.optString("created_at")
                data.updated_at = UTCDataIs
                data.tags = value.optString("tags").replace("'", "JiMzOTsNCg")
                data.folder_id = value.optInt("folder_id")

                dataList.add(data)

            }
            MessengerApplication.dataBase.myDeckFolderTagsDAO.insertAllData(dataList)
        }

        /**
         * Builds one MyDeckFile per entry, marked is_sync = 1, and writes the batch with one
         * insertAllData call. The server's file_key is stored as file_path.
         */
        fun insertTheFiles(filesArray: JSONArray, workspace_id: String, UTCDataIs: String) {
            val dataList = ArrayList<MyDeckFile>()

            for (i in 0 until filesArray.length()){
                val value = filesArray.optJSONObject(i)
                val data = MyDeckFile()
                data.workspace_id = workspace_id.trim()
                data.created_at = value.optString("created_at")
                data.updated_at = UTCDataIs
                data.file_path = value.optString("file_key").replace("'", "JiMzOTsNCg")
                data.folder_id = value.optInt("folder_id")
                data.file_id = value.optInt("file_id")
                data.is_sync = 1
                data.file_extension = value.optString("file_extension").replace("'", "JiMzOTsNCg")
                data.filename =  value.optString("filename").replace("'", "JiMzOTsNCg")
                // optDouble gives NaN for a missing or non-numeric file_size, so such a row stores
                // NaN rather than 0.
                data.file_size = value.optDouble("file_size")
                data.status = value.optInt("status")

                dataList.add(data)

            }
            MessengerApplication.dataBase.myDeckFileDao.insertAllData(dataList)
        }
    }
}
