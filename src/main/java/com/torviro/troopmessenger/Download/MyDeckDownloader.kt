/*
 * Downloads one MyDeck file, one folder, or a selection of folders and files from a URL in a
 * background task, saves it under a local path built from stored folder ancestry, and records the
 * local path and a timestamp in the database. The constructor chooses file or folder mode from
 * whichever model is non-null. doInBackground streams the bytes and reports percentage progress
 * through the static handlers in HandlerHolder. A folder download saved as a .zip is unzipped, and
 * the extracted tree is collected into fileNameArray and matched by name against database rows to
 * store each item's path. onPostExecute then reports completion on the UI thread, choosing the
 * message from isFolder and the two selection arrays.
 */
package com.torviro.troopmessenger.Download

import android.content.Context
import android.os.AsyncTask

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.FileDeck.Model.Direcories
import com.torviro.troopmessenger.FileDeck.Model.FileData
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects

import org.json.JSONArray
import org.json.JSONObject

/**
 * If fileModel is non-null this runs in file mode. If only folderModel is non-null it runs in
 * folder mode. If both are null it treats folderArray and fileArray as a selection and runs in
 * folder mode with no single id. Only the first string passed to execute is read, as the download
 * URL.
 */
class MyDeckDownloader(
        context: Context,
        fileModel: FileModel?,
        folderModel: FolderModel?,
        folderArray: JSONArray,
        fileArray: JSONArray,
        folderId: Int,
        workspace_id: String,
        workspace_userid: String): AsyncTask<String, Int, String>() {

    // intilising the varibles
    var context: Context
    /**
     * Kept so folder mode can take the folder name from it when the database returns no ancestor
     * directories.
     */
    var fileModel: FileModel?=null
    var folderModel: FolderModel?=null
    var folderArray: JSONArray
    var fileArray: JSONArray
    /**
     * Holds file_id or folder_id. It stays 0 in the selection case and is used both as message_id
     * in every handler message and as the row id for the final database update.
     */
    var fileOrFolderID: Int = 0
    /**
     * Stays empty in the selection case and whenever a file's file_name is null. For zip downloads
     * an empty or literal "null" value is later replaced with a name taken from the URL.
     */
    var fileName: String = ""
    var isFolder: Boolean = false
    /**
     * Set only after a local file has been created. While it is null, onPostExecute sends no
     * message at all, so early returns in the download are silent there.
     */
    var downloadedPath: String? = null
    /**
     * Taken from the folderId argument only in folder and selection mode. It stays 0 for a single
     * file and is used to look up ancestors for zip URLs.
     */
    var root_folder_id: Int = 0
    var WORKSPACE_ID:String
    var WORKSPACE_USERID:String
    /**
     * Collects objects with file_path, filename, is_directory and workspace_id for the extracted
     * tree. Nothing in this class ever clears it; entries are only appended.
     */
    var fileNameArray:JSONArray? = JSONArray()
    init {
        this.context = context
        WORKSPACE_ID = workspace_id
        WORKSPACE_USERID = workspace_userid
        this.fileModel = fileModel
        this.folderModel = folderModel
        this.folderArray = folderArray
        this.fileArray = fileArray
        // File mode. A null file_name leaves fileName as the empty string rather than failing.
        if (fileModel!=null){
            this.fileOrFolderID = fileModel.file_id
            isFolder = false
            if (fileModel.file_name!=null)
                fileName=fileModel.file_name!!
        }else if (folderModel!=null){
            isFolder = true
            this.fileName = folderModel.folder_name!!
            this.fileOrFolderID = folderModel.folder_id
            root_folder_id=folderId
        }else{
            isFolder = true
            this.folderArray = folderArray
            this.fileArray = fileArray
            root_folder_id=folderId
        }
    }

    /**
     * Always returns null, so onPostExecute relies on downloadedPath rather than its argument to
     * know whether anything was saved.
     */
    override fun doInBackground(vararg params: String?): String? {
        downloadImagesToSdCard(params[0])
        return null
    }

    /**
     * These values are used as Message.what for the handlers in HandlerHolder. Receivers tell
     * progress, error and completion apart by these codes.
     */
    companion object {
        // File download Status
        const val DOWNLOAD_ERROR = 0
        const val DOWNLOAD_COMPETED = 1
        const val DOWNLOAD_START = 2
        const val DOWNLOAD_STARTED = 3
        const val DOWNLOAD_PROGRESS = 4
        const val DOWNLOAD_ERROR_NETWORK=5
        const val DOWNLOAD_COMPETED_ALL = 6

    }

    // send the download progress to the handlers
    fun updateProgress(progress: String) {
        try {
            // a single folder without any listed files or folders only notifies the folder list
            if (isFolder && fileArray.length() == 0 && folderArray.length() == 0) {
                val msgobj = JSONObject()
                msgobj.put("message_id", fileOrFolderID)
                msgobj.put("progress", progress)
                msgobj.put("isFolder", isFolder)
                if (HandlerHolder.mydeckFolderFiles != null) {
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_PROGRESS, msgobj).sendToTarget()
                }
            }else if (fileArray.length() == 0) {
                val msgobj = JSONObject()
                msgobj.put("message_id", fileOrFolderID)
                msgobj.put("progress", progress)
                msgobj.put("isFolder", isFolder)
                if (HandlerHolder.mydeckFolderFiles != null) {
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_PROGRESS, msgobj).sendToTarget()
                }
                if (HandlerHolder.filedeckInfoHanlder!=null){
                    HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_PROGRESS,msgobj).sendToTarget()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Runs every step on the background thread. It builds the target file, streams the HTTP body
     * into it, unzips folder archives and updates the database. Any exception that reaches the
     * outer catch becomes an error message.
     */
    private fun downloadImagesToSdCard(downloadUrl: String?) {

        // A null URL returns before anything is created. downloadedPath stays null, so no handler
        // hears anything.
        if (downloadUrl == null)
            return
        try {
            // Takes the text after the last "/" and turns every character other than letters,
            // digits, space and dot into "_". Example: ".../mydeck/download?id=7" gives
            // "download_id=7" → "download_id_7".
            val fileNameModified = downloadUrl.split("/").toTypedArray()[downloadUrl.split("/").toTypedArray().size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
            // Only spaces are percent-encoded; every other character reaches URL unchanged.
            var modifiedUrl = downloadUrl.replace(" ".toRegex(), "%20")
            val imageUrl = URL(modifiedUrl)
            var myFile: File?=null

            if (!isFolder) {
                // File mode saves next to the stored path. Example: "/storage/x/docs/a.pdf" gives
                // rootPath "/storage/x/docs". A missing stored path makes the !! throw, which the
                // outer catch reports as an error.
                val filePath = MessengerApplication.getDataBase().getMyDeckFileDao().getFilePath(this.fileOrFolderID, WORKSPACE_ID)
                val rootPath = filePath!!.substring(0, filePath.lastIndexOf('/'))
                myFile = FileFormatHelper.getInstance().createFile(this.fileName, "", rootPath)
            } else {
                val ancestordirectoriesArray = ArrayList<String>()
                // A URL containing this endpoint is saved as an archive, and its directories are
                // looked up from root_folder_id rather than from fileOrFolderID.
                if (downloadUrl.contains("filedeck/mydeck/download?")){
                    // if the downloadUrl is multipledirectories OR directory are present then it will be download as a zip
                    //get the parents and ancestor directories from root_folder_id
                    ancestordirectoriesArray.addAll(MessengerApplication.getDataBase().myDeckFolderDAO.getAncestorDirectories(root_folder_id, WORKSPACE_ID))
                    // With no stored ancestors, the folder's own name or the sanitized URL segment
                    // becomes the only directory level.
                    if (ancestordirectoriesArray.size==0) {
                        var folderName = folderModel?.folder_name ?: fileNameModified
                        ancestordirectoriesArray.add(folderName)
                    }
                    // A blank fileName or the literal text "null" is replaced by the URL segment
                    // with WORKSPACE_ID removed. Example: "ws9_pack" with WORKSPACE_ID "ws9" gives
                    // "_pack".
                    if(fileName.subSequence(0,fileName.length).trim().toString().isNotEmpty()){
                        if(fileName.subSequence(0,fileName.length).trim().toString()=="null")
                            fileName = fileNameModified.replace(WORKSPACE_ID, "")
                    }else{
                        fileName = fileNameModified.replace(WORKSPACE_ID, "")
                    }
                    // The ".zip" suffix is what later makes the name check send this file to be
                    // unzipped.
                    myFile = FileFormatHelper.getInstance().createFolderFiles("$fileName.zip", "", ancestordirectoriesArray)
                }else{
                    //here I am getting my parent folder and child directories
                    ancestordirectoriesArray.addAll(MessengerApplication.getDataBase().myDeckFolderDAO.getAncestorDirectories(this.fileOrFolderID, WORKSPACE_ID))
                    if (ancestordirectoriesArray.size==0){
                        var folderName = folderModel?.folder_name?:fileNameModified
                        ancestordirectoriesArray.add(folderName)
                    }
                    myFile = FileFormatHelper.getInstance().createFolderFiles(this.fileName, "", ancestordirectoriesArray)
                }
            }
            // Any earlier copy is removed and an empty file is created, so bytes are never
            // appended to old content. If createFile or createFolderFiles returns null, nothing is
            // downloaded and downloadedPath stays null.
            if (myFile != null && myFile.exists())
                myFile.delete()
            if (myFile != null && !myFile.exists()) {
                myFile.createNewFile()

                val connection = imageUrl.openConnection()
                if (connection != null) {
                    // A URL whose connection is not HTTP makes this cast throw, which is handled
                    // by the outer catch.
                    val conn = connection as HttpURLConnection
                    conn.requestMethod = "GET"
                    conn.connect()

                    var inputStream: InputStream? = null
                    // On any other status the created file is removed and an error is raised.
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                        val status = conn.responseCode
                        conn.disconnect()
                        myFile.delete()
                        // This throw happens before the inner try, so it reaches the outer catch.
                        // That catch sends DOWNLOAD_ERROR, or DOWNLOAD_ERROR_NETWORK when offline.
                        throw IOException("HTTP $status")
                    }
                    inputStream = conn.inputStream
                    var p_df: FileOutputStream? = null
                    try {
                        p_df = FileOutputStream(myFile)

                        // contentLength is -1 when the server sends no length. In that case the
                        // value from Helper.exists(downloadUrl), multiplied by 1024, is used as
                        // the total for percentages.
                        var lenghtOfFile = conn.contentLength.toLong()
                        if (lenghtOfFile == -1L)
                            lenghtOfFile = Helper.exists(downloadUrl).toLong() * 1024
                        // The buffer is read in 1024-byte chunks, and total counts the bytes
                        // written so far.
                        val data = ByteArray(1024)
                        var total = 0.0
                        var prev_persentage = ""
                        if (inputStream!=null) {
                            var count = inputStream.read(data, 0, 1024)
                            while (count != -1) {
                                p_df.write(data, 0, count)
                                total += count
                                val persentage = Helper.getPersentage(total, lenghtOfFile)
                                // A message is sent only when the string from Helper.getPersentage
                                // changes, so many chunks that give the same percentage produce
                                // one update.
                                if (persentage != prev_persentage) {
                                    updateProgress("$persentage%")
                                    prev_persentage = persentage
                                }
                                count = inputStream.read(data, 0, 1024)
                            }
                        }
                        p_df.close()
                    }
                    catch(err : OutOfMemoryError){
                        val msgobj = JSONObject()
                        msgobj.put("message_id", fileOrFolderID)
                        msgobj.put("message", MessengerApplication.getContext().getString(R.string.OutOfMemory))
                        msgobj.put("isFolder", isFolder)
                        msgobj.put("workspace_id",WORKSPACE_ID)
                        if (HandlerHolder.mydeckFolderFiles != null) {
                            HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR, msgobj).sendToTarget()
                        }
                        if (HandlerHolder.filedeckInfoHanlder!=null){
                            HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR,msgobj).sendToTarget()
                        }
                        return
                    }
                    catch (e: Exception) {
                        Helper.printExceptions(e)
                        // Failures while copying are reported here when connected; offline they go
                        // to the outer catch as a network error. Either way, the download stops
                        // and nothing is recorded.
                        if (Utils.getConnectivityStatus(context)) {
                            val msgobj = JSONObject()
                            msgobj.put("message_id", fileOrFolderID)
                            msgobj.put("message", e.message)
                            msgobj.put("isFolder", isFolder)
                            msgobj.put("workspace_id",WORKSPACE_ID)
                            if (HandlerHolder.mydeckFolderFiles != null) {
                                HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR, msgobj).sendToTarget()
                            }
                            if (HandlerHolder.filedeckInfoHanlder!=null){
                                HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR,msgobj).sendToTarget()
                            }
                        } else throw e
                        // Reached only when connected. The offline branch rethrows after finally
                        // runs, and the outer catch sends DOWNLOAD_ERROR_NETWORK.
                        return
                    }
                    catch(err : AssertionError){
                        err.printStackTrace()
                    }
                    finally {
                        p_df?.close()
                        try {
                            inputStream?.close()
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        conn.disconnect()
                    }
                }

            }

            // Reached after a normal copy, after an AssertionError, or when openConnection
            // returned null. In that last case the file is recorded even though it is empty.
            if (myFile != null) {

                // Any exception from here on comes after downloadedPath is set. onPostExecute
                // therefore still sends a completion message in addition to the error.
                downloadedPath = myFile.path
                //if file is ZIp then we need to unzip the file
                if (isFolder && myFile.name.contains(".zip")) {
                    // file is Zip type i need to be unzip
                    val extractedUri = myFile.parent
                    val path = myFile.path
                    Utils.unZip(path, extractedUri)
                    //Collecting all the extracted directories and files with their names
                    getTheDirectory(File(extractedUri))
                    getTheDirectoryAndFileNames(File(extractedUri))
                    getTheFileNames()
                    val jsonObject = JSONObject()
                    // Ancestors of the selected folder ids are turned into a JSON array of objects
                    // with folder_id and folder_name, which is the shape
                    // updateTheFileOrFolderDownloadStatus reads.
                    val directoriesIds_Array = Helper.toStringArray(folderArray)
                    val ancestorsDirectoriesIds = MessengerApplication.getDataBase().myDeckFolderDAO.getAncestorDirectoriesIds(directoriesIds_Array, WORKSPACE_ID)
                    val gson = Gson()
                    val ancestorDirectoriesIds_Json = gson.toJson(ancestorsDirectoriesIds, object : TypeToken<ArrayList<Direcories>>() {}.type)
                    val directoriesIds_json = JSONArray(ancestorDirectoriesIds_Json)
                    if (directoriesIds_json.length() > 0){
                        val jsonOfDirectoryLength = directoriesIds_json.length()
                        // For each ancestor directory, its database files are stored under a key.
                        // The key is the directory object's full JSON text, not just its id; later
                        // code only iterates the keys and never parses them.
                        for (index in 0..jsonOfDirectoryLength - 1 step 1) {
                            val theFileIdsAndFileNames = MessengerApplication.getDataBase().myDeckFileDao.getTheFileIdsAndFileName(directoriesIds_json.optJSONObject(index).optInt("folder_id"), WORKSPACE_ID)
                            val gsonFile = Gson()
                            val theFileIdsAndFileNames_Json = gsonFile.toJson(theFileIdsAndFileNames, object : TypeToken<ArrayList<FileData>>() {}.type)
                            val fileIdsAndFile_nameArray = JSONArray(theFileIdsAndFileNames_Json)
                            jsonObject.put(directoriesIds_json.get(index).toString(), fileIdsAndFile_nameArray)
                        }
                        // The folder and file path updates run on a separate plain thread. They
                        // can still be running after onPostExecute has reported completion, and
                        // neither side waits for the other.
                        object : Thread(){
                            override fun run() {
                                updateTheFileOrFolderDownloadStatus(directoriesIds_json,jsonObject,fileNameArray!!)
                            }
                        }.start()

                    }
                    // Files selected at the top level are matched to extracted files by trimmed
                    // name. When the same name exists in several extracted directories, each match
                    // updates the same file_id, so the last one in fileNameArray wins.
                    if (fileArray.length()>0){
                        //getTheListFiles_name_from_DB
                        val getTheFileNameArray = Helper.toStringArray(fileArray)
                        val filesArrayDB = MessengerApplication.getDataBase().myDeckFileDao.getTheFileNames(getTheFileNameArray, WORKSPACE_ID)
                        val gsonFile = Gson()
                        val filesArray_Json = gsonFile.toJson(filesArrayDB, object : TypeToken<ArrayList<FileData>>() {}.type)
                        val listedFilesArray = JSONArray(filesArray_Json)
                        if (listedFilesArray.length()>0){
                            val listedFilesArrayLength = listedFilesArray.length()
                            for (listedIndex in 0..listedFilesArrayLength-1 step 1){
                                val singleListedFileObj = listedFilesArray.optJSONObject(listedIndex)
                                val list_fileName = singleListedFileObj.optString("filename")
                                //getTheDownloadedfileNames_from_downloaded
                                if (fileNameArray != null && fileNameArray!!.length()>0){
                                    val downloadedFileNamesArrayLength = fileNameArray!!.length()
                                    for (fileNameListIndex in 0..downloadedFileNamesArrayLength-1 step 1){
                                        if (fileNameArray!!.optJSONObject(fileNameListIndex).optBoolean("is_directory"))
                                            continue
                                        val fileName_From_PathList = fileNameArray!!.optJSONObject(fileNameListIndex).optString("filename")
                                            val file_fir_listedFileName = fileName_From_PathList.subSequence(0,fileName_From_PathList.length).trim().toString()
                                            val file_for_downloadedFile_Name = list_fileName.subSequence(0,list_fileName.length).trim().toString()
                                            if (file_fir_listedFileName== file_for_downloadedFile_Name) {
                                                MessengerApplication.getDataBase()
                                                        .myDeckFileDao
                                                        .updateTheFilePathAndDownloadStatus(
                                                                fileNameArray!!.optJSONObject(fileNameListIndex).optString("file_path"),
                                                                fileNameArray!!.optJSONObject(fileNameListIndex).optString("filename"),
                                                                singleListedFileObj.optInt("file_id"),
                                                                singleListedFileObj.optInt("folder_id"),
                                                                WORKSPACE_ID
                                                        )
                                            }
                                    }
                                }
                            }
                        }
                    }
                    // For archives the reported path becomes the extraction directory instead of
                    // the .zip file.
                    downloadedPath = myFile.parent
                }
                // The current time is formatted in the device's locale, passed through
                // Helper.localDateToIndiaDate, and stored as the download time.
                val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis())
                val timeStamp = Helper.localDateToIndiaDate(dateTime)
                val file_path = myFile.path
                // Folder mode stores the parent directory under fileOrFolderID, which is 0 in
                // selection mode. File mode stores the full file path.
                if (isFolder) {
                    MessengerApplication.getDataBase().myDeckFolderDAO.updateMyDeckFileDownloadStatus(myFile.parent, timeStamp, WORKSPACE_ID, fileOrFolderID)
                } else {
                    MessengerApplication.getDataBase().myDeckFileDao.updateMyDeckFileDownloadStatus(file_path, timeStamp, WORKSPACE_ID, fileOrFolderID)
                }
            }
        } catch (e: Exception) {

            // Error messages go out only when mydeckFolderFiles is set; otherwise the failure is
            // only logged. The offline code lets receivers tell network loss apart from other
            // failures.
            Helper.printExceptions(e)
            if (HandlerHolder.mydeckFolderFiles != null) {
                val msgobj = JSONObject()
                try {
                    msgobj.put("message_id", fileOrFolderID)
                    msgobj.put("message", e.message)
                    msgobj.put("isFolder", isFolder)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

                if (Utils.getConnectivityStatus(context)) {
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR, msgobj).sendToTarget()
                    if (HandlerHolder.filedeckInfoHanlder!=null){
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR,msgobj).sendToTarget()
                    }
                } else {
                    if (HandlerHolder.filedeckInfoHanlder!=null)
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR_NETWORK,msgobj).sendToTarget()
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR_NETWORK, msgobj).sendToTarget()
                }
            }
        }

    }

    /**
     * The loop bound is read before the loop starts, so the file entries appended while it runs
     * are not visited. They are not directories anyway.
     */
    private fun getTheFileNames() {
        if (fileNameArray != null && fileNameArray!!.length()>0) {
            val lengthOfFileNameArray = fileNameArray!!.length()
            for (index in 0..lengthOfFileNameArray-1 step 1){
                if (fileNameArray!!.optJSONObject(index).optBoolean("is_directory")){
                    var directory_path = fileNameArray!!.optJSONObject(index).optString("file_path")
                    getTheFileNamesFromFolder(File(directory_path))
                }
            }
        }
    }
    //here i am saving files
    fun getTheFileNamesFromFolder(file: File){
        if (file.isDirectory) {
            for (fileNames in Objects.requireNonNull(file.listFiles())) {
                if (fileNames!!.isFile) {
                    try {
                        var fileNameListObject = JSONObject()
                        fileNameListObject.put("file_path", fileNames!!.path)
                        fileNameListObject.put("filename", fileNames!!.name)
                        fileNameListObject.put("is_directory",false)
                        fileNameListObject.put("workspace_id",WORKSPACE_ID)
                        fileNameArray!!.put(fileNameListObject)
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
    }

    //here i am just saving the directory
    private fun getTheDirectory(file: File) {
        if (file.isDirectory) {
            for (directories in file!!.listFiles()) {
                if (directories!!.isDirectory) {
                    try {
                        var fileNameListObject = JSONObject()
                        fileNameListObject.put("file_path", directories!!.path)
                        fileNameListObject.put("filename", directories!!.name)
                        fileNameListObject.put("is_directory",true)
                        fileNameListObject.put("workspace_id",WORKSPACE_ID)
                        fileNameArray!!.put(fileNameListObject)
                        getTheDirectory(directories!!)
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
    }

    /**
     * A directory is added, then each subdirectory is added once here and once more by the
     * recursive call, so every nested directory appears twice. A non-directory passed at the top
     * adds a single file entry instead. Errors anywhere are logged and stop the walk.
     */
    private fun getTheDirectoryAndFileNames(file: File) {
        //here i am saving the directories, or the file itself when it is not a directory
        try {
            if ((file.isDirectory)) {
                var fileNameListObject = JSONObject()
                fileNameListObject.put("file_path", file!!.path)
                fileNameListObject.put("filename", file!!.name)
                fileNameListObject.put("is_directory",true)
                fileNameListObject.put("workspace_id",WORKSPACE_ID)
                fileNameArray!!.put(fileNameListObject)
                for (fileNames in file!!.listFiles()) {
                    if (fileNames!!.isDirectory) {
                        var fileNameListObject = JSONObject()
                        fileNameListObject.put("file_path", fileNames!!.path)
                        fileNameListObject.put("filename", fileNames!!.name)
                        fileNameListObject.put("is_directory",true)
                        fileNameListObject.put("workspace_id",WORKSPACE_ID)
                        fileNameArray!!.put(fileNameListObject)
                        getTheDirectoryAndFileNames(fileNames)
                    }
                }
            } else {
                try {
                    var fileNameListObject = JSONObject()
                    fileNameListObject.put("file_path", file.path)
                    fileNameListObject.put("filename", file.name)
                    fileNameListObject.put("is_directory", false)
                    fileNameListObject.put("workspace_id", WORKSPACE_ID)
                    fileNameArray!!.put(fileNameListObject)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }
    //set the downloaded status in folderDB and file_name updated in DB
    private fun  updateTheFileOrFolderDownloadStatus(directoriesIds: JSONArray?, fileObject: JSONObject?, fileNamearray: JSONArray) {
        if(directoriesIds!=null && directoriesIds.length()>0){
            val directoriesIdsLength=directoriesIds.length()
            for (index in 0..directoriesIdsLength-1 step 1){
                val singleDirectoriesObj = directoriesIds.optJSONObject(index)
                for (fileNamearray_index in 0..fileNamearray.length()-1 step 1){
                    if (fileNamearray.optJSONObject(fileNamearray_index).optBoolean("is_directory")) {
                       if (singleDirectoriesObj.optString("folder_name")==fileNamearray.optJSONObject(fileNamearray_index).optString("filename")) {
                           val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis())
                           val timeStamp = Helper.localDateToIndiaDate(dateTime)
                           MessengerApplication.getDataBase()
                                   .myDeckFolderDAO
                                   .updateMyDeckFileDownloadStatus(fileNamearray.optJSONObject(fileNamearray_index).optString("file_path"),
                                           timeStamp,
                                           WORKSPACE_ID,
                                           singleDirectoriesObj.optInt("folder_id"))
                       }
                    }
                }
            }
        }
        // Each key is one ancestor directory's text, and its value lists that directory's files
        // from the database. Failures in this pass are logged, and updates already made remain.
        if (fileObject!=null && fileObject.length()>0){
            try {
                val keys = fileObject.keys()
                while (keys.hasNext()) {
                    //ancestorsDirectoryIds are the key
                    val directoryCurrentIsString = keys.next()
                    //files which are present under this directoryId
                    val ancestorsDirectoryFileList = fileObject.optJSONArray(directoryCurrentIsString)
                    if (ancestorsDirectoryFileList != null && ancestorsDirectoryFileList.length() > 0) {
                        val ancestorsDirectoryFileListLength = ancestorsDirectoryFileList.length()
                        for (index in 0..ancestorsDirectoryFileListLength - 1 step 1) {
                            val singleAncestorsDirectoryObj = ancestorsDirectoryFileList.optJSONObject(index)
                            for (fileNamearray_index in 0..fileNamearray.length() - 1 step 1) {
                                if (!fileNamearray.optJSONObject(fileNamearray_index).optBoolean("is_directory")) {
                                    if (singleAncestorsDirectoryObj.optString("filename") == fileNamearray.optJSONObject(fileNamearray_index).optString("filename")) {
                                        MessengerApplication.getDataBase().myDeckFileDao.updateTheFilePathAndDownloadStatus(
                                                fileNamearray.optJSONObject(fileNamearray_index).optString("file_path"),
                                                singleAncestorsDirectoryObj.optString("filename"),
                                                singleAncestorsDirectoryObj.optInt("file_id"),
                                                singleAncestorsDirectoryObj.optInt("folder_id"),
                                                WORKSPACE_ID)
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Runs on the UI thread after doInBackground. Nothing is sent unless a local file was created.
     * Example: a selection of three folders and no files fails the first test, because folderArray
     * has length 3. It lands in the last branch and is reported with isFolder false and message_id
     * 0.
     */
    override fun onPostExecute(file_url: String?) {
        try {
            if (downloadedPath != null) {

                if (isFolder && fileArray.length() == 0 && (folderArray.length() == 0||folderArray.length()==1)) {
                    val msgobj = JSONObject()
                    msgobj.put("message_id", fileOrFolderID)
                    msgobj.put("path", downloadedPath)
                    msgobj.put("isFolder", true)
                    if (HandlerHolder.mydeckFolderFiles != null)
                        HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_COMPETED, msgobj).sendToTarget()
                    if (HandlerHolder.filedeckInfoHanlder!=null){
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_COMPETED,msgobj).sendToTarget()
                    }
                } else if (fileArray.length() != 0) {
                    if (HandlerHolder.mydeckFolderFiles != null) {
                        HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_COMPETED_ALL).sendToTarget()
                    }
                } else {

                    val msgobj = JSONObject()
                    msgobj.put("message_id", fileOrFolderID)
                    msgobj.put("path", downloadedPath)
                    msgobj.put("isFolder", false)
                    if (HandlerHolder.mydeckFolderFiles != null)
                        HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_COMPETED, msgobj).sendToTarget()
                    if (HandlerHolder.filedeckInfoHanlder!=null){
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_COMPETED,msgobj).sendToTarget()
                    }
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }


}
