/*
 * Downloads one attachment over HTTP on an AsyncTask background thread into a local file and
 * reports its state as Message objects to whichever shared handlers in HandlerHolder are non-null.
 * onPreExecute posts a start signal and a 0% progress message. doInBackground hands the first URL
 * argument to downloadImagesToSdCard. That method names the file from the URL's last segment,
 * replaces any existing copy and streams the body in 1024-byte chunks, calling updateProgress
 * whenever the percentage string changes. On success it records the local path in the database,
 * adds the file to the gallery and stores it in downloadedPath, which onPostExecute reads on the
 * main thread to post completion.
 */
package com.torviro.troopmessenger.Download

import android.content.Context
import android.os.AsyncTask
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLContext

/**
 * The URL to fetch arrives as the first execute argument rather than through the constructor; the
 * stored ids tag every outgoing message and the database update.
 */
class DownloadTask(val context: Context, attachment: String, message_id: String, user_name: String, receiver_id: String, sender_id: String, workspace_id: String) :
    AsyncTask<String?, Int?, String?>() {
    /**
     * Set on the background thread only after a finished copy and database update; onPostExecute
     * treats non-null as success, so it stays null on every failure path.
     */
    var downloadedPath: String? = null
    val message_id =message_id
    val user_name =user_name
    val receiver_id =receiver_id
    val sender_id =sender_id
    val workspace_id= workspace_id

    /**
     * Only chatadapterdata receives DOWNLOAD_STARTED, and the initial "0%" progress is sent only
     * when that handler exists, though updateProgress then fans it out to all three progress
     * handlers.
     */
    protected override fun onPreExecute() {
        super.onPreExecute()
        if(HandlerHolder.chatadapterdata!=null) {
            HandlerHolder.chatadapterdata.sendEmptyMessage(DOWNLOAD_STARTED)
            updateProgress("0%")
        }
    }
    /**
     * Only f_url[0] is read; with no arguments the index throws and the catch prints it. Null is
     * returned in every case because results travel through downloadedPath and handler messages.
     */
    protected override fun doInBackground(vararg f_url: String?): String? {
        try {
            downloadImagesToSdCard(f_url[0])
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return null
    }

    /**
     * One JSONObject is built and the same instance is passed as obj to each non-null handler. It
     * is called from the main thread in onPreExecute and from the worker thread during the copy;
     * sendToTarget delivers it on each handler's own looper.
     */
    fun updateProgress(progress: String) {
        try {
            val data = JSONObject()
            data.put("msgId", message_id)
            data.put("progress", progress)
            data.put("workspace_id", workspace_id)
            if (HandlerHolder.chatadapterdata != null) {
                HandlerHolder.chatadapterdata.obtainMessage(DOWNLOAD_PROGRESS, data).sendToTarget()
            }
            if (HandlerHolder.fileuserHandler != null) {
                HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_PROGRESS, data)
                    .sendToTarget()
            }
            if (HandlerHolder.filedeckInfoHanlder != null) {
                HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_PROGRESS, data)
                    .sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * A null URL does nothing: no file, database update or message.
     */
    private fun downloadImagesToSdCard(
        downloadUrl: String?
    ) {
        if (downloadUrl != null) {
            try {
                // the local file name is the sanitized last segment of the URL
                val fileNames = downloadUrl.split("/").toTypedArray()
                val filenames = fileNames[fileNames.size - 1]
                // Only letters, digits, spaces and dots survive, e.g. "my file(1).pdf" becomes "my
                // file_1_.pdf".
                var fileName = filenames.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                // Because the replacement above has already turned any slash into an underscore,
                // this split yields one element and the else branch produces the same name.
                val file_res = fileName.split("/").toTypedArray()
                fileName = if (file_res.size - 1 > 0) {
                    val file_res_name = file_res[file_res.size - 1]
                    file_res_name.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                } else {
                    filenames.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                }
                // Only spaces are percent-encoded, so "my file.pdf" is requested as
                // "my%20file.pdf" while the local name keeps the space.
                val url = URL(downloadUrl.replace(" ", "%20"))
                val file: File =
                    FileFormatHelper.getInstance().createImageFile(fileName, user_name)
                // Deleting first normally makes the next check false so a fresh copy is fetched;
                // if the delete fails, the old file stays, complete remains true, and its path is
                // recorded without any network request.
                if (file.exists()) {
                    file.delete()
                }
                var complete = true
                if (!file.exists()) {
                    complete = false
                    file.createNewFile()
                    // The context is initialised with default key managers, trust managers and
                    // random source; if TLSv1.2 is unavailable, getInstance throws and the outer
                    // catch reports the error.
                    val ctx = SSLContext.getInstance("TLSv1.2")
                    ctx.init(null, null, null);
                    ctx.createSSLEngine();
                    // For a non-HTTP URL scheme the cast below throws ClassCastException, which
                    // the outer catch handles; connect and getResponseCode failures also land
                    // there.
                    val urlConnection = url.openConnection()
                    if (urlConnection != null) {
                        val connection =
                            urlConnection as HttpURLConnection
                        connection.setRequestMethod("GET");
                        connection.connect();

                        var inputStream: InputStream? = null

                        // Any status other than 200 leaves inputStream null, which is reported
                        // through the else branch below as a download error.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = connection.getInputStream();
                        }

                        var outputStream: FileOutputStream? = null
                        try {

                            outputStream =
                                FileOutputStream(file)
                            // HttpURLConnection returns -1 when the Content-Length header is
                            // absent or exceeds the Int range.
                            val fileLength: Long =
                                connection.getContentLength().toLong()
                            val data =
                                ByteArray(1024)
                            var count: Int
                            var progress = ""
                            var percentage = 0.0
                            if (inputStream != null) {
                                // Despite its name, percentage accumulates total bytes read; e.g.
                                // after three full 1024-byte reads of a 4096-byte body,
                                // Helper.getPersentage receives 3072.0 and 4096.
                                while (inputStream.read(data, 0, 1024)
                                        .also { count = it } != -1
                                ) {
                                    outputStream.write(data, 0, count)
                                    percentage += count.toDouble()
                                    val per: String =
                                        Helper.getPersentage(percentage, fileLength)
                                    // A message is sent only when the string differs from the last
                                    // one sent, which limits traffic to the handlers.
                                    if (progress != per) {
                                        updateProgress("$per%")
                                        progress = per
                                    }
                                }
                                // complete becomes true only after the read loop reaches end of
                                // stream without an exception.
                                outputStream.close()
                                complete = true
                            } else {
                                // A non-200 response leaves the created file empty and complete
                                // false, so no database update follows.
                                if (HandlerHolder.conversationHandler != null) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("message_id", message_id)
                                    jsonObject.put("message", "Error While downloading")
                                    HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget()
                                }
                            }
                        }catch (e: OutOfMemoryError){
                            val jsonObject = JSONObject()
                            jsonObject.put("message_id", message_id)
                            jsonObject.put("message", MessengerApplication.context.getString(R.string.OutOfMemory))
                            if (HandlerHolder.conversationHandler != null) {
                                HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget()
                            }
                            if (HandlerHolder.fileuserHandler != null) {
                                HandlerHolder.fileuserHandler.obtainMessage(63, jsonObject).sendToTarget()
                            }
                            if (HandlerHolder.filedeckInfoHanlder != null) {
                                HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, jsonObject).sendToTarget()
                            }
                        }
                        catch (e: Exception) {
                            Helper.printExceptions(e)
                            if (Utils.getConnectivityStatus(context)) {
                                if (HandlerHolder.chatadapterdata != null) {
                                    HandlerHolder.chatadapterdata.obtainMessage(
                                        DOWNLOAD_ERROR,
                                        message_id
                                    ).sendToTarget()
                                }
                                if (HandlerHolder.fileuserHandler != null) {
                                    HandlerHolder.fileuserHandler.obtainMessage(
                                        DOWNLOAD_ERROR,
                                        message_id
                                    ).sendToTarget()
                                }
                                val jsonObject = JSONObject()
                                jsonObject.put("message_id", message_id)
                                jsonObject.put("message", MessengerApplication.context.getString(R.string.OutOfMemory))
                                if (HandlerHolder.filedeckInfoHanlder != null) {
                                    HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, jsonObject).sendToTarget()
                                }
                            }
                        }catch (e1 : AssertionError){
                            e1.printStackTrace()
                        } finally {
                            outputStream?.close()
                            inputStream?.close()
                            connection.disconnect()
                        }
                    }
                }
                // Execution reaches here after the inner catches too; the row and the gallery
                // get file.path only when the copy finished or an earlier file was kept.
                if (complete) {
                    // The database gets the original URL, not the %20-encoded one, together with
                    // the local file path.
                    val mDbHelper = MessengerApplication.dataBase.messengerDAO
                    mDbHelper.updateAttachment(downloadUrl, message_id, file.path, workspace_id)
                    FileFormatHelper().galleryAddPic(file, context)
                    downloadedPath = file.path
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
                if (Utils.getConnectivityStatus(context)) {
                    if (HandlerHolder.fileuserHandler != null) {
                        HandlerHolder.fileuserHandler.obtainMessage(
                            DOWNLOAD_ERROR,
                            message_id
                        ).sendToTarget()
                    }
                    if (HandlerHolder.filedeckInfoHanlder != null) {
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(
                            DOWNLOAD_ERROR,
                            message_id
                        ).sendToTarget()
                    }
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("message_id", message_id)
                        // Double quotes and slashes are stripped before matching; the match only
                        // chooses which of the two messages is sent.
                        if (downloadUrl
                                .replace("\"".toRegex(), "")
                                .replace("/", "")
                                .contains("storageemulated0")
                        ) {
                            // For example, "/storage/emulated/0/Pictures/a.jpg" becomes
                            // "storageemulated0Picturesa.jpg" and selects this message.
                            jsonObject.put("message", "Unable to download the file")
                        } else {
                            jsonObject.put("message", "Error While downloading")
                        }
                        // The conversation message is sent only when chatadapterdata is also
                        // registered.
                        if (HandlerHolder.chatadapterdata != null) {
                            if (HandlerHolder.conversationHandler != null) {
                                HandlerHolder.conversationHandler.obtainMessage(63, jsonObject)
                                    .sendToTarget()
                            }
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                } else {
                    // The offline case sends only the message id so each screen can show its own
                    // network error.
                    if(HandlerHolder.chatadapterdata!=null){
                        HandlerHolder.chatadapterdata.obtainMessage(DOWNLOAD_ERROR_NETWORK, message_id).sendToTarget()
                    }
                    if(HandlerHolder.fileuserHandler!=null){
                        HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_ERROR_NETWORK, message_id).sendToTarget()
                    }
                    if (HandlerHolder.filedeckInfoHanlder != null) {
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR_NETWORK, message_id).sendToTarget()
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground; file_url is always null, so success is judged
     * from downloadedPath. The conversation handler gets code 64, the two file handlers get
     * DOWNLOAD_COMPETED, and chatadapterdata receives nothing here.
     */
    override fun onPostExecute(file_url: String?) {
        try {
            if (downloadedPath != null) {
                val jsonObject = JSONObject()
                jsonObject.put("msgId", message_id)
                jsonObject.put("path", downloadedPath)
                jsonObject.put("workspace_id", workspace_id)
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(
                        64,
                        jsonObject
                    ).sendToTarget()
                }
                if (HandlerHolder.fileuserHandler != null) {
                    HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_COMPETED, jsonObject)
                        .sendToTarget()
                }
                if (HandlerHolder.filedeckInfoHanlder != null) {
                    HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_COMPETED, jsonObject).sendToTarget()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Message.what codes shared with the receiving handlers; the conversation handler is sent the
     * literal codes 63 and 64 instead.
     */
    companion object {
        const val DOWNLOAD_ERROR = 0
        const val DOWNLOAD_COMPETED = 1
        const val DOWNLOAD_START = 2
        const val DOWNLOAD_STARTED = 3
        const val DOWNLOAD_PROGRESS = 4
        const val DOWNLOAD_ERROR_NETWORK = 5
    }
}
