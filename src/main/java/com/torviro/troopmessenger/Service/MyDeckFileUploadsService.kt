/*
 * Runs a foreground Android service that uploads MyDeck files to S3 and shows progress in one
 * notification with id 1133. Each upload request, from the start intent's "data" extra or a 1181
 * message on uiHandler, builds a MyDeckFileUploader whose worker thread asks the socket server for
 * an upload key. It then passes the server reply to sendTheAwsData, which starts a TransferUtility
 * upload and, on completion, sends the file record back over the socket. numberFiles counts
 * uploads in flight under the service lock: finishFile decrements it and stops the service at
 * zero, and a 5-second timer stops the service if nothing was queued. mBuilder and nManager are
 * shared by every upload to update the same notification, and a chunked HTTP path (createFile,
 * readWrite, sendFileToServers) also uses them and restarts a 30-second idle timer for each chunk.
 */
package com.torviro.troopmessenger.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.ObjectMetadata
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.AmazonUtil
import com.torviro.troopmessenger.Utils.Notifcationmanager

import io.socket.client.Ack

import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class MyDeckFileUploadsService : Service() {
    /**
     * Notification builder shared by every upload; it is set by whichever foreground starter ran
     * and reused by readWrite and the S3 progress listener to repost notification 1133.
     */
    var mBuilder: NotificationCompat.Builder? = null
    /**
     * Non-null while the foreground notification is treated as shown; onStartCommand only starts
     * foreground when it is null, and each path that removes the notification sets it back to
     * null.
     */
    var nManager: android.app.NotificationManager? = null
    /**
     * Holds only the 30-second idle timer from setTheTimer; the 5-second startup timer is never
     * stored here, so cancelTimer cannot cancel it.
     */
    var timer: CountDownTimer? = null
    /**
     * Uploads in flight; every change to it happens inside a synchronized block on the service.
     */
    var numberFiles = 0
    /**
     * Numerator of the "(n/m)" notification text: files that have sent at least one counted
     * progress callback, reset to 0 by finishFile when numberFiles reaches 0.
     */
    var countOfuploadFile=0

    /**
     * Handler() without a looper binds to the thread that constructs the service, so messages run
     * there. A message with what 1181 must carry a JSONObject of the same shape as the "data"
     * extra, because both go to MyDeckFileUploader; other messages are ignored.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1181) {
                var fromObject = msg.obj as JSONObject
               // Constructing the uploader starts its worker thread; the reference is not kept.
               var uploadfileobj= MyDeckFileUploader(fromObject)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Republishes uiHandler through HandlerHolder on every start, so 1181 messages reach this
        // instance.
        HandlerHolder.mydeckFileUploadService = uiHandler

        try {
            // Repeated starts reuse the live notification, while a start after a timer or
            // finishFile has cleared nManager posts it again; Android O and later need a
            // notification channel, hence the split.
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground()
                } else {
                    startForegroundService()
                }
            }
            // Each start schedules its own 5-second empty-queue check.
            startTimer()
            // With START_STICKY the system can restart the service with a null intent; intent!!
            // then throws into the catch below and nothing is queued.
            if (intent!!.getStringExtra("data") != null) {
                val theData: String = intent.getStringExtra("data")!!
                // The parsed object is asserted non-null, so a null result from
                // Helper.stringToJsonObject also lands in the catch.
                var theObject:JSONObject= Helper.stringToJsonObject(theData)!!
                var uploadfileobj= MyDeckFileUploader(theObject)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return START_STICKY
    }

    /**
     * Creates a silent channel with IMPORTANCE_NONE and private lock-screen visibility, then an
     * ongoing notification with a 0-of-100 progress bar, and promotes the service with id 1133,
     * the id used by every later update and cancel.
     */
    private fun startMyOwnForeground() {
        val NOTIFICATION_CHANNEL_ID: String = "com.torviro.troopgrit_mydeck"
        val channelName: String = "MyDeckuploading"
        val chan: NotificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            channelName,
            NotificationManager.IMPORTANCE_NONE
        )
        chan.setLightColor(Color.BLUE)
        chan.setSound(null, null)
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
         nManager = Notifcationmanager.getNotifcationManager(this)
        nManager!!.createNotificationChannel(chan)
        mBuilder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
        var notification = mBuilder!!.setOngoing(true)
            .setSmallIcon(getNotificationIcon())
            .setContentTitle("uploading file")
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setProgress(100, 0, false)
            .build()
        startForeground(1133, notification)
    }

    private fun getNotificationIcon(): Int {
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        return if (useWhiteIcon) R.drawable.ic_notifictation_logo else R.drawable.notification_icon
    }

    /**
     * Pre-O foreground path: no channel, a big-text title, notification_icon decoded as the large
     * icon, maximum priority, and a full-screen intent built from an empty Intent, with the same
     * 0-of-100 progress bar and id 1133.
     */
    fun startForegroundService() {
        val notificationIntent = Intent()
        val icon = BitmapFactory.decodeResource(
            resources,
            R.drawable.notification_icon
        )

        val pendingIntent = PendingIntent.getActivity(
            this,
            0, notificationIntent, 0
        )

        mBuilder = NotificationCompat.Builder(this)
        nManager = Notifcationmanager.getNotifcationManager(this)
        var style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle("uploading file")

        mBuilder!!.setStyle(style)
        mBuilder!!.setWhen(java.lang.System.currentTimeMillis())
        mBuilder!!.setSmallIcon(getNotificationIcon())
        mBuilder!!.setLargeIcon(icon)
        mBuilder!!.priority = Notification.PRIORITY_MAX
        mBuilder!!.setFullScreenIntent(pendingIntent, true)
        mBuilder!!.setProgress(100, 0, false)
        val notification = mBuilder!!.build()
        startForeground(1133, notification)
    }

    /**
     * Idle timer for the chunked path: if 30 seconds pass without another chunk, it removes the
     * foreground notification and clears nManager, but it does not stop the service. readWrite
     * runs on a worker thread, so creation is posted to the main looper.
     */
    fun setTheTimer() {
        Handler(Looper.getMainLooper()).post {
            timer = object : CountDownTimer(30000, 1000) {
                override fun onTick(l: Long) {}

                override fun onFinish() {
                    stopForeground(true)
                    if (nManager != null) {
                        nManager!!.cancel(1133)
                        nManager = null
                    }
                }
            }.start()
        }
    }

    /**
     * Posted to the same main looper as setTheTimer, and readWrite calls this first, so the old
     * timer is cancelled before the new one is created and at most one stays pending.
     */
    private fun cancelTimer() {
        Handler(Looper.getMainLooper()).post {
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
        }
    }

    private fun startTimer() {
        // Not stored in timer, so it fires 5 seconds after the start that created it; several
        // starts schedule several checks.
        object : CountDownTimer(5000, 1000) {
            override fun onTick(l: Long) {}

            override fun onFinish() {
                // numberFiles rises in fileInit and falls when an S3 transfer completes or fails,
                // or when no upload key is obtained, so it counts uploads in flight. The service stops itself after 5 seconds
                // only if none were counted by then.
                if (numberFiles == 0) {
                    stopForeground(true)
                    if (nManager != null) {
                        nManager!!.cancel(1133)
                        nManager = null
                    }
                    stopSelf()
                }
            }
        }.start()
    }

    // Counts one upload as finished and stops the service once none remain.
    private fun finishFile() {
        // The decrement uses the same service lock as fileInit's increment, so concurrent uploader
        // threads do not lose counts.
        synchronized(this) { numberFiles-- }
        // The zero check runs later on the main thread and reads the count again. Example: if two
        // uploads drop it from 2 to 1 and then to 0 before either post runs, both posts see 0; the
        // first one stops the service and the second repeats stopSelf after nManager is already
        // null.
        Handler(Looper.getMainLooper()).post {
            if (synchronized(this) { numberFiles == 0 }) {
                countOfuploadFile = 0
                stopForeground(true)
                if (nManager != null) {
                    nManager!!.cancel(1133)
                    nManager = null
                }
                stopSelf()
            }
        }
    }


    /**
     * One instance per file request; its constructor only starts a thread, and the progress field
     * belongs to each instance.
     */
    inner class MyDeckFileUploader  {
        var bytesRead = 0
        /**
         * Percentage last pushed to the notification by readWrite.
         */
        var progress = 0
       constructor(obj:JSONObject){
           Thread { fileInit(obj)

           }.start()
       }

        /**
         * Runs on the uploader thread. The server's ack decides the next step: a reply with
         * success true starts the S3 upload, and anything else (no arguments, a null first
         * argument or success false) releases the count through finishFile. With no connected
         * socket the count is released at once.
         */
        private fun fileInit(obj: JSONObject) {
            try {
                // This is counted before the socket check. The matching decrement happens in the
                // S3 listener, on COMPLETED or onError, or here when no upload key is obtained.
                synchronized(this@MyDeckFileUploadsService) { numberFiles++ }
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    var file: File = File(obj.optString("file_path"))
                    // Maps the job's keys onto the server's field names. Missing keys become empty
                    // strings through optString, and only the file name, not its path, is sent.
                    var postObj: JSONObject = JSONObject()
                    postObj.put("file_name", file.name)
                    postObj.put("file_size", obj.optString("size"))
                    postObj.put("folder_id", obj.optString("folder_id"))
                    postObj.put("pseudo_file_id", obj.optString("reference_id"))
                    postObj.put("webkitRelativePath", obj.optString("relative_path"))
                    postObj.put("workspace_id", obj.optString("workspace_id"))
                    MessengerApplication.mSocket!!.emit("mydeck_get_file_uploading_key",
                        postObj, Ack { args ->
                            var started = false
                            if (args != null && args.isNotEmpty() && args[0] != null) {
                                var objResponse = args[0] as JSONObject
                                if (objResponse.optBoolean("success")) {
                                    // sendTheAwsData is a class, so constructing it builds the S3
                                    // client and starts the upload thread; from here the transfer
                                    // listener releases the count.
                                    sendTheAwsData(objResponse,obj)
                                    started = true
                                }
                            }
                            if (!started) {
                                finishFile()
                            }
                        })
                } else {
                    finishFile()
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        }

        /**
         * Turns the server's fileId and a chunk count into a slice size, then starts createFile at
         * chunk 0. Long divided by Double gives a Double that toLong truncates: a 10-byte file
         * with chunksQuantity 3.0 gets buffsize 3, and a file no longer than chunksQuantity is
         * sent as one slice.
         */
        private fun getTheResponceFromFileinit(
            requestServer: JSONObject?,
            file_path: String,
            chunksQuantity: Double
        ) {
            if (requestServer != null) {
                val file = File(file_path)
                var fileId = requestServer.optString("fileId");

                var buffsize: Long = file.length();
                if (file.length() > chunksQuantity)
                    buffsize =
                        (file.length() / chunksQuantity).toLong();

                createFile(fileId, 0, file, buffsize);
            }
        }

        // Sends the file in slices of at most 1 MB, one request per chunk
        private fun createFile(
            fileId: String?,
            chunckid: Int,
            file: File?,
            buffsize: Long
        ) {
            // Copied so that it can advance; each readWrite call gets the next id, continuing
            // across slices and sub-chunks.
            var chunckid = chunckid;
            // Nothing is read or sent for a null or blank fileId, a null file or an empty file.
            if (fileId != null && fileId.trim().isNotEmpty() && file != null && file.length() > 0) {

                // An exception while reading stops the remaining chunks and is only logged; the
                // finally closes the stream either way.
                try {

                    var raf: FileInputStream = FileInputStream(file)
                    try {

                    // loop is the number of buffsize slices, bytes_total spreads the file evenly
                    // across them, and the remainder goes out last as excess. With 10 bytes and
                    // buffsize 3 this gives loop 3, bytes_total 3 and excess 1, so chunks 0 to 3
                    // carry 3, 3, 3 and 1 bytes.
                    val loop = file.length() / buffsize

                    val bytes_total = file.length() / loop
                    val excess = file.length() % loop

                    val maxSlice = 1024 * 1024;
                    var i: Long = 1;

                    while (i <= loop) {
                        // A slice over 1 MB is split into whole-megabyte chunks plus its
                        // remainder. Example: a 10485760-byte file with buffsize 2621440 gives
                        // loop 4; each slice becomes two 1048576-byte chunks and one 524288-byte
                        // chunk, so ids run from 0 to 11 and there is no excess.
                        if (bytes_total > maxSlice) {
                            val subLoop = bytes_total / maxSlice

                            val subbuffsize = bytes_total % maxSlice;

                            var j: Long = 0
                            while (j < subLoop) {
                                readWrite(raf, maxSlice.toLong(), chunckid, fileId)
                                j++;
                                chunckid++;
                            }
                            if (subbuffsize > 0) {
                                readWrite(raf, subbuffsize, chunckid, fileId)
                                chunckid++;
                            }
                        } else {
                            readWrite(raf, bytes_total, chunckid, fileId)
                            chunckid++;
                        }
                        i++;
                    }

                    if (excess > 0) {
                        readWrite(raf, excess, chunckid, fileId)
                        chunckid++;
                    }
                    } finally {
                        raf.close()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }

        @Throws(IOException::class)
        fun readWrite(
            raf: FileInputStream,
            numBytes: Long,
            chunckid: Int,
            fileId: String
        ) {

            // Chunk 0 marks a new file, so this instance's progress starts again.
            if (chunckid == 0) {
                progress = 0
            }
            // One FileInputStream is shared by all chunks, so each call reads the next numBytes
            // from where the previous call stopped, and the call order fixes which bytes each
            // chunk id carries.
            val buf = ByteArray(numBytes.toInt())
            val read = raf.read(buf)
            if (read != -1) {
                progress += read
                if (nManager == null) {
                    nManager = Notifcationmanager.getNotifcationManager(this@MyDeckFileUploadsService);
                }
                // Progress is recomputed from the stream position and replaces the running byte
                // sum: after 3 of 10 bytes it shows 30.
                progress = ((raf.channel.position() * 100) / raf.channel.size()).toInt()
                // Reposts notification 1133 through the shared builder; nManager is fetched again
                // first because a timer may have cleared it.
                mBuilder!!.setOngoing(true)
                mBuilder!!.setProgress(100, progress, false)
                nManager!!.notify(1133,
                    mBuilder!!.build()
                )

                // The request is sent synchronously on this thread, so the next read waits for
                // this chunk's request to finish.
                sendFileToServers(Api.API_MYDECK_UPLOAD_FILE, fileId, chunckid, numBytes.toInt(), buf)
            }

            // Every call, including one whose read returned -1, restarts the 30-second idle
            // window.
            cancelTimer()
            setTheTimer()
        }

        /**
         * POSTs one chunk as raw bytes and identifies it with X-Content-Id and X-Chunk-Id. Returns
         * "true" on HTTP 200, null on any other code, and "error" when the write fails or an
         * exception occurs before the response code is read.
         */
        fun sendFileToServers(
            targetUrl: String,
            contentid: String,
            chuckid: Int,
            bytesAmount: Int,
            buffer: ByteArray
        ): String? {
            var response: String? = "error"
            try {
                val connection = URL(targetUrl).openConnection() as HttpURLConnection
                connection.doInput = true
                connection.doOutput = true
                connection.useCaches = false

                // Fixed-length streaming sends bytesAmount as the body length without buffering,
                // so the buffer written must be exactly that long.
                connection.setFixedLengthStreamingMode(bytesAmount)
                connection.requestMethod = "POST"



                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.setRequestProperty("Content-Type", "application/octet-stream")
                connection.setRequestProperty("X-Content-Id", contentid)
                connection.setRequestProperty("X-Chunk-Id", chuckid.toString() + "")
                connection.setRequestProperty("Content-Length", bytesAmount.toString() + "")
                val outputStream = DataOutputStream(connection.getOutputStream())
                try {
                try {
                    outputStream.write(buffer)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    return "error"
                }
                // Reading the response code completes the request.
                val responseCode = connection.responseCode
                val responseMessage = connection.responseMessage

                response = if (responseCode == 200)
                    "true"
                else
                    null

                outputStream.flush()
                } finally {
                    // Runs on every exit, including the early "error" return, so the stream is
                    // closed and the connection released.
                    outputStream.close()
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

            return response
        }


        /**
         * Does its work on construction: on the socket ack thread it builds an S3 client from the
         * application's region and endpoint and from credentials supplied by AmazonUtil, then
         * hands the upload to a new thread.
         */
        private inner class sendTheAwsData(responceObject: JSONObject, fileObject: JSONObject) {
            init {
                val clientConfiguration: ClientConfiguration =
                    AmazonUtil.getTheConfigaration()!!
                val theregion = Region.getRegion(MessengerApplication.AWS_REGION)
                val client = AmazonS3Client(
                    AmazonUtil.getCredProvider(
                        MessengerApplication.AWS_ACCESS_KEY,
                        MessengerApplication.AWS_SECRET_KEY,
                        ""
                    ) as AWSCredentials, theregion, clientConfiguration
                )
                client.setEndpoint(MessengerApplication.AWS_END_POINT);

                Thread() {
                    run {


                        try {
                            // Replaces non-ASCII characters, takes the last path segment, then
                            // limits it to letters, digits, spaces and dots, collapsing runs of
                            // underscores. Example: "/x/résumé (1).pdf" becomes "r_sum_ (1).pdf"
                            // and then "r_sum_ _1_.pdf".
                            var gethLastPath =
                                fileObject.optString("file_path").replace("[^\\x00-\\x7F]".toRegex(), "_").split("/")
                            var lastPath = gethLastPath[gethLastPath.size - 1]
                            lastPath = lastPath.replace("[^\\x00-\\x7F]".toRegex(), "_")
                            lastPath = lastPath.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                            lastPath = lastPath.replace(Regex("_{2,}"), "_")

                            val reference_id =
                                fileObject.optString("reference_id")
                            val workspace_id =
                                fileObject.optString("workspace_id")

                            // The object key is the one the server returned in its ack.
                            val file_key = responceObject.optString("file_key");

                            // A new TransferUtility is built for each upload, bound to this client
                            // and the configured bucket.
                            val transferUtility = TransferUtility.builder()
                                .context(this@MyDeckFileUploadsService.applicationContext)
                                .s3Client(client)
                                .defaultBucket(MessengerApplication.AWS_BUCKET_NAME)
                                .build()
                            val transferObservers = transferUtility.getTransfersWithType(
                                TransferType.UPLOAD
                            )
                            transferObservers.clear()
                            // Uploads the whole local file under file_key with empty metadata and
                            // a private ACL; the returned observer reports to the listener
                            // attached below, which releases this file's count.
                            var awsUpload: TransferObserver =  transferUtility.upload(
                                MessengerApplication.AWS_BUCKET_NAME, file_key, File(
                                    fileObject.optString("file_path")
                                ), ObjectMetadata(),
                                CannedAccessControlList.Private
                            )
                            transferObservers.add(awsUpload)
                            try {
                                awsUpload.setTransferListener(
                                    UploadAWSListenerOffline(
                                        workspace_id,
                                        reference_id, file_key, fileObject,responceObject
                                    )
                                )
                            } catch (e: Exception) {
                               Helper.printExceptions(e)
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }.start()
            }
            /**
             * Sends the server's key reply, which by now carries workspace_id, as the file's
             * record. Nothing is sent while the socket is disconnected, and when the ack reports
             * success false its message is shown as a long Toast, posted to the main thread
             * because Toast needs it.
             */
            private fun emitAndUploadTheFileToServer(filekeyResponce: JSONObject) {
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                    MessengerApplication.mSocket!!.emit(
                        "mydeck_save_new_file_data",
                        filekeyResponce,
                        Ack { args ->
                            if (args != null) {
                                var objResponse = args[0] as JSONObject
                                 if (!objResponse.optBoolean("success")) {
                                    Handler(Looper.getMainLooper()).post(Runnable {
                                        Toast.makeText(
                                            applicationContext,
                                            objResponse.optString("message"),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    })
                                }

                            }
                        })
                }
            }
            /**
             * Listener for one S3 transfer; it keeps the identifiers and JSON needed after
             * completion and releases this file's slot in numberFiles.
             */
            private inner class  UploadAWSListenerOffline(
                workspace_id: String, local_id: String, aws_file_key: String,
                jsonObject: JSONObject, responceObject:JSONObject
            ) : TransferListener {
                var awsFilePath = ""
                var workspaceid = ""
                var reference_id = ""
                var fileObject = JSONObject()
                var filekeyResponce:JSONObject = JSONObject()
                /**
                 * Set on this transfer's first counted progress callback, so countOfuploadFile
                 * rises only once per file.
                 */
                var counted = false
                init {
                    awsFilePath = aws_file_key
                    workspaceid = workspace_id
                    reference_id = local_id
                    fileObject = jsonObject
                    filekeyResponce = responceObject
                }

                override fun onStateChanged(id: Int, state: TransferState) {
                    // Only COMPLETED is handled here, and the count is released before the file
                    // record is sent.
                    if (state === TransferState.COMPLETED) {
                        finishFile()


                        try {
                            // workspace_id is added to the server's own reply object, which is
                            // then sent back as the record.
                            filekeyResponce.put("workspace_id",workspaceid)
                        } catch (e: JSONException) {
                            Helper.printExceptions(e);
                        }
                        emitAndUploadTheFileToServer(filekeyResponce)

                    }
                }

                override fun onProgressChanged(
                    id: Int,
                    bytesCurrent: Long,
                    bytesTotal: Long
                ) {
                    // The text only updates while nManager is set, that is, while no timer has
                    // dropped the notification. countOfuploadFile goes up once per file, on its
                    // first counted progress callback, and is reset when no uploads remain.
                    if (nManager != null && (countOfuploadFile <= numberFiles)) {
                        if (!counted) {
                            counted = true
                            countOfuploadFile++;
                        }
                        mBuilder!!.setOngoing(true)
                        // Shows files started over files in flight: with three uploads counted and
                        // none finished, the second file's first callback shows "(2/3)".
                        mBuilder!!.setContentText("($countOfuploadFile/$numberFiles)")
                        if (nManager == null) {
                            nManager = Notifcationmanager.getNotifcationManager(this@MyDeckFileUploadsService);
                        }
                        nManager!!.notify(1133,
                            mBuilder!!.build()
                        )
                    }
                }

                /**
                 * An error releases the count just as completion does, but no record is sent.
                 */
                override fun onError(id: Int, ex: Exception) {
                    finishFile()
                }
            }

        }
    }
}
