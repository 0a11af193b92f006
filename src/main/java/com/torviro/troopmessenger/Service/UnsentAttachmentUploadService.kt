/*
 * Uploads message attachments to S3 in batches while running as a foreground service, then sends
 * the uploaded messages over the socket. A batch arrives as a JSON array, either through
 * onStartCommand or as handler message 12. sendAttachments shows the notification once and builds
 * one sendToAws per entry. sendToAws starts a TransferUtility upload and attaches an
 * UploadAttachment listener. All listeners share the service's counters, inProgress and
 * awsFileObject. When completedFiles reaches totalBatchFiles, the collected array is emitted and a
 * delayed stop is scheduled, which posts message 1 only if no progress arrived during the wait.
 */
package com.torviro.troopmessenger.Service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message

import androidx.core.app.NotificationCompat

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.ObjectMetadata
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.AmazonUtil
import com.torviro.troopmessenger.Utils.Notifcationmanager

import java.io.File
import java.security.SecureRandom

import org.json.JSONArray
import org.json.JSONObject

class UnsentAttachmentUploadService : Service() {
    /**
     * One entry per started upload, holding observer, transferUtility and local_id, so that
     * message 1216 can find and cancel an upload by its local message id.
     */
    var trasnferDataObject: JSONArray = JSONArray()
    /**
     * A non-null value means the foreground notification is up, so sendAttachments starts
     * foreground only once per run; message 1 sets it back to null.
     */
    var nManager: NotificationManager? = null
    var mBuilder: NotificationCompat.Builder? = null
    /**
     * Counts COMPLETED transfers in the current batch and is compared with totalBatchFiles to
     * detect the end of the batch.
     */
    var completedFiles: Int = 0
    /**
     * Set to true by every progress callback; the delayed stop posts message 1 only while this is
     * false.
     */
    var inProgress: Boolean = false
    /**
     * Collects message objects whose attachment field has been replaced by the S3 key, emitted
     * together as one array once the batch ends.
     */
    var awsFileObject: JSONArray = JSONArray()
    /**
     * Starts at the batch size and is lowered once for each file that is skipped, fails or is
     * cancelled, so the batch can still end when only some files complete.
     */
    var totalBatchFiles: Int = 0

