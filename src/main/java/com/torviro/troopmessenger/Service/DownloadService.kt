/*
 * Downloads message attachments for local message IDs that arrive either in the start intent's
 * "ids" extra or in a handler message from the UI. Each ID is looked up on its own thread. A
 * message with a downloadable type that is not yet downloaded gets a target file, named from its
 * attachment path and the other party's name, and is handed to a Downloader with this service as
 * listener. Progress and completion callbacks update the database and post JSON payloads to
 * whichever HandlerHolder handlers are set. The UI handler is published only in onStartCommand, so
 * the service must be started once before UI code can post to it.
 */
package com.torviro.troopmessenger.Service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Download.DownloadReason
import com.torviro.troopmessenger.Download.Downloader
import com.torviro.troopmessenger.Download.Intefaces.DownloadListener
import com.torviro.troopmessenger.Download.model.DownloadItem
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger

import java.io.File

import org.json.JSONObject

class DownloadService : Service(), DownloadListener {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if(intent != null){
                // The cast is unchecked; a missing extra makes the cast of null fail, which the
                // catch below logs, and the handler is still registered afterwards.
                val ids = intent.getSerializableExtra("ids") as ArrayList<Long>
                downloadFiles(ids)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // Runs on every start, including a sticky restart with a null intent, so HandlerHolder
        // always points at this instance's handler.
        HandlerHolder.downloadService = uiHanlder
        return START_STICKY;
    }
    /**
     * uiHanlder to receive data from UI
     */
    private var uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // what 1 expects obj to be a JSONObject whose "ids" value is a JSON array string
                // of longs, such as "[12,15]", parsed by Gson into the same list type that the
                // intent extra carries.
                1 -> {
                    val json = msg.obj as JSONObject
                    val type = object : TypeToken<ArrayList<Long>>() {}.type
                    val ids: ArrayList<Long> = Gson().fromJson(json.optString("ids"), type)
                    downloadFiles(ids)
                }
            }
        }
    }

    private fun downloadFiles(ids: ArrayList<Long>){
        // Starts one thread per ID with no limit, so lookups and downloads begin in no fixed
        // order.
        for (i in ids.indices){
            Thread {
                val userDAO = MessengerApplication.dataBase.messengerDAO
                val data = userDAO.getMessageDataByMessageLocalID(ids[i])
                // only message types 1, 28, 23 and 26 carry a downloadable attachment
                if (data != null && (data.is_downloaded() != 1) && (data.message_type == 1
                                || data.message_type == 28
                                || data.message_type == 23
                                || data.message_type == 26)) {
                    startDownload(data)
                }
            }.start()
        }
    }

    /**
     * start downloading the attachments
     * @param message
     */
    private fun startDownload(message: Messenger) {
        try {
            // Keeps the last path segment of the attachment, e.g. "files/ab/report 1.pdf" gives
            // "report 1.pdf"; a null attachment throws here and ends in the toast below.
            val attach: Array<String> = message.attachment!!.split("/").toTypedArray()
            val file: File
            var fileName: String = attach[attach.size - 1]

            // Replaces every character other than letters, digits, space and dot, e.g.
            // "my-file(2).pdf" becomes "my_file_2_.pdf".
            fileName = fileName.replace("[^A-Za-z0-9 .]".toRegex(), "_")

            val workspace_id = message.workspace_id

            val uId = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!
            val senderId = message.sender_id
            // For a one-to-one message sent by the current user, the file is filed under the
            // receiver; group messages and received messages use the sender.
            val id = if (senderId.toString() == uId && message.is_group() == 0) {
                message.receiver_id
            } else {
                senderId
            }
            var fileSenderName: String?
            val theUseName = MessengerApplication.dataBase.userDAO.getTheUseName(
                    workspace_id!!,
                    id.toString()
                )

            fileSenderName = theUseName

            file = FileFormatHelper.getInstance().createImageFile(
                    fileName,
                    fileSenderName
            )

            val directory = File(file.parent)
            // mkdir creates only the last level; if it returns false (already present or parents
            // missing), mkdirs tries the whole path.
            if (!directory.mkdir()) {
                directory.mkdirs()
            }
            // An existing file is moved aside, not overwritten: if "photo.jpg" and "photo(1).jpg"
            // exist, the old file becomes "photo(2).jpg" and an empty "photo.jpg" is created for
            // the new download.
            if (file.exists()) {
                val extention = file.extension
                var i = 1
                while (true) {
                    var frontExtention = ""
                    frontExtention = file.nameWithoutExtension
                    val filename = "$frontExtention($i).$extention"
                    val file1 = File(file.parent, filename)
                    // Reaching Integer.MAX_VALUE also ends the search, so the loop cannot run
                    // forever.
                    if (!file1.exists() || i == Integer.MAX_VALUE) {
                        file.renameTo(file1)
                        file.createNewFile()
                        break
                    }
                    i++
                }
            } else {
                file.createNewFile()
            }
            // All setters must run before start so the download uses this file, URL and message
            // identity.
            val downloader = Downloader.getInstance(this)


            // Only spaces are percent-encoded; the attachment path is appended to the base URL as
            // stored.
            downloader.setUrl((MessengerApplication.ATTACHMENT_DOWNLOAD_URL+message.attachment).replace(" ", "%20")) //start download
            downloader.setListener(this)
            downloader.setLocalPath(file.path)
            downloader.workspaceid = message.workspace_id!!
            downloader.messagetype = message.message_type
            downloader.setMessageLocalID(message.ID)
            downloader.setMessageID(message.message_id)
            downloader.setUri(Uri.fromFile(File(file.parent,fileName)))
            downloader.setDestinationDir(file.parent, fileName)
            downloader.start()

        } catch (e: Exception) {
            // startDownload runs on a worker thread, so the toast is posted to the main looper; a
            // failing toast is logged instead.
            Handler(Looper.getMainLooper()).post {
                try {
                    Toast.makeText(MessengerApplication.context, e.message, Toast.LENGTH_LONG).show()
                } catch (e1: Exception) {
                    Helper.printExceptions(e1)
                }
            }
            Helper.printExceptions(e)
        }
    }


    /**
     * Inserts the suffix before the first dot, matched literally: ("a.tar.gz", "_1") gives
     * "a_1.tar.gz", and a name with no dot gets the suffix at the end.
     */
    fun appendSuffix(filename: String, suffix: String): String {

        if(filename.contains('.')){
            return filename.replaceFirst(".", "${suffix}.")
        }else{
            return "$filename$suffix"
        }

    }

    override fun onComplete(totalBytes: Int, downloadInfo: DownloadItem?) {
        // The download's local URI is parsed and only its path part is used; a null downloadInfo
        // throws here.
        val path = Uri.parse(downloadInfo!!.localUri).path

        val file = File(path)
        var completeDownloadLocalPath = file.path
        // Nothing happens when the path is not an existing regular file, so no database update or
        // handler message follows.
        if (file.isFile) {
            try {
                   // The database write runs on a new thread, while the handler messages below are
                   // sent at once from the calling thread, so receivers may see them before the
                   // row is updated.
                   Thread {
                       MessengerApplication.dataBase.messengerDAO.updateDownloadStatus(
                               downloadInfo.messageId!!,
                               file.path,
                               downloadInfo.workspaceid
                       )
                       if(downloadInfo.messageType != null){
                           // For type 24, a registered trumpetService handler gets what 7 with
                           // message_id, workspace_id and path; without it, the first cached
                           // messageList entry matching both message ID and workspace is marked
                           // downloaded and given the local path.
                           if(downloadInfo.messageType == 24){
                               if(HandlerHolder.trumpetService != null){
                                   val jsonObject = JSONObject()
                                   jsonObject.put("message_id",downloadInfo.messageID!!)
                                   jsonObject.put("workspace_id",downloadInfo.workspaceid!!)
                                   jsonObject.put("path",file.path)
                                   HandlerHolder.trumpetService.obtainMessage(7,jsonObject).sendToTarget()

                               }else if(MessengerApplication.messageList != null && MessengerApplication.messageList.size>0){
                                   for (i in MessengerApplication.messageList.indices){
                                      // The list is checked again on each pass because it is
                                      // shared application state read from this background thread.
                                      if(MessengerApplication.messageList != null && MessengerApplication.messageList.size>0){
                                          if(MessengerApplication.messageList[i].messageId.toString()== downloadInfo.messageID.toString() && MessengerApplication.messageList[i].workspaceId == downloadInfo.workspaceid!!){
                                              MessengerApplication.messageList[i].attachmentDownloaded = 1
                                              MessengerApplication.messageList[i].isDownloaded = 1
                                              MessengerApplication.messageList[i].attachment = file.path
                                              break
                                          }
                                      }
                                   }
                               }
                           }
                       }


                    }.start()
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    try {
                        Toast.makeText(MessengerApplication.context, e.message, Toast.LENGTH_LONG).show()
                    } catch (e1: Exception) {
                        Helper.printExceptions(e1)
                    }
                }
                Helper.printExceptions(e)
                completeDownloadLocalPath = file.path
                // On failure the status update is issued again on a fresh thread so the stored
                // path is still recorded.
                Thread {
                    MessengerApplication.dataBase.messengerDAO.updateDownloadStatus(
                            downloadInfo.messageId!!,
                            file.path,
                            downloadInfo.workspaceid
                    )
                }.start()

            }
            // The file and pin handlers receive the same payload, with the key "id" taken from
            // messageID, under what 1 and what 1234 respectively.
            if(HandlerHolder.fileuserHandler != null){
                val jsonObject = JSONObject()
                jsonObject.put("id",downloadInfo.messageID!!)
                jsonObject.put("path",completeDownloadLocalPath)
                jsonObject.put("workspace_id", downloadInfo.workspaceid)
                HandlerHolder.fileuserHandler.obtainMessage(1,jsonObject).sendToTarget()
            }
            if(HandlerHolder.pinMessageHandler != null){
                val jsonObject = JSONObject()
                jsonObject.put("id",downloadInfo.messageID!!)
                jsonObject.put("path",completeDownloadLocalPath)
                jsonObject.put("workspace_id", downloadInfo.workspaceid)
                HandlerHolder.pinMessageHandler.obtainMessage(1234,jsonObject).sendToTarget()
            }

        }
    }

    /**
     * Cancel, pause, fail and pending are no-ops here: the empty target file stays and the
     * database is not changed by this service.
     */
    override fun onCancel(totalBytes: Int, downloadedBytes: Int, downloadInfo: DownloadItem?) {

    }

    override fun onPause(
            percent: Int,
            reason: DownloadReason?,
            totalBytes: Int,
            downloadedBytes: Int,
            downloadInfo: DownloadItem?
    ) {

    }

    /**
     * Returning null makes this a start-only service; work arrives through intents or the
     * published handler.
     */
    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onFail(
            percent: Int,
            reason: DownloadReason?,
            totalBytes: Int,
            downloadedBytes: Int,
            downloadInfo: DownloadItem?
    ) {

    }

    override fun onPending(
            percent: Int,
            totalBytes: Int,
            downloadedBytes: Int,
            downloadInfo: DownloadItem?
    ) {

    }

    override fun onRunning(
            percent: Int,
            totalBytes: Int,
            downloadedBytes: Int,
            downloadSpeed: Float,
            downloadInfo: DownloadItem?
    ) {
        // Each registered handler gets its own JSONObject with what 1184; downloadInfo is
        // dereferenced only when at least one handler is set.
        if (HandlerHolder.conversationHandler != null) {
            val jsonObject = JSONObject()
            jsonObject.put("percent", percent)
            jsonObject.put("id", downloadInfo!!.messageID!!)
            jsonObject.put("workspace_id", downloadInfo.workspaceid)
            HandlerHolder.conversationHandler.obtainMessage(1184, jsonObject).sendToTarget()
        }
        if(HandlerHolder.fileuserHandler != null){
            val jsonObject = JSONObject()
            jsonObject.put("percent", percent)
            jsonObject.put("id", downloadInfo!!.messageID!!)
            jsonObject.put("workspace_id", downloadInfo.workspaceid)
            HandlerHolder.fileuserHandler.obtainMessage(1184, jsonObject).sendToTarget()
        }
        if(HandlerHolder.imageviewHandler != null){
            val jsonObject = JSONObject()
            jsonObject.put("percent", percent)
            jsonObject.put("id", downloadInfo!!.messageID!!)
            jsonObject.put("workspace_id", downloadInfo.workspaceid)
            HandlerHolder.imageviewHandler.obtainMessage(1184, jsonObject).sendToTarget()
        }
    }
}
