/*
 * Downloads one attachment on a background thread into a local file, reporting progress and
 * outcome to whichever HandlerHolder handlers are set. The caller passes the URL to execute.
 * onPreExecute sends message 3 and a zero progress. doInBackground runs downloadImage, which picks
 * a file name, opens an HTTP GET, copies the body through streamToFile, then stores the path in
 * the database and in downloadedPath. onPostExecute sends that path to fileuserHandler. Failures
 * go to showDownloadError or are handled inside streamToFile, which post toasts on the main looper
 * and notify the chat handlers.
 */
package com.torviro.troopmessenger.Download

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLContext
import org.json.JSONObject

class FileDownload(
    var context: Context,
    var message_id: Long,
    var workspace_id: String,
    sendername: String,
    attachment: String
) : AsyncTask<String, Int, String>() {

    var sendername: String
    var attachment: String
    /**
     * Set only after a non-empty file was written and its path saved to the database;
     * onPostExecute sends it as is, so it stays an empty string after a failure.
     */
    var downloadedPath = ""

    init {
        this.sendername = sendername
        this.attachment = attachment
    }

    /**
     * Only the first argument is used, as the URL; any exception is logged, and the result is null
     * in every case.
     */
    override fun doInBackground(vararg p0: String?): String? {
        try {
            downloadImage(p0[0]!!)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return null
    }

    override fun onPreExecute() {
        if (HandlerHolder.chatadapterdata != null) {
            HandlerHolder.chatadapterdata?.sendEmptyMessage(3)
        }
        updateProgress("0")
    }

    /**
     * Runs on the UI thread and sends message 1 whether or not the download worked; after a
     * failure the path is the empty string.
     */
    override fun onPostExecute(result: String?) {
        if (HandlerHolder.fileuserHandler != null) {
            var userFileJson: JSONObject = JSONObject()
            userFileJson.put("id", message_id)
            userFileJson.put("path", downloadedPath)
            userFileJson.put("workspace_id", workspace_id)
            HandlerHolder.fileuserHandler.obtainMessage(1, userFileJson).sendToTarget()
        }
    }

    fun downloadImage(downloadUrl: String): String? {
        var imageUrl = downloadUrl
        var insuranceIide: File
        var connection: HttpURLConnection
        var inputStream: InputStream?

        try {
            // Only spaces are encoded, so "a b.png" becomes "a%20b.png" and other characters pass
            // through unchanged.
            imageUrl = imageUrl.replace(" ".toRegex(), "%20")
            val url = URL(imageUrl)
            // The local name comes from the last "/" segment of attachment, not of the URL, and
            // every character other than letters, digits, space and dot becomes "_":
            // "my-file#1.pdf" gives "my_file_1.pdf".
            val split = attachment.split("/".toRegex()).toTypedArray()
            var fileName = split[split.size - 1]
            fileName = fileName.replace("[^A-Za-z0-9 .]".toRegex(), "_")
            insuranceIide = FileFormatHelper.getInstance().createImageFile(fileName, sendername)

            /* Creates the missing parent directories of the target file. */
            val file = File(insuranceIide.parent)
            // mkdir creates only the last directory level; when it returns false, mkdirs creates
            // any missing parents as well.
            if (!file.mkdir()) {
                file.mkdirs()
            }

            /* Check if the downloding file is already exists in the folder */
            var counter = 1
            // When the target exists, the loop finds the first free "name(n).ext" starting at n=1
            // and the existing file is renamed to it, so the new download keeps the plain name.
            // Example: with photo.jpg and photo(1).jpg present, counter reaches 2 and the old
            // photo.jpg becomes photo(2).jpg.
            if (insuranceIide.exists()) {
                val filename = insuranceIide.nameWithoutExtension
                val extn = insuranceIide.extension
                var name = filename + "(" + counter + ")." + extn
                var modifyedName = File(insuranceIide.parent, name)
                while (modifyedName.exists() && counter != Integer.MAX_VALUE) {
                    counter++
                    name = filename + "(" + counter + ")." + extn
                    modifyedName = File(insuranceIide.parent, name)
                }
                insuranceIide.renameTo(modifyedName)
                insuranceIide.createNewFile()
            } else {
                insuranceIide.createNewFile()
            }
            /* Initialises a TLSv1.2 context */
            val context: SSLContext = SSLContext.getInstance("TLSv1.2")
            context.init(null, null, null)
            context.createSSLEngine()
            // The cast throws for a connection that is not HTTP, and that exception is handled by
            // showDownloadError like any other failure here.
            val urlcon = url.openConnection() ?: return null
            connection = urlcon as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()

            // Any status other than 200 leaves the stream null; streamToFile then reports the
            // OutOfMemory message, and the empty file fails the length check below, so nothing is
            // saved to the database.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.inputStream
            } else {
                inputStream = null
            }
        } catch (e: Exception) {
            return showDownloadError(downloadUrl, e)
        }
        try {
            streamToFile(insuranceIide, connection, inputStream)
        } catch (e: Exception) {
            return showDownloadError(downloadUrl, e)
        }
        try {
            // A zero length also covers a file that streamToFile deleted after an error.
            if (insuranceIide.length() > 0) {
                /* Updating the file path after Download in database */
                MessengerApplication.dataBase.messengerDAO
                    .updateDownloadStatusBymessageID(message_id,
                        insuranceIide.path, workspace_id.trim())
                downloadedPath = insuranceIide.path

            }
        } catch (e: Exception) {
            return showDownloadError(downloadUrl, e)
        }
        return null
    }

    /**
     * Copies the body in 1024-byte reads and sends progress as the percentage changes. The finally
     * block closes both streams and disconnects on every path, and a second close of fos is
     * swallowed by runCatching.
     */
    private fun streamToFile(insuranceIide: File, connection: HttpURLConnection, inputStream: InputStream?) {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(insuranceIide)
            // contentLength is -1 when the server sends no length, and it is passed to
            // Helper.getPersentage unchanged.
            val filelength = connection.contentLength.toLong()
            var CUR_SIZE = 0.0
            var percent_ = ""
            val buffer = ByteArray(1024)
            val bufferLength = 1024
            if (inputStream != null) {
                var bufferReader: Int = inputStream.read(buffer, 0, bufferLength)
                while (bufferReader != -1) {
                    fos.write(buffer, 0, bufferReader)
                    CUR_SIZE += bufferReader
                    var percent = Helper.getPersentage(CUR_SIZE, filelength)
                    // percent_ holds the text of the last value sent, so repeated values do not
                    // produce new handler messages.
                    if (percent_ != percent){
                        updateProgress(percent.toString())
                        percent_ = percent.toString()
                    }
                    bufferReader = inputStream.read(buffer, 0, bufferLength)
                }
                fos.close()
            } else {
                // Reached when the response was not 200. A toast is posted and message 63 is sent,
                // both only when chatadapterdata is set.
                if (HandlerHolder.chatadapterdata != null) {
                    var jobj = JSONObject()
                    jobj.put("message_id", message_id)
                    jobj.put("message", "OutOfMemory")
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, context.getString(R.string.OutOfMemory), Toast.LENGTH_LONG).show()
                    }
                    HandlerHolder.chatadapterdata.obtainMessage(63, jobj).sendToTarget()
                }
            }
        } catch (e: OutOfMemoryError) {
            // The partial file is deleted, and message 0 carries a JSON object with the id and
            // text.
            insuranceIide.delete()
            var jobj = JSONObject()
            jobj.put("message_id", message_id)
            jobj.put("message", MessengerApplication.context.getString(R.string.OutOfMemory))
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, context.getString(R.string.OutOfMemory), Toast.LENGTH_LONG).show()
            }
            if (HandlerHolder.chatadapterdata != null) {
                HandlerHolder.chatadapterdata.obtainMessage(0, jobj).sendToTarget()
            }
        } catch (error: Exception) {
            Helper.printExceptions(error)
            // The partial file is deleted. Message 0 with only the id is sent only while the
            // device reports connectivity; offline, nothing is sent from here.
            insuranceIide.delete()
            if (Utils.getConnectivityStatus(context)){
                if (HandlerHolder.chatadapterdata != null) {
                    HandlerHolder.chatadapterdata.obtainMessage(0, message_id).sendToTarget()
                }
            }
        } catch (error: AssertionError){
            error.printStackTrace()
        } finally {
            runCatching { fos?.close() }
            runCatching { inputStream?.close() }
            connection.disconnect()
        }
    }

    /**
     * Always returns null, which downloadImage passes back as its result. When connected it sends
     * message 63 with JSON to conversationHandler, but only if chatadapterdata is also set. When
     * offline it shows the network toast and sends message 5 with the id to chatadapterdata.
     */
    private fun showDownloadError(downloadUrl: String, e: Exception): String? {
        Helper.printExceptions(e)
        if (Utils.getConnectivityStatus(context)) {
            try {
                var jobj = JSONObject()
                jobj.put("message_id", message_id)
                // Quotes and slashes are removed before the check, so a path such as
                // "/storage/emulated/0/x" matches and selects the "Unable to download" text.
                if (downloadUrl.replace("\"".toRegex(), "").replace("/", "").contains("storageemulated0")) {
                    jobj.put("message", "Unable to download the file")
                } else {
                    jobj.put("message", "Error While downloading")
                }
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "Error while downloading", Toast.LENGTH_LONG).show()
                }
                if (HandlerHolder.chatadapterdata != null && HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(63, jobj)
                            .sendToTarget()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }else{
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, context.getString(R.string.Check_network_connection), Toast.LENGTH_LONG).show()
            }
            if (HandlerHolder.chatadapterdata != null) {
                HandlerHolder.chatadapterdata.obtainMessage(5, message_id).sendToTarget()
            }
        }
        return null
    }

    /**
     * Null, blank or "null" input counts as "0". The same JSON payload is sent as message 1184 to
     * each of the three handlers that is set. Text that is not an integer makes parseInt throw;
     * that is logged, and the remaining sends are skipped.
     */
    fun updateProgress(progress : String?) {
        try {
            var percentage = progress
            if (progress == null || progress.trim().isEmpty() || progress.equals("null")) {
                percentage = "0"
            }
            if (HandlerHolder.conversationHandler != null) {
                var messageObj = JSONObject()
                messageObj.put("percent", Integer.parseInt(percentage))
                messageObj.put("id", message_id)
                messageObj.put("workspace_id", workspace_id)
                HandlerHolder.conversationHandler.obtainMessage(1184, messageObj).sendToTarget()
            }
            if (HandlerHolder.fileuserHandler != null) {
                var messageObj = JSONObject()
                messageObj.put("percent", Integer.parseInt(percentage))
                messageObj.put("id", message_id)
                messageObj.put("workspace_id", workspace_id)
                HandlerHolder.fileuserHandler.obtainMessage(1184, messageObj).sendToTarget()
            }
            if (HandlerHolder.imageviewHandler != null) {
                var messageObj = JSONObject()
                messageObj.put("percent", Integer.parseInt(percentage))
                messageObj.put("id", message_id)
                messageObj.put("workspace_id", workspace_id)
                HandlerHolder.imageviewHandler.obtainMessage(1184, messageObj)
                        .sendToTarget()
            }
        } catch (exx: Exception) {
            Helper.printExceptions(exx)
        }
    }
}
