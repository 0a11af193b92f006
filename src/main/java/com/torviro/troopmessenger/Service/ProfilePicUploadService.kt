/*
 * Uploads files to an S3 bucket as public-read objects while running as a foreground service, and
 * sends each finished object key back to UI handlers. Work comes in either through onStartCommand
 * intent extras or as message 1181 on uiHanlder, which is published as
 * HandlerHolder.profilepicUploadService. Both paths make sure the notification with id 112233 is
 * showing, add to fileSize, and call uploadToAws once per file. Each upload gets its own
 * UploadProfilePic listener, and the last terminal state of a batch posts message 1, which removes
 * the notification and stops the service.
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
import java.util.Random
import org.json.JSONObject

class ProfilePicUploadService : Service() {
    /**
     * Number of uploads started in the current batch. onStartCommand and message 1181 add to it,
     * and countFinished resets it to 0 when the batch ends.
     */
    var fileSize: Int = 0
    /**
     * Number of transfers in the current batch that have reached a terminal state. For three
     * feedback files, fileSize is 3 and the third callback brings this to 3.
     */
    var completedFiles: Int = 0
    var mBuilder: NotificationCompat.Builder? =
        null
    /**
     * Non-null only while the foreground notification is up. Message 1 clears it, so the next
     * request recreates the notification before uploading.
     */
    var nManager: NotificationManager? = null
    /**
     * Binding is not offered, so the service runs only as a started service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // Only the first request of a batch posts the notification. Later requests reuse it
            // while nManager is set.
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground()
                } else {
                    startForegroundService()
                }
            }

            // Despite its name, this flag selects feedback mode, where path holds a JSON array
            // string of several files instead of one path.
            val sdk22 = intent.getBooleanExtra("feedback", false)
            // A missing entity_type defaults to 1, which uploadToAws files under user_avatar/.
            val entityType = intent.getIntExtra("entity_type", 1)
            val workSpace_id = intent.getStringExtra("workspace_id")
            val workspace_userid = intent.getStringExtra("workspace_userid")
            if (sdk22) {
                val filePaths = intent.getStringExtra("path")
                val feedbackFilePaths = Helper.stringToJsonArray(filePaths!!)!!

                for (i in 0 until feedbackFilePaths.length()) {
                    val filePath = feedbackFilePaths.get(i).toString()
                    uploadToAws(
                        filePath,
                        entityType,
                        workSpace_id!!,
                        workspace_userid!!,
                        sdk22
                    )
                }
                // The count is added only after every upload of the array has been started.
                fileSize += feedbackFilePaths.length()
            } else {
                val filePath = intent.getStringExtra("path")
                // The !! calls throw if path, workspace_id or workspace_userid is missing from the
                // intent.
                uploadToAws(filePath!!, entityType, workSpace_id!!, workspace_userid!!, sdk22)
                fileSize += 1
            }
        }


        // Publishes uiHanlder so listeners can post message 1. This also runs for a null intent,
        // which START_STICKY can deliver when the system recreates the service.
        HandlerHolder.profilepicUploadService = uiHanlder
        return START_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {
        val NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger"
        val channelName = "AttachmentUploading"
        val chan = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        // Clearing the channel sound keeps the progress notification silent.
        chan.setSound(null, null)
        val service =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        nManager = service
        service.createNotificationChannel(chan)
        mBuilder = NotificationCompat.Builder(
            applicationContext,
            NOTIFICATION_CHANNEL_ID
        )
            .setOngoing(true).setSmallIcon(getNotificationIcon())
            .setContentTitle("uploading file").setSound(null)
            .setProgress(100, 0, false)
        val notification = mBuilder!!.build()
        // Id 112233 is the same id that message 1 cancels.
        startForeground(112233, notification)
    }

    private fun getNotificationIcon(): Int {
        // On Lollipop and later the small icon is ic_notifictation_logo, otherwise
        // notification_icon.
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        return if (useWhiteIcon) R.drawable.ic_notifictation_logo else R.drawable.notification_icon
    }


    /**
     * Pre-Oreo path: builds the notification without a channel, at PRIORITY_MAX with a full-screen
     * intent, then enters the foreground with id 112233.
     */
    fun startForegroundService() {
        val notificationIntent = Intent()
        // Wraps an empty Intent with flags 0. It is used only as the full-screen intent below.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            notificationIntent, 0
        )
        mBuilder =
            NotificationCompat.Builder(this@ProfilePicUploadService)

        nManager =
            Notifcationmanager.getNotifcationManager(this@ProfilePicUploadService)


        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle("uploading file")
        mBuilder!!.setStyle(style)
        mBuilder!!.setWhen(System.currentTimeMillis())
        mBuilder!!.setSmallIcon(getNotificationIcon())
        val icon =
            BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        mBuilder!!.setLargeIcon(icon)
        mBuilder!!.priority = Notification.PRIORITY_MAX
        mBuilder!!.setFullScreenIntent(pendingIntent, true)
        mBuilder!!.setProgress(100, 0, false)
        val notification = mBuilder!!.build()

        startForeground(112233, notification)
    }


    /**
     * Builds a unique object key for one file, then starts that file's public-read upload with a
     * listener that reports the key.
     */
    private fun uploadToAws(
        filePath: String,
        entity_type: Int,
        workspace_id: String,
        worspace_userid: String,
        feedback: Boolean
    ) {

        // the sanitized path is only used to derive the file name for the upload key
        val file_path = filePath.replace("[^\\x00-\\x7F]".toRegex(), "_")
        // Example: for /sdcard/a#%b.png the last segment is a#%b.png, the character filter turns
        // it into a__b.png, and the underscore collapse gives a_b.png.
        var filearr =
            file_path.split("/".toRegex()).toTypedArray()
        var file_name = filearr[filearr.size - 1]
        file_name = file_name.replace("[^A-Za-z0-9 .]".toRegex(), "_")
        file_name = file_name.replace("[^\\x00-\\x7F]".toRegex(), "_")
        file_name = file_name.replace("_{2,}".toRegex(), "_");
        val startDateInMillis = System.currentTimeMillis() / 1000
        // nextInt(900000) + 100000 always gives six digits, from 100000 to 999999. With a seconds
        // value of 1000 and a draw of 234567, the id is 1000234567.
        val finalUuid = "" + startDateInMillis + (Random().nextInt(900000) + 100000)
        // Feedback takes precedence over entity_type. Entity type 2 goes under group_avatar/, and
        // any other value, including 0 from message 1181, goes under user_avatar/. Spaces are
        // stripped, so My Pic.jpg becomes MyPic.jpg.
        if (feedback) {
            MessengerApplication.AWS_FILE_KEY = MessengerApplication.AWS_ANDROID_FILE_PATH + "feedback/" + finalUuid + "/" + file_name.replace(" ", "")
        } else if (entity_type == 2) {
            MessengerApplication.AWS_FILE_KEY = MessengerApplication.AWS_ANDROID_FILE_PATH + "group_avatar/" + finalUuid + "/" + file_name.replace(" ", "")

        } else {
            MessengerApplication.AWS_FILE_KEY = MessengerApplication.AWS_ANDROID_FILE_PATH + "user_avatar/" + finalUuid + "/" + file_name.replace(" ", "")

        }
        // The key lives in the shared MessengerApplication.AWS_FILE_KEY. The upload call below
        // reads that shared field again, while the listener receives this local copy.
        val key = MessengerApplication.AWS_FILE_KEY
        val uploadObserver: TransferObserver
        val CFG = AmazonUtil.getTheConfigaration()!!
        val region = Region.getRegion(MessengerApplication.AWS_REGION)
        // A new S3 client and TransferUtility are built for every file, from the stored access and
        // secret keys, region, configuration and endpoint override.
        val amazonS3Client =
            AmazonS3Client(
                AmazonUtil.getCredProvider(
                    MessengerApplication.AWS_ACCESS_KEY,
                    MessengerApplication.AWS_SECRET_KEY,
                    ""
                ), region, CFG
            )

        amazonS3Client.setEndpoint(MessengerApplication.AWS_END_POINT)


        val transferUtility =
            TransferUtility.builder().context(this).s3Client(amazonS3Client)
                .defaultBucket(MessengerApplication.AWS_BUCKET_NAME).build()

        // load all transaction with TRansferTyp Upload
        val transferRecordMaps =
            transferUtility.getTransfersWithType(TransferType.UPLOAD)
        transferRecordMaps.clear()
        // Each object is stored with empty metadata and a public-read ACL.
        uploadObserver =
            transferUtility.upload(
                MessengerApplication.AWS_BUCKET_NAME,
                MessengerApplication.AWS_FILE_KEY,
                File(filePath),
                ObjectMetadata(), CannedAccessControlList.PublicRead
            );
        transferRecordMaps.add(uploadObserver)

        // Exceptions from attaching the listener are printed and not rethrown.
        try {
            uploadObserver.setTransferListener(
                UploadProfilePic(key!!, worspace_userid, entity_type, feedback, filePath)
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Listens to one transfer. Its file_path receives the object key, not a local path, and that
     * key becomes the obj of message 1181 sent to the UI handlers.
     */
    inner class UploadProfilePic(
        var file_path: String,
        var user_id: String,
        entity_type: Int,
        var feeback: Boolean,
        filePath: String
    ) : TransferListener {
        var originalPath = filePath
        val entityType = entity_type

        /**
         * States other than COMPLETED, FAILED and CANCELED are ignored.
         */
        override fun onStateChanged(id: Int, state: TransferState) {


            // COMPLETED, FAILED and CANCELED each advance completedFiles, so message 1 is sent
            // once every transfer of the batch has finished.
            if (state == TransferState.COMPLETED) {
                if (feeback) {
                    if (HandlerHolder.feedbackUiHandler != null) {
                        val recordedResultjson = JSONObject()
                        HandlerHolder.feedbackUiHandler.obtainMessage(1181,file_path).sendToTarget()
                    }

                } else {
                    // Entity type 1 notifies the user profile handler and 2 notifies both group
                    // handlers. Any other value sends no message but still counts toward the
                    // batch.
                    if (entityType == 1) {
                        if (HandlerHolder.userProfieHandler != null) {
                            HandlerHolder.userProfieHandler.obtainMessage(1181,file_path).sendToTarget()
                        }
                    } else if (entityType == 2) {
                        if (HandlerHolder.creategroupuiHandler != null) {
                            HandlerHolder.creategroupuiHandler.obtainMessage(1181,file_path).sendToTarget()
                        }

                        if (HandlerHolder.groupproileUiHandle != null) {
                            HandlerHolder.groupproileUiHandle.obtainMessage(1181,file_path).sendToTarget()
                        }
                    }

                }
                // The service stops itself only once completedFiles reaches fileSize. Both
                // counters are cleared when a batch finishes.
                countFinished()

            } else if (state == TransferState.FAILED) {
                countFinished()

            } else if (state == TransferState.CANCELED) {
                countFinished()
            }
        }

        /**
         * Example: with fileSize 2, the first call makes completedFiles 1 and returns. The second
         * makes it 2, resets both counters to 0 and posts message 1.
         */
        private fun countFinished() {
            completedFiles++
            if (fileSize == completedFiles) {
                completedFiles = 0
                fileSize = 0
                if (HandlerHolder.profilepicUploadService != null) {
                    HandlerHolder.profilepicUploadService.obtainMessage(1).sendToTarget()
                }
            }
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
        }

        /**
         * Errors are observed only through the FAILED state that onStateChanged receives.
         */
        override fun onError(id: Int, ex: Exception) {
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that constructs the service.
     */
    private val uiHanlder = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {

                    // Removes the foreground notification and cancels id 112233, then nulls
                    // nManager so that a later request posts the notification again.
                    stopForeground(true)
                    if (nManager != null) {
                        nManager!!.cancel(112233)
                        nManager = null
                    }
                    this@ProfilePicUploadService.stopSelf()
                }


                // Queues more uploads into the running service. The obj must be a JSONObject, or
                // the cast below throws.
                1181 -> {
                    if (nManager == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startMyOwnForeground()
                        } else {
                            startForegroundService()
                        }
                    }
                    var mObject = msg.obj as JSONObject

                    // The flag is read from the key feeback as spelled. When a key is missing,
                    // optBoolean gives false, optInt gives 0 and optString gives an empty string.
                    var feedback = mObject.optBoolean("feeback")
                    var entity_type = mObject.optInt("entity_type")
                    var workspace_id = mObject.optString("workspace_id")
                    var user_id = mObject.optString("workspace_userid")
                    if (feedback) {
                        val jsonArrayFile = Helper.stringToJsonArray(mObject.optString("path"))!!
                        // Here fileSize is raised before the uploads start, unlike onStartCommand,
                        // which adds to it after starting them.
                        fileSize += jsonArrayFile.length()
                        for (i in 0 until jsonArrayFile.length()) {

                            val filePath = jsonArrayFile[i].toString()
                            uploadToAws(filePath, entity_type, workspace_id, user_id, feedback)
                        }
                    } else {
                        val filePath = mObject.optString("path")
                        fileSize += 1
                        uploadToAws(filePath, entity_type, workspace_id, user_id, feedback)

                    }

                }
            }
        }

    }
}
