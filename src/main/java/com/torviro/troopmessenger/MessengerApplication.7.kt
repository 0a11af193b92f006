package com.torviro.troopmessenger

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.SocketConstants
import com.torviro.troopmessenger.Utils.Notifcationmanager
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject
import java.util.Collections

/**
 * Holds the process-wide messaging and call sockets and sets up the notification channels. The
 * sockets live in the companion object, so every instance and caller shares one connection of each
 * kind.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    private lateinit var onConnectError: Emitter.Listener
    private var socketOnActiveCall: Emitter.Listener? = null
    private var socketOnonCall: Emitter.Listener? = null
    private var socketOnBridgeCallInitiated: Emitter.Listener? = null
    private var socketOnBridgeCallToHost: Emitter.Listener? = null
    private var newProducers: Emitter.Listener? = null
    private var consumerClosed: Emitter.Listener? = null
    private var onCallConnect: Emitter.Listener? = null
    private var onCallDisconnect: Emitter.Listener? = null
    private var stopJoincallrequest: Emitter.Listener? = null
    private var callRequest: Emitter.Listener? = null
    private var callPermission: Emitter.Listener? = null
    private var endCall: Emitter.Listener? = null
    private var reqestStream: Emitter.Listener? = null
    private var streamPermission: Emitter.Listener? = null
    private var endCallStream: Emitter.Listener? = null
    private var joincall: Emitter.Listener? = null
    private var muteAudioCall: Emitter.Listener? = null
    private var muteVideoCall: Emitter.Listener? = null
    private var endScreenShare: Emitter.Listener? = null // end_screen_share
    private var callStreamRequest: Emitter.Listener? = null
    private var callMuteRequest: Emitter.Listener? = null
    private var callRemoveUser: Emitter.Listener? = null
    private var callNewParicipants: Emitter.Listener? = null
    private var callUpdatedHostUpdated: Emitter.Listener? = null
    private var callUserVideoStatusUpdated: Emitter.Listener? = null
    private var leaveCall: Emitter.Listener? = null
    private var requestJoinCall: Emitter.Listener? = null
    private var joinCallPermission: Emitter.Listener? = null
    private var particpantStatusUpdate: Emitter.Listener? = null
    private var callParticipantStatusUpdate: Emitter.Listener? = null
    private var hostMuteAudio: Emitter.Listener? = null
    private var hostMuteVideo: Emitter.Listener? = null
    private var stopJointlyCode: Emitter.Listener? = null
    private var meetingStarted: Emitter.Listener? = null

    companion object {
        /**
         * context and sharedPreferences must be assigned before any method here runs, or reading
         * them throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
        private var mSocket: Socket? = null
        private var callSocket: Socket? = null
        private var isBackgroundConnected = false
        lateinit var sharedPreferences: SharedPreferences
        /**
         * These stay null until setAwsKeys() runs.
         */
        private var AWS_ACCESS_KEY: String? = null
        private var AWS_SECRET_KEY: String? = null
        private var AWS_BUCKET_NAME: String? = null
        private var AWS_RESIZE_BUCKET_NAME: String? = null
        private var AWS_END_POINT: String? = null
        private var AWS_REGION: String? = null
        private var AWS_ANDROID_FILE_PATH: String? = null
    }

    /*
     * Creates the notification channels once; on first run all existing channels are deleted before.
     * */
    private fun createNotificationChannel() {
        // Once CREATE_NEW_CHANNEL is saved, this whole block is skipped on later launches. Android
        // keeps a channel's sound, vibration and importance fixed after creation, so changing the
        // settings below has no effect on installs that already ran it.
        if (!sharedPreferences.getBoolean("CREATE_NEW_CHANNEL", false)) {
            // Runs at most once per install and deletes every channel this app owns. The flag is
            // written before the new channels exist, so later runs never delete them.
            if (!sharedPreferences.getBoolean("CLEAR_NOTIFICATION_CHANNELS", false)) {
                val notificationManager: NotificationManager =
                    getNotificationManager(applicationContext)!!
                if (notificationManager != null) {
                    val channels = notificationManager!!.getNotificationChannels()
                    if (channels != null && channels.size > 0) {
                        for (i in 0 until channels.size) {
                            val id = channels.get(i).id
                            notificationManager!!.deleteNotificationChannel(id)
                        }
                    }
                }
                // This is written even when no channels were found. apply() saves it
                // asynchronously.
                sharedPreferences.edit()
                    .putBoolean("CLEAR_NOTIFICATION_CHANNELS", true).apply()
            }
            // The sound URI is built from the package name and the raw resource id. The channel
            // stores it at creation, so a renamed resource only applies to a newly created
            // channel.
            val soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.notify)
            val soundUri2 = Uri.parse("android.resource://" + packageName + "/" + R.raw.notiregular)
            val burnsounduri = Uri.parse("android.resource://" + packageName + "/" + R.raw.burnout)

            //        Notification Attributes
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            // The editor is committed only at the end. If creating any channel throws,
            // CREATE_NEW_CHANNEL stays false and all four channels are built again on the next
            // run, without another deletion.
            val editor = sharedPreferences.edit()

            val name = "Burnout Location"
            // Notifications must post to exactly this id to get the burnout sound.
            val channelId = "com.torviro.troopmessenger_burnout"
            // IMPORTANCE_HIGH lets these notifications show as heads-up alerts.
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

            mChannel.enableVibration(true)
            mChannel.setSound(burnsounduri, audioAttributes)
            val mNotificationManager: NotificationManager = getNotificationManager(this)!!
            mNotificationManager.createNotificationChannel(mChannel)

            val channelId1: String = "com.torviro.troopmessenger_message"
            val name1 = "Message Notifications"
            val importance1: Int = NotificationManager.IMPORTANCE_HIGH
            val mChannel1 = NotificationChannel(channelId1, name1, importance1)
            mChannel1.enableLights(true)
            mChannel1.lightColor = Color.RED
            mChannel1.setShowBadge(true)
            mChannel1.enableVibration(true)
            mChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            mChannel1.setSound(soundUri, audioAttributes)
            val mNotificationManager1: NotificationManager = getNotificationManager(this)!!
            mNotificationManager1.createNotificationChannel(mChannel1)


            val channelId2: String = "com.torviro.troopmessenger_call"
            val name2: String = "Call Message Notifications"
            val importance2: Int = NotificationManager.IMPORTANCE_HIGH
            val mChannel2: NotificationChannel = NotificationChannel(channelId2, name2, importance2)
            mChannel2.enableLights(true)
            mChannel2.lightColor = Color.RED
            mChannel2.setShowBadge(false)
            mChannel2.enableVibration(true)
            mChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            // The call channel is silent, so the system plays no sound for notifications posted to
            // it.
            mChannel2.setSound(null, null)
            val mNotificationManager2: NotificationManager = getNotificationManager(this)!!
            mNotificationManager2.createNotificationChannel(mChannel2)



            val channelId3: String = "com.torviro.troopmessenger_notfyregular"
            val name3: String = "Notify Notifications"
            val importance3: Int = NotificationManager.IMPORTANCE_HIGH
            val mChannel3: NotificationChannel = NotificationChannel(channelId3, name3, importance3)
            mChannel3.enableLights(true)
            mChannel3.lightColor = Color.RED
            mChannel3.setShowBadge(true)
            mChannel3.enableVibration(true)
            mChannel3.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            mChannel3.setSound(soundUri2, audioAttributes)
            val mNotificationManager3: NotificationManager = getNotificationManager(this)!!
            mNotificationManager3.createNotificationChannel(mChannel3)

            editor.putBoolean("CREATE_NEW_CHANNEL", true)
                .apply()
        }
    }

    /**
     * Returns the system notification manager.
     */
    fun getNotificationManager(context: Context?): NotificationManager? {
        // This may return null. Every caller here forces it with !!, so a null result throws.
        return Notifcationmanager.getNotifcationManager(context)

    }

    /**
     * Keys that are missing from preferences are read as "".
     */
    fun setAwsKeys() {
        AWS_ACCESS_KEY =
            MessengerApplication.sharedPreferences.getString(
                "aws_access_key",
                ""
            )
        AWS_SECRET_KEY =
            MessengerApplication.sharedPreferences.getString(
                "aws_security_key",
                ""
            )
        AWS_ANDROID_FILE_PATH =
            MessengerApplication.sharedPreferences.getString(
                "aws_androidfile_path",
                ""
            )

        AWS_BUCKET_NAME =
            MessengerApplication.sharedPreferences.getString(
                "aws_buckt_name",
                ""
            )
        AWS_RESIZE_BUCKET_NAME =
            MessengerApplication.sharedPreferences.getString(
                "aws_resize_buckt_name",
                ""
            )
        AWS_END_POINT =
            MessengerApplication.sharedPreferences.getString(
                "aws_end_point",
                ""
            )
        AWS_REGION =
            MessengerApplication.sharedPreferences.getString(
                "aws_region",
                ""
            )

    }

    /**************
     * Init Call Socket Connection
     */
    fun createCallSocketConnection() {
        // Only the first call builds the socket. Later calls do nothing, even while it is
        // disconnected, and rely on reconnection = true instead.
        if (callSocket == null) {

            try {
                var access_token_json: JSONObject? = null
                // Missing preferences give "", so the query carries empty values rather than
                // failing.
                val multidencyToken_s: String = sharedPreferences.getString("multidency_token", "")!!
                val userID_s: String = sharedPreferences.getString("uuid_number", "")!!
                val opts = IO.Options()
                opts.reconnection = true

                val versionrelease: String =
                    Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                // WebSocket is the only transport, so there is no polling fallback.
                opts.transports = arrayOf(WebSocket.NAME)

                // Only OutOfMemoryError is caught. Any other exception thrown before callSocket is
                // assigned leaves it null, so the next call tries again. An exception after
                // assignment leaves it set, and it is never rebuilt.
                access_token_json =
                    Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""))

                // The call socket always reports is_background=0, whatever the app state.
                opts.query =
                    "token=" + multidencyToken_s + "&user_id=" + userID_s + "&device_name=" + versionrelease + "&platform=" + "3" + "&is_background=" + "0"
                opts.auth = Collections.singletonMap(
                    "access_token",
                    access_token_json!!.optString("access_token")
                )

                callSocket = IO.socket(
                    "https://media.messaging-service.example",
                    opts
                )


                // A socket returned by IO.socket starts disconnected, so connect() always runs
                // here.
                if (!callSocket!!.connected()) {
                    callSocket!!.connect()
                }

                callSocketOnListner()
            } catch (oom: OutOfMemoryError) {
                // Out of memory while connecting is ignored
            }
        }

    }


    fun createSocketConnection() {
        if (mSocket == null) {

            try {
                var access_token_json: JSONObject? = null
                // The socket is built only when the user is logged in. Otherwise mSocket stays
                // null and the next call checks again.
                if (sharedPreferences.getBoolean("loginStatus", false)) {
                    val multidencyToken_s: String = sharedPreferences.getString("multidency_token", "")!!
                    val userID_s: String = sharedPreferences.getString("uuid_number", "")!!
                    val opts = IO.Options()
                    opts.reconnection = true

                    // This device name uses Build.DISPLAY, while the call socket uses Build.MODEL,
                    // so the two sockets report different device_name values.
                    val versionrelease: String =
                        Build.MANUFACTURER + " " + Build.DISPLAY + " " + Build.VERSION.RELEASE
                    opts.transports = arrayOf(WebSocket.NAME)
                    // Connected in background when the app is not in the recent app list
                    val isInRecentApps: Boolean = Helper.checkIfAppisInRecentAppList(applicationContext)
                    // The query is built once, so is_background stays fixed for the lifetime of
                    // this socket, even after the app returns to the foreground.
                    isBackgroundConnected = !isInRecentApps
                    opts.query =
                        "token=" + multidencyToken_s + "&user_id=" + userID_s + "&device_name=" + versionrelease + "&platform=" + "3" + "&is_background=" + (if (isBackgroundConnected) 1 else 0)

                    access_token_json =
                        Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""))

                    opts.auth = Collections.singletonMap(
                        "access_token",
                        access_token_json!!.optString("access_token")
                    )

                    mSocket = IO.socket(
                        "https://api.messaging-service.example",
                        opts
                    )

                    if (!mSocket!!.connected()) {
                        mSocket!!.connect()
                    }

                    socketOnListener()
                    // The call socket is only started here, after a logged-in main socket has been
                    // created. createCallSocketConnection itself does not check loginStatus.
                    if (callSocket == null) {
                        createCallSocketConnection()
                    }
                }

            } catch (oom: OutOfMemoryError) {
                // Out of memory while connecting is ignored
            }

        }
    }



    /**
     * Call this only after callSocket is assigned, because it forces callSocket with !!. Each call
     * adds another set of handlers, so it is called only inside the creation guard.
     */
    fun callSocketOnListner() {
        callSocket!!.on(Socket.EVENT_CONNECT, onCallConnect)
        callSocket!!.on(Socket.EVENT_DISCONNECT, onCallDisconnect)
        // onConnectError is lateinit, so it must be assigned before this line runs.
        callSocket!!.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        callSocket!!.on("newProducers", newProducers)
        callSocket!!.on("consumerClosed", consumerClosed)
        callSocket!!.on(SocketConstants.STOP_JOIN_CALL_REQUEST, stopJoincallrequest)
        callSocket!!.on("participant_status_updated", particpantStatusUpdate)
        callSocket!!.on("call_request", callRequest)
        callSocket!!.on("call_permission", callPermission)
        callSocket!!.on("end_call", endCall)
        callSocket!!.on("request_stream", reqestStream)
        callSocket!!.on("stream_permission", streamPermission)
        callSocket!!.on("end_call_stream", endCallStream)
        callSocket!!.on("join_call", joincall)
        callSocket!!.on("mute_call_audio", muteAudioCall)
        callSocket!!.on("mute_call_video", muteVideoCall)
        callSocket!!.on("end_screen_share", endScreenShare)
        callSocket!!.on("call_stream_request", callStreamRequest)
        callSocket!!.on("call_mute_request", callMuteRequest)
        callSocket!!.on("call_remove_user", callRemoveUser)
        callSocket!!.on("call_new_participants", callNewParicipants)
        callSocket!!.on("call_update_host", callUpdatedHostUpdated)
        callSocket!!.on("call_user_video_status_updated", callUserVideoStatusUpdated)
        callSocket!!.on("leave_call", leaveCall)
        callSocket!!.on("request_join_call", requestJoinCall)
        callSocket!!.on("join_call_permission", joinCallPermission)
        callSocket!!.on("call_participant_status_updated", callParticipantStatusUpdate)
        callSocket!!.on("host_mute_audio", hostMuteAudio)
        callSocket!!.on("host_mute_video", hostMuteVideo)
        callSocket!!.on("end_jointly_code", stopJointlyCode)
        callSocket!!.on("cattle_call_meeting_started", meetingStarted)
        callSocket!!.on("active_call", socketOnActiveCall)
        callSocket!!.on("on_call", socketOnonCall)
        callSocket!!.on("bridge_call_initiated", socketOnBridgeCallInitiated)
        callSocket!!.on("bridge_call_to_host", socketOnBridgeCallToHost)

    }
}
