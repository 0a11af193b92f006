/*
 * Uploads the local files attached to a fork-out message to an S3 bucket from a foreground
 * service, then sends the message over the app socket with each local path replaced by its object
 * key. onStartCommand, or message 12 on uiHandler, hands a JSON array of entries and a list of
 * paths to a new uploadFileToAws batch, which raises the notification if none is up and queues one
 * upload per path. Each upload's listener counts finished and dropped files against the batch size
 * and, once all have settled, posts message 1 back to uiHandler. runningBatches,
 * trasnferDataObject (the cancel table for message 1216) and nManager (null means no notification
 * is showing) are shared by all batches.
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
import android.graphics.Bitmap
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

class SendForkoutAttachments : Service() {
    /**
     * One JSONObject per queued upload, holding its observer, its TransferUtility and its local
     * path under "local_id"; message 1216 searches it to cancel, and message 1 empties it.
     */
    var trasnferDataObject: JSONArray = JSONArray()
    /**
     * Set when a batch puts up the foreground notification and cleared by message 1, so null tells
     * the next batch it must start one.
     */
    var nManager: NotificationManager? = null

    var mBuilder: NotificationCompat.Builder? = null
    /**
     * Rebuilt on every start command and read by every batch when it queues its uploads.
     */
    var s3Client: AmazonS3Client? = null
    // Batches still uploading; the service stops when the last of them ends.
    var runningBatches = 0
    /**
     * Reads "forkout" (a JSON array string) and "attachments" (local paths) from the intent; both
     * use !!, so a non-null intent missing either extra throws. Every path returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no notification up no batch is in flight, so leftover cancel entries are dropped
        // before new ones are added.
        if (nManager == null) {
            trasnferDataObject = JSONArray()
        }
        // A restart by the system after the process was killed brings no intent: nothing to send.
        if (intent == null) return START_STICKY
        val forkoutJSONArrayString: String? = intent.getStringExtra("forkout")
        val forkoutJSONArray: JSONArray? =
            Helper.stringToJsonArray(forkoutJSONArrayString!!)!!
        val attachmentList: ArrayList<String>? = intent.getStringArrayListExtra("attachments")!!

        // Replaced on each start, so uploads queued by later batches use the newest client.
        val config = AmazonUtil.getTheConfigaration()!!
        val region = Region.getRegion(MessengerApplication.AWS_REGION)
        s3Client = AmazonS3Client(AmazonUtil.getCredProvider(MessengerApplication.AWS_ACCESS_KEY,
            MessengerApplication.AWS_SECRET_KEY,""), region, config)
        s3Client!!.setEndpoint(MessengerApplication.AWS_END_POINT)

        // An empty array or empty path list starts no batch, so runningBatches is unchanged and no
        // notification is raised.
        if (forkoutJSONArray != null && forkoutJSONArray.length() > 0) {
            if (attachmentList != null && attachmentList.size > 0) {
                uploadFileToAws(forkoutJSONArray, attachmentList)
            }
        }
        // Listener callbacks reach uiHandler through this shared holder, so it must point here for
        // message 1 to stop the service.
        HandlerHolder.forkoutAttachmentHandler = uiHandler

        return START_STICKY
    }

    /**
     * Used on API 26 and later: creates a silent high-importance channel and enters the foreground
     * with notification 112233 showing a 0 of 100 progress bar. Storing the manager in nManager
     * marks the notification as up, so later batches skip this step.
     */
    private fun startMyOwnForeground() {
        val NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger"
        val channelName: String = "AttachmentUploading"
        val chan = NotificationChannel(
            NOTIFICATION_CHANNEL_ID, channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        chan.setSound(null, null)
        val manager: NotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nManager = manager

        nManager!!.createNotificationChannel(chan)
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(applicationContext!!, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(this!!.getNotificationIcon())
                .setContentTitle("uploading file")
                .setSound(null)
                .setProgress(100, 0, false)
        mBuilder = notificationBuilder

        // The id 112233 must match the one message 1 cancels.
        startForeground(
            112233,
            notificationBuilder.build()
        )
    }

    /**
     * Path for API levels below 26: builds notification 112233 through the Notifcationmanager
     * helper with a big-text title, large icon, max priority and a full-screen pending intent,
     * then enters the foreground. Setting nManager marks it as up.
     */
    fun startForegroundService() {
        val context = this
        val notificationIntent =
            Intent()
        @SuppressLint("WrongConstant") val pendingIntent = PendingIntent.getActivity(
            context, 0,
            notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )
        mBuilder = NotificationCompat.Builder(
            context
        )
        nManager = Notifcationmanager.getNotifcationManager(context)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle("uploading file")
        mBuilder!!.setStyle(bigTextStyle)
        mBuilder!!.setWhen(System.currentTimeMillis())
        mBuilder!!.setSmallIcon(getNotificationIcon())
        mBuilder!!.setOngoing(true)
        val icon: Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        mBuilder!!.setLargeIcon(icon)
        mBuilder!!.setPriority(NotificationCompat.PRIORITY_MAX)
        mBuilder!!.setFullScreenIntent(
            pendingIntent,
            true
        )
        mBuilder!!.setProgress(100, 0, false)
        val notification: Notification = mBuilder!!.build()
        startForeground(
            112233,
            notification
        )
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    private fun getNotificationIcon(): Int {
        var notificationIcon = R.drawable.ic_notifictation_logo
        return notificationIcon
    }



    /**
     * Handles three messages on the thread that created it: 1 when a batch ends, 12 to start a
     * batch sent from elsewhere, 1216 to cancel one upload.
     */
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // With two batches running, the first 1 lowers the count to 1 and returns;
                    // only the 1 that brings it to 0 removes the notification and stops the
                    // service.
                    if (--runningBatches > 0) return
                    stopForeground(true)
                    if (nManager != null) {
                        nManager!!.cancel(112233)
                        nManager = null
                    }
                    trasnferDataObject = JSONArray()
                    // If the app is not in the recent-apps list, message 1200 goes to the
                    // application handler before stopping.
                    if(!Helper.checkIfAppisInRecentAppList(this@SendForkoutAttachments!!))
                        HandlerHolder.applicationHandler.obtainMessage(1200).sendToTarget()
                    stopSelf()

                }
                // Expects msg.obj to be a JSONObject with the fork-out array as a string under
                // "forkout" and an ArrayList of paths under "attachments"; the casts throw on any
                // other type.
                12 -> {
                    val forkoutJSONObject: JSONObject = msg.obj as JSONObject
                    val forkoutJSONArray: JSONArray? =
                        Helper.stringToJsonArray(forkoutJSONObject.optString("forkout"))!!
                    val attachmentList = forkoutJSONObject.opt("attachments") as ArrayList<String>
                    if (forkoutJSONArray != null && forkoutJSONArray.length() > 0) {
                        if (attachmentList.size > 0) {
                            uploadFileToAws(forkoutJSONArray, attachmentList)
                        }
                    }
                }
                1216 -> {
                    // cancels the upload whose local path is given in msg.obj
                    if (msg.obj != null) {
                        val attachmentId: String = msg.obj as String
                        if (trasnferDataObject!!.length() > 0) {
                            // Walks backward so remove(index) only shifts entries already visited;
                            // every entry with a matching path is cancelled, not just the first.
                            for (index in trasnferDataObject!!.length() - 1 downTo 0) {
                                val dataObject: JSONObject = trasnferDataObject!!.optJSONObject(index)
                                val localId: String = dataObject.optString("local_id")
                                if (localId.equals(attachmentId)) {
                                    try {
                                        val observer = dataObject.opt("observer") as TransferObserver
                                        val transferUtility: TransferUtility =
                                            dataObject.opt("transferUtility") as TransferUtility
                                        transferUtility.cancel(observer.id)
                                        trasnferDataObject!!.remove(index)
                                    } catch (e: Exception) {
                                        // A failed cast or cancel is logged and that entry stays
                                        // in the table.
                                        Helper.printExceptions(e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }





    /**
     * Each instance is one batch; constructing it runs init, which does all the work. filesize is
     * the number of uploads still expected to succeed and completedFiles the number that have.
     */
    inner class uploadFileToAws(
        forkooutJSONArray: JSONArray,
        attachmentList: ArrayList<String>
    ) {
        var filesize = 0
        var completedFiles = 0
        /**
         * For each path, builds an object key, queues the upload as a private object, records it
         * for cancelling and attaches a listener bound to this batch's JSON array.
         */
        fun sendFile(jsonArray: JSONArray, attachmentList: ArrayList<String>) {
            val size = attachmentList!!.size
            for (i in 0 until size) {
                val path = attachmentList!![i]
                // replaces non-ASCII chars
                val s = path.replace("[^\\x00-\\x7F]".toRegex(), "_")
                val split = s.split("/".toRegex()).toTypedArray()
                var fileName = split[split.size - 1]
                // Example: "/sdcard/Ré port!!.pdf" became "/sdcard/R_ port!!.pdf" above; its last
                // segment "R_ port!!.pdf" becomes "R_ port__.pdf" here, the next lines collapse it
                // to "R_ port_.pdf", and the key drops the space: "R_port_.pdf".
                fileName = fileName.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                fileName = fileName.replace("[^\\x00-\\x7F]".toRegex(), "_")
                fileName = fileName.replace("_{2,}".toRegex(), "_")
                val random = SecureRandom()
                // nextInt(900000) gives 0 to 899999, so randomNo is always six digits, 100000 to
                // 999999; seconds 1000 with 123456 give "1000123456".
                val randomNo: Int = random.nextInt((999999 - 100000) + 1) + 100000
                val curr_time = (System.currentTimeMillis() / 1000)
                val currTime = "$curr_time$randomNo"


                // The key is the configured prefix, then the stamp as a folder, then the name
                // without spaces, so two uploads of the same name land under different keys.
                val pathUrl: String = MessengerApplication.AWS_ANDROID_FILE_PATH + currTime + "/" + fileName.replace(" ", "")


                // A new TransferUtility per file, stored in the table so message 1216 cancels
                // through the same instance that started the upload.
                val transferUtility =
                    TransferUtility.builder().context(applicationContext)
                        .s3Client(s3Client!!)
                        .defaultBucket(MessengerApplication.AWS_BUCKET_NAME).build()
                val transfer: MutableList<TransferObserver> =
                    transferUtility.getTransfersWithType(TransferType.UPLOAD)
                transfer.clear()
                val transferobser = transferUtility.upload(
                    MessengerApplication.AWS_BUCKET_NAME,
                    pathUrl,
                    File(path),
                    ObjectMetadata(),
                    CannedAccessControlList.Private
                )
                val transerInfoObject = JSONObject()
                transerInfoObject.put("observer", transferobser)
                transerInfoObject.put("transferUtility", transferUtility)
                // local_id is the original path, not the cleaned name, so message 1216 must send
                // the path exactly as it appears in the attachment list.
                transerInfoObject.put("local_id", path)
                trasnferDataObject!!.put(transerInfoObject)
                transfer.add(transferobser)
                try {
                    transferobser.let {
                        transferobser.setTransferListener(
                            UploadFileToAws(
                                pathUrl,
                                jsonArray,
                                path
                            )
                        )
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }

        /**
         * Listener for one file; it changes the enclosing batch's shared counters, so all files of
         * a batch decide together when the message goes out.
         */
        inner class UploadFileToAws(
            var awsFileKey: String,
            var jsonArray: JSONArray,
            var filePath: String
        ) :
            TransferListener {
            /**
             * Example with three files: two complete and one fails; the failure lowers filesize to
             * 2, and whichever event comes last finds completedFiles equal to filesize and sends.
             * If all fail, filesize reaches 0 and the batch ends with message 1 and nothing sent.
             */
            override fun onStateChanged(id: Int, state: TransferState) {
                if (state == TransferState.COMPLETED) {
                    completedFiles = completedFiles + 1
                    updateAttachment(awsFileKey, filePath)
                    if (completedFiles == filesize) {
                        sendFilesToSocket(jsonArray)
                    }
                } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
                    filesize = filesize - 1
                    // Backward walk so a removal does not skip the next entry; every entry whose
                    // attachment is this path is left out of what is sent.
                    for (i in jsonArray.length() - 1 downTo 0) {
                        if (jsonArray.optJSONObject(i).optString("attachment").equals(filePath)) {
                            jsonArray.remove(i)
                        }
                    }
                    if (filesize == 0) {
                        HandlerHolder.forkoutAttachmentHandler.obtainMessage(1).sendToTarget()
                    } else if (completedFiles == filesize) {
                        sendFilesToSocket(jsonArray)
                    }
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}
            override fun onError(id: Int, ex: Exception) {}
            /**
             * Emits the updated array as "fork_out" on the app socket, then reports the batch
             * done; mSocket must be set or !! throws.
             */
            private fun sendFilesToSocket(jsonArray: JSONArray) {
                MessengerApplication.mSocket!!.emit("fork_out", jsonArray)
                HandlerHolder.forkoutAttachmentHandler.obtainMessage(1).sendToTarget()
            }

            /**
             * Each entry whose "attachment" equals the local path is rewritten to the object key;
             * entries for files still uploading keep their path until their own COMPLETED.
             */
            private fun updateAttachment(s3Fileurl: String, filePath: String) {
                for (i in 0 until jsonArray.length()) {
                    if (jsonArray.optJSONObject(i).optString("attachment").equals(filePath)) {
                        jsonArray.optJSONObject(i).put("attachment", s3Fileurl)
                    }
                }
            }
        }

        /**
         * The count rises before any upload is queued, matching the single 1 this batch later
         * posts; filesize starts at the number of paths.
         */
        init {
            runningBatches++
            filesize = attachmentList.size
            // Only a batch starting with no notification up enters the foreground; the API check
            // picks the channel-based builder on 26 and later.
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    startMyOwnForeground()
                } else {
                    startForegroundService()

                }
            }
            sendFile(forkooutJSONArray, attachmentList)
        }
    }


}
