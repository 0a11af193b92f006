package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.TypeFaceProvider
import com.torviro.troopmessenger.Receiver.VolumeChangeReceiver
import com.torviro.troopmessenger.Service.LocationService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.LocaleHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.MessengerDataBase
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.mediasoup.droid.MediasoupClient
import org.webrtc.RTCUtils
import org.webrtc.RtpParameters
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        var timezone = ""
        var isDarkMode = false
        var bitrates = ArrayList<RtpParameters.Encoding>()
        var defaultAudioSpeakerOn = false
        var defaultAudioManageMode = 0
        var defaultRingerMode = 0
        var ipBlockObject = JSONObject()
        var ATTACHMENT_DOWNLOAD_URL = ""
        var screenOrientation = Configuration.ORIENTATION_PORTRAIT

    }

    lateinit var locale: Locale
    var handler: TransferNetworkLossHandler? = null
    val TAG = ""

    private val uiHanlder = object : Handler(Looper.getMainLooper()) {
    }

    /**
     * This runs before onCreate, so resources resolve in the saved language from the first lookup.
     * base!! throws if the platform passes null.
     */
    override fun attachBaseContext(base: Context?) {
        timezone = TimeZone.getDefault().getDisplayName(Locale.ENGLISH)
        val newConf = LocaleHelper.onAttach(base!!, LocaleHelper.getLanguage(base))
        super.attachBaseContext(newConf)
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Helper.setActiveTheApp(true)
        MediasoupClient.initialize(applicationContext);
        //Shared preferences initialization
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
        screenOrientation = resources.configuration.orientation
        HandlerHolder.applicationHandler = uiHanlder

        getDeviceWidth()

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager;
        // This is a one-time snapshot of the device audio state at process start. Later device
        // changes are not reflected in these fields.
        defaultAudioSpeakerOn = audioManager.isSpeakerphoneOn
        defaultAudioManageMode = audioManager.mode
        defaultRingerMode = audioManager.ringerMode

        // There are three simulcast layers, from lowest to highest. r0 is quarter size (1280x720
        // becomes 320x180) at up to 512 kbps with 1 temporal layer. All layers share a 200 kbps
        // floor and 15 fps.
        bitrates.add(
            RTCUtils.genRtpEncodingParameters(
                "r0", //id
                true, // active
                1.0, // bitratePriority
                1, // networkPriority
                512000, // maxBitrate bps
                200000, // minBitrate bps
                15, // maxFramerate
                1, // numTemporalLayers
                4.0, // scaleResolutionDownBy
                1, // ssrc
                false // adaptivePtime
            )
        )
        // r1 is half size (640x360 from 720p) at up to 1024 kbps with 2 temporal layers.
        bitrates.add(
            RTCUtils.genRtpEncodingParameters(
                "r1", //id
                true, // active
                1.0, // bitratePriority
                1, // networkPriority
                1024000, // maxBitrate bps
                200000, // minBitrate bps
                15, // maxFramerate
                2, // numTemporalLayers
                2.0, // scaleResolutionDownBy
                2, // ssrc
                false // adaptivePtime
            )
        )
        // r2 is full size at up to 2048 kbps with 3 temporal layers. The ssrc values 1 to 3 follow
        // the layer order.
        bitrates.add(
            RTCUtils.genRtpEncodingParameters(
                "r2", //id
                true, // active
                1.0, // bitratePriority
                1, // networkPriority
                2048000, // maxBitrate bps
                200000, // minBitrate bps
                15, // maxFramerate
                3, // numTemporalLayers
                1.0, // scaleResolutionDownBy
                3, // ssrc
                false // adaptivePtime
            )
        )

        regularTypeface = TypeFaceProvider.getTypeFace(this.applicationContext, "font/Poppins-Regular.ttf")
        italicTypeface = TypeFaceProvider.getTypeFace(this.applicationContext, "font/Poppins-LightItalic.otf")

        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        setAwsKeys()


        /**
         * Initialize present theme for the app.
         *
         * Android Q and above
         *  - If a theme was selected by the user and it isn't the default, use it
         *  - Else use it according to user's device dark mode preference
         *
         * Below Android Q
         *  - Use the saved theme
         *
         * In all cases
         *  - If no theme is set, fall back to the light theme
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // True only when uiMode equals exactly UI_MODE_TYPE_NORMAL | UI_MODE_NIGHT_YES (0x01 |
            // 0x20 = 0x21). Any other UI type, or extra bits, gives false even in night mode.
            isDarkMode =
                resources.configuration.uiMode == (Configuration.UI_MODE_TYPE_NORMAL or Configuration.UI_MODE_NIGHT_YES)
            // On Q and above, the device night setting is followed unless the user picked a
            // non-default theme. The detected theme is written back to "theme" so later reads of
            // that key agree with it.
            val themeSelected = sharedPreferences.getBoolean("theme_selected", false)
            val themeDefault = sharedPreferences.getBoolean("theme_default", false)

            if (themeSelected && !themeDefault) {
                Theme.PRESENT_THEME = sharedPreferences.getInt("theme", 0)
            } else {
                val uiMode = resources.configuration.uiMode
                if (uiMode == (Configuration.UI_MODE_TYPE_NORMAL or Configuration.UI_MODE_NIGHT_YES)) {
                    sharedPreferences.edit().putInt("theme", Theme.THEME_DARK).apply()
                    Theme.PRESENT_THEME = Theme.THEME_DARK
                } else {
                    sharedPreferences.edit().putInt("theme", Theme.THEME_LIGHT).apply()
                    Theme.PRESENT_THEME = Theme.THEME_LIGHT
                }
            }
        } else {
            // Below Q the stored choice is used as is. It is 0 if never set, which the check below
            // handles.
            Theme.PRESENT_THEME = sharedPreferences.getInt("theme", 0)
        }

        // A value of 0 means no theme was ever stored, because it is the getInt default, so it
        // falls back to light.
        if (Theme.PRESENT_THEME == 0) {
            Theme.PRESENT_THEME = Theme.THEME_LIGHT
        }


        dataBase = MessengerDataBase.getInstance(this)

        // The id is generated only when the stored value is missing, empty, or the text "null".
        // Once saved, it is kept for as long as the preferences exist.
        if (sharedPreferences.getString("device_id", "") == null || sharedPreferences.getString("device_id", "")!!
                .isEmpty() || sharedPreferences.getString("device_id", "") == "null"
        ) {
            var androidId = System.currentTimeMillis().toString()
            // The id is the ANDROID_ID value followed by the current milliseconds. Because of the
            // suffix, an id regenerated after preferences are cleared differs from the earlier
            // one, even on the same device.
            androidId =
                Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID) + androidId
            val editor = sharedPreferences.edit()
            editor.putString("device_id", androidId)
            editor.apply()
        }

        // Everything below needs a stored session, so it is skipped for logged-out users.
        if (sharedPreferences.getBoolean("loginStatus", false)) {
            ATTACHMENT_DOWNLOAD_URL = sharedPreferences.getString("aws_media_url", "") + "/"
            val blockedIp = sharedPreferences.getString("IP_ADRESS_BLOCKED", "{}")
            // The "{}" default parses to an empty object. The !! throws if the stored text cannot
            // be parsed.
            ipBlockObject = Helper.stringToJsonObject(blockedIp!!)!!
            // Work that reads the database and starts services runs off the main thread. It runs
            // only after restoreStatus is set.
            Thread {
                if (sharedPreferences.getBoolean("restoreStatus", false)) {
                    fetchWorkspaceData(0)
                    val locationTrackingUserIds =
                        sharedPreferences.getString("location_tracking_users_array", "")!!
                    // Trimming drops whitespace and control characters (everything <= ' '), and
                    // the literal "null" is rejected. Brackets are then stripped, so "[]" becomes
                    // "" and starts nothing, while "[12,34]" becomes "12,34" and starts the
                    // service.
                    if (locationTrackingUserIds.trim { it <= ' ' }
                            .isNotEmpty() && locationTrackingUserIds != "null"
                    ) {
                        val sanitizedString =
                            locationTrackingUserIds.replace("[", "").replace("]", "")
                        if (sanitizedString.isNotEmpty()) {
                            startService(Intent(this, LocationService::class.java))
                        }
                    }
                }
            }.start()

            // The unsent-message query runs on its own thread so it does not block startup.
            Thread { checkAndConnectSocketConnection() }.start()
            val filterVolume = IntentFilter()
            filterVolume.addAction("android.media.VOLUME_CHANGED_ACTION")
            registerReceiver(VolumeChangeReceiver(), filterVolume)
            // The crash handler is installed only for logged-in sessions.
            catchTheExceptions()
        }
    }

    fun catchTheExceptions() {
        // The local file is written first, whatever the network state. Upload is attempted only
        // when connectivity is reported.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->

            val errorLogs: String = Log.getStackTraceString(e)
            storeCatchExceptions(errorLogs)

            if (Utils.getConnectivityStatus(applicationContext)) {
                Thread { callErrorLogApi(errorLogs) }.start()
            }
        }
    }

    fun callErrorLogApi(error: String) {
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val localTimeStamp = simpleDateFormat.format(System.currentTimeMillis())
            val utcTime = Helper.localToUTC("yyyy-MM-dd HH:mm:ss", localTimeStamp)
            // The format is "Android-<manufacturer> <model> APIversion <sdk> OSversion <release>".
            val device = "Android-" + Build.MANUFACTURER + " " + Build.MODEL + " APIversion " +
                    Build.VERSION.SDK_INT + " OSversion " + Build.VERSION.RELEASE
            BaseRetrofitClient.getInstance().errorLogs(
                error,
                utcTime!!,
                "1.6.0",
                "error", "", 0, device
            ).enqueue(object : Callback<String> {
                // The result is ignored. The log is sent fire-and-forget.
                override fun onResponse(call: Call<String>, response: Response<String>) {
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                }
            })
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    fun storeCatchExceptions(logsData: String) {
        try {
            val FILENAME = "TMCatchLogs.txt"
            val file: File
            // Nothing is written without storage permission, and the path preference is then left
            // unchanged.
            if (Utils.checkStoragePermissions(applicationContext)) {
                val filepath = FileFormatHelper.getInstance()
                    .createCrashFile(applicationContext, FILENAME)
                file = File(filepath)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                val currentDate = sdf.format(Calendar.getInstance().time)
                val localDate = Helper.localTimeToIndiaTime(currentDate)!!
                if (file.exists()) {
                    var fileWriter: FileWriter? = null
                    var bufferedWriter: BufferedWriter? = null
                    var s = ""
                    val sb = StringBuilder()
                    try {
                        val br = BufferedReader(FileReader(file))
                        var line: String? = br.readLine()
                        while (line != null) {
                            sb.append(line)
                            line = br.readLine()
                        }
                        // The file is truncated after its old contents are read. The append below
                        // then writes old contents plus the new entry.
                        val fileInput = PrintWriter(file)
                        fileInput.print("")
                        fileInput.close()
                        s = sb.toString()

                        try {
                            fileWriter = FileWriter(file.absoluteFile, true)
                            bufferedWriter = BufferedWriter(fileWriter)
                            bufferedWriter.write("$s \n$localDate \n $logsData")
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        } finally {
                            bufferedWriter?.close()
                            fileWriter?.close()
                        }

                        br.close()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                } else {
                    try {
                        file.createNewFile()
                        var fileWriter: FileWriter? = null
                        var bufferedWriter: BufferedWriter? = null
                        val fileInput = PrintWriter(file)
                        fileInput.print("")
                        fileInput.close()
                        try {
                            fileWriter = FileWriter(file.absoluteFile, true)
                            bufferedWriter = BufferedWriter(fileWriter)
                            bufferedWriter.write("$localDate \n $logsData")
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        } finally {
                            bufferedWriter?.close()
                            fileWriter?.close()
                        }


                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }

                }
                val path = file.path
                // The path is saved after every write, whichever branch ran.
                sharedPreferences.edit().putString("CRASH_LOGS_FILEPATHS", path).apply()
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

    }


    /**
     * Method to check whether to open a new socket connection for message un sending.
     */
    fun checkAndConnectSocketConnection() {
        if (sharedPreferences.getBoolean("loginStatus", false) && sharedPreferences.getBoolean(
                "restoreStatus",
                false
            )
        ) {
            val workspaceIdsString = sharedPreferences.getString("workspace_ids_array", "")!!
            // Spaces are removed before the text is parsed as a JSON array.
            val sanitizedString = workspaceIdsString.replace(" ", "")
            val workspaceIds = Helper.stringToJsonArray(sanitizedString)!!

            val messagesAvailableToSend = ArrayList<Any>()

            if (workspaceIds != null && workspaceIds.length() > 0) {
                for (i in 0 until workspaceIds.length()) {
                    val currentUserId =
                        Helper.getTheuserIdFromWorkspaceId(workspaceIds.get(i).toString())!!
                    messagesAvailableToSend.addAll(
                        dataBase.messengerDAO.fetchUnSendMessages(
                            currentUserId.toLong(),
                            workspaceIds.get(i).toString().trim()
                        )
                    )
                }

                // A socket opens only if at least one workspace has unsent messages. An empty id
                // array opens nothing.
                if (!messagesAvailableToSend.isEmpty()) {
                    createSocketConnection()
                }
            }
        }
    }

    fun setLocale(languageCode: String?) {
        LocaleHelper.setLocale(this.baseContext, languageCode)
        locale = Locale(languageCode)
        // The code "zh-rhk" is replaced by the Chinese (Taiwan) locale.
        if(locale.language=="zh-rhk"){
            locale = Locale("zh","TW")
        }
        // Sets the JVM default, so formatters built with Locale.getDefault() follow the chosen
        // language.
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        this.baseContext.resources.updateConfiguration(
            config, this.baseContext.resources.displayMetrics
        )
        // Called directly so that this object's configuration handling receives the new locale at
        // once.
        this.onConfigurationChanged(config)
    }
}