    /**
     * Runs on the thread that created the service; onStartCommand publishes it as
     * HandlerHolder.unsentAttachmentService so that other code and stopService can post to it.
     */
    var uiHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Teardown: removes the foreground notification with the same id 112233 used by
                // startForeground, resets the state, and posts 1200 to the application handler
                // when the app is not in the recent list.
                1 -> {
                    stopForeground(true)
                    completedFiles = 0
                    inProgress = false
                    if (nManager != null) {
                        nManager!!.cancel(112233)
                        nManager = null
                    }
                    trasnferDataObject = JSONArray()
                    if (!Helper.checkIfAppisInRecentAppList(this@UnsentAttachmentUploadService)) {
                        HandlerHolder.applicationHandler.obtainMessage(1200).sendToTarget()
                    }
                    stopSelf()
                }
                // A new batch posted while the service is running; an empty array is ignored.
                12 -> {
                    val jsonArray = msg.obj as JSONArray
                    if (jsonArray.length() > 0) {
                        sendAttachments(jsonArray)
                    }
                }
                // cancel the running upload that belongs to the given local message id
                1216 -> if(msg.obj != null){
                    val localid = msg.obj as Long
                    if(trasnferDataObject != null && trasnferDataObject!!.length() > 0){
                        val length = trasnferDataObject.length()
                        for(i in 0 until length){
                            val dataObject = trasnferDataObject.optJSONObject(i)
                            val localID = dataObject.optLong("local_id")
                            if(localID == localid){
                                try {
                                    // If either cast fails, the exception is caught and the loop
                                    // goes on to later entries with the same id.
                                    val transferObserver = dataObject.opt("observer") as TransferObserver
                                    val transferutility = dataObject.opt("transferUtility") as TransferUtility
                                    transferutility.cancel(transferObserver.id)
                                    // The break right after removal keeps the loop from reading
                                    // the shifted indexes with the old length.
                                    trasnferDataObject.remove(i)
                                    break
                                }catch (exception: Exception){
                                    Helper.printExceptions(exception)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Entries are kept while a notification is up, so a repeated start command does not drop
        // the cancel handles of a running batch.
        if (nManager == null) {
            trasnferDataObject = JSONArray()
        }
        inProgress = false
        if (intent != null) {
            val data = intent.getStringExtra("com_torviro_troopmessenger_action_data")
            val jsonArray = Helper.stringToJsonArray(data)!!

            HandlerHolder.unsentAttachmentService = uiHandler
            if (jsonArray != null && jsonArray.length() > 0) {
                sendAttachments(jsonArray)
            }
        }
        // START_STICKY lets the system recreate the service after it is killed; such a restart can
        // arrive with a null intent, which the check above skips.
        return Service.START_STICKY
    }


    /**
     * Used on API 26 and later, where a channel is required; the channel has sound turned off and
     * IMPORTANCE_HIGH. Both the manager and the builder are kept in fields.
     */
    private fun startMyOwnForeground() {
        val NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger"
        val channelName = "AttachmentUploading"
        val chan = NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.setSound(null, null)
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nManager = manager
        nManager!!.createNotificationChannel(chan)

        val notificationBuilder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
        val notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("uploading file")
                .setSound(null)
        mBuilder = notification

        startForeground(112233, notification.build())
    }

    /**
     * Used before API 26: a notification with no channel, maximum priority and a full-screen
     * intent built from an empty Intent.
     */
    fun startForegroundService() {
        val intent = Intent()
        val contentIntent = PendingIntent.getActivity(this@UnsentAttachmentUploadService, 0, intent, 0)
        mBuilder = NotificationCompat.Builder(this@UnsentAttachmentUploadService)
        nManager = Notifcationmanager.getNotifcationManager(this@UnsentAttachmentUploadService)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle("uploading file")
        mBuilder!!.setStyle(bigTextStyle)
        mBuilder!!.setWhen(System.currentTimeMillis())
        mBuilder!!.setSmallIcon(getNotificationIcon())
        mBuilder!!.setOngoing(true)
        val large_icon = BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        mBuilder!!.setLargeIcon(large_icon)
        mBuilder!!.priority = Notification.PRIORITY_MAX
        mBuilder!!.setFullScreenIntent(contentIntent, true)

        val notification = mBuilder!!.build()
        startForeground(112233, notification)

    }

    private fun getNotificationIcon(): Int {
        return R.drawable.ic_notifictation_logo
    }


    override fun onBind(intent: Intent): IBinder? {
        // We don't provide binding, so return null
        return null
    }

    /**
     * All the work happens in init, so constructing this class starts the batch; it also resets
     * completedFiles and totalBatchFiles, which listeners from any earlier batch still share.
     */
    inner class sendAttachments(jsonArray: JSONArray) {
        val sameAttachmentArray = JSONArray()

        init {
            var i = 0
            completedFiles = 0
            totalBatchFiles = jsonArray.length()
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground()
                } else {
                    startForegroundService()
                }
            }

            while (i < jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                // Every sendToAws starts with totalFiles equal to the full batch size; only a file
                // that is skipped lowers its own copy.
                val length = jsonArray.length()
                sendToAws(jsonObject, length)
                i++
            }
        }
    }

    /**
     * Construction uploads right away, because init calls callAws.
     */
    inner class sendToAws(messageObject: JSONObject, var totalFiles: Int) {
        val jsonObject: JSONObject = messageObject

        init {
            callAws()
        }

        private fun callAws() {
            val currentTime = System.currentTimeMillis()
            val messageId = jsonObject.optLong("ID")
            val attachmentPath: String = jsonObject.optString("attachment")
            // A missing or empty file is not uploaded; instead both counts are lowered in the else
            // branch so that the batch can still finish.
            if(File(attachmentPath).isFile && File(attachmentPath).length() > 0) {
                // Example: a last path segment "Dóc  file(1).pdf" becomes "D_c  file(1).pdf", then
                // "D_c  file_1_.pdf" after the character filter, and then "D_cfile_1_.pdf" once
                // the spaces are removed in the key.
                var fileNameWithUnicode = attachmentPath.replace("[^\\x00-\\x7F]".toRegex(), "_")
                val spArr = fileNameWithUnicode.split("/".toRegex()).toTypedArray()
                fileNameWithUnicode = spArr[spArr.size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
                fileNameWithUnicode = fileNameWithUnicode.replace("[^\\x00-\\x7F]".toRegex(), "_")
                fileNameWithUnicode = fileNameWithUnicode.replace("_{2,}".toRegex(), "_")
                val rnds = SecureRandom()
                // nextInt(900000) returns a value from 0 to 899999, so the suffix is always a
                // six-digit number from 100000 to 999999.
                val rndNums = 100000 + rnds.nextInt(900000)
                // The key is the configured prefix, the epoch seconds, the six digits written
                // directly after them, a slash, and the cleaned name, so two uploads of the same
                // file name get different keys.
                val key = MessengerApplication.AWS_ANDROID_FILE_PATH + (currentTime / 1000).toString() + "" + rndNums + "/" + fileNameWithUnicode.replace(" ", "")
                val client = AmazonUtil.getTheConfigaration()!!
                val region = Region.getRegion(MessengerApplication.AWS_REGION)
                // A new client and TransferUtility are built for each file; the utility is stored
                // with its observer because only that utility can cancel the transfer.
                val amazon = AmazonS3Client(AmazonUtil.getCredProvider(MessengerApplication.AWS_ACCESS_KEY, MessengerApplication.AWS_SECRET_KEY, ""), region, client)
                amazon.endpoint = MessengerApplication.AWS_END_POINT
                val mTransferUtility = TransferUtility.builder().context(applicationContext).s3Client(amazon).defaultBucket(MessengerApplication.AWS_BUCKET_NAME).build()
                val transferObservers = mTransferUtility.getTransfersWithType(TransferType.UPLOAD)
                transferObservers.clear()
                // The upload uses empty metadata and a private ACL.
                val observer = mTransferUtility.upload(MessengerApplication.AWS_BUCKET_NAME, key, File(attachmentPath), ObjectMetadata(), CannedAccessControlList.Private)
                val dataObjectt = JSONObject()
                dataObjectt.put("observer", observer)
                dataObjectt.put("transferUtility", mTransferUtility)
                dataObjectt.put("local_id", messageId)
                trasnferDataObject.put(dataObjectt)
                transferObservers.add(observer)
                try {
                    observer.setTransferListener(UploadAttachment(key, jsonObject, attachmentPath, messageId, totalFiles))
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                totalFiles = totalFiles - 1
                totalBatchFiles = totalBatchFiles - 1
            }
        }
    }

    inner class UploadAttachment(awsFileKey: String, jsonObject: JSONObject, filePath: String, val lastMessageid: Long, var totalFiles: Int) : TransferListener {
        val awsFile: String = awsFileKey
        val orignalPath: String = filePath
        val messageObjet: JSONObject = jsonObject

        override fun onStateChanged(id: Int, state: TransferState?) {

            // Example: in a batch of three with one missing file, totalBatchFiles is 2, so the
            // second COMPLETED callback emits the array.
            if (state == TransferState.COMPLETED) {
                completedFiles++
                messageObjet.put("attachment", awsFile)
                awsFileObject.put(messageObjet)
                updateFilePathInDb(lastMessageid, orignalPath)
                if (totalBatchFiles == completedFiles) {
                    inProgress = false
                    sendAttachmentMessageToServer(awsFileObject)
                }
            } else if(state == TransferState.FAILED || state == TransferState.CANCELED){
                totalFiles = totalFiles - 1
                totalBatchFiles = totalBatchFiles - 1
                if (MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {

                    val dataObject = JSONObject()
                    dataObject.put("local_id",lastMessageid)
                    dataObject.put("workspace_id",messageObjet.optString("workspace_id"))
                    HandlerHolder.conversationHandler.obtainMessage(23,dataObject).sendToTarget()

                }
                // Example: with three files where two completed and the third fails,
                // totalBatchFiles drops to 2 and matches, so the two are sent. If every file
                // fails, the count reaches 0 and the service stops without emitting.
                if (totalBatchFiles == completedFiles && completedFiles > 0) {
                    inProgress = false
                    sendAttachmentMessageToServer(awsFileObject)
                } else if(totalBatchFiles == 0){
                    inProgress = false
                    stopService()
                }
            }
        }

        private fun sendAttachmentMessageToServer(awsFileObject: JSONArray) {
            // Without a connection the messages stay unsent in the database, and the next connect
            // hands them to this service again.
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                MessengerApplication.mSocket!!.emit("sync_offline_messages", awsFileObject)
            }
            // Clears the shared array and counter so that the next batch starts empty.
            this@UnsentAttachmentUploadService.awsFileObject = JSONArray()
            completedFiles = 0
            inProgress = false
            stopService()
        }

        // stops the service after a short delay unless another upload has started meanwhile
        fun stopService() {
            // The 5-second wait runs on a new thread so that the callback thread is not blocked.
            Thread(Runnable {
                Thread.sleep(5000)
                // Any progress callback during the wait sets inProgress again, which keeps the
                // service running for the newer upload.
                if (!inProgress && HandlerHolder.unsentAttachmentService != null) {
                    HandlerHolder.unsentAttachmentService.obtainMessage(1).sendToTarget()
                }
            }).start()
        }

        override fun onProgressChanged(id: Int, current: Long, total: Long) {
            inProgress = true
            // Example: current 2500 with total 10000 gives done 25.0 and percentDone 25; the
            // update is sent only when done is above 0.
            val done = current.toFloat() / total * 100.0f
            val percentDone = done.toInt()
            if (done > 0.0f && MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                val dataObject = JSONObject()
                dataObject.put("local_id",lastMessageid)
                dataObject.put("percentage",percentDone)
                dataObject.put("workspace_id",messageObjet.optString("workspace_id"))
                HandlerHolder.conversationHandler.obtainMessage(22,dataObject).sendToTarget()
            }

        }

        /**
         * Reports message 23 for the message, but stops the service only when this listener's own
         * totalFiles is 0.
         */
        override fun onError(id: Int, ex: Exception?) {

            if (MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                val dataObject = JSONObject()
                dataObject.put("local_id",lastMessageid)
                dataObject.put("workspace_id",messageObjet.optString("workspace_id"))
                HandlerHolder.conversationHandler.obtainMessage(23,dataObject).sendToTarget()

            }
            if(totalFiles == 0){
                inProgress = false
                stopService()
            }
        }

        private fun updateFilePathInDb(lastMessageid: Long, orignalPath: String) {

            Thread(Runnable {
                // The DAO call runs on a new thread instead of the calling thread.
                MessengerApplication.dataBase.getMessengerDAO().updateMessageFilePath(orignalPath, lastMessageid)
            }).start()
        }


    }


}
