/*
 * Uploads local attachment files to an S3 bucket as a foreground service, then announces each
 * uploaded file over the app socket as a chat message. Work arrives either through onStartCommand
 * extras or through message 12 posted to uiHandler, which the service publishes in HandlerHolder;
 * both build a sendAttachments batch that starts one TransferUtility upload per non-empty file.
 * Each upload's UploadProfilePic listener relays progress, failure and completion to
 * HandlerHolder.conversationHandler and updates the shared counters fileSize and completedFiles.
 * When completedFiles catches up with fileSize, stopService waits five seconds and then posts
 * message 1, which clears all state, removes the notification and stops the service.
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
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.amazonaws.ClientConfiguration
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

class AttachmentUploadingService: Service() {

    /**
     * nManager doubles as the "a batch is already running" flag: it is set only when the
     * foreground notification is started and is reset to null only by handler messages 1 and 7.
     */
    var mBuilder: NotificationCompat.Builder? = null
    var nManager: NotificationManager? = null
    /**
     * Number of uploads still expected across all batches; it grows by each batch's length and
     * shrinks for empty files and for failed or canceled transfers.
     */
    var fileSize: Int = 0
    /**
     * Count of transfers that reached COMPLETED since the last reset; stopping is allowed once it
     * is at least fileSize.
     */
    var completedFiles: Int = 0
    /**
     * Set true by any progress callback and false when a file is sent to the server; the delayed
     * check in stopService reads it so that a transfer still moving keeps the service alive.
     */
    var uploadingInProgrss = false
    /**
     * One entry per started upload holding its TransferObserver, its TransferUtility and local_id,
     * so that handler message 1216 can find and cancel a transfer by local id.
     */
    var trasnferDataObject: JSONArray = JSONArray()
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    /**
     * A null intent or one without extras only republishes the handler; otherwise the extras form
     * one batch, and a missing required string extra throws on the !! operator.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Counters are reset only when no foreground notification is active, so a second start
        // during a running batch adds to the existing totals instead of wiping them.
        if (nManager == null) {
            trasnferDataObject = JSONArray()
            fileSize = 0
            completedFiles = 0
        }
        // Published on every start so that other components and stopService can post messages 1,
        // 7, 12 and 1216 to this instance.
        HandlerHolder.attachmnetUploadService = uiHandler
        if(intent?.extras!=null){
            val workspace_id = intent!!.getStringExtra("workspace_id")!!
            val workspace_userid = intent.getStringExtra("workspace_userid")!!
            val entity_id = intent.getStringExtra("entity_id")!!
            val entity_type = intent.getIntExtra("entity_type",0)
            val isReply = intent.getBooleanExtra("is_reply",false)
            val message_type = intent.getIntExtra("message_type",0)
            val message_id = intent.getStringExtra("message_id")!!
            val image_array  = intent.getStringExtra("com_torviro_troopmessenger_action_data")
            var imagesArray:JSONArray? = Helper.stringToJsonArray(image_array)!!
            if(imagesArray!=null && imagesArray.length()>0){
                sendAttachments(workspace_id,workspace_userid,entity_id,entity_type,imagesArray,message_type,isReply,message_id)
            }
        }
       // START_STICKY asks the system to recreate the service after it is killed; a restart with
       // no extras uploads nothing.
       return START_STICKY
    }


    /**
     * Declared as a class, but used like a call: constructing it does all the work in init, and
     * the instance is not kept.
     */
    inner class sendAttachments(
        var workspace_id: String,
        var workspace_userid: String,
        var entity_id: String,
        var entity_type: Int,
        var jsonArray: JSONArray,
        var message_type: Int,
        var isReply: Boolean,
        var message_id: String
    ) {

        init {

            // The foreground notification is created once per run of the service; later batches
            // reuse it because nManager is already set.
            if(nManager==null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground()
                }
                else {
                    startForegroundService()
                }

            }
            // The batch length is added before callToAws runs, because callToAws subtracts one for
            // each empty file. Example: 3 entries with one empty file leave fileSize at 2.
            fileSize += jsonArray.length()
            callToAws()
        }
        /**
         * Starts each upload in the batch in order; uploads then run in parallel, and their
         * listeners report back asynchronously on the shared counters.
         */
        private fun callToAws() {
            val count = jsonArray.length()
            for (i in 0 until count) {
                val fileObject = jsonArray.optJSONObject(i)
                val local_id = fileObject.optLong("lastid")
                val status = fileObject.optInt("status")
                val filePath = fileObject.optString("path")
                var original_file: File? = File(filePath)
                val fileLength = File(filePath).length()
                // length() is 0 for a missing file as well as an empty one, so both cases are
                // skipped and taken out of the expected count.
                if(fileLength>0){
                    val caption = fileObject.optString("caption")
                    // Non-ASCII characters become "_" before the path is split on "/", so only the
                    // last path segment is used as the name.
                    val sanitizedPath = filePath.replace("[^\\x00-\\x7F]".toRegex(), "_")
                    val fileName = sanitizedPath.split("/".toRegex()).toTypedArray()
                    // Unique folder name: the current time in seconds followed by a six-digit
                    // number from 100000 to 999999, so that equal file names never collide.
                    var randomnum = (System.currentTimeMillis() / 1000).toString() + (SecureRandom().nextInt(900000) + 100000).toString()
                    var file_Name = fileName[fileName.size - 1]
                    // Worked example: "x--y (1).png" becomes "x__y _1_.png", the next step leaves
                    // it unchanged, runs of underscores collapse to "x_y _1_.png", and removing
                    // spaces on the next line gives "x_y_1_.png".
                    file_Name = file_Name.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    file_Name = file_Name.replace("[^\\x00-\\x7F]".toRegex(), "_")
                    file_Name = file_Name.replace("_{2,}".toRegex(), "_")
                    val fileFullPath = MessengerApplication.AWS_ANDROID_FILE_PATH + randomnum + "/" + file_Name.replace(" ", "")
                    var theConfigaration: ClientConfiguration = AmazonUtil.getTheConfigaration()!!
                    val region = Region.getRegion(MessengerApplication.AWS_REGION)
                    val cred = AmazonUtil.getCredProvider(
                        MessengerApplication.AWS_ACCESS_KEY,
                        MessengerApplication.AWS_SECRET_KEY,
                        ""
                    )
                    // A new client and TransferUtility are built for each file, and the pair is
                    // stored with its observer so that a later cancel uses the same utility.
                    var s3client: AmazonS3Client? = AmazonS3Client(cred, region, theConfigaration)
                    s3client!!.setEndpoint(MessengerApplication.AWS_END_POINT)
                    var utility: TransferUtility? = TransferUtility.builder()
                        .context(applicationContext)
                        .s3Client(s3client)
                        .defaultBucket(MessengerApplication.AWS_BUCKET_NAME)
                        .build()
                    var observerList: MutableList<TransferObserver>?
                    observerList = utility?.getTransfersWithType(TransferType.UPLOAD)
                    observerList!!.clear()
                    // The object is uploaded with a private ACL under the generated key, which is
                    // later sent to the server as the attachment value.
                    val observer = utility!!.upload(
                        MessengerApplication.AWS_BUCKET_NAME,
                        fileFullPath, original_file, ObjectMetadata(), CannedAccessControlList.Private)
                    var transferItemObject:JSONObject = JSONObject()
                    transferItemObject.put("observer",observer)
                    transferItemObject.put("transferUtility",utility)
                    transferItemObject.put("local_id",local_id)
                    trasnferDataObject.put(transferItemObject)
                    observerList!!.add(observer)
                    try {
                        // The listener receives the full file entry as message_object, so
                        // server-side options such as read receipts can be read from it on
                        // completion.
                        observer.setTransferListener(
                            UploadProfilePic(
                                fileFullPath,
                                entity_id,
                                entity_type,
                                workspace_id,
                                filePath,
                                local_id,
                                isReply,
                                caption,
                                message_type,
                                message_id,
                                status,
                                fileObject,
                                jsonArray.length()
                            )
                        )
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                } else {
                    fileSize -= 1
                }

            }
        }

        /**
         * Runs on a new thread so the database write stays off the main thread; it stores the S3
         * key, not the local path, for the given local message id.
         */
        private fun updateFilePathInDb(lastMessageid: Long, filePath: String) {
            Thread(Runnable {
                MessengerApplication.dataBase.messengerDAO.updateMessageFilePath(filePath,lastMessageid)
            }).start()
        }

        /**
         * Per-file transfer listener; it captures the batch values and the file entry, and it
         * mutates the outer service's counters from its callbacks.
         */
        inner class UploadProfilePic(
            var file_path: String,
            var user_id: String,
            var entity: Int,
            var workspace_id: String,
            var originalfilePath: String,
            var lastMessageid: Long,
            var isReply: Boolean,
            var caption: String,
            var message_type: Int,
            var message_id: String,
            var status: Int,
            var message_object: JSONObject,
            var length: Int
        ) : TransferListener {
            val entityType: Int
            init {
                entityType = entity
            }
            override fun onStateChanged(id: Int, state: TransferState) {
                // On success the counter is raised first, so the completedFiles >= fileSize check
                // in sendAttachmentMessageToServer counts this file.
                if (state === TransferState.COMPLETED) {
                    completedFiles += 1
                    val response = JSONObject()
                    response.put("aws", file_path)
                    response.put("id", lastMessageid)
                    response.put("caption", caption)
                    response.put("workspace_id", workspace_id)
                    response.put("workspace_userid", workspace_userid)
                    response.put("original_path", originalfilePath)
                    response.put("is_reply", if (isReply) 1 else 0)
                    response.put("message_id", message_id)
                    response.put("message_type", message_type)
                    response.put("entity_id", user_id)
                    response.put("status", status)
                    response.put("messageObject", message_object)
                    response.put("entity_type", entityType)
                    // The chat screen is told only when SOCKET_OPENED_ACTIVITY equals 4 and a
                    // conversation handler exists; the same guard is used for the progress and
                    // failure messages.
                    if (MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                        val messageObject = JSONObject()
                        messageObject.put("local_id",lastMessageid)
                        messageObject.put("workspace_id",workspace_id)
                        HandlerHolder.conversationHandler.obtainMessage(1190,messageObject).sendToTarget()
                    }
                    updateFilePathInDb(lastMessageid, file_path)
                    sendAttachmentMessageToServer(response)
                } else if (state === TransferState.FAILED || state === TransferState.CANCELED) {
                    // A failed or canceled file is no longer expected, so it is taken out of
                    // fileSize; for example, with 2 expected and 1 completed, a failure makes it 1
                    // of 1 and the service can stop.
                    fileSize -= 1
                    val messageObject = JSONObject()
                    if (MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                        messageObject.put("local_id",lastMessageid)
                        messageObject.put("workspace_id",workspace_id)
                        HandlerHolder.conversationHandler.obtainMessage(23,messageObject).sendToTarget()
                    }
                    if (completedFiles >= fileSize) {
                        uploadingInProgrss = false
                        stopService()

                    }
                }
            }

            /**
             * Worked example: current 512 of total 2048 gives 25; 0 of 0 gives NaN, which toInt
             * turns into 0, so no message is sent.
             */
            override fun onProgressChanged(id: Int, current: Long, total: Long) {
                uploadingInProgrss = true
                val progress = (current.toFloat() / total * 100).toInt()
                try {
                    val messageObject = JSONObject()
                    if (progress > 0) {
                        if (MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                            messageObject.put("local_id",lastMessageid)
                            messageObject.put("percentage",progress)
                            messageObject.put("workspace_id",workspace_id)
                            HandlerHolder.conversationHandler.obtainMessage(22,messageObject).sendToTarget()
                        }
                    }
                } catch (ex: Exception) {
                    Helper.printExceptions(ex)
                }
            }

            /**
             * Unlike a FAILED state, an error does not change fileSize, so it triggers stopping
             * only when nothing is expected at all.
             */
            override fun onError(id: Int, e: java.lang.Exception) {
                val messageObject = JSONObject()
                if (MessengerApplication.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                    messageObject.put("local_id",lastMessageid)
                    messageObject.put("workspace_id",workspace_id)
                    HandlerHolder.conversationHandler.obtainMessage(23,messageObject).sendToTarget()
                }
                if (fileSize == 0) {
                    uploadingInProgrss = false
                    stopService()
                }
            }
        }
    }

    /**
     * For API 26 and later a notification channel is required; it is created with its sound
     * disabled before the service is made foreground.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startMyOwnForeground(){
        val NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger"
        val channelName = "AttachmentUploading"
        val chan = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        chan.setSound(null,null)
        val service = applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Assigning nManager here marks the service as running for later onStartCommand calls and
        // batches.
        nManager = service
        nManager?.createNotificationChannel(chan)
        mBuilder = NotificationCompat.Builder(applicationContext,NOTIFICATION_CHANNEL_ID)
            .setOngoing(true)
            .setSmallIcon(getNotificationIcon())
            .setContentTitle("uploading file")
            .setSound(null)
        // The same id, 112233, is cancelled by handler messages 1 and 7 when the service stops.
        startForeground(112233, mBuilder!!.build())

    }

    /**
     * Pre-Oreo path: this builder uses no channel, and the priority is set on the builder instead.
     */
    fun startForegroundService() {
        val notificationIntent = Intent()
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)

        mBuilder = NotificationCompat.Builder(this)
        nManager = Notifcationmanager.getNotifcationManager(this)
        val bigText =
            NotificationCompat.BigTextStyle()
        bigText.setBigContentTitle("uploading file")
        mBuilder!!.setStyle(bigText)
        mBuilder!!.setWhen(System.currentTimeMillis())
        mBuilder!!.setSmallIcon(getNotificationIcon())
        mBuilder!!.setOngoing(true)
        val largeIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        mBuilder!!.setLargeIcon(largeIconBitmap)
        mBuilder!!.setPriority(Notification.PRIORITY_MAX)
        mBuilder!!.setFullScreenIntent(pendingIntent, true)
        val mNotification: Notification = mBuilder!!.build()
        startForeground(112233, mNotification)
    }
    private fun getNotificationIcon(): Int {
        return R.drawable.ic_notifictation_logo
    }

    /**
     * Turns a completed upload into a socket payload; the local id is mapped to android_dev_msg_id
     * through Helper.getTheDeviceID.
     */
    private fun sendAttachmentMessageToServer(fileObject: JSONObject) {
        uploadingInProgrss = false
        val messageObject = fileObject.optJSONObject("messageObject")
        var messageToSend = JSONObject()
        messageToSend.put("sender_id",fileObject.optString("workspace_userid"))
        messageToSend.put("receiver_id",fileObject.optString("entity_id"))
        messageToSend.put("entity",fileObject.optString("entity_type"))
        messageToSend.put("message_type",fileObject.optInt("message_type"))
        messageToSend.put("attachment",fileObject.optString("aws"))
        messageToSend.put("caption",fileObject.optString("caption"))
        messageToSend.put("android_dev_msg_id", Helper.getTheDeviceID(fileObject.optLong("id")))
        messageToSend.put("message","")
        messageToSend.put("status",fileObject.optInt("status"))
        messageToSend.put("workspace_id",fileObject.optString("workspace_id"))
        messageToSend.put("platform", 3)
        // Optional fields come from the original file entry: the read receipt users are copied
        // only when is_read_receipt is 1, and is_trumpet is copied only when it is 1.
        if(messageObject.optInt("is_read_receipt")==1){
            messageToSend.put("read_receipt_users",messageObject.optJSONArray("read_receipt_users"))
        }
        if(messageObject.has("is_trumpet") && messageObject.optInt("is_trumpet")==1){
            messageToSend.put("is_trumpet",messageObject.optInt("is_trumpet"))
        }
        // Replies go out as "reply_message" and carry the target message_id; all other messages go
        // out as "send_message".
        if (fileObject.optInt("is_reply")  == 1) {
            messageToSend.put("message_id",fileObject.optString("message_id"))
            MessengerApplication.mSocket!!.emit("reply_message",messageToSend)
        } else {
            MessengerApplication.mSocket!!.emit("send_message",messageToSend)
        }
        if (completedFiles >= fileSize) {
            stopService()
        }
    }

    /**
     * Does not stop the service directly. After five seconds it checks the conditions again and
     * posts message 1 to the published handler only if they still hold.
     */
    fun stopService(){
        Thread(Runnable {
            // The delay gives other transfers, or a newly added batch, the chance to report
            // progress or raise fileSize, which would cancel the stop.
            Thread.sleep(5000)
            if(!uploadingInProgrss && completedFiles >= fileSize && HandlerHolder.attachmnetUploadService!=null) {
                HandlerHolder.attachmnetUploadService.obtainMessage(1).sendToTarget()
            }
        }).start()
    }

    var awsFilePaths: ArrayList<String> = arrayListOf()

    var awsFileObject:JSONArray= JSONArray()

    /**
     * Handler created with the no-argument constructor, so it is bound to the thread that builds
     * the service; all service state changes from outside the listeners come through here.
     */
    private val uiHandler: Handler = object : Handler()  {
        override fun handleMessage(uiMessage: Message) {
            super.handleMessage(uiMessage)
            when (uiMessage.what) {
                // stop the service without notifying the application
                7 ->{
                    // Clears the same state as message 1, but it does not check the recent app
                    // list.
                    stopForeground(true)
                    fileSize = 0
                    completedFiles = 0
                    uploadingInProgrss = false
                    trasnferDataObject = JSONArray()
                    if (nManager != null) {
                        nManager!!.cancel(112233)
                        nManager = null
                    }
                    stopSelf()
                }
               // stop request sent by stopService()
               1 ->{
                    stopForeground(true)
                    fileSize = 0
                    completedFiles = 0
                   uploadingInProgrss = false
                    if (nManager != null) {
                        nManager!!.cancel(112233)
                        nManager = null
                    }
                   trasnferDataObject = JSONArray()
                    // The application handler gets 1200 only when
                    // Helper.checkIfAppisInRecentAppList returns false for this service.
                    if(!Helper.checkIfAppisInRecentAppList(this@AttachmentUploadingService)){
                        HandlerHolder.applicationHandler.obtainMessage(1200).sendToTarget()
                    }

                    stopSelf()
                }
                // new attachments to upload
                12 ->{
                    // The obj must be a JSONObject with the same keys as the onStartCommand
                    // extras; is_reply is read as a JSON boolean here.
                    val messageObject = uiMessage.obj as JSONObject
                    val workspace_id = messageObject.optString("workspace_id")
                    val workspace_userid = messageObject.optString("workspace_userid")
                    val entity_id = messageObject.optString("entity_id")
                    val entity_type = messageObject.optInt("entity_type")
                    val message_type = messageObject.optInt("message_type")
                    val isReply = messageObject.optBoolean("is_reply")
                    val message_id = messageObject.optString("message_id")
                    val awsObjectArray = Helper.stringToJsonArray(messageObject.optString("com_torviro_troopmessenger_action_data"))!!
                    if(awsObjectArray!=null && awsObjectArray.length()>0){
                        sendAttachments(workspace_id,workspace_userid,entity_id,entity_type,awsObjectArray,message_type,isReply,message_id)
                    }
                }
                // cancel the upload of the given local message id
                1216 ->{
                    // The obj must be a boxed Long local id; only the first matching transfer is
                    // cancelled.
                    if(uiMessage.obj!=null){
                        val local_id = uiMessage.obj as Long
                        if(trasnferDataObject!=null && trasnferDataObject.length()>0){
                            for(i in 0 until trasnferDataObject.length()){
                                val transferObject = trasnferDataObject.optJSONObject(i)
                                if(transferObject.optLong("local_id") == local_id){
                                    try{
                                        val observer = transferObject.opt("observer") as TransferObserver
                                        val transferUtility = transferObject.opt("transferUtility") as TransferUtility
                                        // Cancelling through the stored utility should lead to a
                                        // CANCELED state in the listener, which adjusts fileSize
                                        // there.
                                        transferUtility.cancel(observer.id)
                                        // The loop breaks right after remove(i), so the shifted
                                        // indexes are never visited again.
                                        trasnferDataObject.remove(i)
                                        break
                                    }catch(ex: Exception){
                                        Helper.printExceptions(ex)
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }


}
