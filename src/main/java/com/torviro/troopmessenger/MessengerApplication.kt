package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.torviro.troopmessenger.CattleCall.Model.TimeZoneModel
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.Model.LocationSharingData
import com.torviro.troopmessenger.dataBase.MessengerDataBase
import com.torviro.troopmessenger.dataBase.Model.History
import com.torviro.troopmessenger.dataBase.Workspace
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.RtpParameters
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.amazonaws.util.Base64
import com.google.gson.Gson
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Api.SocketPathNewApi.Model.DataAndCount
import com.torviro.troopmessenger.Api.SocketPathNewApi.Model.People
import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.PermissionsResponce
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.BridgeCall.BridgeCallJoinView
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.CattleCall.CattleCallHostWaitingScreen
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.Constants.AppConstants
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Helper.Companion.checkIfAppisInRecentAppList
import com.torviro.troopmessenger.Constants.Helper.Companion.getTheDeviceID
import com.torviro.troopmessenger.Constants.Helper.Companion.getTheuserIdFromWorkspaceId
import com.torviro.troopmessenger.Constants.Helper.Companion.isMyServiceRunning
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Helper.Companion.reduceDataOneMinute
import com.torviro.troopmessenger.Constants.Helper.Companion.stringToJsonArray
import com.torviro.troopmessenger.Constants.Helper.Companion.stringToJsonObject
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.SocketConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.TypeFaceProvider
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.Helpers.Connectivity
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Receiver.AlarmReceiver
import com.torviro.troopmessenger.Receiver.MusicIntentReceiver
import com.torviro.troopmessenger.Receiver.VolumeChangeReceiver
import com.torviro.troopmessenger.receiver.CallReceiver
import com.torviro.troopmessenger.receiver.BecomingNoisyReceiver
import com.torviro.troopmessenger.receiver.MyBroadCastReciever
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Service.LocationService
import com.torviro.troopmessenger.Service.MyDeckFileUploadsService
import com.torviro.troopmessenger.Service.ScheduleMeetingAlertDialog
import com.torviro.troopmessenger.Service.UnsentAttachmentUploadService
import com.torviro.troopmessenger.Trumpet.TrumpetActivity
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.LocaleHelper
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.FileDeckMeta
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.dataBase.responseDao
import com.torviro.troopmessenger.dataBase.updateTheTitleandAvatar
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.MyDeckFileComments
import com.torviro.troopmessenger.dataBase.MyDeckFileTags
import com.torviro.troopmessenger.dataBase.MyDeckFolderComment
import com.torviro.troopmessenger.dataBase.MyDeckFolderTags
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.dataBase.Permission
import com.torviro.troopmessenger.dataBase.Plan
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.syntax.ServerUpdateActivity
import com.torviro.troopmessenger.FileDeck.Fragment.MyDeckFragment
import com.torviro.troopmessenger.ui.Login.MyDeckDataCallback
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.markTheJoinCallEnded
import com.torviro.troopmessenger.ui.chat.Model.Alarm
import com.torviro.troopmessenger.ui.main.ViewModel.ApplicationViewModel
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.engineio.client.transports.WebSocket
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.jsoup.helper.StringUtil
import org.mediasoup.droid.MediasoupClient
import org.webrtc.RTCUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Application also acts as its own ActivityLifecycleCallbacks, so one object sees every
 * activity's lifecycle alongside the process-wide state.
 */
class MessengerApplication : Application(),
    Application.ActivityLifecycleCallbacks {

    /**
     * Companion members are static: one copy per process, shared by every activity, service and
     * MessengerApplication instance. They reset to the initial values below whenever the process
     * restarts.
     */
    companion object {
        /**
         * Both sockets stay null until a connection is created, so every use must handle null. The
         * message socket and the call socket are held separately and can be in different states.
         */
        var mSocket: Socket? = null
        var callSocket: Socket? = null

        /**
         * Reading a lateinit property before it is assigned throws
         * UninitializedPropertyAccessException. These three must be set before any reader runs.
         */
        lateinit var sharedPreferences: SharedPreferences
        lateinit var context: Context
        lateinit var dataBase: MessengerDataBase
        /** The getter forms that callers write (MessengerApplication.getDataBase() and the like). */
        @JvmName("dataBaseOf") fun getDataBase(): MessengerDataBase = dataBase
        @JvmName("sharedPreferencesOf") fun getSharedPreferences(): SharedPreferences = sharedPreferences
        @JvmName("contextOf") fun getContext(): Context = context
        private var BRIDGE_CALL_ENABLED = false
        /**
         * JSON holders start as empty objects and arrays rather than null. Lookups such as
         * optString or length() then work before any data is stored, returning defaults or zero.
         */
        var jsonArray: JSONArray = JSONArray()
        private var activeUserCallObject: JSONObject = JSONObject()
        var activeBridgeCallData: JSONObject = JSONObject()
        var company_count: Int = 0
        var userStatus: JSONObject = JSONObject()
        var programmingLanguages: JSONObject = JSONObject()
        /**
         * Holds WebRTC RtpParameters.Encoding entries and starts empty, so iterating it before
         * anything is stored does nothing.
         */
        private var bitrates: ArrayList<RtpParameters.Encoding> = ArrayList()
        var activeBurnoutUserList: ArrayList<BurnoutData> = ArrayList()
        var activeLocationTrackUserList: ArrayList<LocationSharingData> = ArrayList()
        /**
         * Declared as a read-only List, so its contents are changed by assigning a new list rather
         * than by adding to this one.
         */
        var workspaceArray: List<Workspace> = ArrayList()
        var WORKSPACE_ID: String = ""
        var WORKSPACE_USERID: String = ""
        var IS_TRUMPET_ENABLED: Boolean = false
        var TRUMPET_MUSIC_TYPE: Int = 0
        var havingCondition: String = ""
        var havingbject: JSONObject = JSONObject()

        /**
         * The device metrics start at zero. Dividing by deviceWidth or deviceHeight before they
         * are assigned would fail for Ints, or give Infinity or NaN for the Double.
         */
        var screenIntches: Double = 0.0
        var deviceWidth = 0
        var deviceHeight = 0
        var defaultAudioManageMode: Int = 0
        var defaultAudioSpeakerOn: Boolean = false
        var defaultRingerMode: Int = 0
        var IMAGE_COMPRESSION_SIZE: Int = 100
        private var ipBlockObject: JSONObject = JSONObject()
        var isDarkMode = false

        /**
         * Every feature and permission flag in this block starts as true. A read that happens
         * before a value is stored therefore treats the feature as allowed.
         */
        var canCreateGroup: Boolean = true
        var isGroupCreationEnabled: Boolean = true
        var isAirtimeGroupCreationEnabled: Boolean = true
        var isGroupCreatePermissionEnabled: Boolean = true
        var isAirtimeGroupCreatePermissionEnabled: Boolean = true
        var isTypingEnabled: Boolean = true
        private var viewOnCallStatus: Int = 1
        var isLastSeenEnabled: Boolean = true
        var isForkOutEnabled: Boolean = true
        var isForwardEnabled: Boolean = true
        var isPlatformEnabled: Boolean = true
        var isEmployeeLabelEnabled: Boolean = true
        var isReadReceiptEnabled: Boolean = true
        var imgAttachmentEnabled: Boolean = true
        var videoAttachmentEnabled: Boolean = true
        var docAttachmentEnabled: Boolean = true
        var audioAttachmentEnabled: Boolean = true
        var voiceAttachmentEnabled: Boolean = true
        var metaLinkEnabled: Boolean = true
        var imageShare: Boolean = true
        var imageForward: Boolean = true
        var imageDownload: Boolean = true
        var videoShare: Boolean = true
        var videoForward: Boolean = true
        var videoDownload: Boolean = true
        var audioShare: Boolean = true
        var audioForward: Boolean = true
        var audioDownload: Boolean = true
        var docShare: Boolean = true
        var docForward: Boolean = true
        var docDownload: Boolean = true
        var voiceShare: Boolean = true
        var voiceForward: Boolean = true
        var voiceDownload: Boolean = true
        var linkShare: Boolean = true
        var linkForward: Boolean = true
        var linkDownload: Boolean = true
        var burnoutEnabled: Boolean = true
        var metaShare: Boolean = true
        var metaForward: Boolean = true
        private var metaDownload: Boolean = true
        var recallEnabled: Boolean = true
        var messageRecallEnabled: Boolean = true
        var messageEditEnabled: Boolean = true
        var locationTrackingEnabled: Boolean = true
        var burnoutSlotsArray: JSONArray = JSONArray()
        var locationTrackSlotsArray: JSONArray = JSONArray()
        var groupAdminRecallEnabled: Boolean = true
        var mentionsEnabled: Boolean = true
        var mentionsOneToOneEnabled: Boolean = true
        var mentionsNonGroupEnabled: Boolean = true
        var mentionsGroupEnabled: Boolean = true
        var mentionsCharacterLenght: Int = 2
        /**
         * Both times start at -1, a value outside the range of any non-negative duration.
         */
        var messageEditTime: Int = -1
        var messageRecallTime: Int = -1
        /**
         * USER_ROLE and LOGIN_USER_ID_ROLE are separate fields with the same default of 2. ROLE_ID
         * further down is another field and starts at 0.
         */
        var USER_ROLE: Int = 2
        private var LOGIN_USER_ID_ROLE: Int = 2
        var permissionObject: JSONObject = JSONObject()

        var allContacts: ArrayList<ContactModel> = ArrayList()

        var ATTACHMENT_DOWNLOAD_URL = ""

        var timeZoneModels: ArrayList<TimeZoneModel> = ArrayList()

        var isBackgroundConnected: Boolean = false
        var screenOrientation: Int = 1
        var downloadObject: JSONObject = JSONObject()

        var timezone: String = "";
        private var platformData: JSONObject = JSONObject()
        /**
         * These message-info settings are Ints starting at 1, not Booleans, so readers compare
         * numbers.
         */
        var isMessageInfoEnabled: Int = 1
        var isMessageInfoReadTime: Int = 1
        var isMessageInfoDeliverTime: Int = 1
        var isMessageInfoDeivceInfo: Int = 1
        var isMessageInfoLocation: Int = 1
        var isMessageInfoUser: Int = 1
        var isMessageInfoGroup: Int = 1
        var ROLE_ID = 0
        var mainWORKSPACE_ID: String = ""
        var TRUMPET_RESPONCE_MESSAGE_JSONOBJECT: JSONObject = JSONObject()

        var messageList: ArrayList<History> = ArrayList()
        var copyOptionEnabled: Boolean = true
        var screenShareShotEnabled: Boolean = true
        var userToUserChatEnabled: Boolean = true
        var exitGroupEnabled: Boolean = true

        var activeCallObject: JSONObject = JSONObject()
        var messageDeleteEnabled: Boolean = true
        /**
         * Both typefaces are lateinit, so any text setup that reads them before assignment throws.
         */
        lateinit var regularTypeface: Typeface
        lateinit var italicTypeface: Typeface

        /**
         * Same lateinit rule as above. Within this class, ::name.isInitialized can test one of
         * these before it is read.
         */
        lateinit var device_fcm_token: String

        lateinit var AWS_FILE_KEY: String
        lateinit var AWS_ACCESS_KEY: String
        lateinit var AWS_SECRET_KEY: String
        lateinit var AWS_REGION: String
        lateinit var AWS_END_POINT: String
        lateinit var AWS_BUCKET_NAME: String
        lateinit var AWS_RESIZE_BUCKET_NAME: String
        lateinit var AWS_ANDROID_FILE_PATH: String
        private lateinit var FILEDECK_FILTER_FILE_TYPE_REGEXP: JSONObject

        var SOCKET_OPENED_ACTIVITY: Int = 0

        var isAirtimeGroupReplyForMessage: Boolean = false

        var orangeDotColor: Boolean = false

        private var IPBLOCKED = false

        var NOTIFY_CREATE_PERMISSION = false
        var NOTIFY_ENABLED = false
        var PLAN_TYPE = 0
        var isMessengerPlanExpired = false
        var planLimitExceeded = false

        private var platFormBlocked: Boolean = false
        var serverUpdateCalled: Boolean = false

        fun observeRecentMessages(
            application1: ApplicationViewModel,
            workspace_userid: String,
            Workspace_id: String, havingobject: JSONObject) {
            // observeForever is not removed here, so this callback runs on every emission. Entries
            // are changed in place before being cached and sent.
            application1.getUserRepository().getTheRecentMessageListForMainS(
                userID = workspace_userid,
                workspaceId = Workspace_id.trim(),
                includeletterUsers = havingobject.optString(
                    "users"
                ),
                includeOrangeUsers = havingobject.optString(
                    "orange"
                ),
                allowDeletedGroup = true,
                allowUserBlocked = true
            ).observeForever { RecentMessageList: List<RecentList> ->
                if (RecentMessageList.isNotEmpty()) {
                    for (i in RecentMessageList.indices) {
                        // Type 24 messages hold a JSON body. The recent-list text becomes its
                        // "url" field. If parsing fails, the error is logged and the message stays
                        // unchanged.
                        if(RecentMessageList[i].message_type==24){
                            try{
                                val stringobject= Helper.stringToJsonObject(RecentMessageList[i].message)
                                if(stringobject!=null){
                                    RecentMessageList[i].message=stringobject.optString("url")
                                }
                            }catch(e:Exception){
                                Helper.printExceptions(e)
                            }

                        }

                        // sender_id is turned into a string, because WORKSPACE_USERID is stored as
                        // a string.
                        val isYou = "${RecentMessageList[i].sender_id}" == WORKSPACE_USERID
                        if (RecentMessageList[i].entity_type == 1 && Helper.isgroupUpdateMessage(
                                RecentMessageList[i].message_type
                            )
                        ) {
                            // Without a sender name the message is cleared
                            if (RecentMessageList[i].message_type == 25) {
                                RecentMessageList[i].message =
                                    (if (isYou) context.getString(
                                        R.string.You
                                    ) else RecentMessageList[i].sender_name)?.let { senderName ->
                                        Helper.getGroupDeleteMessage(
                                            actionjsonstring = RecentMessageList[i]
                                                .message,
                                            senderName = senderName,
                                            isYou = isYou,
                                            USERID = WORKSPACE_USERID
                                        )
                                    }
                            } else {
                                // Other group update types use the message body as the entity id.
                                // The same null-sender rule applies here.
                                RecentMessageList[i].message =
                                    (if (isYou) context.getString(
                                        R.string.You
                                    ) else RecentMessageList[i].sender_name)?.let { senderName ->
                                        Helper.getGroupNotification(
                                            msgStatus = RecentMessageList[i]
                                                .message_type,
                                            senderName = senderName,
                                            entityID = RecentMessageList[i]
                                                .message,
                                            isYou = isYou,
                                            USERID = WORKSPACE_USERID,
                                            msg_id = RecentMessageList[i].sender_id.toString()

                                        )
                                    }
                            }
                        }
                    }

                    // The list is cached only when its first entry belongs to the workspace being
                    // observed, so a list from another workspace never overwrites the cache.
                    if (RecentMessageList[0].workspace_id == Workspace_id) {
                        sharedPreferences.edit().putString(
                            "RECENT_MAIN_LIST",
                            Gson().toJson(RecentMessageList).toString()
                        ).apply()
                    }

                    // The UI handler gets code 1206 with the JSON list only when there is a single
                    // company and the list belongs to the primary WORKSPACE_ID.
                    if (company_count == 1 &&  HandlerHolder.newmessageUiHandler != null && (RecentMessageList[0].workspace_id == WORKSPACE_ID)) {
                        val msg = HandlerHolder.newmessageUiHandler.obtainMessage(1206,
                            Gson().toJson(RecentMessageList).toString())
                        msg.sendToTarget()
                    }
                } else {
                    // An empty result always overwrites the cached list, with no workspace check,
                    // because an empty list has no entry to compare.
                    sharedPreferences.edit()
                        .putString(
                            "RECENT_MAIN_LIST",
                            Gson().toJson(RecentMessageList).toString()
                        ).apply()
                    if (company_count == 1 &&  HandlerHolder.newmessageUiHandler != null ) {
                        val msg = HandlerHolder.newmessageUiHandler.obtainMessage(1206,
                            Gson().toJson(RecentMessageList).toString())
                        msg.sendToTarget()
                    }
                }
            }

        }

        private var mActivityReferences: HashMap<String, Int> = HashMap()

        lateinit var workspaceMap: HashMap<String, String>

        val enableLogShaker:Int = BuildConfig.DO_LOGS_FUNCTION

        // Socket callback: a private (burnout) chat was started
        private fun initprivateChatCallback(application: MessengerApplication, vararg args: Any) {
            // The payload must be a JSONObject. Anything else throws ClassCastException.
            val obj = args[0] as JSONObject

            // Pattern letter S means milliseconds, so six S letters zero-pad them. For example, 45
            // ms is written as ".000045".
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            var workspace_id = obj.optString("workspace_id")
            // These lookups use !!, so an unresolved workspace or user id throws a
            // NullPointerException and the rest of the callback is skipped.
            workspace_id = Helper.getTheWorkspaceid(application, workspace_id)!!
            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!

            var alaram_id: String
            if (obj.has("entity_id")) {
                alaram_id = obj.optString("entity_id")
            } else {
                alaram_id = obj.optString("user_id")
            }
            // The alarm id names the other participant. When the event carries the local workspace
            // user as entity_id, the sender's user_id is used instead.
            if (alaram_id == workspace_userid) {
                alaram_id = obj.optString("user_id")
            }
            // These are fixed copies that the worker threads below read.
            val alaramId = alaram_id
            val workspaceId = workspace_id
            val workspaceUserid = workspace_userid

            Thread {
                val user_name = getDataBase().getUserDAO().getTheUseName(workspaceId, alaramId)
                // A notification is shown when the app is in the background or the chat screen is
                // not resumed. While a chat is open, one is shown only if it is a one-to-one chat
                // (ENTITY_TYPE 1) with a known ENTITY_ID that differs from this one. In any other
                // open-screen case, no notification is shown.
                if (!Helper.isAppOnForeground() || !ChatActivity.isResume) {
                    NotificationHelper.burnoutNotification(application.applicationContext, alaramId, 1, workspaceId, user_name)
                } else {
                    if (ChatActivity.ENTITY_TYPE == 1) {
                        if (ChatActivity.ENTITY_ID != null && ChatActivity.ENTITY_ID != alaramId) {
                            NotificationHelper.burnoutNotification(application.applicationContext, alaramId, 1, workspaceId, user_name)
                        }
                    }
                }
            }.start()


            if (HandlerHolder.conversationHandler != null) {
                // The resolved ids are written into the payload before it is handed to the
                // conversation handler as message 200001.
                obj.put("alaram_id", alaram_id)
                obj.put("workspace_id", workspace_id)
                obj.put("workspace_userid", workspace_userid)
                val msg = HandlerHolder.conversationHandler!!.obtainMessage(200001, obj)
                msg.sendToTarget()
            }
            Thread {
                // The burnout list update runs on its own thread and marks the entry active with
                // status 2.
                application.updateTheBurnoutList(alaramId, true, 2, workspaceId, workspaceUserid)
            }.start()
            // This schedules a 30-second reminder for a one-to-one (entity type 1) chat that is
            // not location tracking.
            application.setRemaindercountDownTimer(alaram_id, 1, workspace_id, workspace_userid,false)
        }

        // Socket callback: the other side granted or refused the private chat
        private fun privateChatPermissionCallback(application: MessengerApplication, vararg args: Any) {
            val obj = args[0] as JSONObject
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            var workspace_id = obj.optString("workspace_id")
            workspace_id = Helper.getTheWorkspaceid(application, workspace_id)!!
            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!

            var alaram_id: String
            alaram_id = obj.optString("entity_id")
            if (alaram_id == workspace_userid) {
                alaram_id = obj.optString("user_id")
            }
            if (HandlerHolder.conversationHandler != null) {
                obj.put("alaram_id", alaram_id)
                obj.put("workspace_id", workspace_id)
                obj.put("workspace_userid", workspace_userid)
                val msg = HandlerHolder.conversationHandler!!.obtainMessage(200002, obj)
                msg.sendToTarget()
            }
            // The entry is active only when permission is 1. The stored status is the raw
            // permission value.
            application.updateTheBurnoutList(alaram_id, obj.optInt("permission") == 1, obj.optInt("permission"), workspace_id, workspace_userid)
            if (obj.optInt("permission") == 1) {
                var start_time = obj.optString("start_time")
                var time = obj.optString("time")
                // An alarm is scheduled only when the chat was granted.
                application.setTheAlaramManager(start_time, time, workspace_id, workspace_userid,false, alaram_id)
            }
        }

        // Socket callback: the private chat ended, its messages are removed
        private fun endprivateChatCallback(application: MessengerApplication, vararg args: Any) {
            val obj = args[0] as JSONObject
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            var workspace_id = obj.optString("workspace_id")
            workspace_id = Helper.getTheWorkspaceid(application, workspace_id)!!
            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!
            var alaram_id = obj.optString("entity_id")
            if (alaram_id == workspace_userid) {
                alaram_id = obj.optString("user_id")
            }

            if (HandlerHolder.conversationHandler != null) {
                obj.put("alaram_id", alaram_id)
                obj.put("workspace_id", workspace_id)
                obj.put("workspace_userid", workspace_userid)
                val msg = HandlerHolder.conversationHandler!!.obtainMessage(200003, obj)
                msg.sendToTarget()
            }
            // The entry is deactivated with status 0 before the stored messages are deleted in the
            // background.
            application.updateTheBurnoutList(alaram_id, false, 0, workspace_id, workspace_userid)
            val timeStampTemp = timestamp
            Thread {
                getDataBase().getMessengerDAO().deleteBurnoutMessages(workspace_userid, workspace_id, timeStampTemp, alaram_id)
            }.start()
        }

        /**
         * objects[0] is the join-permission reply. When permission is 1, call_data is flattened
         * into the reply and sent to the call preview. Any other value marks the join message
         * ended and closes the preview. While in a call, the reply goes only to the call screen.
         */
        fun joinCallPermissionCallback(ms: MessengerApplication, objects: Array<Any?>) {

            if (!Helper.isInCall) {

                if (objects[0] != null) {

                    val callPermission: JSONObject = objects[0] as JSONObject
                    val data: JSONObject? = callPermission.optJSONObject("call_data")


                    val workspeceId: String =
                        Helper.getTheWorkspaceid(ms.applicationContext,data!!.optString("initiator_workspace_id"))!!

                    if (callPermission.optInt("permission") == 1) {

                        try {

                            callPermission.put("initiator_id", data.optString("initiator_id"))
                            callPermission.put(
                                "participants",
                                data.optJSONObject("participants_data")
                            )
                            callPermission.put("time", data.optString("time"))
                            callPermission.put("call_type", data.optInt("call_type"))
                            callPermission.put("call_id", data.optString("call_id"))
                            callPermission.put("workspace_id", data.optString("initiator_workspace_id"))
                            callPermission.put("join_call", 1)
                            // call_data is removed after its fields are copied, so the preview
                            // receives a flat object.
                            callPermission.remove(
                                "call_data"
                            )

                            if ( Helper.iscallPreview && HandlerHolder.callPreview != null ) {

                                if(Helper.joincallMessageID != null ) {

                                    // The in-memory message is marked ended first, so the database
                                    // row and both UI handlers receive the same JSON.
                                    Helper.joincallMessageID!!.put("call_ended",1)

                                    // The thread reads Helper.joincallMessageID when it runs, not
                                    // when it is created.
                                    Thread {
                                        dataBase.messengerDAO.updateTheMissedCallMessage(
                                            workspeceId,
                                            Helper.joincallMessageID.toString(),
                                            Helper.joincallMessageID!!.optLong("message_id")
                                        )
                                    }.start()



                                    if(HandlerHolder.conversationHandler != null ){

                                        HandlerHolder.conversationHandler
                                            .obtainMessage(1112, Helper.joincallMessageID)
                                            .sendToTarget()

                                    }

                                    if( HandlerHolder.newmessageUiHandler != null ){
                                        HandlerHolder.newmessageUiHandler.obtainMessage(79 , Helper.joincallMessageID ).sendToTarget()
                                    }

                                }

                                HandlerHolder.callPreview.obtainMessage(600001, callPermission)
                                    .sendToTarget()

                            }

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }

                    } else {

                        // Only a denied reply with bridge_call 1 triggers checkBridgeCall.
                        if( callPermission.optJSONObject("call_data").has("bridge_call") &&
                            callPermission.optJSONObject("call_data").optInt("bridge_call") == 1  ){
                            ms.checkBridgeCall(callPermission , workspeceId )
                        }

                        try {

                            if(Helper.joincallMessageID != null ) {

                                Helper.joincallMessageID!!.put("call_ended", 1)

                                Thread {
                                    dataBase.messengerDAO.updateTheMissedCallMessage(
                                        workspeceId,
                                        Helper.joincallMessageID.toString(),
                                        Helper.joincallMessageID!!.optLong("message_id")
                                    )
                                }.start()

                                if(HandlerHolder.conversationHandler != null ){
                                    HandlerHolder.conversationHandler
                                        .obtainMessage(1112, Helper.joincallMessageID)
                                        .sendToTarget()
                                }
                                if( HandlerHolder.newmessageUiHandler != null ){
                                    HandlerHolder.newmessageUiHandler.obtainMessage(79 , Helper.joincallMessageID ).sendToTarget()
                                }

                            }

                            if (  Helper.iscallPreview && HandlerHolder.callPreview != null ) {
                                HandlerHolder.callPreview.obtainMessage(5).sendToTarget()
                            }

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }

            } else {

                if (Helper.isInCall) {

                    if (HandlerHolder.callerView != null) {

                        // Ignore events that belong to another call
                        if(!CallService.CALLID.isNullOrEmpty() && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim() != "" ){
                            if( (objects[0] as JSONObject).optString("call_id")  != CallService.CALLID){
                                return
                            }
                        }
                        HandlerHolder.callerView.obtainMessage(141, objects[0])
                            .sendToTarget()
                    }

                }
            }

        }

        /**
         * This and the callbacks below forward the event to the call screen only while a call is
         * active. With no call screen, the event is dropped.
         */
        fun stopJointlyCodeCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(150, objects[0])
                        .sendToTarget()
                }

            }
        }

        fun hostMuteVideoCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(146, objects[0])
                        .sendToTarget()
                }

            }
        }

        fun hostMuteAudioCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(147, objects[0])
                        .sendToTarget()
                }

            }

        }

        fun callParticipantStatusUpdateCallback(objects: Array<Any?>) {

            val data= objects[0] as JSONObject

            // Ignore events that belong to another call
            if(!CallService.CALLID.isNullOrEmpty() && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim() != "" ){
                if( data.optString("call_id") != CallService.CALLID) {
                    return
                }
            }

            if (Helper.isInCall && HandlerHolder.callerView != null) {

                HandlerHolder.callerView.obtainMessage(143, objects[0])
                    .sendToTarget()

            }else{

                // Retry once after a short delay, the call screen may still be opening
                Thread {
                    try {
                        Thread.sleep(1000)

                        if (Helper.isInCall) {

                            if (HandlerHolder.callerView != null) {
                                HandlerHolder.callerView.obtainMessage(
                                    143,
                                    objects[0]
                                ).sendToTarget()
                            }

                        }
                    }catch (e:Exception){
                        Helper.printExceptions(e)
                    }

                }.start()

            }
        }

        fun requestJoinCallCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(140, objects[0])
                        .sendToTarget()
                }

            }

        }

        fun leaveCallCallback(objects: Array<Any?>) {

            if (objects[0] != null) {

                val jsonObject: JSONObject = objects[0] as JSONObject

                // Clears the stored active call only when the leaving user matches its
                // "workspace_userid". The event still goes to the call screen whether or not it
                // matches.
                if (activeCallObject != null && activeCallObject!!.optString("workspace_userid") == jsonObject.optString("user_id")) {
                    activeCallObject = JSONObject()
                    if(HandlerHolder.newmessageUiHandler != null ){
                        HandlerHolder.newmessageUiHandler.obtainMessage(1228 ).sendToTarget()
                    }
                }

                if ( HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(148, objects[0]).sendToTarget()
                }
            }
        }

        /**
         * Video status goes to both the preview and the call screen, whichever of them exist.
         */
        fun callUserVideoStatusUpdatedCallback(objects: Array<Any?>) {

            if ( objects[0] != null ) {

                if(Helper.iscallPreview && HandlerHolder.callPreview != null){
                    HandlerHolder.callPreview.obtainMessage(135, objects[0]).sendToTarget()
                }

                if ( HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(135, objects[0]).sendToTarget()
                }

            }
        }

        fun callUpdatedHostUpdatedCallback( messageObject: Array<Any?> ){

            if( messageObject[0] != null){

                if( Helper.isInCall && HandlerHolder.callerView  != null){
                    HandlerHolder.callerView.obtainMessage(145, messageObject[0]).sendToTarget()
                }

            }

        }

        fun callNewParicipantsCallback(objects: Array<Any?>) {

            if ( objects[0] != null ){

                // The call screen takes priority. The preview gets the event whenever its handler
                // exists, even if iscallPreview is false.
                if( Helper.isInCall && HandlerHolder.callerView != null ){
                    HandlerHolder.callerView.obtainMessage(137, objects[0]).sendToTarget()
                }
                else if( HandlerHolder.callPreview != null ){
                    HandlerHolder.callPreview.obtainMessage(137, objects[0]).sendToTarget()
                }

            }

        }

        /**
         * When the removed user is this device's user in that workspace, this clears the call
         * notification, closes the previews and marks the join message ended. For any removed
         * user, the event is then sent to the call screen or to the preview.
         */
        fun callRemoveUserCallback(ms: MessengerApplication, messageObject: Array<Any?>) {

            val messageBody: JSONObject = messageObject[0] as JSONObject

            // Ignore events that belong to another call
            if(!CallService.CALLID.isNullOrEmpty() && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim() != "" ){
                if( (messageObject[0] as JSONObject).optString("call_id") != CallService.CALLID) {
                    return
                }
            }

            val workspeceId: String =
                Helper.getTheWorkspaceid(ms.applicationContext,messageBody.optString("workspace_id"))!!
            val theuserId = Helper.getTheuserIdFromWorkspaceId(workspeceId)!!

            // The user id is resolved per workspace, so removal from another workspace's call does
            // not affect this user's UI.
            if (theuserId == messageBody.optString("user_id")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {

                        Helper.removeCallNotification(
                            ms.applicationContext,
                            (311212).toString(),
                            "troopmessengercall"
                        )

                }

                ms.checkBridgeCall(messageBody , workspeceId)

                if( Helper.isInVideoPreview && HandlerHolder.videoCallViewer != null){
                    HandlerHolder.videoCallViewer.obtainMessage(5).sendToTarget()
                }

                if( Helper.iscallPreview && HandlerHolder.callPreview != null){
                    HandlerHolder.callPreview.obtainMessage(5).sendToTarget()
                }

                try {

                    // The message is marked ended in memory and, when it is this call's row, in the
                    // database; the UI handlers are told.
                    if(Helper.joincallMessageID != null ) {

                        Helper.joincallMessageID!!.put("call_ended",1)
                        markTheJoinCallEnded(messageBody.optString("call_id"))

                        if(HandlerHolder.conversationHandler != null ){
                            HandlerHolder.conversationHandler
                                .obtainMessage(1112, Helper.joincallMessageID)
                                .sendToTarget()
                        }
                        if( HandlerHolder.newmessageUiHandler != null ){
                            HandlerHolder.newmessageUiHandler.obtainMessage(79 , Helper.joincallMessageID ).sendToTarget()
                        }

                    }else{

                        // With no tracked join message, 1167 is sent without a payload.
                        if(HandlerHolder.conversationHandler != null ){
                            HandlerHolder.conversationHandler
                                .obtainMessage(1167)
                                .sendToTarget()

                        }

                    }

                }catch (e:Exception){
                    Helper.printExceptions(e)
                }

            }

            if (messageObject[0] != null) {

                if (Helper.isInCall && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(139, messageObject[0])
                        .sendToTarget()
                } else if (Helper.iscallPreview && HandlerHolder.callPreview != null) {

                    HandlerHolder.callPreview.obtainMessage(139, messageObject[0])
                        .sendToTarget()

                }
            }

        }

        /**
         * messageObject[0] must be a JSONObject. Any other type throws here, before the try in
         * remainderNotification.
         */
        fun callRemainderCallback(ms: MessengerApplication, messageObject: Array<Any?>) {

            ms.remainderNotification(messageObject[0] as JSONObject)

        }

        private fun handleCallSignal(args: Array<Any?>) {

        }

        private fun handleAddvideoconferenceusers(args: Array<Any?>) {

        }

        private fun handleStopvideoconference(args: Array<Any?>) {
        }

        private fun handleLeavevideoconference(args: Array<Any?>) {
        }

        private fun handleJoinScreenshareCall(args: Array<Any?>) {
        }

        private fun handleJoinAudioCall(args: Array<Any?>) {
        }

        private fun handleJoinVideoCall(args: Array<Any?>) {
        }

        private fun handleVerifyengage(args: Array<Any>) {

        }

        private fun handleRegisterEvent(args: Array<Any>) {

        }

        private fun handleAllUsersUnreadMsgcount(args: Array<Any>) {

        }

        private fun handleOfflineMessage(args: Array<Any?>) {

         }

        private fun handleSignupEvent(args: Array<Any?>) {

        }

        private fun handleCheckprivateChat(args: Array<Any?>) {

        }

        private fun handleForceUpdate(args: Array<Any?>) {

        }

        private fun handleAppversionManagement(args: Array<Any?>) {

        }

        private fun handleDeleteMessageOffline(args: Array<Any?>) {

        }

        private fun handleSocketEmitCancelPrivateChatAck(args: Array<Any?>) {

        }

        private fun handleCheckLocationTracking(args: Array<Any?>) {
        }

        private fun handleVideoconferenceaudiomuted(args: Array<Any?>) {

        }

        private fun handleVideoconferenceparticipantaccessupdated(args: Array<Any?>) {

        }

        private fun handleVideoconfmuterequest(args: Array<Any?>) {
        }

        private fun handleVideoconferenceupdatelead(args: Array<Any?>) {
        }

        private fun handleVideoconferencevideomuted(args: Array<Any?>) {
        }

        private fun handleVideoconferencenewParticipant(args: Array<Any?>) {
        }

        private fun handleVideoconferencepermission(args: Array<Any?>) {
        }

        private fun handleRemovevideoconferenceusers(args: Array<Any?>) {
        }

        private fun handleEmitAddWorksapceCallSocketAck(args: Array<Any?>) {
        }

        private fun handleEmitAddWorksapceAck(args: Array<Any?>) {
        }

        private fun handleEmitWorkspaceEventAck(args: Array<Any>) {
        }
    }

    /**
     * This is an instance field, not a companion member, so it belongs to this Application object.
     * Being lateinit, it throws if read before assignment.
     */
    private lateinit var handler: TransferNetworkLossHandler
    lateinit var locale: Locale
    /**
     * These Long fields start at 0, so any timestamp comparison against them before the first
     * assignment compares against zero.
     */
    private var mCalledUpdateNew: Long = 0
    var mChekTimeStatus: Long = 0
    private var mLastClickTime: Long = 0
    private var messageInsertCount: Int = 0

    /**
     * Both previous-state flags start as false, whereas the matching companion flags
     * userToUserChatEnabled and exitGroupEnabled start as true.
     */
    private var previousUserChatEnabled: Boolean = false
    private var previousExitGroupEnabled: Boolean = false

    private val TAG = "MessengerApplication"

    /**
     * This copy is per instance, while permissionObject in the companion is process-wide. The two
     * can hold different contents.
     */
    private var previousPermissionObject: JSONObject = JSONObject()

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread. socket.io-client
     * delivers events on its own event thread, and views must not be touched from there.
     */
    /**
     * Assigned once in the init block below. Every Message.what that the rest of the app posts
     * must match a branch there, or the message is silently ignored.
     */
    private val uiHanlder: Handler

    /**
     * Each listener is kept in a field rather than passed inline as a lambda. Emitter.off(event,
     * fn) removes a listener only when given the same instance, so a fresh lambda would match
     * nothing and leave the old handler registered.
     */
    var socketOnBridgeCallToHost = Emitter.Listener {

        try {


            val obj = it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext,obj.optString("workspace_id"))!!
            val workspace_userid= Helper.getTheuserIdFromWorkspaceId(workspace_id)
            obj.put("workspace_id",workspace_id)
            obj.put("workspace_userid",workspace_userid)
            // Without call_data the non-null assertion throws, the catch below logs it, and
            // neither the handler message nor the stored call data is produced.
            val call_data=obj.optJSONObject("call_data")!!

            call_data.put("workspace_id",workspace_id)
            call_data.put("workspace_userid",workspace_userid)
            call_data.put("call_id",obj.optString("call_id"))
            call_data.put("time",obj.optString("time"))


            // Message 1235 reaches the conversation screen only while its handler is registered.
            // The call data is stored below either way.
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(
                    1235,
                    call_data
                ).sendToTarget()

            }



            Helper.addbridgeCallData(call_data,workspace_id)



        }catch (e : Exception){

            Helper.printExceptions(e)

        }


    }
    var socketOnBridgeCallInitiated= Emitter.Listener {

        try {


            // Inside this lambda, this is the enclosing MessengerApplication, so the join screen
            // is started from the application context.
            val applicationInstance =this


            val obj = it[0] as JSONObject

            val workspace_id = Helper.getTheWorkspaceid(applicationContext,obj.optString("workspace_id"))!!
            val workspace_userid= Helper.getTheuserIdFromWorkspaceId(workspace_id)



                obj.put("workspace_id",workspace_id)
                obj.put("workspace_userid",workspace_userid)


                // The join screen opens before call_data is read, so it still opens when call_data
                // is missing and the later steps fail.
                val intent = Intent(
                    applicationContext,
                    BridgeCallJoinView::class.java
                )
                intent.putExtra("bridge_call_data", obj.toString())

                // Starting an activity from a non-activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationInstance.startActivity(intent)

            val call_data=obj.optJSONObject("call_data")!!

            call_data.put("workspace_id",workspace_id)
            call_data.put("workspace_userid",workspace_userid)
            call_data.put("call_id",obj.optString("call_id"))
            call_data.put("time",obj.optString("time"))


            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(
                    1235,
                    call_data
                ).sendToTarget()

            }

            Helper.addbridgeCallData(call_data,workspace_id)


        }catch (e : Exception){
            Helper.printExceptions(e)


        }


    }
    var socketOnMessagePin = Emitter.Listener {



        if (it[0] != null) {

            val objects= it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext,objects.optString("workspace_id"))!!
            objects.put("workspace_id",workspace_id)

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
            val currentDate = sdf.format(Calendar.getInstance().getTime())

           // indian format
            val formatTimeStamp= Helper.localTimeToIndiaTime(currentDate)

           dataBase.getMessengerDAO().updatePinMessage(workspace_id,objects.optInt("pin"),objects.optString("user_id"),objects.optLong("message_id"),formatTimeStamp)

            if (HandlerHolder.pinMessageHandler != null) {
              HandlerHolder.pinMessageHandler.obtainMessage(
                    1233,
                    objects
                ).sendToTarget()

            }

        }

    }

    var socketOnonCall = Emitter.Listener {





        if (it[0] != null) {

            val objects=it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext,objects.optString("workspace_id"))

            objects.put("workspace_id",workspace_id)

            // Per-workspace list of user ids currently on a call. It is created with this user
            // when the workspace has no entry yet.
            if(activeUserCallObject.has(workspace_id)){
                var onCallArray = JSONArray()


                if (activeUserCallObject.optJSONArray(workspace_id) != null &&  activeUserCallObject.optJSONArray(workspace_id)!!.length()>0) {
                    onCallArray = activeUserCallObject.optJSONArray(workspace_id)!!
                    // Status 1 appends the user, so repeated starts can add duplicates. Status 0
                    // removes one entry, and any other status leaves the list unchanged.
                    if (objects.optInt("status") == 1) {
                        onCallArray.put(objects.optString("user_id"))
                    } else if (objects.optInt("status") == 0){
                        for (i in 0 until onCallArray.length()){
                            if (onCallArray.get(i).toString() == objects.optString("user_id")){
                                // Stop after the first match, because removal shifts the later
                                // indices.
                                onCallArray.remove(i)
                                break
                            }
                        }
                    }
                } else {

                    onCallArray.put(objects.optString("user_id"))
                }
                activeUserCallObject.put(workspace_id,onCallArray)
            }else{
                val callStatusonCallArray=JSONArray()
                callStatusonCallArray.put(objects.optString("user_id"))
                activeUserCallObject.put(workspace_id,callStatusonCallArray)
            }
            // The same 1231 payload goes to each of these screens that has a registered handler.
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(1231, objects)
                    .sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(1231, objects)
                    .sendToTarget()
            }
            if (HandlerHolder.groupmemembersHandler != null) {
                HandlerHolder.groupmemembersHandler.obtainMessage(1231, objects).sendToTarget()

            }
        }




    }

    var notifyRead = Emitter.Listener {
        if (it[0] != null){
            val objects = it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext, objects.optString("workspace_id"))!!
            val workspace_userid= Helper.getTheuserIdFromWorkspaceId(workspace_id)!!

            val notify_idArray = objects.optJSONArray("notify_id")

            // The shown notifications for the workspace are cleared even when the event carries no
            // ids.
            Helper.clearNotifyNotification(applicationContext, workspace_id.trim())

            if (notify_idArray != null && notify_idArray.length() > 0){
                // Database work runs off the socket thread. An exception inside it is not caught
                // here.
                Thread {

                    val notifyIdList = ArrayList<Long>()
                    for (i in 0 until notify_idArray.length()){
                        notifyIdList.add(notify_idArray.getLong(i))
                    }
                    dataBase.getNotifyDAO().updateNotifyReadStatus(workspace_id.trim(), notifyIdList)

                    val unreadSos = dataBase.getNotifyDAO()
                        .fetchActiveSosNotifyRead(workspace_id, workspace_userid)
                    // The SOS ringtone keeps playing while any active SOS notify stays unread.
                    if (unreadSos <= 0L) {
                        NotificationHelper.stopSosRingtone()
                    }
                }.start()
            }
        }
    }
    var notifyRecall = Emitter.Listener {
         if (it[0] != null){
             val objects = it[0] as JSONObject
             if (objects != null){
                 val workspace_userid= Helper.getTheuserIdFromWorkspaceId(objects.optString("workspace_id"))!!
                 val workspace_id = Helper.getTheWorkspaceid(applicationContext, objects.optString("workspace_id"))!!
                 val notify_idArray  = objects.optJSONArray("notify_id")
                 val notifyIdList = ArrayList<Long>()
                 for (i in 0 until notify_idArray.length()){
                     // Ids are parsed from their text, so numeric strings are accepted and any
                     // non-numeric value throws.
                     notifyIdList.add(notify_idArray.get(i).toString().toLong())
                 }
                 if (notifyIdList.size > 0){
                     Thread {
                         val userName = dataBase.getUserDAO()
                             .getTheUseName(workspace_id, workspace_userid)
                         // The recall payload is stored with this device's user id and name in
                         // place of the incoming ones.
                         objects.put("user_id", workspace_userid)
                         objects.put("name", userName)
                         dataBase.getNotifyDAO()
                             .updateMessageStatusToRecall(
                                 notifyIdList,
                                 workspace_id.trim(),
                                 objects.toString()
                             )

                     }.start()

                     // This runs on the calling thread and can finish before the recall update in
                     // the thread above.
                     Helper.clearNotifyNotification(applicationContext, workspace_id.trim())
                 }
             }
         }
     }
    var notify = Emitter.Listener {

       if (it[0] != null){

           try {

               val objects = it[0] as JSONObject
               newNotifyMessage(objects)

           } catch (e: Exception){
               Helper.printExceptions(e)
           }
       }
    }
    /**
     * The listeners are kept in properties so that off() can be given the same instances that were
     * registered.
     */
    var userPlatFormUpdated: Emitter.Listener = Emitter.Listener { args ->
        handleUserPlatFormUpdated(this@MessengerApplication, args)
    }
    var newProducers: Emitter.Listener = Emitter.Listener { args -> handleNewProducers(args) }
    var consumerClosed: Emitter.Listener = Emitter.Listener { args -> handleConsumerClosed(args) }
    var autoDeleteHistory = Emitter.Listener {
        if (it[0]!=null){
            try {
                val jsonObject = it[0] as JSONObject
                if (jsonObject.has("workspace_id")){
                    val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))
                    removeMessages(jsonObject,workspaceId!!,"")
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }
    var accessPemissionStatusUpate =
        Emitter.Listener {
            // Stored block state is a JSON object keyed by workspace id.
            val ipaddressString = sharedPreferences.getString("IP_ADRESS_BLOCKED", "{}")
            val ipObject = Helper.stringToJsonObject(ipaddressString)
            if (it[0] != null) {
                try {
                    if (it[0].toString().contains("{")) {
                        val jsonObject = it[0] as JSONObject
                        val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                        // A known workspace keeps its stored entry and only "restricted" is
                        // overwritten; an unknown one stores the whole payload.
                        if (ipObject!!.has(workspaceId)){
                            ipObject.optJSONObject(workspaceId).put("restricted", jsonObject.optInt("restricted"))
                        }else{
                            ipObject.put(workspaceId,jsonObject)
                        }
                    } else if (it[1].toString().contains("{")) {
                        val jsonObject = it[1] as JSONObject
                        val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                        if (ipObject!!.has(workspaceId)){
                            ipObject.optJSONObject(workspaceId).put("restricted", jsonObject.optInt("restricted"))
                        }else{
                            ipObject.put(workspaceId,jsonObject)
                        }
                    }
                    // The in-memory copy and the stored copy are updated together so both stay the
                    // same.
                    ipBlockObject = ipObject!!
                    sharedPreferences.edit().putString("IP_ADRESS_BLOCKED", ipObject.toString()).apply()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }

            // Handlers get 22151 even when the payload was missing or failed to parse.
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(22151).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(22151).sendToTarget()
            }
        }
    var deleteMessageHistory = Emitter.Listener {
        if (it[0]!=null){
            val jsonObject = it[0] as JSONObject
            val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
            Thread(Runnable {
                deleteData(workspaceId)
            }).start()
            try{
                val manager: NotificationManager? =
                    Notifcationmanager.getNotifcationManager(applicationContext)
                // Cancels every notification of the app, not only those of the cleared workspace.
                manager?.cancelAll()
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }
    var archivedMessages = Emitter.Listener {
        if (it[0]!=null){
            val jsonObject = it[0] as JSONObject
            val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))
            val guid = Helper.getTheuserIdFromWorkspaceId(workspaceId!!)
            Helper.archiveMessages(jsonObject,workspaceId, guid!!)
        }
    }
    /**
     * Connection lifecycle listeners for the message and call sockets. Like the event listeners,
     * they must be the same instances when unregistered.
     */
    var onConnect = Emitter.Listener {
        emitWorkspaceEvent()
    }
    var onCallConnect = Emitter.Listener {
        emitWorkspaceCallEvent()
    }
    var onCallDisconnect = Emitter.Listener {
        // Clears the call state so a reconnect starts without stale active calls.
        activeUserCallObject = JSONObject()
    }
    var onDisconnect = Emitter.Listener {
        Helper.setSocketConnected(false)
        Helper.storeTime()
        // Presence is dropped on disconnect because online states cannot be trusted until
        // reconnect.
        userStatus = JSONObject()
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(20).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(20).sendToTarget()
            }
            // The upload service gets 7 only when the device itself has no connectivity, not on
            // every socket drop.
            if (HandlerHolder.attachmnetUploadService != null){
                if (!Utils.getConnectivityStatus(context))
                    HandlerHolder.attachmnetUploadService.obtainMessage(7).sendToTarget()
            }
        }
    var error = Emitter.Listener {
        val errorObject = it[0]
    }
    var onConnectError = Emitter.Listener {
        if (it[0] != null){
            try {
                if (it[0].toString().contains("{")) {
                    val jsonObject = it[0] as JSONObject
                    // A new token is fetched only for these two exact server messages; other
                    // connect errors are ignored.
                    if (jsonObject.has("message")&&(jsonObject.optString("message")=="Access Token is expired" ||
                                jsonObject.optString("message")=="Bearer token is required")){
                        Thread(Runnable {
                            fetchNewAccesToken()
                        }).start()
                    }
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }
    var newOnline = Emitter.Listener { updateUserStatus(it[0] as JSONObject, 1) }
    var onReceiveMessage = Emitter.Listener {
        val messageArray = it[0] as JSONArray
        if (messageArray.length() > 0) {
            messageSentUpdateOrAdd(messageArray, false)
        }
    }
    var errorWhileSendingMessage = Emitter.Listener {
        try {
        if (it!=null){
            if (it[0]!=null){
                val jsonObject = it[0] as JSONObject?
                if (jsonObject!=null){

                    Thread(Runnable {
                        // The id is this device's device_id plus uuid_number followed by the local
                        // message id, so "dev"+"u1"+"42" = "devu142" leaves "42" once the prefix
                        // is removed.
                        val androidDevId = jsonObject.optString("android_dev_msg_id")
                        val deviceID =
                            sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "")
                        if (androidDevId.contains(deviceID)) {
                            val replacedId = androidDevId.replace(deviceID, "")
                            // Only a numeric remainder is taken as a local id; anything else is
                            // left alone.
                            if (replacedId != null && replacedId!!.trim().length > 0 && StringUtil.isNumeric(
                                    replacedId
                                )
                            ) {
                                val workspaceId = dataBase.messengerDAO.fetchWorkspaceIdFromLocalID(replacedId!!.toLong())
                                if (workspaceId != null && !workspaceId.trim().isEmpty()) {
                                    dataBase.messengerDAO.deleteMessageWhileSendingError(replacedId!!.toLong(),workspaceId.trim())
                                }
                            }
                        }
                    }).start()

                }
            }
        }} catch (e:Exception){
            Helper.printExceptions(e)
        }
    }
    var onMessageSent = Emitter.Listener {
        val messageArray = it[0] as JSONArray
        if (messageArray.length() > 0) {
            messageSentUpdateOrAdd(messageArray, false)
            for (i in 0 until messageArray.length()) {
                val messageObject = messageArray.optJSONObject(i)
                val workspaceId =  Helper.getTheWorkspaceid(applicationContext, messageObject.optString("workspace_id"))!!
                    // The trumpet service handles the update when it is running; otherwise it is
                    // applied here directly.
                    if (HandlerHolder.trumpetService != null) {
                        HandlerHolder.trumpetService.obtainMessage(
                            4,
                            messageObject
                        ).sendToTarget()
                    } else {
                        updateTheTrumpetMessage(4, messageObject, workspaceId)
                    }
                }
            }
        }
    var onMessageRead = Emitter.Listener {
        val readObject = it[0] as JSONObject
        updateTheMessageReadStatus(readObject)
    }
    var onMessageDelivered = Emitter.Listener {
        val deliveredObject = it[0] as JSONObject
        updateTheMessageDeliveredStatus(deliveredObject)
    }
    private val onGroupCreated =
        Emitter.Listener { args -> handleGroupCreated(this,args) }
    private val onGroupUpdated =
        Emitter.Listener { args -> handleGroupUpdated(this,args) }
    private val onTyping: Emitter.Listener = Emitter.Listener { args -> handleTyping(args) }
    private val newuseradded: Emitter.Listener =
        Emitter.Listener { args -> handleNewuseradded(this,args) }
    private val getusersLastSeen: Emitter.Listener =
        Emitter.Listener { args -> handleGetusersLastSeen(args) }
    private val offlineMessage: Emitter.Listener =
        Emitter.Listener { args -> handleOfflineMessage(args) }
    private val logout: Emitter.Listener =
        Emitter.Listener { args -> handleLogout(this,args) }
    private val getmissingmessages: Emitter.Listener =
        Emitter.Listener { args -> handleGetmissingmessages(this,args) }
    private val all_users_unread_msgcount: Emitter.Listener =
        Emitter.Listener { args -> handleAll_users_unread_msgcount(args) }
    private val userpicupdate: Emitter.Listener =
        Emitter.Listener { args -> handleUserpicupdate(this,args) }
    private val getactivedevice: Emitter.Listener =
        Emitter.Listener { args -> handleGetactivedevice(args) }
    private val getaccountverified: Emitter.Listener =
        Emitter.Listener { args -> handleGetaccountverified(args) }
    private val userStatusUpdated: Emitter.Listener =
        Emitter.Listener { args -> handleUserStatusUpdated(this,args) }
    private val signupEvent: Emitter.Listener =
        Emitter.Listener { args -> handleSignupEvent(args) }
    private val registerEvent: Emitter.Listener =
        Emitter.Listener { args -> handleRegisterEvent(args) }
    private val joinVideoCall: Emitter.Listener = Emitter.Listener{args -> handleJoinVideoCall(args) }
    private val joinAudioCall: Emitter.Listener = Emitter.Listener{ args ->handleJoinAudioCall(args) }
    private val joinScreenshareCall: Emitter.Listener = Emitter.Listener { args -> handleJoinScreenshareCall(args) }
    private val verifyengage: Emitter.Listener = Emitter.Listener{args -> handleVerifyengage(args) }
    private val newOffline: Emitter.Listener = Emitter.Listener{args -> handleNewOffline(this,args) }
    private val newdnd: Emitter.Listener = Emitter.Listener{args -> handleNewdnd(this,args) }
    private val newuseravailablestatus: Emitter.Listener = Emitter.Listener{ args -> handleNewuseravailablestatus(this,args) }
    /**
     * statusOptionOne, Two and Three differ only in the status code updateUserStatus stores (2, 3, 4).
     */
    private val statusOptionOne: Emitter.Listener = Emitter.Listener{args -> handleStatusOptionOne(this,args) }
    private val statusOptionTwo: Emitter.Listener = Emitter.Listener{args -> handleStatusOptionTwo(this,args) }
    private val statusOptionThree: Emitter.Listener = Emitter.Listener{args -> handleStatusOptionThree(this,args) }
    private val deleteMessage: Emitter.Listener =  Emitter.Listener{args -> handleDeleteMessage(this,args) }
    private val deleteMessageOffline: Emitter.Listener =   Emitter.Listener{ args -> handleDeleteMessageOffline(args)  }
    private val recallMessage: Emitter.Listener = Emitter.Listener{ args -> handleRecallMessageEvent(this,args)   }
    private val appversion_management: Emitter.Listener = Emitter.Listener{ args -> handleAppversion_management(args)  }
    private val forceUpdate: Emitter.Listener = Emitter.Listener{ args -> handleForceUpdate(args)    }
    private val initprivateChat: Emitter.Listener = Emitter.Listener{args -> handleInitprivateChat(this,args)  }
    /**
     * This takes non-null Array<Any>, unlike most handlers here, and passes the whole array
     * through without reading an element.
     */
    private val privateChatpermission: Emitter.Listener = Emitter.Listener{args -> handlePrivateChatpermission(self = this, args )    }
    private val endprivateChat: Emitter.Listener = Emitter.Listener{ args -> handleEndprivateChat(this,args)  }
    private val checkprivateChat: Emitter.Listener = Emitter.Listener{args -> handleCheckprivateChat(args)  }
    private val getAllBunrnoutList = Emitter.Listener { args ->

        val allLocationTrackingListObject=args[0] as JSONObject

        // Each event carries the full list, so old entries are dropped before rebuilding rather
        // than merged.
        if(activeBurnoutUserList.size>0){
             activeBurnoutUserList.clear()
        }

        val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
        Helper.localTimeToIndiaTime(localTime)

        var theWorkspaceUUId=Helper.getTheWorkspaceid(this,allLocationTrackingListObject.optString("workspace_id"))!!

        val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

        if (allLocationTrackingListObject.has("data") && allLocationTrackingListObject.optJSONArray("data").length()>0){
                val jsonArray=allLocationTrackingListObject.optJSONArray("data")
                for (i in 0 until jsonArray.length()){
                    // A row can name either party. When entity_id is the current user, the
                    // other party is in user_id, so the stored entity_id is always the other
                    // user.
                    var entity_id=jsonArray.optJSONObject(i).optString("entity_id")
                    if(entity_id==myUserID){
                        entity_id=jsonArray.optJSONObject(i).optString("user_id")
                    }
                    var locationtrackingObject=BurnoutData()
                    locationtrackingObject.status=jsonArray.optJSONObject(i).optInt("status")
                    locationtrackingObject.workspace_id=theWorkspaceUUId.trim()
                    locationtrackingObject.workspace_userid=myUserID
                    locationtrackingObject.user_id=myUserID
                    locationtrackingObject.entity_id=entity_id
                    // Every rebuilt entry is marked as a one-to-one user entity.
                    locationtrackingObject.entity_type=1
                    activeBurnoutUserList.add(locationtrackingObject)
                }
        }


    }
    private val initLocationTracking = Emitter.Listener { args ->

        val initLocationtracking=args[0] as JSONObject

        val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
        Helper.localTimeToIndiaTime(localTime)

        val theWorkspaceUUId=Helper.getTheWorkspaceid(this,initLocationtracking.optString("workspace_id"))!!

        val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

        var senderEntityID=""
        // entity_id takes precedence and user_id is the fallback. Either way it is swapped to
        // user_id when it turns out to be the current user.
        if(initLocationtracking.has("entity_id")){
            senderEntityID=initLocationtracking.optString("entity_id")
        }else{
            senderEntityID=initLocationtracking.optString("user_id")
        }
        if(senderEntityID==myUserID){
            senderEntityID=initLocationtracking.optString("user_id")
        }

        val isOtherUserTrackingMine=initLocationtracking.optInt("type")

        if (HandlerHolder.conversationHandler != null) {
            // alaram_id carries the other party's id, and workspace_id is replaced with the
            // resolved local id, for code 105. The same object is mutated, so these keys stay
            // set for the later calls.
            initLocationtracking.put("alaram_id",senderEntityID)
            initLocationtracking.put("workspace_id",theWorkspaceUUId)
            initLocationtracking.put("workspace_userid",myUserID)
            HandlerHolder.conversationHandler.obtainMessage(105, initLocationtracking)
                .sendToTarget()

        }
        // The user name lookup runs on its own thread, so the socket callback is not blocked by
        // the database.
        Thread {
            val dbUserName=dataBase.userDAO.getTheUseName(theWorkspaceUUId,senderEntityID)
            // No notification is shown while the app is in the foreground and ChatActivity is
            // resumed, unless that screen is a one-to-one chat with a known id other than this
            // sender.
            if (!Helper.isAppOnForeground() || !ChatActivity.isResume() || (ChatActivity.ENTITY_TYPE == 1  && ChatActivity.ENTITY_ID!= null && ChatActivity.ENTITY_ID !=senderEntityID)) {
                NotificationHelper.pushLocationTrackingNotification(applicationContext,senderEntityID,1,0,theWorkspaceUUId,isOtherUserTrackingMine,dbUserName!!)
            }
        }.start()

         // Status pending 2 is recorded before the reminder timer is started for this sender.
         updateTheLocationTrackList(senderEntityID,true,2,theWorkspaceUUId,myUserID)
         setRemaindercountDownTimer(senderEntityID,1,theWorkspaceUUId,myUserID,true)

     }
    private val locationTrackingPermission = Emitter.Listener { args ->

        val locationTrackPermisionObject=args[0] as JSONObject

        val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
        Helper.localTimeToIndiaTime(localTime)

        var theWorkspaceUUId=Helper.getTheWorkspaceid(this,locationTrackPermisionObject.optString("workspace_id"))!!
        val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

        var senderEntityID=locationTrackPermisionObject.optString("entity_id")

        if(senderEntityID==myUserID){
            senderEntityID=locationTrackPermisionObject.optString("user_id")
        }
        if (HandlerHolder.conversationHandler != null) {
            locationTrackPermisionObject.put("alaram_id",senderEntityID)
            locationTrackPermisionObject.put("workspace_id",theWorkspaceUUId)
            locationTrackPermisionObject.put("workspace_userid",myUserID)
            HandlerHolder.conversationHandler.obtainMessage(106, locationTrackPermisionObject)
                .sendToTarget()

        }

        // Tracking user data, with the stored device id, is saved only for an accepted
        // permission with request_type 2.
        if(locationTrackPermisionObject.optInt("permission")==1 && locationTrackPermisionObject.optInt("request_type")==2){
            val deviceId= sharedPreferences.getString("device_id","")
            Helper.addTheTrackingUserData(applicationContext,locationTrackPermisionObject.optString("start_time"),locationTrackPermisionObject.optString("time"),theWorkspaceUUId,myUserID,senderEntityID,locationTrackPermisionObject.optInt("request_type"),deviceId!!)
        }

         // The list entry is active only when permission is 0. The permission value itself is
         // passed as the pending status.
         updateTheLocationTrackList(senderEntityID,locationTrackPermisionObject.optInt("permission")==0,locationTrackPermisionObject.optInt("permission"),theWorkspaceUUId,myUserID)

        // Any accepted permission schedules the tracking alarm, whatever the request_type.
        if(locationTrackPermisionObject.optInt("permission")==1){
            val start_time=locationTrackPermisionObject.optString("start_time")
            val time=locationTrackPermisionObject.optString("time")
            setTheAlaramManager(start_time,time,theWorkspaceUUId,myUserID,true,senderEntityID)
        }
    }
    private val stopLocationTracking = Emitter.Listener { args ->

        val locationTrackPermisionObject=args[0] as JSONObject

        val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
        Helper.localTimeToIndiaTime(localTime)

        var theWorkspaceUUId=Helper.getTheWorkspaceid(this,locationTrackPermisionObject.optString("workspace_id"))!!
        val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

        var senderEntityID=locationTrackPermisionObject.optString("entity_id")

        if(senderEntityID==myUserID){
            senderEntityID=locationTrackPermisionObject.optString("user_id")
        }
        if (HandlerHolder.conversationHandler != null) {
            locationTrackPermisionObject.put("alaram_id",senderEntityID)
            locationTrackPermisionObject.put("workspace_id",theWorkspaceUUId)
            locationTrackPermisionObject.put("workspace_userid",myUserID)
            HandlerHolder.conversationHandler.obtainMessage(107, locationTrackPermisionObject)
                .sendToTarget()

        }

        // The same mutated object is sent to both handlers under code 107. These puts repeat
        // values that may already be set above.
        if (HandlerHolder.mapUiHandler != null) {
            locationTrackPermisionObject.put("alaram_id",senderEntityID)
            locationTrackPermisionObject.put("workspace_id",theWorkspaceUUId)
            locationTrackPermisionObject.put("workspace_userid",myUserID)
            HandlerHolder.mapUiHandler.obtainMessage(107, locationTrackPermisionObject)
                .sendToTarget()

        }


        // From API 23 the notification is matched by the string id "<workspace>_<entity>_1".
        // Below that it is cancelled by a numeric id. For example, entity "42" gives 42 + 99999
        // = 100041, and Integer.parseInt throws NumberFormatException for a non-numeric id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationIdWithCurrentId= "${theWorkspaceUUId}_${senderEntityID}_1"
            Helper.checkAndUpdateTheNotifications(applicationContext,senderEntityID,notificationIdWithCurrentId)
        }else{
            Notifcationmanager.getNotifcationManager(applicationContext).cancel(Integer.parseInt(senderEntityID) + 99999)
        }

        Helper.removeTheObjectFromLocationTrackingUserArray(applicationContext,senderEntityID,theWorkspaceUUId)

         updateTheLocationTrackList(senderEntityID,false,0,theWorkspaceUUId,myUserID)



    }
    private val locationTrackingSignal = Emitter.Listener { args ->

        val locationTrackSignalObject=args[0] as JSONObject

        // The last known location is stored before the map is told, so the map reads the new
        // value.
        updateUserLastKnowLocation(locationTrackSignalObject)

         if (HandlerHolder.mapUiHandler != null) {
            HandlerHolder.mapUiHandler.obtainMessage(109, locationTrackSignalObject)
                .sendToTarget()
        }

    }
    private val checkLocationTracking: Emitter.Listener = Emitter.Listener{args -> handleCheckLocationTracking(args)  }
    private val orangememberAdded = Emitter.Listener { args ->

        val orangememberObject=args[0] as JSONObject
        // The identity token fetch and the workspace data fetch run on separate threads with no
        // ordering between them. emitAddWorksapce runs on the socket callback thread in
        // between.
        Thread{
            fetchIdentityToken()
        }.start()
         emitAddWorksapce(orangememberObject)
        Thread{
             fetchNewWorkspaceData(orangememberObject)
        }.start()
    }
    private val orangememberRemoved = Emitter.Listener { args ->

        val orangememberObject=args[0] as JSONObject
        val workspaceIdValue=orangememberObject.optString("workspace_id")
        // Not force-unwrapped here. If the id does not resolve, org.json's put with a null
        // value removes workspace_id from the object.
        val _WorkspaceId=Helper.getTheWorkspaceid(this,workspaceIdValue)
        orangememberObject.put("workspace_id",_WorkspaceId)
       emitRemoveWorkspace(orangememberObject)
        Thread{
             removeTheWorkspace(orangememberObject)
        }.start()
    }
    private val permissionUpdated = Emitter.Listener { args ->

        val permissionObject=args[0] as JSONObject

        val workspaceIdValue=permissionObject.optString("workspace_id")
        val _WorkspaceId=Helper.getTheWorkspaceid(this,workspaceIdValue)!!

        val gson= Gson()
        // Gson maps the whole payload onto Permission. workspace_id is then overwritten with
        // the resolved local id before saving.
        val permission= gson.fromJson(permissionObject.toString(),Permission::class.java)

        GlobalScope.launch {

            val isPermissionExist=dataBase.permissionDAO.isPermissionUserExists(permissionObject.optString("user_id"),_WorkspaceId.trim())
            // The existence query returns a string, and null, blank or the literal "null" all
            // count as no row, so an insert follows.
            if(isPermissionExist==null || isPermissionExist.trim().isEmpty() || isPermissionExist=="null"){
                permission.workspace_id=_WorkspaceId.trim()
                dataBase.permissionDAO.insert(permission)
            }else{
                val userPermissionData=dataBase.permissionDAO.getUserPermissionData(permissionObject.optString("user_id"),_WorkspaceId.trim())
                permission.workspace_id=_WorkspaceId.trim()
                // Reusing the stored ID makes the update replace the existing row instead of
                // adding a duplicate.
                permission.ID=userPermissionData.ID
                dataBase.permissionDAO.update(permission)
            }

            if (HandlerHolder.applicationHandler != null ) {
                HandlerHolder.applicationHandler.obtainMessage(39, 1)
                    .sendToTarget()
            }

            // Only permission_type "16" refreshes the new message screen. The application
            // handler is refreshed for every type.
            if (HandlerHolder.newmessageUiHandler != null &&  permissionObject.optString("permission_type")== "16") {
                HandlerHolder.newmessageUiHandler.obtainMessage(1191)
                    .sendToTarget()
            }
        }
    }
    private val globalPermissionUpdated = Emitter.Listener { args ->
        val globalPermissionObject=args[0] as JSONObject
        val workspaceIdValue=globalPermissionObject.optString("workspace_id")
        val _WorkspaceId=Helper.getTheWorkspaceid(this,workspaceIdValue)!!
         // No row is written for a global change. Both handlers are always told to refresh.
         GlobalScope.launch(){
            if (HandlerHolder.applicationHandler != null) {
                HandlerHolder.applicationHandler.obtainMessage(39, 1)
                    .sendToTarget()
            }

            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(1191)
                    .sendToTarget()
            }
        }
    }
    private val planupdate = Emitter.Listener { o: Array<Any> ->
        val obj = (o[0] as JSONObject)
        val workspceId = Helper.getTheWorkspaceid(
            this,
            obj.optString("workspace_id")
        )!!
        // Writes the resolved, trimmed id back into the payload before parsing, so the saved plan
        // carries the same key used for the lookups below.
        obj.put("workspace_id", workspceId.trim())
        val plan: Plan = Gson().fromJson(obj.toString(), Plan::class.java)

        GlobalScope.launch {
            val workspace_id = dataBase.planDAO.isPlanExists(workspceId.trim())
            // The existence check may return null, blank or the literal text "null"; all three
            // mean no stored row, so the plan is inserted.
            if (workspace_id == null || workspace_id.trim().length == 0 || workspace_id == "null") {
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.insert(plan)
            } else {
                // Copies the stored row's ID onto the parsed plan so the update overwrites that
                // row instead of adding a second one.
                plan.ID = dataBase.planDAO.isPlanID(workspceId.trim())
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.update(plan)
            }
            // Reads the plan of the active workspace, not necessarily the one just updated, so the
            // globals always describe the workspace on screen.
            val thePlanData = dataBase.planDAO.getThePlanData(WORKSPACE_ID.trim())
            thePlanData?.let {
                PLAN_TYPE = it.plan_type
                // A free plan never counts as expired, whatever its valid_to.
                if(PLAN_TYPE == PlanAndPriceConstants.FREE_PLAN){
                    isMessengerPlanExpired = false
                }else{
                    isMessengerPlanExpired = Helper.checkThePlanExpired(it.valid_to)
                }

            }
        }
    }
    private val planError = Emitter.Listener { o: Array<Any> ->
        val obj = (o[0] as JSONObject)
        val errorCode = obj.optInt("errorCode")
        if (errorCode == 26) {
            planLimitExceeded = true
        }
        val silent = obj.optInt("silent")
        // optInt gives 0 for a missing key, so the toast shows unless the payload sets silent to a
        // non-zero value.
        if (silent == 0) {
            showToast(obj.optString("message"))
        }
    }
    private val planExpired = Emitter.Listener { o: Array<Any> ->
        val obj = (o[0] as JSONObject)
        val workspceId = Helper.getTheWorkspaceid(
            this,
            obj.optString("workspace_id")
        )!!
        val plan: Plan = Gson().fromJson(obj.toString(), Plan::class.java)
        GlobalScope.launch {
            val workspace_id = dataBase.planDAO.isPlanExists(workspceId)
            if (workspace_id == null || workspace_id.trim().length == 0 || workspace_id == "null") {
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.insert(plan)
            } else {
                plan.ID = dataBase.planDAO.isPlanID(workspceId.trim())
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.update(plan)
            }
        }
    }
    private val userdataupdate = Emitter.Listener { o: Array<Any> ->

            if (o[0]!=null) {
                val obj = o[0] as JSONObject
                val wokspaceIdFromResponse = (obj.optJSONObject("user").optString("workspace_id"))
                val workspaceId = Helper.getTheWorkspaceid(
                    applicationContext,
                    wokspaceIdFromResponse
                )

                val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId!!)!!
                obj.put("workspace_id", workspaceId!!)
                // role_data is saved only when the update concerns the signed-in user of that
                // workspace.
                if (obj.optJSONObject("user").optString("user_id") == userId){
                    val roledata = obj.optJSONObject("user").optString("role_data")
                    sharedPreferences.edit().putString("role_data",roledata).apply()
                }
                Thread {

                    // Local time with microseconds, converted by the helper before it is stored.
                    val timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault())
                        .format(Calendar.getInstance().time)
                    val timeToUpdateInLocalDB = Helper.localTimeToIndiaTime(timeStamp)!!

                    val user = obj.optJSONObject("user")
                    val userOb = User()
                    userOb.workspace_id = workspaceId.trim()
                    userOb.name = user.optString("name")
                    userOb.email = user.optString("email")
                    userOb.user_id = user.optLong("user_id")
                    userOb.user_avatar = user.optString("user_avatar")
                    userOb.mobile = user.optString("mobile")
                    userOb.designation_id = user.optString("designation_id")
                    userOb.designation_name = user.optString("designation_name")
                    userOb.user_status = user.optInt("status")
                    userOb.user_role = user.optInt("user_role")
                    userOb.is_orange_member = user.optInt("is_orange_member")
                    userOb.is_muted = user.optInt("is_muted")
                    userOb.user_label = user.optString("user_label")
                    userOb.is_favourite = user.optInt("is_favourite")
                    // Both timestamps get the same value on update as well, so created_at is
                    // overwritten too.
                    userOb.created_at = timeToUpdateInLocalDB
                    userOb.updated_at = timeToUpdateInLocalDB
                    userOb.company = user.optString("company")
                    userOb.company_city = user.optString("company_city")
                    if (dataBase.userDAO.checkUserExists(
                            user.optString("user_id"),
                            workspaceId.trim()
                        ) <= 0
                    ) {
                        dataBase.userDAO.insert(userOb)
                    } else {
                        // Reuses the existing row's ID so update replaces that user row.
                        userOb.ID = dataBase.userDAO.getTheUser(
                            workspaceId.trim(),
                            user.optString("user_id"),
                        ).ID
                        dataBase.userDAO.update(userOb)
                    }

                    if(HandlerHolder.signupVerify!=null){

                        // o[0] is the same object as obj, so handlers also see the workspace_id
                        // written above.
                        HandlerHolder.signupVerify.obtainMessage(500001,o[0]).sendToTarget()
                    }
                    if(HandlerHolder.newmessageUiHandler!=null){
                        HandlerHolder.newmessageUiHandler.obtainMessage(500001,o[0]).sendToTarget()
                    }

                }.start()

                // Posted from the socket thread, so this can arrive before the database write on
                // the background thread finishes.
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(30, obj).sendToTarget()
                }
            }

    }
    private val isfavourite = Emitter.Listener { o: Array<Any?> ->
        val obj = o[0] as JSONObject
        val wokspaceIdFromResponse = obj.optString("workspace_id")
        val workspaceId = Helper.getTheWorkspaceid(
            applicationContext,
            wokspaceIdFromResponse
        )
        val time = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSSSSS",
            Locale.getDefault()
        ).format(Calendar.getInstance().time)
        var timeToUpdateInLocalDB = Helper.localTimeToIndiaTime(time)
        val userId = Helper.getTheuserIdFromWorkspaceId((workspaceId!!))!!
        obj.put("workspace_id", workspaceId!!)
        if (HandlerHolder.newmessageUiHandler != null) {
            // The list handler is told only when the change belongs to the active workspace; the
            // profile handlers below are told regardless.
            if (workspaceId.trim() == WORKSPACE_ID.trim()) {
                HandlerHolder.newmessageUiHandler.obtainMessage(51, obj).sendToTarget()
            }
        }

        if (obj.optInt("entity_type") == 1) {
            if (HandlerHolder.otherProfileHanlder != null) {
                HandlerHolder.otherProfileHanlder.obtainMessage(51, obj)
                    .sendToTarget()
            }
        }
        if (obj.optInt("entity_type") == 2) {

            if (HandlerHolder.groupproileUiHandle != null) {
                HandlerHolder.groupproileUiHandle.obtainMessage(51, obj)
                    .sendToTarget()
            }
        }
        GlobalScope.launch {
            // Any entity_type other than 1 updates the group table, even though only type 2
            // notifies the group profile screen.
            if (obj.optInt("entity_type") == 1) {
                dataBase.userDAO.updateUserFavouriteStatus(
                    obj.optString("entity_id"),
                    obj.optInt("is_favourite"), workspaceId, timeToUpdateInLocalDB!!
                )
            } else {
                dataBase.groupDAO.updateGroupFavouriteStatus(
                    obj.optString("entity_id"),
                    obj.optInt("is_favourite"), workspaceId!!, timeToUpdateInLocalDB!!
                )

            }
        }
    }
    // Passes the mute change to the open chat and info screens, then stores it
    private val ismuted = Emitter.Listener { args ->
        val messageObject = args[0] as JSONObject
        val theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,messageObject.optString("workspace_id"))!!
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        // This overwrites workspace_id with the resolved id, so the UI handlers receive the
        // resolved value.
        messageObject.put("workspace_id",theWorkspaceid)
        // The open chat screen only gets the change when it shows the same workspace. The info
        // screens are matched by entity type alone.
        if (HandlerHolder.newmessageUiHandler != null && theWorkspaceid.trim().toString().equals(WORKSPACE_ID.trim().toString())){
            HandlerHolder.newmessageUiHandler.obtainMessage(50,messageObject).sendToTarget()
        }
        if(messageObject.optInt("entity_type")==1 && HandlerHolder.userinfouiHandler!=null){
            HandlerHolder.userinfouiHandler.obtainMessage(50,messageObject).sendToTarget()
        }
        if(messageObject.optInt("entity_type")==2 && HandlerHolder.groupinfoUiHandle!=null){
           HandlerHolder.groupinfoUiHandle.obtainMessage(50,messageObject).sendToTarget()
        }

        GlobalScope.launch {
            // Any entity_type other than 1 is stored as a group mute.
            if(messageObject.optInt("entity_type")==1)
                dataBase.userDAO.updateUserMuteStatus(messageObject.optString("entity_id"),messageObject.optInt("is_muted"),theWorkspaceid,createdAt!!)
            else
                dataBase.groupDAO.updateGroupMuteStatus(messageObject.optString("entity_id"),messageObject.optInt("is_muted"),theWorkspaceid,createdAt!!)
        }


    }
    private val servercheck = Emitter.Listener {
        callServerMaintainPage()
    }
    private val readReceipt = Emitter.Listener { args ->

        val messageObject = args[0] as JSONObject
        // The !! throws if the workspace cannot be resolved, which ends the listener before any
        // write.
        var theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,messageObject.optString("workspace_id"))!!
        theWorkspaceid = theWorkspaceid.trim()
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        val theuserid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        var entitiy_id = messageObject.optString("receiver_id")
        // In a one-to-one chat where the receiver is this user, the other party is the sender, so
        // the counter belongs to the sender's conversation. Groups always keep receiver_id.
        if(entitiy_id.equals(theuserid) && messageObject.optInt("is_group")==0){
            entitiy_id = messageObject.optString("sender_id")
        }

            // The receipt is stored only when everyone has read the message or the event is about
            // this user's own reading. Other partial reads change nothing.
            if(messageObject.optInt("is_read_by_all")==1 || theuserid.equals(messageObject.optString("user_id"))){
                GlobalScope.launch {
                    dataBase.messengerDAO.updateMessageReadReceiptStatus(messageObject.optString("message_id"),theWorkspaceid,createdAt!!)

                    // The count is recomputed from the stored messages after the update, so the
                    // conversation counter always matches the rows. It is never adjusted by one.
                    val readCount = if(messageObject.optInt("is_group")==0) dataBase.messengerDAO.getTheUserUnreadReadReceiptCount(theWorkspaceid,theuserid, entitiy_id)
                              else dataBase.messengerDAO.getTheGroupUnreadReadReceiptCount(theWorkspaceid,theuserid, entitiy_id)

                    if(messageObject.optInt("is_group")==0) dataBase.userDAO.updateUserReadReceiptCount(readCount,entitiy_id,theWorkspaceid)
                    else                                    dataBase.groupDAO.updateGroupReadReceiptCount(readCount,entitiy_id,theWorkspaceid)
                }
            }
    }
    private val globalconstantsUpdate = Emitter.Listener {
        GlobalScope.launch {
            GlobalConstantsUpdateTask(this@MessengerApplication).run()
        }
    }
    private val flagmessage = Emitter.Listener { args ->
        val messageObject = args[0] as JSONObject
        val theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,messageObject.optString("workspace_id"))!!
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        messageObject.put("workspace_id",theWorkspaceid)

        GlobalScope.launch {
            dataBase.messengerDAO.updateMessageFlagStatus(messageObject.optInt("flag"),messageObject.optLong("message_id"),theWorkspaceid,createdAt!!)
        }

    }
    private val respondLater = Emitter.Listener { args ->
        val respondLaterMessageObject = args[0] as JSONObject
        val theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,respondLaterMessageObject.optString("workspace_id"))!!
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        val theuserid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        respondLaterMessageObject.put("workspace_id",theWorkspaceid)

        GlobalScope.launch {
            dataBase.messengerDAO.updateMessageRespondLaterStatus(respondLaterMessageObject.optInt("is_respond_later"),respondLaterMessageObject.optLong("message_id"),theWorkspaceid,createdAt!!)
            val messageData = dataBase.messengerDAO.getMessageDataByMessageID(respondLaterMessageObject.optLong("message_id"),theWorkspaceid)

            if(messageData!=null){
                // This uses the same partner rule as readReceipt: in a one-to-one chat received by
                // this user, the counter is kept under the sender.
                var userId = messageData.receiver_id.toString()
                if (messageData.is_group == 0 && userId.equals(theuserid)) {
                    userId = messageData.sender_id.toString()
                }
                val responderlatercount = if(messageData.is_group==0) dataBase.messengerDAO.getTheUserRespondLaterCount(theuserid,userId,theWorkspaceid)
                else dataBase.messengerDAO.getTheGroupRespondLaterCount(theuserid,userId,theWorkspaceid)

                if(messageData.is_group==0)    dataBase.userDAO.updateUserRespondLaterCount(responderlatercount,userId,theWorkspaceid)
                else                           dataBase.groupDAO.updateGroupRespondLaterCount(responderlatercount,userId,theWorkspaceid)
            }
        }
    }
    private val message_edit: Emitter.Listener =   Emitter.Listener{ args -> handleMessageEdit(this,args)  }
    //VideoConference Apis Started
    private val initvideoconference: Emitter.Listener =   Emitter.Listener{args -> handleInitvideoconference(args)  }
    private val videoconferencenewParticipant: Emitter.Listener =   Emitter.Listener{ args -> handleVideoconferencenewParticipant(args)  }
    private val videoconferencepermission: Emitter.Listener =   Emitter.Listener{ args -> handleVideoconferencepermission(args)  }
    private val stopvideoconference: Emitter.Listener =   Emitter.Listener{ args -> handleStopvideoconference(args)  }
    private val leavevideoconference: Emitter.Listener =   Emitter.Listener{args -> handleLeavevideoconference(args)  }
    private val videoconferenceparticipantaccessupdated: Emitter.Listener =   Emitter.Listener{ args -> handleVideoconferenceparticipantaccessupdated(args)  }
    private val videoconferencevideomuted: Emitter.Listener =   Emitter.Listener{args -> handleVideoconferencevideomuted(args)  }
    private val videoconferenceaudiomuted: Emitter.Listener =   Emitter.Listener{args -> handleVideoconferenceaudiomuted(args)  }
    private val videoconferenceupdatelead: Emitter.Listener =   Emitter.Listener{ args -> handleVideoconferenceupdatelead(args)  }
    private val addvideoconferenceusers: Emitter.Listener =   Emitter.Listener{args -> handleAddvideoconferenceusers(args)  }
    private val removevideoconferenceusers: Emitter.Listener =   Emitter.Listener{ args -> handleRemovevideoconferenceusers(args)  }
    private val particpantStatusUpdate: Emitter.Listener =   Emitter.Listener{args -> handleParticpantStatusUpdate(args)  }
    var stopJoincallrequest : Emitter.Listener = Emitter.Listener { os -> stopJoinCallRequestListener(os) }
    private var videoconfmuterequest: Emitter.Listener = Emitter.Listener{args -> handleVideoconfmuterequest(args)}
    private var callRequest: Emitter.Listener = Emitter.Listener{ args -> handleCallRequest(this,args)}
    var callPermission: Emitter.Listener = Emitter.Listener{args -> handleCallPermission(this,args)}
    var endCall: Emitter.Listener =Emitter.Listener{args -> handleEndCall(this,args)}
    var reqestStream: Emitter.Listener =Emitter.Listener{args -> handleReqestStream(args)}
    var streamPermission: Emitter.Listener =Emitter.Listener{args -> handleStreamPermission(this,args)}
    var endCallStream: Emitter.Listener =Emitter.Listener{args -> handleEndCallStream(args)}
    var joincall: Emitter.Listener =Emitter.Listener{args -> handleJoincall(args)}
    var muteAudioCall: Emitter.Listener =Emitter.Listener{args -> handleMuteAudioCall(args)}
    var muteVideoCall: Emitter.Listener =Emitter.Listener{args -> handleMuteVideoCall(args)}
    var endScreenShare: Emitter.Listener = Emitter.Listener{args -> handleEndScreenShare(args)}
    var callStreamRequest: Emitter.Listener = Emitter.Listener{args -> handleCallStreamRequest(args)}
    var callMuteRequest: Emitter.Listener = Emitter.Listener{args -> handleCallMuteRequest(args)}
    var callRemoveUser: Emitter.Listener= Emitter.Listener{args -> handleCallRemoveUser(this,args)}
    var callNewParicipants: Emitter.Listener = Emitter.Listener{args -> handleCallNewParicipants(args)}
    var callUpdatedHostUpdated: Emitter.Listener = Emitter.Listener{ args -> handleCallUpdatedHostUpdated(args)}
    var callUserVideoStatusUpdated: Emitter.Listener = Emitter.Listener{args -> handleCallUserVideoStatusUpdated(args)}
    var leaveCall: Emitter.Listener =Emitter.Listener{args -> handleLeaveCall(args)}
    var requestJoinCall: Emitter.Listener             = Emitter.Listener { args -> handleRequestJoinCall(args) }
    var joinCallPermission: Emitter.Listener             = Emitter.Listener { args -> handleJoinCallPermission(this,args) }
    var callParticipantStatusUpdate: Emitter.Listener             = Emitter.Listener { args-> handleCallParticipantStatusUpdate(args) }
    var      hostMuteAudio    : Emitter.Listener = Emitter.Listener { args ->handleHostMuteAudio(args) }
    var      hostMuteVideo    : Emitter.Listener = Emitter.Listener {args -> handleHostMuteVideo( args) }
    var      stopJointlyCode    : Emitter.Listener = Emitter.Listener { args -> handleStopJointlyCode(args) }
    var      callRemainder    : Emitter.Listener = Emitter.Listener {args -> handleCallRemainder(this,args)  }
    /**
     * Checks run in priority order: an ongoing call, then this meeting's host waiting screen, then
     * the scheduled-meeting dialog, and finally a plain notification.
     */
    private val meetingStarted: Emitter.Listener = Emitter.Listener {
        val eventArgs = it
        val json_object = eventArgs[0] as JSONObject
        // Throws if the workspace id cannot be resolved, before any branch runs.
        val workspaceId =
            Helper.getTheWorkspaceid(applicationContext, json_object.optString("workspace_id"))!!

        if (Helper.isInCall) {
            NotificationHelper.showNotification(applicationContext, json_object, false, false)
            return@Listener
        }

        // The host waiting screen of this meeting is open: let it handle the start
        if (HandlerHolder.waitingScreenHandler != null && CattleCallHostWaitingScreen.WORKSPACEID != null
            && CattleCallHostWaitingScreen.WORKSPACEID!!.trim().toString() == workspaceId
            && CattleCallHostWaitingScreen.meetingId != null
            && CattleCallHostWaitingScreen.meetingId == json_object.optString("meeting_id")
        ) {
            // Message 156 hands the raw event JSON to the waiting screen, and no dialog or
            // notification is shown.
            HandlerHolder.waitingScreenHandler.obtainMessage(156, eventArgs[0]).sendToTarget()
            return@Listener
        }

        if (HandlerHolder.meetingDialogHandler != null && ScheduleMeetingAlertDialog.WORKSPACE_ID != null) {
            if (ScheduleMeetingAlertDialog.WORKSPACE_ID.trim().toString() == workspaceId
                && Helper.ccDialogMeetingID != null
                && Helper.ccDialogMeetingID == json_object.optString("meeting_id")
            ) {
                // This only closes the dialog for the same meeting. Processing continues, so a
                // fresh dialog can be started below.
                stopService(Intent(applicationContext, ScheduleMeetingAlertDialog::class.java))
            }
        }

        if (!Helper.isInCall && !Helper.iscallPreview) {
            if (Helper.isAppForground(applicationContext)) {
                // Without overlay or call permissions only a notification can be shown
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (!Settings.canDrawOverlays(applicationContext)
                            || !Utils.checkVideoCallPermission(applicationContext))
                ) {
                    NotificationHelper.showNotification(applicationContext, json_object, false, false)
                    return@Listener
                }
                // A dialog already open for a different meeting is kept, and this meeting only
                // gets a notification.
                if (Helper.isSchduleDiloag) {
                    if (Helper.ccDialogMeetingID != json_object.optString("meeting_id")) {
                        NotificationHelper.showNotification(applicationContext, json_object, false, false)
                        return@Listener
                    }
                } else if (HandlerHolder.meetingDialogHandler != null) {
                    stopService(Intent(applicationContext, ScheduleMeetingAlertDialog::class.java))
                }
                try {
                    // Set before the service starts, so that later events see a dialog as showing.
                    Helper.isSchduleDiloag = true
                    val intent = Intent(applicationContext, ScheduleMeetingAlertDialog::class.java)
                    val model = MeetingListModel()
                    model.id = json_object.optLong("id")
                    model.meetingId = json_object.optString("meeting_id")
                    model.meetingTitle = json_object.optString("title")
                    model.meetingDescription = json_object.optString("description")

                    // Start and end times arrive in UTC and are shown in local time. For example,
                    // 14:05:00 local becomes "02:05 PM" under "hh:mm aa".
                    val startDateTime = Helper.utcDateTimeToLocal(json_object.optString("meeting_start_time"))
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startDateTime)
                    val dateConvertFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                    val localDate = Helper.utcDateToLocalDate(dateConvertFormat)
                    val sDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startDateTime)
                    model.meetingStartTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(sDate)
                    model.meetingActualStartDate = startDateTime

                    val endDateTime = Helper.utcDateTimeToLocal(json_object.optString("meeting_end_time"))
                    val eDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endDateTime)
                    model.meetingToTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(eDate)
                    // The end time comes first, then the start time.
                    model.meetingDuration = Helper.printDifference(eDate, sDate)

                    val dayDate = SimpleDateFormat("dd", Locale.getDefault()).format(date)
                    val dayMonth = SimpleDateFormat("MMM", Locale.getDefault()).format(date)
                    model.meetingDayDate = dayDate
                    model.meetingDayMonth = dayMonth
                    model.meetingDayName = TimeHelper.getInstance()
                        .getTheDayFromDate(SimpleDateFormat("yyyy-MM-dd").parse(localDate))
                    // Strip quotes and backslashes from the time zone
                    model.timeZone = json_object.optString("timezone")
                        .replace(Regex("\""), "")
                        .replace(Regex("\\\\"), "")
                    model.acceptRejectButtonStatus = json_object.optInt("button_status")
                    model.pariticipantCount = json_object.optInt("count")
                    model.meetingHostName = json_object.optString("host_name")
                    model.meetingHostId = json_object.optString("host_id")
                    intent.putExtra("data", model as Serializable)

                    // Throws if the workspace has no user id. The catch below logs it and ends the
                    // listener without a dialog or a notification.
                    val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                    intent.putExtra("workspace_id", workspaceId)
                    intent.putExtra("workspace_userid", workspaceUserId)
                    intent.putExtra("call_id", json_object.optString("call_id"))
                    intent.putExtra("remainder", false)
                    startService(intent)
                    return@Listener
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    return@Listener
                }
            }
        }

        // Reached when the app is in the background or a call preview is open.
        NotificationHelper.showNotification(applicationContext, json_object, false, false)
    }
    var      call_signal    : Emitter.Listener = Emitter.Listener {args -> handleCall_signal(args)  }
    private val socketOnActiveCall: Emitter.Listener = Emitter.Listener {
        val eventArgs = it
        val json_object: JSONObject? = eventArgs[0] as JSONObject
        if (json_object != null) {

            val workspaceId =
                Helper.getTheWorkspaceid(applicationContext, json_object.optString("workspace_id"))!!
            val workspaceId_userID = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!

            // Fill in the caller details only when no active call is stored yet
            if (activeCallObject == null || (activeCallObject != null && !activeCallObject.has("call_id")) && activeCallObject.optString(
                    "call_id"
                ) != json_object.optString("call_id")
            ) {
                // The lookup runs off the socket thread after a two-second delay, and
                // activeCallObject is replaced only at the end. Events that arrive during that
                // window still find no call_id and start another thread.
                Thread {
                    Thread.sleep(2000)
                    var contactId =
                        json_object.optString("initiator_id")
                    // When this user started the call, show the first other participant
                    if (json_object.optString("initiator_id") == workspaceId_userID) {
                        // Required when this user is the initiator; if it is missing, the `!!`
                        // throws inside the thread. If every key equals WORKSPACE_USERID,
                        // contactId stays the initiator id.
                        val participantsData = json_object.optJSONObject("participants_data")!!
                        for (key in participantsData.keys()) {
                            if (key != WORKSPACE_USERID) {
                                contactId = key
                                break
                            }
                        }
                    }
                    val contact =
                        dataBase.userDAO.getTheContact(
                            workspaceId,
                            contactId
                        )
                    if (contact != null) {
                        json_object.put("name", contact.name!!)
                        json_object.put("image", contact.user_avatar!!)
                    }
                    json_object.put("workspace_id", workspaceId)
                    // The event object itself is stored, with name, image and the resolved
                    // workspace_id added.
                    activeCallObject = json_object
                    if (HandlerHolder.newmessageUiHandler != null) {
                        // Message 1229 carries no payload, so the receiver has to read
                        // activeCallObject.
                        HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                    }
                }.start()

            } else if (activeCallObject != null && activeCallObject.has("call_id")) {
                // A repeat of the stored call only refreshes the UI. A different call_id while one
                // is stored is ignored.
                if (activeCallObject.optString("call_id") == json_object.optString("call_id")) {
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                    }
                }
            }

        }
    }
    //Fille deck Implementation
    private var fileDeckTagUpdated = Emitter.Listener { args -> handleFileDeckTagUpdated(this,args)   }
    private var fileDeckNewComment = Emitter.Listener { args -> handleFileDeckNewComment(this,args)   }
    private var fileDeckFileNameEdited = Emitter.Listener { args -> handleFileDeckFileNameEdited(this,args)   }
    private var fileDeckTagRemoved = Emitter.Listener { args -> handleFileDeckTagRemoved(this,args)   }
    private var myDeckNewFolderCreated =
        Emitter.Listener { args -> handleMyDeckNewFolderCreated(this,args) }
    /**
     * Subfolder creation reuses the new-folder handler, so both events update the same state.
     */
    private var myDeckSubFolderCreated =
        Emitter.Listener { args -> handleMyDeckSubFolderCreated(this,args)  }
    private var myDeckFoldersDeleted =
        Emitter.Listener { args ->handleMyDeckFoldersDeleted(this,args)  }
    private var myDeckFolderNameEdited =
        Emitter.Listener { args ->handleMyDeckFolderNameEditedEvent(this,args)  }
    private var myDeckNewFolderComment =
        Emitter.Listener { args ->handleMyDeckNewFolderComment(this,args)  }
    private var myDeckFolderTagAdded =
        Emitter.Listener { args ->handleMyDeckFolderTagAddedEvent(this,args)  }
    private val myDeckFolderTagRemoved = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        // The listener throws here if the workspace id cannot be resolved, so nothing is launched
        // for an unknown workspace.
        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        // A new formatter is built for each event because SimpleDateFormat is not thread-safe, so
        // one instance is not shared between listeners.
        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        // The time is taken on the socket callback before the coroutine starts, so it records when
        // the event arrived, not when the database write runs.
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        // This replaces the payload's workspace id with the resolved one, so the task sees the
        // same id in the payload as in its argument.
        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            handleMyDeckFolderTagRemoved(
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }
    private val myDeckFilesDeleted = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            // optJSONArray gives null when "file_id" is absent. The same id list feeds both DAO
            // calls: the rows are deleted first, then their status is updated with the arrival
            // time.
            val fileIdsList = data.optJSONArray("file_id")

            val resultList = Helper.toStringArray(fileIdsList)

            getDataBase().getMyDeckFileDao().deleteMyDeckFiles(resultList, workSpaceId)
            getDataBase().getMyDeckFileDao().updateMydeckFileStatus(
                resultList,
                workSpaceId,
                indiaDate!!
            )
        }
    }
    private val myDeckFileNameEdited = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFileNameEdited(
                data,
                workSpaceId,
                this@MessengerApplication,
                loginid,
                indiaDate
            )
        }
    }
    private val myDeckNewFileComment = Emitter.Listener { args ->
        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)


        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)


        GlobalScope.launch {
            // The comment is inserted only when no row with this comment id and file id exists in
            // the workspace, so a repeated event adds no duplicate. Missing ids read as 0 through
            // optInt.
            if (getDataBase().getMyDeckFileCommentsDAO().checkFileCommentIdExist(
                    data.optInt("comment_id"),data.optInt(
                        "file_id"
                    ),
                    workSpaceId
                ) <=0
            ){
                val comments = MyDeckFileComments().apply {
                    comment_id = data.optInt("comment_id")
                    // The comment is stored under the user id resolved for this workspace.
                    user_id = loginid.toInt()
                    comment = data.optString("comment")
                    file_id = data.optInt("file_id")
                    workspace_id = workSpaceId.trim().toString()
                    created_at = data.optString("time")
                    // created_at keeps the time sent in the payload, while updated_at is the local
                    // arrival time.
                    updated_at = indiaDate!!
                }
                getDataBase().getMyDeckFileCommentsDAO().insert(comments)
            }

        }
    }
    private val myDeckFileTagAdded = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFileTagAdded(
                this@MessengerApplication,
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }
    private val myDeckFileTagRemoved = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFileTagRemoved(
                this@MessengerApplication,
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }
    private val myDeckFileUpload = Emitter.Listener { args ->
        val data = args[0] as JSONObject
        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)
        // These fields are added before the payload reaches the upload task. is_sync is always 1
        // for files that arrive through this listener.
        data.put("workspace_userid", loginid)
        data.put("is_sync", 1)


        GlobalScope.launch {
            handleMyDeckFileUpload(
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }
    private val attachmentPlaceHolderDeleted = Emitter.Listener { args ->
        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)


        // Placeholder ids arrive under "message_id" and are removed through the message DAO,
        // stamped with the arrival time.
        val fileId = data.optJSONArray("message_id")
        var placeHolderIds = fileId.toString()
        placeHolderIds = placeHolderIds.replace("[", "").replace("]", "")

        val resultList = Helper.toStringArray(fileId)

        GlobalScope.launch {
            getDataBase().getMessengerDAO().messageDelete(resultList, workSpaceId, indiaDate!!)

        }
    }
    /**
     * The payload is ignored; only the foreground check runs.
     */
    private val unauthorized = Emitter.Listener { args ->
        Helper.isAppForground(this@MessengerApplication)
    }
    var serverTime: Emitter.Listener = Emitter.Listener{args -> handleServerTime(this,args) }

    init {
        // Handler() with no Looper binds to the thread that runs this constructor. Branches that
        // run inline therefore block that thread, which is why the heavier ones start their own
        // Thread.
        uiHanlder =
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Unmatched codes fall through the when without any effect or log.
                    when (msg.what) { 
                        // Fetches workspace data with mode 1 on a background thread. Unlike code
                        // 28 below, it does not open the socket afterwards.
                        32 -> {
                            Thread(Runnable {
                                fetchWorkspaceData(1)
                            }).start()
                        }
                         // These four calls run in this order on one background thread, so each
                         // call finishes before the next one starts.
                         39 ->
                            Thread(Runnable {
                                checkCallActives()
                                fetchTmCallActiveUsers(true)
                                getTheallBurnoutUserList()
                                conditions(1)
                            }).start()

                         // A null obj is skipped. A non-null obj that is not a JSONObject throws a
                         // ClassCastException on the handler's thread.
                         1207 ->
                            if (msg.obj != null)
                                newNotifyMessage(msg.obj as JSONObject)
                       

                         // Re-applies the locale that LocaleHelper has stored for the base
                         // context.
                         12255 ->
                            setLocale(LocaleHelper.getLanguage(baseContext))
                       
                        // Codes 1114, 1115, 1134 and 1135 all cancel a private chat for the Alarm
                        // carried in obj. The cast sits inside the try, so a missing or wrong obj
                        // is logged instead of crashing the handler thread.
                        1114 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        } 1115 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        } 1134 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        } 1135 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }
                            }

                        // These three steps run sequentially on one background thread, in the
                        // order shown.
                        1215 -> Thread(Runnable {
                            constatntFileRegex()
                            listTheTimeZoneModel()
                            updateTheProgrmaFileData()
                        }).start()

                        // The socket is always turned off first. Its listeners are removed only
                        // when the user is no longer logged in.
                        1200 -> {
                        socketOffFunction()
                            // A missing "loginStatus" key reads as false, so listener removal also
                            // happens before any login has been recorded.
                            if(!sharedPreferences.getBoolean("loginStatus",false))
                            calSocketOffListner()  }

                        49 -> {
                            // The cast runs on the handler thread before the worker starts, so a
                            // non-JSONObject obj fails here rather than in the background. Missing
                            // keys become "" for workspace_id, null for having, and false for
                            // permssionChange.
                            val jsonObj = msg.obj as JSONObject
                            Thread(Runnable {
                                callMentionsList(jsonObj.optString("workspace_id"), jsonObj.optJSONObject("having"),jsonObj.optBoolean("permssionChange"),false)
                            }).start()
                        }




                        // Guards against opening a second call socket when this code is posted
                        // more than once.
                        1214 -> if (callSocket == null) createCallSocketConnection()

                        // Clears the cached permission snapshot, so the next permission comparison
                        // starts from an empty object.
                        1176 -> {
                            previousPermissionObject = JSONObject()
                            // Notification channels exist only from API 26 (O). On older devices
                            // this step is skipped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()
                        }


                        1212 -> setAwsKeys()

                        1199 -> createSocketConnection()

                        // Runs on the handler thread. obj must be a non-null JSONObject, or the
                        // cast throws here.
                        48 ->
                            remainderNotification(msg.obj as JSONObject)


                        1224 -> Thread(Runnable {
                            callServerMaintainPage() }).start()


                        // Starts the workspace fetch (mode 2) in the background, then opens the
                        // socket immediately on this thread. The socket does not wait for the
                        // fetch to finish.
                        28 -> {
                            Thread(Runnable {
                                fetchWorkspaceData(2)
                            }).start()
                            createSocketConnection()
                        }


                        17 ->  // to handle message send and update
                            messageSentUpdateOrAdd(
                                msg.obj as JSONArray,
                                false
                            )




                    }


                }
            }
    }

    fun handleGroupCreated(self: MessengerApplication,args: Array<Any?>){
        self.onGroupCreatedEvent(self, *(args as Array<Any>))
    }

    fun handleGroupUpdated(self: MessengerApplication,args: Array<Any?>){
        self.onGroupUpdatedEvent(self, *(args as Array<Any>))
    }

    fun handleTyping(args: Array<Any?>){
        onTypingEvent(*(args as Array<Any>))
    }

    fun handleNewuseradded(self: MessengerApplication,args: Array<Any?>){
        try {
            self.newUserAddedEvent(self, *(args as Array<Any>))
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Any failure, including a non-object payload, is dropped without logging.
     */
    fun handleGetusersLastSeen(args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "getusersLastSeen: " + args[0])
            lastSeenEvent(*(args as Array<Any>))
        } catch (e: Exception) {
        }
    }

    fun handleOfflineMessage(args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "offlineMessage: " + args[0])
            onOfflineMessage(args[0] as JSONObject)
        } catch (e: Exception) {
        }
    }

    /**
     * The payload is logged before the cast, so a malformed logout event still leaves a trace in
     * the logs.
     */
    fun handleLogout(self: MessengerApplication,args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "logout: " + args[0])
            self.logoutEvent(self, *(args as Array<Any>))
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun handleGetmissingmessages(self: MessengerApplication,args: Array<Any?>){
        self.missingMessagesEvent(self, *(args as Array<Any>))
    }

    fun handleAll_users_unread_msgcount(args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "all_users_unread_msgcount: " + args[0])
            onGetAllUsersUnreadMsgCount(args[0] as JSONObject)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun handleUserpicupdate(self: MessengerApplication,args: Array<Any?>){
        self.userPicUpdateEvent(self, *(args as Array<Any>))
    }

    fun handleGetactivedevice(args: Array<Any?>){
        activeDeviceEvent(*(args as Array<Any>))
    }

    fun handleGetaccountverified(args: Array<Any?>){
        accountVerifiedEvent(*(args as Array<Any>))
    }

    /**
     * Status is applied first. If helper is null, the !! throws only after the update has already
     * happened, and the exception is logged.
     */
    fun handleUserStatusUpdated(self: MessengerApplication,args: Array<Any?>){
        try {
            self.userStatusUpdatedEvent(self, *(args as Array<Any>))
            Helper.printLogs(TAG, "statusupdated", "statusupdated")
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Logging of the payload happens on a new thread, so the socket callback returns right away.
     * The same applies to registerEvent below.
     */
    fun handleSignupEvent(args: Array<Any?>){
        Thread(Runnable { Helper.printLogsFormatted(TAG,args[0],"args0") }).start( )
    }

    fun handleRegisterEvent(args: Array<Any?>){
        Thread(Runnable { Helper.printLogsFormatted(TAG,args[0],"args00") }).start( )
    }

    /**
     * Video, audio and screenshare joins all go through this class's own onTmJoinCallUpdate.
     */
    fun handleJoinVideoCall(args: Array<Any?>){
        try{
            onTmJoinCallUpdate(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleJoinAudioCall(args: Array<Any?>){
        try{
            onTmJoinCallUpdate(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleJoinScreenshareCall(args: Array<Any?>){
        try{
            onTmJoinCallUpdate(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleVerifyengage(args: Array<Any?>){
        try{
            Helper.printLogs(TAG,"verifyengage", args[0])
            onVerifyengage(args[0] as JSONObject)

        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * The user id arrives as a bare String, not a JSONObject.
     */
    fun handleNewOffline(self: MessengerApplication,args: Array<Any?>){
        try{
            self.offlineEvent(self, *(args as Array<Any>))
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleNewdnd(self: MessengerApplication,args: Array<Any?>){
        try{
            self.dndEvent(self, *(args as Array<Any>))
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleNewuseravailablestatus(self: MessengerApplication,args: Array<Any?>){
        try{
            self.availableStatusEvent(self, *(args as Array<Any>))
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleStatusOptionOne(self: MessengerApplication,args: Array<Any?>){
        try{
            self.statusOneEvent(self, *(args as Array<Any>))
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleStatusOptionTwo(self: MessengerApplication,args: Array<Any?>){
        try{
            self.statusTwoEvent(self, *(args as Array<Any>))
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleStatusOptionThree(self: MessengerApplication,args: Array<Any?>){
        try{
            self.statusThreeEvent(self, *(args as Array<Any>))
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleDeleteMessage(self: MessengerApplication,args: Array<Any?>){
        self.deleteMessageEvent(self, *(args as Array<Any>))
    }

    fun handleDeleteMessageOffline(args: Array<Any?>){
        onDeleteMessageOffline(args[0] as JSONObject)
    }

    fun handleRecallMessageEvent(self: MessengerApplication,args: Array<Any?>){
        self.recallMessageEvent(self, *(args as Array<Any>))
    }

    fun handleAppversion_management(args: Array<Any?>){
        onAppversion_management(args[0] as JSONObject)
    }

    fun handleForceUpdate(args: Array<Any?>){
        onforceUpdate(args[0] as JSONObject)
    }

    fun handleInitprivateChat(self: MessengerApplication,args: Array<Any?>){
        initprivateChatCallback(self, *(args as Array<Any>))
    }

    fun handlePrivateChatpermission(self: MessengerApplication, args: Array<Any>) =  privateChatPermissionCallback(self, *args)

    fun handleEndprivateChat(self: MessengerApplication,args: Array<Any?>){
        endprivateChatCallback(self, *(args as Array<Any>))
    }

    fun handleCheckprivateChat(args: Array<Any?>){
        oncheckprivateChat(args[0] as JSONObject)
    }

    fun handleCheckLocationTracking(args: Array<Any?>){
        CheckLocationTracking(args[0] as JSONObject)
    }

    fun handleMessageEdit(self: MessengerApplication,args: Array<Any?>){
        messageEditListener(self, args)
    }

    fun handleInitvideoconference(args: Array<Any?>){
        oninitvideoconference(args[0] as JSONObject)
    }

    fun handleVideoconferencenewParticipant(args: Array<Any?>){
        onvideoconferencenewParticipant(args)
    }

    fun handleVideoconferencepermission(args: Array<Any?>){
        onvideoconferencepermission(args)
    }

    fun handleStopvideoconference(args: Array<Any?>){
      onstopvideoconference(args[0] as JSONObject)
    }

    fun handleLeavevideoconference(args: Array<Any?>){
        onleavevideoconference(args[0] as JSONObject)
    }

    fun handleVideoconferenceparticipantaccessupdated(args: Array<Any?>){
        onvideoconferenceparticipantaccessupdated(args[0] as JSONObject)
    }

    fun handleVideoconferencevideomuted(args: Array<Any?>){
        onvideoconferencevideomuted(args[0] as JSONObject)
    }

    fun handleVideoconferenceaudiomuted(args: Array<Any?>){
        onvideoconferenceaudiomuted(args[0] as JSONObject)
    }

    fun handleVideoconferenceupdatelead(args: Array<Any?>){
        onvideoconferenceupdatelead(args[0] as JSONObject)
    }

    fun handleAddvideoconferenceusers(args: Array<Any?>){
        onvideoconferenceusers(args[0] as JSONObject)
    }

    fun handleRemovevideoconferenceusers(args: Array<Any?>){
        onvideoconferenceRemoveUsers(args[0] as JSONObject)
    }

    fun handleParticpantStatusUpdate(args: Array<Any?>){
        try{
            participantStatusUpdateListener(args)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleVideoconfmuterequest(args: Array<Any?>){
        onvideoconfmuterequest(args[0] as JSONObject)
    }

    fun handleCallRequest(self: MessengerApplication, args: Array<Any>)  = self.callRequestListener(self, args)

    fun handleCallPermission(self: MessengerApplication, args: Array<Any>) {
        self.callPermissionListener(self, args)
        self.callPermission(args[0] as JSONObject)
    }

    /**
     * The whole argument array is passed together with the fixed value 4.
     */
    fun handleEndCall(self: MessengerApplication, args: Array<Any?>)  = self.endCallListener(self, args as Array<Any>)

    fun handleReqestStream(args: Array<Any?>){
        // This checks the first element for null, but it still fails on an empty array. The safe
        // call skips the request when no listener is set.
        if (args[0] != null) {
            requestStreamListener(args)
        }
    }

    fun handleStreamPermission(self: MessengerApplication, args: Array<Any?>)  = self.streamPermissionListener(self, args)

    fun handleEndCallStream(args: Array<Any?>){
        endCallStreamListener(args)
    }

    fun handleJoincall(args: Array<Any?>) {
        // The update is delivered only when a listener exists and the callActives flag, set by
        // socketOnonCall, is true.
        if (args[0] != null) {
            joinCallListener(args)
        }
    }

    fun  handleMuteAudioCall(args: Array<Any?>){
        if (args[0] != null) {
            // These handlers assume a listener is registered. With none, the !! throws out of this
            // callback with nothing to catch it. The same holds for the other !! handlers below
            // that have no try.
            muteAudioCallListener(args)
        }
    }

    fun handleMuteVideoCall(args: Array<Any?>){
        if (args[0] != null) {
            muteVideoCallListener(args)
        }
    }

    fun handleEndScreenShare(args: Array<Any?>){
        if (args[0] != null) {
            endScreenShareListener(args as Array<Any>)
        }
    }

    /**
     * This is the same request as reqestStream above, but it requires a listener instead of
     * skipping when none is set.
     */
    fun handleCallStreamRequest(args: Array<Any?>){
        if (args[0] != null) {
            callStreamRequestListener(args as Array<Any>)
        }
    }

    fun handleCallMuteRequest(args: Array<Any?>){
        // !== null behaves the same as != null for a null check.
        if (args[0] !== null) {
            callMuteRequestListener(args)
        }
    }

    fun handleCallRemoveUser(self: MessengerApplication, args: Array<Any?>)  = callRemoveUserCallback(self, args)

    fun handleCallNewParicipants(args: Array<Any?>){
        if (args[0] != null) {
            callNewParicipantsCallback(args)
        }   }

    fun handleCallUpdatedHostUpdated(args: Array<Any?>){
        // There is no guard and no try here. A missing listener or a non-object payload throws out
        // of the callback.
        callUpdatedHostUpdatedCallback(args)   }

    fun handleCallUserVideoStatusUpdated(args: Array<Any?>){
        callUserVideoStatusUpdatedCallback(args)   }

    fun handleLeaveCall(args: Array<Any?>){
        // Unlike the bare !! handlers, a missing listener or a bad payload here is logged and
        // contained.
        try {
            leaveCallCallback(args)
        }catch (e: Exception){Helper.printExceptions(e) }
    }

    fun handleRequestJoinCall(args: Array<Any?>)=        requestJoinCallCallback(args)

    fun handleJoinCallPermission(self: MessengerApplication, args: Array<Any?>) = joinCallPermissionCallback(self, args)

    fun handleCallParticipantStatusUpdate(args: Array<Any?>)
    {
        try {
            callParticipantStatusUpdateCallback(args)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun handleHostMuteAudio( args: Array<Any?>) =hostMuteAudioCallback(args)

    fun handleHostMuteVideo( args: Array<Any?>) =hostMuteVideoCallback(args)

    fun handleStopJointlyCode( args: Array<Any?>) = stopJointlyCodeCallback(args)

    fun handleCallRemainder(self: MessengerApplication, args: Array<Any?>) = callRemainderCallback(self, args)

    fun handleCall_signal(args: Array<Any?>){
        onCallSignal(args[0] as JSONObject)   }

    fun handleFileDeckTagUpdated(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckTagUpdated(self, args as Array<Any>)
    }

    fun handleFileDeckNewComment(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckNewComment(self, args as Array<Any>)
    }

    fun handleFileDeckFileNameEdited(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckFileNameEdited(self, args as Array<Any>)
    }

    fun handleFileDeckTagRemoved(self: MessengerApplication,args: Array<Any?>){
        self.fileDeckTagRemoved(args)
    }

    fun handleMyDeckNewFolderCreated(self: MessengerApplication,args: Array<Any?>)
    {
        self.myDeckNewFolderCreated(args)
    }

    fun handleMyDeckSubFolderCreated(self: MessengerApplication,args: Array<Any?>)
    {
        self.myDeckSubFolderCreated(args)
    }

    fun handleMyDeckFoldersDeleted(self: MessengerApplication,args: Array<Any?>){
        self.myDeckFoldersDeleted(args)
    }

    fun handleMyDeckFolderNameEditedEvent(self: MessengerApplication,args: Array<Any?>){
        self.myDeckFolderNameEdited(args)
    }

    fun handleMyDeckNewFolderComment(self: MessengerApplication,args: Array<Any?>){
        self.myDeckNewFolderComment(args)
    }

    fun handleMyDeckFolderTagAddedEvent(self: MessengerApplication,args: Array<Any?>){
        self.myDeckFolderTagAdded(args)
    }

    /**
     * The date parse runs on its own thread. The try here covers only creating and starting that
     * thread.
     */
    fun handleServerTime(self:MessengerApplication , args: Array<Any?>) {
        try {
            Thread(Runnable {
                 // The result is written to self.date from the background thread, after the
                 // callback has already returned.
                 self.date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(args[0] as String)

            }).start( )
        } catch (e: Exception) {
        }
    }

    /** Server time of the last server_time event (India time, "yyyy-MM-dd HH:mm:ss"). */
    var date: Date? = null

    // sync_offline_messages reply: the messages the server stored from the offline batch.
    private fun onOfflineMessage(reply: JSONObject) {
        val messageArray = reply.optJSONArray("data")
        if (messageArray != null && messageArray.length() > 0) {
            messageSentUpdateOrAdd(messageArray, true)
        }
    }

    // user_unread_messages_count: the recent list and the open chat refresh their counts from the database.
    private fun onGetAllUsersUnreadMsgCount(counts: JSONObject) {
        HandlerHolder.newmessageUiHandler?.obtainMessage(15, counts)?.sendToTarget()
        HandlerHolder.conversationHandler?.obtainMessage(15, counts)?.sendToTarget()
    }

    // join_video_call / join_audio_call / join_screen_sharing: the peer joined, the call screen goes on as on join_call.
    private fun onTmJoinCallUpdate(update: JSONObject) = joinCallListener(arrayOf(update))

    // is_calling_screen_active: the peer's call screen is up; handed to the call screen while in a call.
    private fun onVerifyengage(engage: JSONObject) {
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(600007, engage).sendToTarget()
        }
    }

    // delete_message_offline: a deletion made while this device was offline, applied as delete_message.
    private fun onDeleteMessageOffline(deleted: JSONObject) = deleteMessageEvent(this, deleted)

    // version_management: the same {success, status, message} answer as the maintenance check.
    private fun onAppversion_management(version: JSONObject) = getServerMaintainApiResponce(version)

    // force_update: the update screen with its Play Store button (type 1).
    private fun onforceUpdate(update: JSONObject) {
        if (Helper.isAppForground(applicationContext)) {
            val intent = Intent(applicationContext, ServerUpdateActivity::class.java)
            intent.putExtra("message", update.optString("message"))
            intent.putExtra("type", 1)
            intent.putExtra("call_api", false)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    // check_private_chat: the current permission state of a private chat, applied as a permission reply.
    private fun oncheckprivateChat(check: JSONObject) = privateChatPermissionCallback(this, check)

    // check_location_tracking: the tracking state of one chat, handed to the open chat screen.
    private fun CheckLocationTracking(check: JSONObject) {
        HandlerHolder.conversationHandler?.obtainMessage(108, check)?.sendToTarget()
    }

    // Video conference events (listeners kept for off() only): handed to the conference screen.
    private fun oninitvideoconference(request: JSONObject) = initVideoConferenceListener(arrayOf(request))
    private fun toConference(what: Int, payload: Any?) {
        HandlerHolder.videoConferenceHandler?.obtainMessage(what, payload)?.sendToTarget()
    }
    private fun onvideoconferencenewParticipant(os: Array<Any?>) = toConference(710, os[0])
    private fun onvideoconferencepermission(os: Array<Any?>) = toConference(712, os[0])
    private fun onstopvideoconference(stop: JSONObject) = toConference(713, stop)
    private fun onleavevideoconference(leave: JSONObject) = toConference(709, leave)
    private fun onvideoconferenceparticipantaccessupdated(access: JSONObject) = toConference(704, access)
    private fun onvideoconferencevideomuted(muted: JSONObject) = toConference(705, muted)
    private fun onvideoconferenceaudiomuted(muted: JSONObject) = toConference(706, muted)
    private fun onvideoconferenceupdatelead(lead: JSONObject) = toConference(714, lead)
    private fun onvideoconferenceusers(users: JSONObject) = toConference(710, users)
    private fun onvideoconferenceRemoveUsers(users: JSONObject) = toConference(709, users)
    private fun onvideoconfmuterequest(request: JSONObject) = toConference(715, request)

    // call_permission: the callee's answer; 1 joins the call (10), any other answer refreshes the participants' states (113).
    private fun callPermission(permission: JSONObject) {
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(if (permission.optInt("permission") == 1) 10 else 113).sendToTarget()
        }
    }

    // call_signal: handed to the call screen while in a call.
    private fun onCallSignal(signal: JSONObject) {
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(600008, signal).sendToTarget()
        }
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
        uiHanlder.sendEmptyMessage(1215) // the file-type lists, time zones and code languages, once a process
        registerActivityLifecycleCallbacks(this)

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
        // A phone call drops the voice note being recorded and mutes the app's call; registered for every start, as a
        // user who signs in now is in the chats and calls of this same process.
        val filterPhone = IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        filterPhone.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        registerReceiver(CallReceiver(), filterPhone)
        // Headset, ringer and screen-off broadcasts reach only receivers registered at run time.
        // These act on a call only, so every process registers them, also the one of a sign-in.
        registerReceiver(MusicIntentReceiver(), IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
        registerReceiver(BecomingNoisyReceiver(), IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION))
        registerReceiver(MyBroadCastReciever(), IntentFilter(Intent.ACTION_SCREEN_OFF))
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Kept in the companion object, so it is shared across the process and updated on every
        // configuration change.
        screenOrientation = newConfig.orientation
        val lang = LocaleHelper.getLanguage(applicationContext)
        // The language comes from the app's own saved setting, not from newConfig, so a system
        // language change does not replace it.
        locale = Locale(lang)
        newConfig.setLocale(locale)
        getDeviceWidth()
         val editor = sharedPreferences.edit()
        // The switch happens only on Android 10 (API 29) and above, where a system-wide dark theme
        // exists. On older versions the stored theme is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 33 is night mode on the normal UI type
            isDarkMode = (newConfig.uiMode == 33)
            val isThemeSelected=sharedPreferences.getBoolean("theme_selected",false)
            val isThemeDefault=sharedPreferences.getBoolean("theme_default",false)
            // Follow the system theme only when three things hold. The system dark state must
            // disagree with the current app theme. The user must not have picked a theme, or must
            // have picked the default. The system must report a defined night mode. An explicit
            // user choice is never overridden.
            if((isDarkMode && Theme.PRESENT_THEME != Theme.THEME_DARK || !isDarkMode && Theme.PRESENT_THEME==Theme.THEME_DARK) && (!isThemeSelected || isThemeDefault) && newConfig.uiMode!=Configuration.UI_MODE_NIGHT_UNDEFINED) {
                // Same test as isDarkMode above. Dark mode stores THEME_DARK and anything else
                // stores THEME_LIGHT.
                if (newConfig.uiMode == 33) {
                    Theme.PRESENT_THEME=Theme.THEME_DARK
                    // apply() writes the preference in the background. PRESENT_THEME is set in
                    // memory first, so the messages below see the new theme right away.
                    editor.putInt("theme", Theme.THEME_DARK).apply()
                } else {
                    editor.putInt("theme", Theme.THEME_LIGHT).apply()
                    Theme.PRESENT_THEME=Theme.THEME_LIGHT
                }
                // tell the open screens that the theme changed
                if(HandlerHolder.newmessageUiHandler!=null) HandlerHolder.newmessageUiHandler.obtainMessage(1208).sendToTarget()
                // Same message code as the new-message screen. Each handler is only notified if it
                // currently exists.
                if (HandlerHolder.conversationHandler!=null) HandlerHolder.conversationHandler.obtainMessage(1208).sendToTarget()
            }

        }
        // Called last, so the configuration passed on already carries the saved app language
        // instead of the system one.
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Maps a file extension, without its dot, to a display name for the language. Single quotes
     * are accepted by the org.json parser. On a JSONException the previous map is kept, which
     * starts out empty.
     */
    private fun updateTheProgrmaFileData(){
        try {
            programmingLanguages= JSONObject("{'txt':TEXT'," +
                    "'dyalog':'APL'," +
                    "'apl':'APL'," +
                    "'asc':'PGP'," +
                    "'pgp':'PGP'," +
                    "'sig':'PGP'," +
                    "'asn':'ASN.1'," +
                    "'asn1':'ASN.1'," +
                    "'b':'Brainfuck'," +
                    "'bf':'Brainfuck'," +
                    "'c':'C'," +
                    "'h':'C'," +
                    "'ino':'C'," +
                    "'cpp':'C++'," +
                    "'c++':'C++'," +
                    "'cc':'C++'," +
                    "'cxx':'C++'," +
                    "'hpp':'C++'," +
                    "'h++':'C++'," +
                    "'hh':'C++'," +
                    "'hxx':'C++'," +
                    "'cob':'Cobol'," +
                    "'cpy':'Cobol'," +
                    "'cs':'C#'," +
                    "'clj':'Clojure'," +
                    "'cljc':'Clojure'," +
                    "'cljx':'Clojure'," +
                    "'cljs':'ClojureScript'," +
                    "'gss':'Closure Stylesheets'," +
                    "'cmake':'CMake'," +
                    "'cmake.in':'CMake'," +
                    "'coffee':'CoffeeScript'," +
                    "'cl':'Common Lisp'," +
                    "'lisp':'Common Lisp'," +
                    "'el':'Common Lisp'," +
                    "'cyp':'Cypher'," +
                    "'cypher':'Cypher'," +
                    "'pyx':'Cython'," +
                    " 'pxd':'Cython'," +
                    "'pxi':'Cython'," +
                    "'cr':'Crystal'," +
                    "'css':'CSS'," +
                    "'cql':'CQL'," +
                    "'d':'D'," +
                    "'dart':'Dart'," +
                    "'diff':'diff'," +
                    "'patch':'diff'," +
                    "'dtd':'DTD'," +
                    "'dylan':'Dylan'," +
                    "'dyl':'Dylan'," +
                    "'intr':'Dylan'," +
                    "'ecl':'ECL'," +
                    "'edn':'edn'," +
                    "'e':'Eiffel'," +
                    "'elm':'Elm'," +
                    "'ejs':'Embedded Javascript'," +
                    "'erb':'Embedded Ruby'," +
                    "'erl':'Erlang'," +
                    "'sql':'Esper'," +
                    "'factor':'Factor'," +
                    "'forth':'Forth', " +
                    "'fth':'Forth'," +
                    "'4th':'Forth'," +
                    "'f':'Fortran'," +
                    "'for':'Fortran'," +
                    "'f77':'Fortran'," +
                    "'f90':'Fortran'," +
                    "'f95':'Fortran'," +
                    "'fs':'F#'," +
                    "'s':'Gas'," +
                    "'feature':'Gherkin'," +
                    "'go':'Go'," +
                    "'groovy':'Groovy'," +
                    "'gradle':'Groovy'," +
                    "'haml':'HAML'," +
                    "'hs':'Haskell'," +
                    "'lhs':'Haskell'," +
                    "'hx':'Haxe'," +
                    "'hxml':'HXML'," +
                    "'aspx':'ASP.NET'," +
                    "'asp':'ASP.NET'," +
                    "'htm':'HTML'," +
                    "'html':'HTML'," +
                    "'handlebars':'HTML'," +
                    "'hbs':'HTML'," +
                    "'pro':'IDL'," +
                    "'jade':'Pug'," +
                    "'pug':'Pug'," +
                    "'java':'Java'," +
                    "'jsp':'Java Server Pages'," +
                    "'js':'JavaScript'," +
                    "'json':'JSON'," +
                    "'map':'JSON'," +
                    "'jsonld':'JSON-LD'," +
                    "'jsx':'JSX'," +
                    "'j2':'Jinja2'," +
                    "'jinja':'Julia'," +
                    "'jinja2':'Julia'," +
                    "'jl':'Julia'," +
                    "'kt':'Kotlin'," +
                    "'less':'LESS'," +
                    "'ls':'LiveScript'," +
                    "'lua':'Lua'," +
                    "'markdown':'Markdown'," +
                    "'md':'Markdown'," +
                    "'mkd':'Markdown'," +
                    "'m':'Mathematica'," +
                    "'nb':'Mathematica'," +
                    "'wl':'Mathematica'," +
                    "'wls':'Mathematica'," +
                    "'mo':'Modelica'," +
                    "'mps':'MUMPS'," +
                    "'mbox':'mbox'," +
                    "'nsh':'NSIS'," +
                    "'nsi':'NSIS'," +
                    "'nt':'ntriples'," +
                    "'nq':'ntriples'," +
                    "'m':'Objective-C'," +
                    "'mm':'Objective-C++'," +
                    "'ml':'OCaml'," +
                    "'mli':'OCaml'," +
                    "'mll':'OCaml'," +
                    "'mly':'OCaml'," +
                    "'oz':'Oz'," +
                    "'p':'Pascal'," +
                    "'pas':'Pascal'," +
                    "'jsonld':'PEG.js'," +
                    "'pl':'Perl'," +
                    "'pm':'Perl'," +
                    "'php':'PHP'," +
                    "'php3':'PHP'," +
                    "'php5':'PHP'," +
                    "'php7':'PHP'," +
                    "'php4':'PHP'," +
                    "'phtml':'PHP'," +
                    "'pig':'Pig'," +
                    "'conf':'Plain'," +
                    "'def':'Plain'," +
                    "'list':'Plain'," +
                    "'log':'Plain'," +
                    "'pls':'PLSQL'," +
                    "'ps1':'PowerShell'," +
                    "'psd1':'PowerShell', " +
                    "'psm1':'PowerShell'," +
                    "'properties':'Properties files'," +
                    "'ini':'Properties files',"+
                    "'in':'Properties files'," +
                    "'proto':'ProtoBuf'," +
                    "'build':'Python'," +
                    "'bzl':'Python'," +
                    "'py':'Python'," +
                    "'pyw':'Python'," +
                    "'pp':'Puppet'," +
                    "'q':'Q'," +
                    "'r':'R'," +
                    "'R':'R'," +
                    "'rst':'reStructuredText'," +
                    "'spec':'RPM Spec'," +
                    "'rb':'Ruby'," +
                    "'rs':'Rust'," +
                    "'sas':'SAS'," +
                    "'sass':'Sass'," +
                    "'scala':'Scala'," +
                    "'scm':'Scheme'," +
                    "'ss':'Scheme'," +
                    "'scss':'SCSS', " +
                    "'sh':'Shell'," +
                    "'ksh':'Shell'," +
                    "'bash':'Shell'," +
                    "'siv':'Sieve'," +
                    "'sieve':'Sieve'," +
                    "'slim':'Slim'," +
                    "'st':'Smalltalk'," +
                    "'tpl':'Smarty'," +
                    "'sml':'SML'," +
                    "'sig':'SML'," +
                    "'fun':'SML'," +
                    "'smackspec':'SML'," +
                    "'soy':'Soy'," +
                    "'rq':'SPARQL'," +
                    "'sparql':'SPARQL'," +
                    "'formula':'Spreadsheet'," +
                    "'nut':'Squirrel'," +
                    "'styl':'Stylus'," +
                    "'swift':'Swift'," +
                    "'stex':'LaTeX'," +
                    "'ltx':'LaTeX'," +
                    "'tex':'LaTeX'," +
                    "'v':'SystemVerilog'," +
                    "'sv':'SystemVerilog'," +
                    "'svh':'SystemVerilog'," +
                    "'tcl':'Tcl'," +
                    "'textile':'Textile'," +
                    "'toml':'TOML'," +
                    "'1':'troff'," +
                    "'2':'troff'," +
                    "'3':'troff'," +
                    "'4':'troff'," +
                    "'5':'troff'," +
                    "'6':'troff'," +
                    "'7':'troff'," +
                    "'8':'troff'," +
                    "'9':'troff'," +
                    "'ttcn':'TTCN'," +
                    "'ttcn3':'TTCN'," +
                    "'ttcnpp':'TTCN'," +
                    "'cfg':'TTCN_CFG'," +
                    "'ttl':'Turtle'," +
                    "'ts':'TypeScript'," +
                    "'tsx':'TypeScript-JSX'," +
                    "'twig':'Twig'," +
                    "'webidl':'Web IDL'," +
                    "'vb':'VB.NET'," +
                    "'vbs':'VBScript'," +
                    "'vtl':'Velocity'," +
                    "'v':'Verilog'," +
                    "'vhdl':'VHDL', " +
                    "'vhd':'VHDL'," +
                    "'vue':'Vue.js Component'," +
                    "'xml':'XML'," +
                    "'xsl':'XML'," +
                    "'xsd':'XML'," +
                    "'svg':'XML'," +
                    "'xy':'XQuery'," +
                    "'xquery':'XQuery'," +
                    "'ys':'Yacas'," +
                    "'yaml':'YAML'," +
                    "'yml':'YAML'," +
                    "'z80':'Z80'," +
                    "'mscgen':'mscgen'," +
                    "'mscin':'mscgen'," +
                    "'msc':'mscgen'," +
                    "'xu':'xu'," +
                    "'msgenny':'msgenny'," +
                    "'wat':'WebAssembly'," +
                    "'wast':'WebAssembly'}")
        }catch (e:JSONException ){Helper.printExceptions(e)}
    }

    fun checkTheDownloads(){
        var fileTask= dataBase.messengerDAO.fetchMessageForDownloading()
        // The database read runs on the calling thread, and only the service start is posted to
        // the main looper. The fetched value goes to the service unchanged under the "ids" extra.
        Handler(Looper.getMainLooper()).post {
            val downloadServiceIntent = Intent(this, DownloadService::class.java)
            downloadServiceIntent.putExtra("ids", ArrayList(fileTask))
            startService(downloadServiceIntent)
        }
    }

    /**
     * Entries are appended to the shared list and never cleared, so each call adds the full set
     * again.
     */
    private fun listTheTimeZoneModel(){
        val callingTimeZoneFile = readFromFile(applicationContext)
        val timeZoneData = Helper.stringToJsonArray(callingTimeZoneFile)

        // An empty or unparseable raw file leaves the list as it was, with no error raised here.
        if (timeZoneData != null) {
            if (timeZoneData.length() > 0) {
               for(i in 0 until timeZoneData.length()){
                   val timeZoneObject=timeZoneData.optJSONObject(i)
                   val timeZonemodel= TimeZoneModel()
                   timeZonemodel.value=timeZoneObject.optString("value")
                   timeZonemodel.abbr=timeZoneObject.optString("abbr")
                   timeZonemodel.offset=timeZoneObject.optString("offset")
                   timeZonemodel.dst=timeZoneObject.optBoolean("isdst")
                   timeZonemodel.text=timeZoneObject.optString("text")
                   // The array is turned into a bare comma list by its JSON text. For example,
                   // ["EST5EDT","EST"] becomes "EST5EDT","EST" with the quotes kept. Any bracket
                   // inside a value is stripped too.
                   var utilArray=timeZoneObject.optJSONArray("utc").toString()
                   utilArray = utilArray.replace("[", "")
                   utilArray = utilArray.replace("]", "")
                   timeZonemodel.utcArray = utilArray
                   timeZoneModels.add(timeZonemodel)
               }
            }
        }

    }

    private fun readFromFile(context:Context):String{
        try {
            val inputStream: InputStream = context.resources.openRawResource(R.raw.timezones)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = java.lang.StringBuilder()
            var receiveString:String? = ""
            // readLine drops line breaks and returns null at end of stream. The whole file is
            // joined into one line, which is harmless for JSON.
            while (bufferedReader.readLine().also { receiveString = it } != null) {
                stringBuilder.append(receiveString)
            }
            inputStream.close()
            return stringBuilder.toString()
        } catch (e: FileNotFoundException) {
            Helper.printExceptions(e)
            return ""
        } catch (e: IOException) {
           Helper.printExceptions(e)
           return ""
        }
    }

    /**
     * Maps each file category to the extensions it covers. Categories overlap, so one extension
     * can fall under several: xls is in Documents and Spreadsheets, and odm is in Documents and
     * Audio. The embedded newlines and spaces are skipped as whitespace by the parser.
     */
    fun constatntFileRegex(){
        try {
            FILEDECK_FILTER_FILE_TYPE_REGEXP = JSONObject(
                "{'Photos': ['jpg','png','jpeg','svg','webp','bmp','gif','tiff','heif','tif','jfif','ico','icns'],\n" +
                        "            'PDFs': ['pdf','epub'],\n" +
                        "            'Documents': ['doc','docx','odt','xls','xlsx','txt','rtf','dot','docm','ott','1st','600','602','abw','acl','ami','ans','asc','aww','cwk','dita','dotx','dwd','egt','ezw','fdx','hwp','hwpml','log','lwp','mbp','md','me','mcw','mobi','nb','nbf','neis','nt','nq','odm','odoc'],\n" +
                        "            'Spreadsheets': ['csv','xls','ods','ots','fods','uos','xlsx','xlt','dif','xlsm','spreadsheetml.sheet'],\n" +
                        "            'Presentations': ['ppt','pptx','afp','odp','otp','odg','uop','ppxs','potm','pps','pot','ppxs','pptm','key','keynote','nb','nbp','pez','prz','sdd','shf','show','shw','slp','sspss','sti','sxi','thmx','watch'],\n" +
                        "            'Audio': ['mp3','wav','midi','3ga','aa','aa3','aac','aax','abc','ac3','acd','acm','act','adg','adts','afc','ahx','aif','aifc','al','amr','amz','aob','apc','ape','apf','atrac','au','avr','awb','bap','bmw','caf','cda','cfa','cidb','cpr','cwp','dac','dcf','dcm','dct','dfc','dig','dsm','dss','dts','dtshd','dvf','efa','enc','f64','fl','flac','flp','fst','g726','gsm','iklax','imw','imy','its','ivc','kar','kfn','koe','koz','m3u','m3u8','m4a','m4b','m4p','m4r','ma1','mid','mmf','mpa','mpc','odm','oga','ogg','oma','omg','omx','ots','pla','raw','wma'],\n" +
                        "            'Videos': ['264','3g2','3gp','3mm','3p2','60d','aaf','aec','aep','aepx','ajp','am4','amv','arf','arv','asd','avd','avi','ax','bdmv','bik','d2v','d3v','dav','divx','dlx','dpg','dvm','dvr','dvx','evo','f4v','gvi','m1pg','m21','m2t','m2v','m4e','m4u','m4v','mj2','mjp','mk3d','mkv','moi','mov','mp21','mp4','mp4v','mpeg','mpg','mpg2','ogv','webm','wp3','flv','wmv','3gp'],\n" +
                        "            'Archive': ['002','7z','7zip','a','a00','ace','adz','ain','alx','alz','apk','app','apz','ar','arc','arj','aswcs','atn','ba','bh','bix','boo','bundle','bz','bz2','bzip','bzip2','car','cbr','cbz','ceb','cpio','cpt','dar','dd','deb','dgc','dist','efw','emz','etc','gzi','j','jgz','mpkg','nsis','package','pzip','ro','rar','rpm','taf','tar','wba','z','zoo','zip','zipx'],\n" +
                        "            'Database': ['4db','4dd','4dindy','4dindx','4dr','accdb','accde','adt','apr','box','chml','daf','dat','db','dbf','dta','egt','ess','eap','fdb','fdb','fp','fp3','frm','gdb','gtable','ldb','mda','mdb','adp','mde','mdf','myd','myi','odb','ora','pdb','pdi','sql','rec','rel','rin','sdb','sdf','sqlite','udl','wdb','wmdb'],\n" +
                        "            'XML': ['xml','3dxml','dbk','stw','sxw','xps','ifx','gpx','kml','mm','sxd','sxm','xslt','ps1xml','xspf','stc','sxc','atom','kprx','rss','xmc'],\n" +
                        "            'HTML': ['html','htm','phtml'],\n" +
                        "            'Fonts': ['ttf','otf','woff','ttc','dfont','sfd'],\n" +
                        "            'Programming': ['php','js','css','java','jsx','jsp','asp','aspx','py','cpp','c','class','json','cgi','pl','cs','h','sh','swift','vb','adb','ads','applescript','as','bat','bas','btm','cmd','coffee','egt','est','erb','hta','ijs','ipynb','jsfl','kt','lua','m','mrc','nuc','nud','nut','pm','ps1','pyc','pyo','r','rb','red','rs','sb2','scpt','sdl','sh','tcl','tns','vbs','xcode','gradle','yaml','dll','phar','pug','jade','ejs','as','actionscript','cf','cfm','cc','cp','cpp','md','markdown','m','pas','diff','patch','erl','groovy','perl','python','rb','ruby','scala','sql','vb','xhtml','xslt','html','rss','atom','xml','nsh','htaccess','log']}"
            )

        }catch (e:JSONException){Helper.printExceptions(e)}
    }

    /**
     * This rebuilds the companion's plan, role and feature flags for WORKSPACE_ID from the
     * database and the stored global permission JSON, then posts messages to whichever handlers
     * are registered. With type 0, newmessageUiHandler, conversationHandler and the two profile
     * handlers are notified only when the one-to-one chat or exit-group flag changed. Type 1
     * always notifies a wider set. dataBase and sharedPreferences must be initialised first; any
     * failure is swallowed by the outer catch.
     */
    private fun conditions(type: Int) {
        try {
            // LOGIN_USER_ID_ROLE keeps the role as stored. Unlike USER_ROLE, it is never remapped
            // for orange members.
            LOGIN_USER_ID_ROLE = dataBase.userDAO.getTheUserRole(WORKSPACE_USERID, WORKSPACE_ID)
            val planModel: Plan? = dataBase.planDAO.getThePlanData(WORKSPACE_ID.trim())
            if (planModel != null) {
                PLAN_TYPE = planModel.plan_type
                // A free plan never counts as expired, whatever valid_to says. If no plan row
                // exists, PLAN_TYPE and the expiry flag keep their previous values.
                isMessengerPlanExpired = if (PLAN_TYPE == PlanAndPriceConstants.FREE_PLAN) {
                    false
                } else {
                    Helper.checkThePlanExpired(planModel.valid_to)
                }
            }
            updatePermissionObject()
            // This is 0 when the preference has never been written. ROLE_ID is used as a string
            // key under allow[USER_ROLE] in the attachment sections and as the "id" value in
            // section 38.
            ROLE_ID = sharedPreferences.getInt("role_id", 0)
            // This is filled before the USER_ROLE lookup below and before the user-list checks in
            // sections 33 and 35, which compare entries with WORKSPACE_USERID. The !! throws when
            // the helper returns null, and the outer catch then abandons the whole refresh.
            if (WORKSPACE_USERID.isEmpty()) {
                WORKSPACE_USERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACE_ID)!!
            }
            // USER_ROLE 4 is reserved for orange members. A stored role of 4 is moved to 5 below,
            // so every "USER_ROLE == 4" test and every "4" key lookup in the sections applies only
            // to orange members.
            if (dataBase.workspaceDAO.isOrangeMember(WORKSPACE_ID) == 1) {
                // this is for orange User
                USER_ROLE = 4
            } else {
                USER_ROLE = dataBase.userDAO.getTheUserRole(WORKSPACE_USERID, WORKSPACE_ID)
                if (USER_ROLE == 4) {
                    USER_ROLE = 5
                }
            }
            val theGlobalPermission =
                dataBase.permissionDAO.getTheGloblaPermission(WORKSPACE_ID.trim())
            // With no stored row or a null permission string, every permission flag keeps its
            // previous value, but orangeDotColor and the handler messages below still run.
            if (theGlobalPermission != null) {
                if (theGlobalPermission.permission != null) {
                    // The !! throws if the helper returns null for the stored text, which ends the
                    // refresh through the outer catch.
                    val globalPermissionJSONState = Helper.stringToJsonObject(theGlobalPermission.permission)!!

                    //check here is previous and current permission are same
                    if (previousPermissionObject.toString()==globalPermissionJSONState.toString())
                    {
                        return
                    }
                    //assign current permission to previous permission
                    previousPermissionObject = globalPermissionJSONState

                    //MSG_TYPEING--17
                    if (globalPermissionJSONState.has("17") && globalPermissionJSONState.optJSONObject("17") != null) {
                        isTypingEnabled =
                            globalPermissionJSONState.optJSONObject("17").optInt("typing") == 1
                        isLastSeenEnabled =
                            globalPermissionJSONState.optJSONObject("17").optInt("last_seen") == 1
                        isForkOutEnabled =
                            globalPermissionJSONState.optJSONObject("17").optInt("forkout") == 1
                        isForwardEnabled =
                            globalPermissionJSONState.optJSONObject("17").optInt("forward") == 1
                        // Unlike its siblings, a missing typing_platform key means enabled rather
                        // than disabled.
                        isPlatformEnabled =
                            if (globalPermissionJSONState.optJSONObject("17").has("typing_platform")) {
                                globalPermissionJSONState.optJSONObject("17")
                                    .optInt("typing_platform") == 1
                            } else {
                                true
                            }
                        isEmployeeLabelEnabled =
                            globalPermissionJSONState.optJSONObject("17").optInt("employee_label") == 1

                        // This is always true; section 17 has no key that turns read receipts off.
                        isReadReceiptEnabled = true
                        // The value is kept as an Int rather than a Boolean, and a missing on_call
                        // key means 1.
                        if (globalPermissionJSONState.optJSONObject("17").has("on_call")) {
                            viewOnCallStatus =
                                globalPermissionJSONState.optJSONObject("17").optInt("on_call")
                        } else {
                            viewOnCallStatus = 1
                        }
                    } else {
                        isTypingEnabled = true
                        isLastSeenEnabled = true
                        isForkOutEnabled = true
                        isForwardEnabled = true
                        isPlatformEnabled = true
                        isEmployeeLabelEnabled = true
                        isReadReceiptEnabled = true
                        viewOnCallStatus = 1

                    }

                    //MSG_GROUPCREATE--2

                    if (globalPermissionJSONState.has("2") && globalPermissionJSONState.optJSONObject("2") != null) {
                        isGroupCreationEnabled =
                            globalPermissionJSONState.optJSONObject("2").optInt("is_enabled") == 1

                        // The helper receives the whole permission JSON, the section key "2" and
                        // the orange-member test, not just this section's object.
                        isGroupCreatePermissionEnabled = Helper.burnoutActive(
                            USER_ROLE == 4, globalPermissionJSONState,
                            WORKSPACE_USERID, "2"
                        )

                    } else {
                        isGroupCreatePermissionEnabled = true
                        isGroupCreationEnabled = true
                    }
                    //MSG_GROUP_ENABLED   --4
                    if (isGroupCreationEnabled) {
                        if (USER_ROLE == 4) {
                            if (globalPermissionJSONState.has("4") && globalPermissionJSONState.optJSONObject(
                                    "4"
                                ) != null
                            ) {
                                canCreateGroup =
                                    globalPermissionJSONState.optJSONObject("4")
                                        .optInt("cant_be_added_in_groups") == 0
                            } else {
                                canCreateGroup = true

                            }

                        } else {
                            canCreateGroup = true
                        }
                    } else {
                        canCreateGroup = true
                    }


                    //MSG_AIRTIME_GROUPCREATE --24
                    if (globalPermissionJSONState.has("24") && globalPermissionJSONState.optJSONObject("24") != null) {
                        isAirtimeGroupCreationEnabled =
                            globalPermissionJSONState.optJSONObject("24").optInt("is_enabled") == 1
                        isAirtimeGroupCreatePermissionEnabled = Helper.burnoutActive(
                            USER_ROLE == 4,
                            globalPermissionJSONState,
                            WORKSPACE_USERID,
                            "24"
                        )
                        // can_reply is the one section-24 value that falls back to false when the
                        // section is absent.
                        isAirtimeGroupReplyForMessage =
                            globalPermissionJSONState.optJSONObject("24").optInt("can_reply") == 1
                    } else {
                        isAirtimeGroupReplyForMessage=false
                        isAirtimeGroupCreationEnabled = true
                        isAirtimeGroupCreatePermissionEnabled = true

                    }

                    //MSG_BURNOUT --12
                    if (globalPermissionJSONState.has("12") && globalPermissionJSONState.optJSONObject("12") != null) {
                        burnoutEnabled =
                            globalPermissionJSONState.optJSONObject("12").optInt("is_enabled") == 1
                        // The slot array is replaced only when time_slots is present. Otherwise,
                        // and also when the section is absent, the previous array stays.
                        if (globalPermissionJSONState.optJSONObject("12").has("time_slots")) {
                            burnoutSlotsArray =
                                globalPermissionJSONState.optJSONObject("12").optJSONArray("time_slots")
                        }
                    } else {
                        burnoutEnabled = true
                    }

                    //MSG_IMG_ATTACHMENT --19
                    if (globalPermissionJSONState.has("19") && globalPermissionJSONState.optJSONObject("19") != null) {
                        imgAttachmentEnabled =
                            globalPermissionJSONState.optJSONObject("19").optInt("is_enabled") == 1
                        //check role access
                        if (globalPermissionJSONState.optJSONObject("19").has("allow") && globalPermissionJSONState.optJSONObject(
                                "19"
                            ).optJSONObject("allow") != null
                        ) {
                            // If there is no entry for this role, nothing restricts the user, so
                            // all three flags go back to true.
                            if (globalPermissionJSONState.optJSONObject("19").optJSONObject("allow")
                                    .has(USER_ROLE.toString()) && globalPermissionJSONState.optJSONObject(
                                    "19"
                                ).optJSONObject("allow").optJSONObject(USER_ROLE.toString()) != null
                            ) {

                                // Roles up to 4 read share/forward/download directly from
                                // allow[USER_ROLE]. Higher roles, including a stored 4 remapped to
                                // 5, read them one level deeper, from allow[USER_ROLE][ROLE_ID].
                                // Example: USER_ROLE 5, ROLE_ID 7 and
                                // {"allow":{"5":{"7":{"share":1,"forward":0}}}} give imageShare
                                // true and imageForward false. imageDownload is also false,
                                // because optInt returns 0 for a missing key.
                                if (USER_ROLE <= 4) {
                                    imageShare = globalPermissionJSONState.optJSONObject("19")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt(
                                            "share"
                                        ) == 1
                                    imageForward = globalPermissionJSONState.optJSONObject("19")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("forward") == 1
                                    imageDownload = globalPermissionJSONState.optJSONObject("19")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("download") == 1
                                } else if (globalPermissionJSONState.optJSONObject("19")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .has(ROLE_ID.toString())
                                ) {
                                    imageShare = globalPermissionJSONState.optJSONObject("19")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "share"
                                        ) == 1
                                    imageForward = globalPermissionJSONState.optJSONObject("19")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "forward"
                                        ) == 1
                                    imageDownload =
                                        globalPermissionJSONState.optJSONObject("19")
                                            .optJSONObject("allow")
                                            .optJSONObject(USER_ROLE.toString())
                                            .optJSONObject(ROLE_ID.toString()).optInt(
                                                "download"
                                            ) == 1
                                } else {
                                    imageShare = true
                                    imageForward = true
                                    imageDownload = true
                                }
                            } else {
                                //check if user coming default
                                imageShare = true
                                imageForward = true
                                imageDownload = true
                            }
                        }
                    } else {
                        //default value assigning again for emply variables
                        imageShare = true
                        imageForward = true
                        imageDownload = true
                        imgAttachmentEnabled = true

                    }

                    //MSG_AUDIO_ATTACHMENT --20
                    if (globalPermissionJSONState.has("20") && globalPermissionJSONState.optJSONObject("20") != null) {
                        audioAttachmentEnabled =
                            globalPermissionJSONState.optJSONObject("20").optInt("is_enabled") == 1
                        //check role access
                        if (globalPermissionJSONState.optJSONObject("20").has("allow") && globalPermissionJSONState.optJSONObject(
                                "20"
                            ).optJSONObject("allow") != null
                        ) {
                            if (globalPermissionJSONState.optJSONObject("20").optJSONObject("allow")
                                    .has(USER_ROLE.toString()) && globalPermissionJSONState.optJSONObject(
                                    "20"
                                ).optJSONObject("allow").optJSONObject(USER_ROLE.toString()) != null
                            ) {
                                if (USER_ROLE <= 4) {
                                    audioShare = globalPermissionJSONState.optJSONObject("20")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt(
                                            "share"
                                        ) == 1
                                    audioForward = globalPermissionJSONState.optJSONObject("20")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("forward") == 1
                                    audioDownload = globalPermissionJSONState.optJSONObject("20")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("download") == 1
                                } else if (globalPermissionJSONState.optJSONObject("20")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .has(ROLE_ID.toString())
                                ) {
                                    audioShare = globalPermissionJSONState.optJSONObject("20")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "share"
                                        ) == 1
                                    audioForward = globalPermissionJSONState.optJSONObject("20")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "forward"
                                        ) == 1
                                    audioDownload =
                                        globalPermissionJSONState.optJSONObject("20")
                                            .optJSONObject("allow")
                                            .optJSONObject(USER_ROLE.toString())
                                            .optJSONObject(ROLE_ID.toString()).optInt(
                                                "download"
                                            ) == 1
                                } else {
                                    audioShare = true
                                    audioForward = true
                                    audioDownload = true
                                }

                            } else {
                                //check if user coming default
                                audioShare = true
                                audioForward = true
                                audioDownload = true
                            }
                        }
                    } else {
                        //default value assigning again for emply variables
                        audioShare = true
                        audioForward = true
                        audioDownload = true
                        audioAttachmentEnabled = true

                    }

                    //MSG_VIDEO_ATTACHMENT --21
                    if (globalPermissionJSONState.has("21") && globalPermissionJSONState.optJSONObject("21") != null) {
                        videoAttachmentEnabled =
                            globalPermissionJSONState.optJSONObject("21").optInt("is_enabled") == 1
                        //check role access
                        if (globalPermissionJSONState.optJSONObject("21").has("allow") && globalPermissionJSONState.optJSONObject(
                                "21"
                            ).optJSONObject("allow") != null
                        ) {
                            if (globalPermissionJSONState.optJSONObject("21").optJSONObject("allow")
                                    .has(USER_ROLE.toString()) && globalPermissionJSONState.optJSONObject(
                                    "21"
                                ).optJSONObject("allow").optJSONObject(USER_ROLE.toString()) != null
                            ) {
                                if (USER_ROLE <= 4) {
                                    videoShare = globalPermissionJSONState.optJSONObject("21")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt(
                                            "share"
                                        ) == 1
                                    videoForward = globalPermissionJSONState.optJSONObject("21")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("forward") == 1
                                    videoDownload = globalPermissionJSONState.optJSONObject("21")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("download") == 1
                                } else if (globalPermissionJSONState.optJSONObject("21")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .has(ROLE_ID.toString())
                                ) {
                                    videoShare = globalPermissionJSONState.optJSONObject("21")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "share"
                                        ) == 1
                                    videoForward = globalPermissionJSONState.optJSONObject("21")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "forward"
                                        ) == 1
                                    videoDownload =
                                        globalPermissionJSONState.optJSONObject("21")
                                            .optJSONObject("allow")
                                            .optJSONObject(USER_ROLE.toString())
                                            .optJSONObject(ROLE_ID.toString()).optInt(
                                                "download"
                                            ) == 1
                                } else {
                                    videoShare = true
                                    videoForward = true
                                    videoDownload = true
                                }
                            } else {
                                //check if user coming default
                                videoShare = true
                                videoForward = true
                                videoDownload = true
                            }
                        }
                    } else {
                        //default value assigning again for emply variables
                        videoShare = true
                        videoForward = true
                        videoDownload = true
                        videoAttachmentEnabled = true
                    }

                    //MSG_DOC_ATTACHMENT --22
                    if (globalPermissionJSONState.has("22") && globalPermissionJSONState.optJSONObject("22") != null) {
                        docAttachmentEnabled =
                            globalPermissionJSONState.optJSONObject("22").optInt("is_enabled") == 1
                        //check role access
                        if (globalPermissionJSONState.optJSONObject("22").has("allow") && globalPermissionJSONState.optJSONObject(
                                "22"
                            ).optJSONObject("allow") != null
                        ) {
                            if (globalPermissionJSONState.optJSONObject("22").optJSONObject("allow")
                                    .has(USER_ROLE.toString()) && globalPermissionJSONState.optJSONObject(
                                    "22"
                                ).optJSONObject("allow").optJSONObject(USER_ROLE.toString()) != null
                            ) {
                                if (USER_ROLE <= 4) {
                                    docShare = globalPermissionJSONState.optJSONObject("22")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt(
                                            "share"
                                        ) == 1
                                    docForward = globalPermissionJSONState.optJSONObject("22")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("forward") == 1
                                    docDownload = globalPermissionJSONState.optJSONObject("22")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("download") == 1
                                } else if (globalPermissionJSONState.optJSONObject("22")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .has(ROLE_ID.toString())
                                ) {
                                    docShare = globalPermissionJSONState.optJSONObject("22")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "share"
                                        ) == 1
                                    docForward = globalPermissionJSONState.optJSONObject("22")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "forward"
                                        ) == 1
                                    docDownload =
                                        globalPermissionJSONState.optJSONObject("22")
                                            .optJSONObject("allow")
                                            .optJSONObject(USER_ROLE.toString())
                                            .optJSONObject(ROLE_ID.toString()).optInt(
                                                "download"
                                            ) == 1
                                } else {
                                    docShare = true
                                    docForward = true
                                    docDownload = true
                                }
                            } else {
                                //check if user coming default
                                docShare = true
                                docForward = true
                                docDownload = true
                            }
                        }
                    } else {
                        //default value assigning again for emply variables
                        docShare = true
                        docForward = true
                        docDownload = true
                        docAttachmentEnabled = true
                    }

                    //MSG_VOICE_ATTACHMENT --9
                    if (globalPermissionJSONState.has("9") && globalPermissionJSONState.optJSONObject("9") != null) {
                        voiceAttachmentEnabled =
                            globalPermissionJSONState.optJSONObject("9").optInt("is_enabled") == 1
                        //check role access
                        if (globalPermissionJSONState.optJSONObject("9").has("allow") && globalPermissionJSONState.optJSONObject(
                                "9"
                            ).optJSONObject("allow") != null
                        ) {

                            if (globalPermissionJSONState.optJSONObject("9").optJSONObject("allow")
                                    .has(USER_ROLE.toString()) && globalPermissionJSONState.optJSONObject(
                                    "9"
                                ).optJSONObject("allow").optJSONObject(USER_ROLE.toString()) != null
                            ) {
                                if (USER_ROLE <= 4) {
                                    voiceShare = globalPermissionJSONState.optJSONObject("9")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt(
                                            "share"
                                        ) == 1
                                    voiceForward = globalPermissionJSONState.optJSONObject("9")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("forward") == 1
                                    voiceDownload = globalPermissionJSONState.optJSONObject("9")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("download") == 1
                                } else if (globalPermissionJSONState.optJSONObject("9")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .has(ROLE_ID.toString())
                                ) {
                                    voiceShare = globalPermissionJSONState.optJSONObject("9")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "share"
                                        ) == 1
                                    voiceForward = globalPermissionJSONState.optJSONObject("9")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "forward"
                                        ) == 1
                                    voiceDownload =
                                        globalPermissionJSONState.optJSONObject("9")
                                            .optJSONObject("allow")
                                            .optJSONObject(USER_ROLE.toString())
                                            .optJSONObject(ROLE_ID.toString()).optInt(
                                                "download"
                                            ) == 1
                                } else {
                                    voiceShare = true
                                    voiceForward = true
                                    voiceDownload = true
                                }

                            } else {
                                //check if user coming default
                                voiceShare = true
                                voiceForward = true
                                voiceDownload = true
                            }
                        }
                    } else {
                        //default value assigning again for emply variables
                        voiceShare = true
                        voiceForward = true
                        voiceDownload = true
                        voiceAttachmentEnabled = true
                    }

                    //MSG_META_LINK_ATTACHMENT --23
                    if (globalPermissionJSONState.has("23") && globalPermissionJSONState.optJSONObject("23") != null) {
                        metaLinkEnabled =
                            globalPermissionJSONState.optJSONObject("23").optInt("is_enabled") == 1
                        //check role access
                        if (globalPermissionJSONState.optJSONObject("23").has("allow") && globalPermissionJSONState.optJSONObject(
                                "23"
                            ).optJSONObject("allow") != null
                        ) {

                            if (globalPermissionJSONState.optJSONObject("23").optJSONObject("allow")
                                    .has(USER_ROLE.toString()) && globalPermissionJSONState.optJSONObject(
                                    "23"
                                ).optJSONObject("allow").optJSONObject(USER_ROLE.toString()) != null
                            ) {
                                if (USER_ROLE <= 4) {
                                    metaShare = globalPermissionJSONState.optJSONObject("23")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt(
                                            "share"
                                        ) == 1
                                    metaForward = globalPermissionJSONState.optJSONObject("23")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("forward") == 1
                                    metaDownload = globalPermissionJSONState.optJSONObject("23")
                                        .optJSONObject("allow").optJSONObject(USER_ROLE.toString())
                                        .optInt("download") == 1
                                } else if (globalPermissionJSONState.optJSONObject("23")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .has(ROLE_ID.toString())
                                ) {
                                    metaShare = globalPermissionJSONState.optJSONObject("23")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "share"
                                        ) == 1
                                    metaForward = globalPermissionJSONState.optJSONObject("23")
                                        .optJSONObject("allow")
                                        .optJSONObject(USER_ROLE.toString())
                                        .optJSONObject(ROLE_ID.toString()).optInt(
                                            "forward"
                                        ) == 1
                                    metaDownload =
                                        globalPermissionJSONState.optJSONObject("23")
                                            .optJSONObject("allow")
                                            .optJSONObject(USER_ROLE.toString())
                                            .optJSONObject(ROLE_ID.toString()).optInt(
                                                "download"
                                            ) == 1
                                } else {
                                    metaShare = true
                                    metaForward = true
                                    metaDownload = true
                                }
                            } else {
                                //check if user coming default
                                metaShare = true
                                metaForward = true
                                metaDownload = true
                            }
                        }
                    } else {
                        //default value assigning again for emply variables
                        metaLinkEnabled = true
                        metaShare = true
                        metaForward = true
                        metaDownload = true
                    }

                    //MSG_RECALL --25
                    if (globalPermissionJSONState.has("25") && globalPermissionJSONState.optJSONObject("25") != null) {
                        recallEnabled =
                            globalPermissionJSONState.optJSONObject("25").optInt("is_enabled") == 1

                        if (recallEnabled) {
                            // With no "roles" key, the recall flag keeps its previous value. An
                            // empty or non-array "roles" disables recall for every role. Entries
                            // match on their "role" string against USER_ROLE; for example,
                            // {"role":"2"} matches USER_ROLE 2.
                            if (globalPermissionJSONState.optJSONObject("25").has("roles")) {
                                //check if user role is there under allowed roles
                                val roleArray =
                                    globalPermissionJSONState.optJSONObject("25").optJSONArray("roles")
                                if (roleArray != null && roleArray.length() > 0) {
                                    var isRoleFound = false
                                    for (i in 0 until roleArray.length()) {
                                        if (roleArray.optJSONObject(i)
                                                .optString("role") == USER_ROLE.toString()
                                        ) {
                                            isRoleFound = true
                                            messageRecallEnabled = true
                                            break
                                        }
                                    }
                                    if (!isRoleFound) {
                                        messageRecallEnabled = false
                                    }
                                } else {
                                    messageRecallEnabled = false
                                }
                            }
                        }
                        // This is read even when recall is disabled. If the section has no "time"
                        // object, the time falls back to 10, as for an absent section.
                        messageRecallTime = globalPermissionJSONState.optJSONObject("25")
                            .optJSONObject("time")?.optInt("value") ?: 10
                        groupAdminRecallEnabled =
                            globalPermissionJSONState.optJSONObject("25").optInt("group_admin") == 1
                    } else {
                        // When the section is absent, the time is fixed at 10 and recall is
                        // allowed. recallEnabled and groupAdminRecallEnabled keep their previous
                        // values.
                        messageRecallTime = 10
                        messageRecallEnabled = true
                    }

                    //MSG_EDIT --26
                    if (globalPermissionJSONState.has("26") && globalPermissionJSONState.optJSONObject("26") != null) {
                        messageEditEnabled =
                            globalPermissionJSONState.optJSONObject("26").optInt("is_enabled") == 1

                        if (messageEditEnabled) {
                            // This uses the same role rule as recall: no "roles" key keeps the
                            // previous value, and an empty list denies every role.
                            if (globalPermissionJSONState.optJSONObject("26").has("roles")) {
                                //check if user role is there under allowed roles
                                val roleArray =
                                    globalPermissionJSONState.optJSONObject("26").optJSONArray("roles")
                                if (roleArray != null && roleArray.length() > 0) {
                                    var isRoleFound = false
                                    for (i in 0 until roleArray.length()) {
                                        if (roleArray.optJSONObject(i)
                                                .optString("role") == USER_ROLE.toString()
                                        ) {
                                            messageEditEnabled = true
                                            isRoleFound = true
                                            break
                                        }
                                    }
                                    if (!isRoleFound) {
                                        messageEditEnabled = false
                                    }
                                } else {
                                    messageEditEnabled = false
                                }
                            }
                        }
                        // This is read even when editing is disabled. A missing "time" object
                        // throws here and ends the refresh.
                        messageEditTime = globalPermissionJSONState.optJSONObject("26").optJSONObject("time")
                            .optInt("value")
                    } else {
                        // An absent section falls back to 5, not to the -1 the field starts with.
                        messageEditTime = 5
                        messageEditEnabled = true
                    }
                    //MSG_LOCATION_TRACKING --27
                    if (globalPermissionJSONState.has("27") && globalPermissionJSONState.optJSONObject("27") != null) {
                        locationTrackingEnabled =
                            globalPermissionJSONState.optJSONObject("27").optInt("is_enabled") == 1
                        if (globalPermissionJSONState.optJSONObject("27").has("time_slots")) {
                            locationTrackSlotsArray =
                                globalPermissionJSONState.optJSONObject("27").optJSONArray("time_slots")
                        }
                    } else {
                        locationTrackingEnabled = true
                    }
                    //MSG_MENTION --29
                    if (globalPermissionJSONState.has("29") && globalPermissionJSONState.optJSONObject("29") != null) {
                        mentionsEnabled =
                            globalPermissionJSONState.optJSONObject("29").optInt("is_enabled") == 1
                        mentionsOneToOneEnabled =
                            globalPermissionJSONState.optJSONObject("29").optInt("one_one_chat") == 1
                        mentionsNonGroupEnabled =
                            globalPermissionJSONState.optJSONObject("29").optInt("non_group_user") == 1
                        mentionsGroupEnabled =
                            globalPermissionJSONState.optJSONObject("29").optInt("group_chat") == 1
                        // Only character_length 1 is honoured, and it becomes 2. Any other value,
                        // or a missing key, gives 0.
                        mentionsCharacterLenght =
                            if (globalPermissionJSONState.optJSONObject("29")
                                    .optInt("character_length") == 1
                            ) 2 else 0
                    } else {
                        mentionsEnabled = true
                        mentionsOneToOneEnabled = true
                        mentionsNonGroupEnabled = true
                        mentionsGroupEnabled = true
                        mentionsCharacterLenght = 2
                    }

                    //MSG_PLATFORM_BLOCK --30
                    if(globalPermissionJSONState.has("30"))
                    {
                        val platformState = globalPermissionJSONState.optJSONObject("30").optJSONObject("platform")
                        if (platformState.optInt("is_enabled") == 1) {
                            var isAllowed = false
                            val array = platformState.optJSONArray("block")
                            // platFormBlocked becomes true when the string form of any "block"
                            // entry is "3". isAllowed only records that a match was seen, so a
                            // list without a match clears the flag.
                            for (i in 0 until array.length()) {
                                try {
                                    if (array[i].toString() == "3") {
                                        isAllowed = true
                                        platFormBlocked = true
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                            if (!isAllowed)
                            {
                                platFormBlocked = false
                            }

                        } else {
                            platFormBlocked = false
                        }
                    }else{
                        platFormBlocked = false

                    }

                    //MSG_VIEW_INFO --31
                    if(globalPermissionJSONState.has("31"))
                    {
                        val infoState = globalPermissionJSONState.optJSONObject("31")
                        // These values stay Ints. A missing key gives 1, not optInt's 0, so only
                        // an explicit 0 turns that item off.
                        isMessageInfoEnabled = if(infoState.has("is_enabled")) {infoState.optInt("is_enabled")} else 1
                        isMessageInfoDeivceInfo = if(infoState.has("device_info")) {infoState.optInt("device_info")} else 1
                        isMessageInfoLocation = if(infoState.has("location")) {infoState.optInt("location")} else 1
                        isMessageInfoReadTime = if(infoState.has("read_time")) {infoState.optInt("read_time")} else 1
                        isMessageInfoDeliverTime = if(infoState.has("delivered_time")) {infoState.optInt("delivered_time")} else 1
                        isMessageInfoUser = if(infoState.has("user")) {infoState.optInt("user")} else 1
                        isMessageInfoGroup = if(infoState.has("group")) {infoState.optInt("group")} else 1
                    }else{
                        isMessageInfoEnabled = 1
                        isMessageInfoReadTime = 1
                        isMessageInfoDeliverTime = 1
                        isMessageInfoDeivceInfo =1
                        isMessageInfoLocation = 1
                        isMessageInfoUser = 1
                        isMessageInfoGroup = 1
                    }
                    //MSG_NOTIFY--33
                    if(globalPermissionJSONState.has("33"))
                    {
                        val notifyState=globalPermissionJSONState.optJSONObject("33")
                        if(notifyState != null) {
                            NOTIFY_ENABLED = notifyState.optInt("is_enabled") == 1
                            // The create permission is true when notify is off or the section has
                            // no communication_with. It is also true when all_users is 1, or
                            // all_orange_users is 1 for an orange member. When that value is 0 and
                            // the list is non-empty, it is true only if WORKSPACE_USERID equals
                            // one entry's string exactly. Any other shape leaves the previous
                            // value.
                            if (NOTIFY_ENABLED && notifyState.has("communication_with")) {
                                if (USER_ROLE != 4) {
                                    if (notifyState.optJSONObject("communication_with") != null &&
                                        notifyState.optJSONObject("communication_with").optInt("all_users") == 1
                                    ) {
                                        NOTIFY_CREATE_PERMISSION = true
                                    } else if (notifyState.optJSONObject("communication_with") != null &&
                                        notifyState.optJSONObject("communication_with").optInt("all_users") == 0 &&
                                        notifyState.optJSONObject("communication_with").has("users") &&
                                        notifyState.optJSONObject("communication_with").optJSONArray("users").length() > 0
                                    ) {
                                        val array = notifyState.optJSONObject("communication_with").optJSONArray("users")
                                        // Entries are compared untrimmed here, whereas section 35
                                        // trims each entry before comparing.
                                        NOTIFY_CREATE_PERMISSION = (0 until array.length()).any { array[it].toString() == WORKSPACE_USERID }
                                    }
                                } else {
                                    if (notifyState.optJSONObject("communication_with") != null && notifyState.optJSONObject(
                                            "communication_with"
                                        ).optInt("all_orange_users") == 1
                                    ) {
                                        NOTIFY_CREATE_PERMISSION = true
                                    } else if (notifyState.optJSONObject("communication_with") != null && notifyState.optJSONObject(
                                            "communication_with"
                                        ).optInt("all_orange_users") == 0 && notifyState.optJSONObject("communication_with").has(
                                            "orange_users"
                                        ) && notifyState.optJSONObject("communication_with")
                                            .optJSONArray("orange_users").length() > 0
                                    ) {
                                        val array = notifyState.optJSONObject("communication_with")
                                            .optJSONArray("orange_users")
                                        NOTIFY_CREATE_PERMISSION =
                                            (0 until array.length()).any { array[it].toString() == WORKSPACE_USERID }
                                    }
                                }
                            } else {
                                NOTIFY_CREATE_PERMISSION = true
                            }
                        } else {
                            // When the section is present but is not an object, notify is turned
                            // off and the create permission keeps its previous value.
                            NOTIFY_ENABLED = false
                        }
                    }else{
                        // When the section is absent, notify availability comes from the workspace
                        // check and creating is never allowed.
                        NOTIFY_ENABLED = Helper.checkThisCompany(WORKSPACE_ID)
                        NOTIFY_CREATE_PERMISSION = false
                    }
                    //MSG_BRIDGE
                    BRIDGE_CALL_ENABLED = Helper.checkBridgeCallEnabledCompany(WORKSPACE_ID)
                    //MSG_TRUMPET--35
                    if(globalPermissionJSONState.has("35"))
                    {
                        IS_TRUMPET_ENABLED = globalPermissionJSONState.optJSONObject("35")
                            .optInt("is_enabled") == 1

                        if (IS_TRUMPET_ENABLED && globalPermissionJSONState.optJSONObject("35")
                                .has("communication_with")
                        ) {
                            // Non-orange users are restricted only when communication_with has
                            // "users" and all_users is not 1. Orange members are restricted only
                            // when it has "orange_users" and all_orange_users is not 1. In those
                            // cases IS_TRUMPET_ENABLED stays true only if the user is listed, so
                            // an empty list turns it off. Otherwise the is_enabled value stands.
                            if (USER_ROLE != 4) {
                                if (globalPermissionJSONState.optJSONObject("35")
                                        .optJSONObject("communication_with")
                                        .has("users") && globalPermissionJSONState.optJSONObject("35")
                                        .optJSONObject("communication_with")
                                        .optInt("all_users") != 1
                                ) {
                                    val array =
                                        globalPermissionJSONState.optJSONObject("35")
                                            .optJSONObject("communication_with").optJSONArray("users")
                                    // look for the logged-in user among the trimmed entries
                                    var isUserFound = false
                                    if (array.length() > 0) {
                                        try {
                                            for (i in 0 until array.length()) {
                                                // trim { it <= ' ' } strips spaces and control
                                                // characters from both ends, so " 42 " matches a
                                                // WORKSPACE_USERID of "42".
                                                if (array[i].toString().trim { it <= ' ' } == WORKSPACE_USERID) {
                                                    isUserFound = true
                                                    break
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    IS_TRUMPET_ENABLED = isUserFound
                                }
                            } else {
                                if (globalPermissionJSONState.optJSONObject("35")
                                        .optJSONObject("communication_with")
                                        .has("orange_users") && globalPermissionJSONState.optJSONObject(
                                        "35"
                                    ).optJSONObject("communication_with").optInt("all_orange_users") != 1
                                ) {
                                    val array =
                                        globalPermissionJSONState.optJSONObject("35")
                                            .optJSONObject("communication_with")
                                            .optJSONArray("orange_users")
                                    // look for the logged-in user among the trimmed entries
                                    var isUserFound = false
                                    if (array.length() > 0) {
                                        try {
                                            for (i in 0 until array.length()) {
                                                if (array[i].toString().trim { it <= ' ' } == WORKSPACE_USERID) {
                                                    isUserFound = true
                                                    break
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    IS_TRUMPET_ENABLED = isUserFound
                                }
                            }
                        }
                        // optInt gives 0 when "music" is absent.
                        TRUMPET_MUSIC_TYPE =
                            globalPermissionJSONState.optJSONObject("35").optInt("music")

                        if (globalPermissionJSONState.optJSONObject("35").has("responses") &&
                            globalPermissionJSONState.optJSONObject("35")
                                .optJSONArray("responses") != null &&
                            globalPermissionJSONState.optJSONObject("35")
                                .optJSONArray("responses").length() > 0
                        ) {
                            // Responses are kept per workspace inside one shared object, so
                            // entries for other workspaces survive a switch. put replaces only
                            // this workspace's array.
                            val temp =
                                globalPermissionJSONState.optJSONObject("35").optJSONArray("responses")
                            TRUMPET_RESPONCE_MESSAGE_JSONOBJECT.put(WORKSPACE_ID, temp)
                        } else {
                            val array = JSONArray()
                            TRUMPET_RESPONCE_MESSAGE_JSONOBJECT.put(WORKSPACE_ID, array)

                        }
                        //send handler to update music
                        if (HandlerHolder.trumpetService != null) {
                            // The trumpet service is notified only when section 35 is present; the
                            // default branch below sends nothing.
                            HandlerHolder.trumpetService.obtainMessage(9)
                                .sendToTarget()
                        }


                    }else{
                        // When the section is absent, a fixed list of six quick replies is stored
                        // for this workspace.
                        val array=JSONArray()
                        array.put("Noted")
                        array.put("Ok")
                        array.put("Sure")
                        array.put("Roger that")
                        array.put("Thank you")
                        array.put("\uD83D\uDC4D")
                        TRUMPET_RESPONCE_MESSAGE_JSONOBJECT.put(WORKSPACE_ID,array)
                        // In this case the enabled state comes from the workspace check, not from
                        // the JSON.
                        IS_TRUMPET_ENABLED = Helper.checkThisCompany(WORKSPACE_ID)
                    }


                    //MSG_SCREEN_SHARE_SCREENSHOT--36
                    if(globalPermissionJSONState.has("36"))
                    {

                        // Each of the three keys in section 36 defaults to true on its own when it
                        // is missing or when "36" is not an object.
                        if (globalPermissionJSONState.optJSONObject("36") != null && globalPermissionJSONState.optJSONObject("36")
                                .has("screen_shot")
                        ) {
                            screenShareShotEnabled =
                                globalPermissionJSONState.optJSONObject("36").optInt("screen_shot") == 1
                        } else {
                            screenShareShotEnabled = true
                        }

                        if (globalPermissionJSONState.optJSONObject("36") != null && globalPermissionJSONState.optJSONObject("36")
                                .has("one_one_chat")
                        ) {
                            userToUserChatEnabled =
                                globalPermissionJSONState.optJSONObject("36").optInt("one_one_chat") == 1
                        } else {
                            userToUserChatEnabled = true
                        }

                        if (globalPermissionJSONState.optJSONObject("36") != null && globalPermissionJSONState.optJSONObject("36")
                                .has("exit_groups")
                        ) {
                            exitGroupEnabled =
                                globalPermissionJSONState.optJSONObject("36").optInt("exit_groups") == 1
                        } else {
                            exitGroupEnabled = true
                        }
                    }else{
                        screenShareShotEnabled = true
                        userToUserChatEnabled = true
                        exitGroupEnabled = true
                    }

                    //MSG_DELETE_FOR_ALL --38
                    if (globalPermissionJSONState.has("38") && globalPermissionJSONState.optJSONObject("38") != null)
                    {
                        messageDeleteEnabled = globalPermissionJSONState.optJSONObject("38").optInt("is_enabled") == 1
                        if(messageDeleteEnabled){
                            // Delete-for-all requires an entry matching both ROLE_ID (as "id") and
                            // USER_ROLE (as "role"). For example, ROLE_ID 7 with USER_ROLE 5 needs
                            // {"id":"7","role":"5"}. Without a non-empty "roles" list, the
                            // is_enabled value stands.
                            if (globalPermissionJSONState.optJSONObject("38").has("roles") && globalPermissionJSONState.optJSONObject(
                                    "38"
                                ).optJSONArray("roles").length() > 0
                            ) {
                                if (globalPermissionJSONState.optJSONObject("38").optJSONArray("roles").length() > 0) {
                                    val roleArray =
                                        globalPermissionJSONState.optJSONObject("38").optJSONArray("roles")
                                    var isRoleFound = false
                                    for (i in 0 until roleArray.length()) {
                                        val jsonRole: JSONObject = roleArray.optJSONObject(i)
                                        if (jsonRole.optString("id") == ROLE_ID.toString() && jsonRole.optString(
                                                "role"
                                            ) == USER_ROLE.toString()
                                        ) {
                                            isRoleFound = true
                                            break
                                        }
                                    }
                                    messageDeleteEnabled =
                                        if (isRoleFound) {
                                            true
                                        } else {
                                            false
                                        }
                                }
                            }
                        }

                    }else{
                        messageDeleteEnabled = true
                    }

                }
            }

            //msgColorPermission--**5
            orangeDotColor = Helper.getPermissionStatus(
                5,
                WORKSPACE_ID,
                WORKSPACE_USERID,
                1
            )

            // A platform block overrides the type-specific notifications. When newmessageUiHandler
            // is set, that handler is told if SOCKET_OPENED_ACTIVITY is 3; otherwise the home page
            // is opened when the helper reports the app among recent apps. If the handler is null,
            // a blocked run falls through to the type checks.
            if (platFormBlocked && HandlerHolder.newmessageUiHandler != null) {

                if (SOCKET_OPENED_ACTIVITY == 3) {
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1125)
                            .sendToTarget()
                    }
                } else {
                    if (Helper.checkIfAppisInRecentAppList(this)) {
                        Navigation.openHomePage(this)
                    }
                }
            }else if(type==0){

                // This notifies only when either flag changed since the last type-0 notification.
                // The previous values start false while the flags start true, so the first type-0
                // run notifies unless both flags end up false.
                if (userToUserChatEnabled != previousUserChatEnabled || exitGroupEnabled!=previousExitGroupEnabled)
                {
                    // The previous values are updated only here, so type-1 runs do not reset the
                    // comparison.
                    previousUserChatEnabled = userToUserChatEnabled
                    previousExitGroupEnabled = exitGroupEnabled
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1125)
                            .sendToTarget()
                    }
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(27)
                            .sendToTarget()
                    }
                    if (HandlerHolder.otherProfileHanlder != null) {
                        HandlerHolder.otherProfileHanlder.obtainMessage(1125) //for other profile
                            .sendToTarget()
                    }
                    if (HandlerHolder.groupproileUiHandle != null) {
                        HandlerHolder.groupproileUiHandle.obtainMessage(1125) // for group details
                            .sendToTarget()
                    }
                }

            }else if(type==1)
            {
                // Type 1 notifies every listed handler unconditionally, whether or not any flag
                // changed. Any type other than 0 or 1 skips both branches.
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(27)
                        .sendToTarget()
                }

                if (HandlerHolder.addGroupMemberHandler != null) {
                    HandlerHolder.addGroupMemberHandler.obtainMessage(1125)
                        .sendToTarget()
                }
                if (HandlerHolder.groupUserPicHandler != null) {
                    HandlerHolder.groupUserPicHandler.obtainMessage(1125)
                        .sendToTarget()
                }

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(1125)
                        .sendToTarget()
                }


                if (HandlerHolder.otherProfileHanlder != null) {
                    HandlerHolder.otherProfileHanlder.obtainMessage(1125) //for other profile
                        .sendToTarget()
                }
                if (HandlerHolder.groupproileUiHandle != null) {
                    HandlerHolder.groupproileUiHandle.obtainMessage(1125) // for group details
                        .sendToTarget()
                }

                if (HandlerHolder.imageviewHandler != null) {
                    HandlerHolder.imageviewHandler.obtainMessage(1125) // for image screen
                        .sendToTarget()
                }


                if (HandlerHolder.fileuserHandler != null) {
                    HandlerHolder.fileuserHandler.obtainMessage(1125)
                        .sendToTarget()
                }

            }

            // These messages are sent after every run that gets this far, whatever the type and
            // even when no permission row is stored.
            if (HandlerHolder.baseAppHandler != null) {
                HandlerHolder.baseAppHandler.obtainMessage(1125)
                    .sendToTarget()
            }

            if (HandlerHolder.forkoutuiHandler != null) {
                HandlerHolder.forkoutuiHandler.obtainMessage(1125)
                    .sendToTarget()
            }
            if (HandlerHolder.shareuiHandler != null) {
                HandlerHolder.shareuiHandler.obtainMessage(1125)
                    .sendToTarget()
            }

            //send handler to contact share
            if (HandlerHolder.selectContactShareUiHandler != null) {
                HandlerHolder.selectContactShareUiHandler.obtainMessage(1125)
                    .sendToTarget()
            }

        } catch (e: Exception) {
            // Any exception ends the refresh. Fields assigned before it keep their new values, the
            // rest keep their old ones, and no handler is notified.
            Helper.printExceptions(e)
        }
    }

    fun updatePermissionObject() {

        try {
            val workspaceIds = sharedPreferences.getString("workspace_ids", "")
            // workspace_ids is comma-separated. An empty preference still yields one empty id, so
            // one lookup runs with "".
            val wpaceIds = workspaceIds!!.split(",")
            for (i in wpaceIds.indices) {

                val permission = dataBase.permissionDAO.getTheGloblaPermission(
                    workspace_id = wpaceIds[i].trim()
                )
                // If the lookup yields null, !! throws. The outer catch then ends the loop, which
                // skips the remaining workspaces and the 1136 notification.
                val workspaceUserid = Helper.getTheuserIdFromWorkspaceId(wpaceIds[i].trim())!!


                if (permission != null) {
                    if (permission!!.permission != null) {
                        val permissionString = permission!!.permission
                        var permissionObject: JSONObject? = null
                        permissionObject = Helper.stringToJsonObject(permissionString)!!
                        if (permissionObject != null) {
                            if(permissionObject.has("36")) {
                                if(permissionObject.optJSONObject("36")!=null){
                                    if(permissionObject.optJSONObject("36")!=null){
                                        val applicationInfo:ApplicationInfo = packageManager.getApplicationInfo(packageName,
                                            PackageManager.GET_META_DATA)
                                        var isPlayStore=false
                                        if(applicationInfo.metaData.get("isPlayStoreBuild").toString().equals("1")){
                                            isPlayStore=true
                                        }

                                        var isExcludedUser=false
                                        if(isPlayStore){
                                            //check if user is excluded or not
                                            if(permissionObject.optJSONObject("36").optInt("restrict_playstore")==1) {
                                                if(permissionObject.optJSONObject("36").has("mobile_excluded_users") && permissionObject.optJSONObject(
                                                        "36").optJSONArray("mobile_excluded_users").length()>0){

                                                    val excludedusers = permissionObject.optJSONObject(
                                                        "36").optJSONArray("mobile_excluded_users")

                                                    // A user counts as excluded if any entry's string
                                                    // form equals their workspace user id.
                                                    for (i in 0 until excludedusers.length()) {
                                                        if(excludedusers.get(i).toString().equals(workspaceUserid)) {
                                                            isExcludedUser = true
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Restricted Play Store builds clear local data for users who are not excluded
                                        var shouldShowMainMenu=true
                                        // Data is cleared only when the build flag is "1",
                                        // restrict_playstore is 1 and the user is not excluded.
                                        // The loop then continues and the permissions are still
                                        // stored.
                                        if(!isExcludedUser && "${applicationInfo.metaData.get("isPlayStoreBuild")}" == "1" && permissionObject.optJSONObject("36").optInt("restrict_playstore")==1){
                                            shouldShowMainMenu=false
                                        }else{
                                            shouldShowMainMenu=true
                                        }
                                        if(!shouldShowMainMenu){
                                            clearSharedDataAndDbData()
                                        }
                                    }

                                }



                            }


                            // Permissions are stored under the trimmed workspace id, even when
                            // section "36" is absent.
                            MessengerApplication.permissionObject.put(
                                wpaceIds[i].trim(),
                                permissionObject
                            )

                        }
                    }
                }
            }
            // Code 1136 is sent only after every workspace has been processed without an
            // exception.
            if (HandlerHolder.notifyHandler != null) {
                HandlerHolder.notifyHandler.obtainMessage(1136)
                    .sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun getDeviceWidth() {
        val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        deviceHeight = displayMetrics.heightPixels
        deviceWidth = displayMetrics.widthPixels

        // The physical size is pixels divided by dpi on each axis, and the diagonal comes from
        // Pythagoras. For 1080x1920 at 420 dpi, the sides are 2.57 and 4.57 inches, giving a
        // diagonal of about 5.24 inches.
        val wi = deviceWidth.toDouble() / displayMetrics.xdpi
        val hi =
            deviceHeight.toDouble() / displayMetrics.ydpi
        val x = wi.toDouble().pow(2.0)
        val y = hi.toDouble().pow(2.0)
        screenIntches = sqrt(x + y)

    }

    private fun fetchWorkspaceData(callNumber: Int) {
        workspaceArray = dataBase.workspaceDAO.getTheWorkspaceData()
        if (workspaceArray != null && !workspaceArray.isEmpty()) {
            company_count = Helper.companiesCount()
            var findedWorkspaceID: Boolean = false;
            // The first workspace where the user is not an orange member is chosen. If there is
            // none, the first workspace is used.
            for (i in workspaceArray.indices) {
                if (!(workspaceArray[i].is_orange_member == 1)) {
                    findedWorkspaceID = true;
                    WORKSPACE_ID = workspaceArray[i].workspace_id!!.trim()
                    break;
                }
            }
            if (findedWorkspaceID == false) {
                WORKSPACE_ID = workspaceArray[0].workspace_id!!.trim()
            }

            // This runs on a new thread and applies the same selection rule to set
            // mainWORKSPACE_ID.
            Thread {
                observeLiveData(WORKSPACE_ID)
            }.start()
        }
        // A blank id or the text "null" means no workspace, so the user id and conditions are
        // skipped.
        if (WORKSPACE_ID.trim().length != 0 && !WORKSPACE_ID.trim().equals("null")) {
            WORKSPACE_USERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACE_ID)!!
            // The conditions are built only after the permissions have been inserted.
            if (sharedPreferences.getBoolean("PERMISSION_INSERTED", false)) {
                conditions(0)
                if (Helper.checkIfAppisInRecentAppList(context = applicationContext)) {

                    removeSelfDulicateUserID(WORKSPACE_ID, WORKSPACE_USERID);

                }

                try {
                    // On failure the error is logged and the earlier havingbject and
                    // havingCondition values are kept.
                    havingbject = Helper.getHavingConditionWithUserids(
                        workspace_id = WORKSPACE_ID,
                        includeOrangeUsers = WORKSPACE_USERID
                    )
                    havingCondition = Helper.getHavingCondition(
                        workspace_id = WORKSPACE_ID,
                        includeOrangeUsers = WORKSPACE_USERID
                    )
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }

        }
    }

    fun removeSelfDulicateUserID(workspaceId: String, workspaceUserid: String) {
       // This returns at once, and duplicate removal runs on a background thread.
       Thread {
           Helper.removeDulplicateUser(
               workspaceId, workspaceUserid
           )
       }.start()

    }

    fun observeLiveData(workspace_id: String) {
        if (!workspaceArray.isEmpty()) {
            var findedWorkspaceID: Boolean = false;
            for (i in workspaceArray.indices) {
                if (!(workspaceArray[i].is_orange_member == 1)) {
                    findedWorkspaceID = true;
                    mainWORKSPACE_ID = workspaceArray[i].workspace_id!!.trim()
                    break;
                }
            }
            if (findedWorkspaceID == false) {
                mainWORKSPACE_ID = workspaceArray[0].workspace_id!!.trim()
            }
        }
    }

    fun callMentionsList(
        workspace_id: String,
        havingObject: JSONObject,
        permssionChange: Boolean,
        update: Boolean
    ) {
        try {

            // The cache's workspace is read from its first contact. update forces null, and null
            // always triggers a refresh.
            val currentWorkspace: String? =
                if (allContacts.size > 0 && !update) allContacts[0].workspace_id else null

            // Refresh when the cache is empty, when update is true, or when the cache holds
            // another workspace and no permission change is flagged. For example, a cache for "A"
            // called with "B" refreshes if permssionChange is false and keeps A's list if it is
            // true.
            var shouldRefresh: Boolean = if (currentWorkspace == null ||
                currentWorkspace!!.trim().length <= 0
            ) true else (!currentWorkspace.equals(workspace_id) && !permssionChange.toString()
                .equals("true"))

            if (shouldRefresh) {
                try {
                    var sql =
                        "SELECT 0 as clickable,1 as entity_type,user_id as entity_id,user_role,name,email,mobile,is_favourite,is_muted,user_avatar,is_orange_member as orange,workspace_id,0 as isSelected,0 as isAdminClicked,0 as isModeratorClicked from user where user_status =1  and workspace_id = ?  GROUP BY entity_id"

                    val includeLetterUersIds = havingObject.optString("users")
                    val includeOrangeuserIds = havingObject.optString(
                        "orange"
                    )
                    if (includeLetterUersIds.trim().length > 0 && includeOrangeuserIds.trim().length > 0) {
                        // Orange members must appear in the orange id list and all others in the
                        // users list. Both strings are inserted as-is into IN (...), so each must
                        // already be a comma-separated id list.
                        sql += " HAVING ((orange IN (1) AND entity_id IN (${includeOrangeuserIds})) OR (orange IN (0) AND entity_id IN (${includeLetterUersIds}))) order by lower (name) ASC"

                    } else if (includeLetterUersIds.trim().length > 0 && includeOrangeuserIds.trim().length == 0
                    ) {
                        // Only non-orange members are filtered here, so every orange member
                        // passes.
                        sql += " HAVING ((orange IN (1)) OR (orange IN (0) AND entity_id IN (${includeLetterUersIds}) )) order by lower (name) ASC"

                    } else if (includeLetterUersIds.trim().length == 0 && includeOrangeuserIds.trim().length > 0
                    ) {
                        // Only orange members are filtered here, so every non-orange member
                        // passes.
                        sql += " HAVING ((orange IN (0)) OR (orange IN (1) AND entity_id IN (${includeOrangeuserIds}) )) order by lower (name) ASC"
                    } else {
                        // With no id lists, every active user of the workspace is returned,
                        // ordered by name ignoring case.
                        sql += " order by lower (name) ASC"
                    }
                    // The workspace id is bound as the single ? parameter.
                    val query: SupportSQLiteQuery = SimpleSQLiteQuery(sql, arrayOf<Any?>(workspace_id))
                    allContacts =
                        dataBase.userDAO.fetchMentionList(query) as ArrayList<ContactModel>
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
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

    // Attaches every socket event listener to the shared socket.
    fun socketOnListener() {
        // Each on() call adds a listener rather than replacing one, so calling socketOnListener
        // again on the same socket makes every handler run one more time per event; call it once
        // per socket. Attach listeners before connecting so the first connect event reaches
        // onConnect.
        mSocket!!.on(Socket.EVENT_CONNECT, onConnect)
        mSocket!!.on(Socket.EVENT_DISCONNECT, onDisconnect)
        // Plain string event names must match the server's names exactly. A mismatch raises no
        // error; the listener simply never fires. The Socket.EVENT_* names are constants from the
        // socket.io client library.
        mSocket!!.on("error", error)
        mSocket!!.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket!!.on("new_online", newOnline)
        mSocket!!.on("receive_message", onReceiveMessage)
        // Handler names do not always mirror event names, as here and with "filedeck_tag_added"
        // going to fileDeckTagUpdated. When tracing an event, search by its string rather than by
        // the handler name.
        mSocket!!.on("cattle_call_reminder", callRemainder)
        mSocket!!.on("message_sending_error", errorWhileSendingMessage)
        mSocket!!.on("message_sent", onMessageSent)
        mSocket!!.on("message_read", onMessageRead)
        mSocket!!.on("message_delivered", onMessageDelivered)
        mSocket!!.on("group_created", onGroupCreated)
        mSocket!!.on("group_updated", onGroupUpdated)
        mSocket!!.on("typing", onTyping)
        mSocket!!.on("user_created", newuseradded)
        mSocket!!.on("get_user_last_seen", getusersLastSeen)
        mSocket!!.on("sync_offline_messages", offlineMessage)
        mSocket!!.on("logout", logout)
        mSocket!!.on("get_missing_messages", getmissingmessages)
        mSocket!!.on("user_unread_messages_count", all_users_unread_msgcount)
        mSocket!!.on("user_pic_updated", userpicupdate)
        mSocket!!.on("get_active_devices", getactivedevice)
        mSocket!!.on("account_verified", getaccountverified)
        mSocket!!.on("user_status_updated", userStatusUpdated)
        mSocket!!.on("signup_event", signupEvent)
        mSocket!!.on("register_event", registerEvent)
        mSocket!!.on("join_video_call", joinVideoCall)
        mSocket!!.on("join_audio_call", joinAudioCall)
        mSocket!!.on("join_screen_sharing",joinScreenshareCall)
        mSocket!!.on("is_calling_screen_active", verifyengage)
        mSocket!!.on("new_online", newOnline)
        mSocket!!.on("new_offline", newOffline)
        mSocket!!.on("new_dnd", newdnd)
        mSocket!!.on("get_new_users_available_status", newuseravailablestatus)
        mSocket!!.on("status_option1", statusOptionOne)
        mSocket!!.on("status_option2", statusOptionTwo)
        mSocket!!.on("status_option3", statusOptionThree)
        mSocket!!.on("delete_message", deleteMessage)
        mSocket!!.on("delete_message_offline", deleteMessageOffline)
        mSocket!!.on("recall_message", recallMessage)
        mSocket!!.on("version_management", appversion_management)
        mSocket!!.on("force_update", forceUpdate)
        mSocket!!.on("init_private_chat", initprivateChat)
        mSocket!!.on("private_chat_permission", privateChatpermission)
        mSocket!!.on("end_private_chat", endprivateChat)
        mSocket!!.on("check_private_chat", checkprivateChat)
        mSocket!!.on("get_all_burnouts",getAllBunrnoutList)
        mSocket!!.on("init_location_tracking",initLocationTracking)
        mSocket!!.on("location_tracking_permission",locationTrackingPermission)
        mSocket!!.on("stop_location_tracking",stopLocationTracking)
        mSocket!!.on("location_tracking_signal",locationTrackingSignal)
        mSocket!!.on("check_location_tracking",checkLocationTracking)
        mSocket!!.on("orange_member_added", orangememberAdded)
        mSocket!!.on("orange_member_removed", orangememberRemoved)
        mSocket!!.on("permission_updated", permissionUpdated)
        mSocket!!.on("global_permission_updated", globalPermissionUpdated)
        mSocket!!.on("plan_updated", planupdate)
        mSocket!!.on("plan_error", planError)
        mSocket!!.on("plan_expired", planExpired)
        mSocket!!.on("user_updated", userdataupdate)
        mSocket!!.on("mark_favourite", isfavourite)
        mSocket!!.on("mute_conversation", ismuted)
        mSocket!!.on("server_check", servercheck)
        mSocket!!.on("read_receipt", readReceipt)
        mSocket!!.on("global_constants_updated", globalconstantsUpdate)
        mSocket!!.on("flag_message", flagmessage)
        mSocket!!.on("respond_later", respondLater)
        mSocket!!.on("edit_message", message_edit)
        mSocket!!.on("filedeck_tag_added",fileDeckTagUpdated)
        mSocket!!.on("filedeck_new_comment",fileDeckNewComment)
        mSocket!!.on("filedeck_filename_edited",fileDeckFileNameEdited)
        mSocket!!.on("filedeck_tag_removed",fileDeckTagRemoved)
        mSocket!!.on("mydeck_new_folder_created",myDeckNewFolderCreated)
        mSocket!!.on("mydeck_sub_folder_created",myDeckSubFolderCreated)
        mSocket!!.on("mydeck_folders_deleted",myDeckFoldersDeleted)
        mSocket!!.on("mydeck_folder_name_edited",myDeckFolderNameEdited)
        mSocket!!.on("mydeck_new_folder_comment",myDeckNewFolderComment)
        mSocket!!.on("mydeck_folder_tag_added",myDeckFolderTagAdded)
        mSocket!!.on("mydeck_folder_tag_removed",myDeckFolderTagRemoved)
        mSocket!!.on("mydeck_files_deleted",myDeckFilesDeleted)
        mSocket!!.on("mydeck_file_name_edited",myDeckFileNameEdited)
        mSocket!!.on("mydeck_new_file_comment",myDeckNewFileComment)
        mSocket!!.on("mydeck_file_tag_added",myDeckFileTagAdded)
        mSocket!!.on("mydeck_file_tag_removed",myDeckFileTagRemoved)
        mSocket!!.on("mydeck_file_uploaded",myDeckFileUpload)
        mSocket!!.on("attachment_placeholder_deleted",attachmentPlaceHolderDeleted)
        mSocket!!.on("unauthorized", unauthorized)
        mSocket!!.on("server_time", serverTime)
        mSocket!!.on("archived_messages",archivedMessages)
        mSocket!!.on("delete_message_history",deleteMessageHistory)
        mSocket!!.on("access_permission_status_updated", accessPemissionStatusUpate)
        mSocket!!.on("auto_delete_history", autoDeleteHistory)
        mSocket!!.on("user_platform_updated", userPlatFormUpdated)
        mSocket!!.on("notify",notify)
        mSocket!!.on("notify_recall",notifyRecall)
        mSocket!!.on("notify_read",notifyRead)
        mSocket!!.on("pin_message", socketOnMessagePin)
    }

    /**
     * Builds a Notify row from a socket payload and hands storage to a background thread. Errors
     * before the thread starts are only logged.
     */
    fun newNotifyMessage(jsonObject: JSONObject){
        try {


            val workspace_id = Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!

            val workspace_userIds = Helper.getAllWorkspaceUserids(workspace_id)!!

            val notify=Notify()

            notify.notify_id = jsonObject.optLong("notify_id")
            notify.sender_id = jsonObject.optLong("sender_id")
            // An object receiver_id is kept as its JSON text. Otherwise the plain string value is
            // used.
            try {
                notify.receiver_id = jsonObject.optJSONObject("receiver_id")!!.toString()
            } catch (e: Exception){

                notify.receiver_id = jsonObject.optString("receiver_id")
                Helper.printExceptions(e)

            }
            notify.message = jsonObject.optString("message")
            notify.attachment = jsonObject.optString("attachment")
            notify.priority = jsonObject.optInt("priority")
            notify.status = jsonObject.optInt("status")
            notify.is_read = jsonObject.optInt("is_read")
            notify.workspace_id = workspace_id.trim()
            notify.created_at = jsonObject.optString("created_at")
            // The payload has no separate update time, so a new row starts with updated_at equal
            // to created_at.
            notify.updated_at = jsonObject.optString("created_at")
            // A missing status becomes 1 rather than the 0 that optInt returns.
            if (jsonObject.has("status")) {
                notify.status = jsonObject.optInt("status")
            } else {
                notify.status = 1
            }





            Thread {

                handleNewNotifyMessage(
                    jsonObject,
                    workspace_id,
                    notify,
                    workspace_userIds,
                    this
                )
            }.start()


        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    private fun handleNewNotifyMessage(
        jsonObject1: JSONObject,
        workspace_id: String,
        notify: Notify,
        workspace_userId: String,
        application: MessengerApplication
    ) {
        val oldNotify = getDataBase().getNotifyDAO().fetchNotify(jsonObject1.optLong("notify_id"), workspace_id.trim())
        // A stored entry with a positive notify_id is updated rather than inserted again, keeping
        // its local ID and the sender name and avatar already saved.
        if(oldNotify != null && oldNotify.notify_id > 0){
            notify.ID = oldNotify.ID
            notify.sender_name = oldNotify.sender_name
            notify.sender_avatar = oldNotify.sender_avatar!!
            getDataBase().getNotifyDAO().update(notify)
        }
        else{
            val dbDAO = getDataBase().getUserDAO()
            // The user id comes from the payload's own workspace_id, so this must run before that
            // field is overwritten with the resolved workspace id further down.
            var userId = Helper.getTheuserIdFromWorkspaceId(jsonObject1.optString("workspace_id"))!!
            val user = dbDAO.getTheUser(workspace_id.trim(), userId)
            if (user != null) {
                notify.sender_name = user.name
                notify.sender_avatar = user.user_avatar
                jsonObject1.put("name", user.name)
                jsonObject1.put("avatar", user.user_avatar)
                jsonObject1.put("company", user.company)
            }
            getDataBase().getNotifyDAO().insert(notify)
            // The sender's id is compared as a string, so a notification the current user sent is
            // stored but never pushed to them.
            if(notify.sender_id.toString() != workspace_userId) {
                // The resolved workspace id and user id are written into the payload so the
                // notification can name the workspace it belongs to.
                jsonObject1.put("workspace_id", workspace_id)
                jsonObject1.put("workspace_userid", workspace_userId)
                application.pushNotityNotification(jsonObject1, workspace_id, jsonObject1.optInt("priority"))
            }
            // Message 1139 is sent only after a new insert, not after an update of an existing
            // entry.
            if (HandlerHolder.notifyHandler != null) {
                HandlerHolder.notifyHandler!!.obtainMessage(1139).sendToTarget()
            }
        }
    }

    fun pushNotityNotification(jsonObject: JSONObject, workspaceId: String, priority: Int) {

        // When SOCKET_OPENED_ACTIVITY is 3 for this same workspace, only priority 3 notifications
        // are pushed. Every other case pushes regardless of priority.
        if (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID == workspaceId) {
            if (priority == 3) {
                NotificationHelper.pushNotifyNotification(applicationContext, jsonObject)
            }
        } else {
            NotificationHelper.pushNotifyNotification(applicationContext, jsonObject)
        }
    }

    private fun handleUserPlatFormUpdated(
        application: MessengerApplication,
        os: Array<out Any?>
    ) {
        if (os[0] != null) {
            try {
                val jsonObject1 = os[0] as JSONObject
                val theWorkspaceid = Helper.getTheWorkspaceid(
                    application.applicationContext,
                    jsonObject1.optString("workspace_id")
                )!!
                // The payload's workspace_id is replaced with the resolved id before it is handed
                // to the conversation handler as message 1201.
                jsonObject1.put("workspace_id", theWorkspaceid)
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler!!.obtainMessage(
                        1201,
                        jsonObject1
                    ).sendToTarget()
                }
            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }
        }
    }

    private fun handleNewProducers(os: Array<out Any?>) {
        // Producer updates that arrive before the media room has started are ignored.
        if (MediaRoom.isAlreadyStarted) {
            val mediaRoom = MediaRoom.getInstance()
            mediaRoom.newProducer(os[0] as JSONArray)
        }
    }

    private fun handleConsumerClosed(os: Array<out Any?>) {
        val mediaRoom = MediaRoom.getInstance()
        mediaRoom.consumerClosed(os[0] as JSONObject)
    }

    /**
     * Every call listener is detached from the current call socket. The reference is then cleared,
     * so a repeated call does nothing.
     */
    fun calSocketOffListner() {
        if (callSocket != null) {
            callSocket!!.off(Socket.EVENT_CONNECT, onCallConnect)
            callSocket!!.off(Socket.EVENT_DISCONNECT, onCallDisconnect)
            callSocket!!.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
            callSocket!!.off("newProducers", newProducers)
            callSocket!!.off("consumerClosed", consumerClosed)
            callSocket!!.off("video_conference_request", initvideoconference)
            callSocket!!.off("conference_new_participants", videoconferencenewParticipant)
            callSocket!!.off(SocketConstants.STOP_JOIN_CALL_REQUEST, stopJoincallrequest)
            callSocket!!.off("video_conference_permission", videoconferencepermission)
            callSocket!!.off("stop_video_conference", stopvideoconference)
            callSocket!!.off("leave_video_call", leavevideoconference)
            callSocket!!.off(
                "participant_video_access_updated",
                videoconferenceparticipantaccessupdated
            )
            callSocket!!.off("video_conference_video_muted", videoconferencevideomuted)
            callSocket!!.off("video_conference_audio_muted", videoconferenceaudiomuted)
            callSocket!!.off("video_conference_update_lead", videoconferenceupdatelead)
            callSocket!!.off("add_video_conference_users", addvideoconferenceusers)
            callSocket!!.off("video_conference_remove_user", removevideoconferenceusers)
            callSocket!!.off("participant_status_updated", particpantStatusUpdate)
            callSocket!!.off("video_conference_mute_request", videoconfmuterequest)
            callSocket!!.off("call_request", callRequest)
            callSocket!!.off("call_permission", callPermission)
            callSocket!!.off("end_call", endCall)
            callSocket!!.off("request_stream", reqestStream)
            callSocket!!.off("stream_permission", streamPermission)
            callSocket!!.off("end_call_stream", endCallStream)
            callSocket!!.off("join_call", joincall)
            callSocket!!.off("mute_call_audio", muteAudioCall)
            callSocket!!.off("mute_call_video", muteVideoCall)
            callSocket!!.off("end_screen_share", endScreenShare)
            callSocket!!.off("call_stream_request", callStreamRequest)
            callSocket!!.off("call_mute_request", callMuteRequest)
            callSocket!!.off("call_remove_user", callRemoveUser)
            callSocket!!.off("call_new_participants", callNewParicipants)
            callSocket!!.off("call_update_host", callUpdatedHostUpdated)
            callSocket!!.off(
                "call_user_video_status_updated",
                callUserVideoStatusUpdated
            )
            callSocket!!.off("leave_call", leaveCall)
            callSocket!!.off("request_join_call", requestJoinCall)
            callSocket!!.off("join_call_permission", joinCallPermission)
            callSocket!!.off("call_participant_status_updated", callParticipantStatusUpdate)
            callSocket!!.off("host_mute_audio", hostMuteAudio)
            callSocket!!.off("host_mute_video", hostMuteVideo)
            callSocket!!.off("end_jointly_code", stopJointlyCode)
            callSocket!!.off("call_signal", call_signal)
            callSocket!!.off("cattle_call_meeting_started", meetingStarted)
            callSocket!!.off("active_call", socketOnActiveCall)
            callSocket!!.off("on_call", socketOnonCall)
            callSocket!!.off("bridge_call_initiated", socketOnBridgeCallInitiated)
            callSocket!!.off("bridge_call_to_host", socketOnBridgeCallToHost)
            callSocket = null
        }
    }

    // Disconnects the shared socket, detaches every event listener and drops the socket
    fun socketOffFunction() {
        mSocket?.let {
            // Checks the connection first so that disconnect is only requested on a live
            // connection.
            if (it.connected()) {
                // The disconnect happens while every listener is still attached, so onDisconnect
                // can still be notified of this disconnect before it is removed below.
                it.disconnect()
            }
            // From here each off call removes one (event, listener) pair. An event left out of
            // this list keeps its listener on the socket, and that listener can fire again if the
            // same Socket object is reconnected.
            it.off(Socket.EVENT_CONNECT, onConnect)
            it.off(Socket.EVENT_DISCONNECT, onDisconnect)
            // A plain string is used here instead of a Socket constant. It is matched exactly as
            // written, like the other custom event names.
            it.off("error", error)
            it.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
            it.off("receive_message", onReceiveMessage)
            // The listener field and the event string need not share a name; only the string and
            // the listener instance must match what was passed to on.
            it.off("cattle_call_reminder", callRemainder)
            it.off("message_sending_error", errorWhileSendingMessage)
            it.off("message_sent", onMessageSent)
            it.off("message_read", onMessageRead)
            it.off("message_delivered", onMessageDelivered)
            it.off("group_created", onGroupCreated)
            it.off("group_updated", onGroupUpdated)
            it.off("typing", onTyping)

            it.off("user_created", newuseradded)
            it.off("get_user_last_seen", getusersLastSeen)
            it.off("sync_offline_messages",offlineMessage)
            it.off("logout",logout)
            it.off("get_missing_messages",getmissingmessages)
            it.off("user_unread_messages_count",all_users_unread_msgcount)
            it.off("user_pic_updated",userpicupdate)
            it.off("get_active_devices",getactivedevice)
            it.off("account_verified",getaccountverified)
            it.off("user_status_updated",userStatusUpdated)
            it.off("signup_event",signupEvent)
            it.off("register_event",registerEvent)
            it.off("join_video_call",joinVideoCall)
            it.off("join_audio_call",joinAudioCall)
            it.off("join_screen_sharing",joinScreenshareCall)
            it.off("is_calling_screen_active",verifyengage)
            it.off("new_online",newOnline)
            it.off("new_offline",newOffline)
            it.off("new_dnd",newdnd)
            it.off("get_new_users_available_status",newuseravailablestatus)
            it.off("status_option1",statusOptionOne)
            it.off("status_option2",statusOptionTwo)
            it.off("status_option3",statusOptionThree)
            it.off("delete_message",deleteMessage)
            it.off("delete_message_offline",deleteMessageOffline)
            it.off("recall_message",recallMessage)
            it.off("version_management",appversion_management)
            it.off("force_update",forceUpdate)
            it.off("init_private_chat",initprivateChat)
            it.off("private_chat_permission",privateChatpermission)
            it.off("end_private_chat",endprivateChat)
            it.off("check_private_chat",checkprivateChat)

            it.off("get_all_burnouts",getAllBunrnoutList)
            it.off("init_location_tracking",initLocationTracking)
            it.off("location_tracking_permission",locationTrackingPermission)
            it.off("stop_location_tracking",stopLocationTracking)
            it.off("location_tracking_signal",locationTrackingSignal)
            it.off("check_location_tracking",checkLocationTracking)
            it.off("orange_member_added",orangememberAdded)
            it.off("orange_member_removed",orangememberRemoved)
            it.off("permission_updated",permissionUpdated)
            it.off("global_permission_updated",globalPermissionUpdated)
            it.off("plan_updated",planupdate)
            it.off("plan_error",planError)
            it.off("plan_expired",planExpired)
            it.off("user_updated",userdataupdate)
            it.off("mark_favourite",isfavourite)
            it.off("mute_conversation",ismuted)
            it.off("server_check",servercheck)
            it.off("read_receipt",readReceipt)
            it.off("global_constants_updated",globalconstantsUpdate)
            it.off("flag_message",flagmessage)
            it.off("respond_later",respondLater)
            it.off("edit_message",message_edit)


//Filedeck Listeners
            it.off("filedeck_tag_added",fileDeckTagUpdated)
            it.off("filedeck_new_comment",fileDeckNewComment)
            it.off("filedeck_filename_edited",fileDeckFileNameEdited)
            it.off("filedeck_tag_removed",fileDeckTagRemoved)

            //myDeck listeners
            it.off("mydeck_new_folder_created",myDeckNewFolderCreated)
            it.off("mydeck_sub_folder_created",myDeckSubFolderCreated)
            it.off("mydeck_folders_deleted",myDeckFoldersDeleted)
            it.off("mydeck_folder_name_edited",myDeckFolderNameEdited)
            it.off("mydeck_new_folder_comment",myDeckNewFolderComment)
            it.off("mydeck_folder_tag_added",myDeckFolderTagAdded)
            it.off("mydeck_folder_tag_removed",myDeckFolderTagRemoved)
            it.off("mydeck_files_deleted",myDeckFilesDeleted)
            it.off("mydeck_file_name_edited",myDeckFileNameEdited)
            it.off("mydeck_new_file_comment",myDeckNewFileComment)
            it.off("mydeck_file_tag_added",myDeckFileTagAdded)
            it.off("mydeck_file_tag_removed",myDeckFileTagRemoved)
            it.off("mydeck_file_uploaded",myDeckFileUpload)
            it.off("attachment_placeholder_deleted",attachmentPlaceHolderDeleted)
            it.off("unauthorized", unauthorized)
            it.off("server_time", serverTime)
            it.off("archived_messages",archivedMessages)
            it.off("delete_message_history",deleteMessageHistory)
            it.off("access_permission_status_updated",accessPemissionStatusUpate)
            it.off("auto_delete_history",autoDeleteHistory)
            it.off("user_platform_updated",userPlatFormUpdated)
            it.off("notify",notify)
            it.off("notify_recall",notifyRecall)
            it.off("notify_read",notifyRead)
            it.off("pin_message",socketOnMessagePin)
            // Clearing the shared reference is the last step, so all the off calls above run on
            // the socket being dropped. Anything that needs a socket afterwards must assign a new
            // one.
            mSocket = null

        }
    }

    // Deletes the messages selected by the "communication_with" and "type" filters of the given object
    fun removeMessages(jsonObject: JSONObject, workspaceId:String, lastMessageID: String) {
        // Builds one WHERE clause that is used twice, in the UPDATE and in the DELETE, so
        // placeholders and arguments must stay in the same order: user ids, then group ids, then
        // lastMessageID, then workspaceId.
        var whereCondition: String = "("
        val whereArgs = ArrayList<Any?>()
        if (jsonObject.has("communication_with")) {
            if (jsonObject.optJSONObject("communication_with").optInt("all_users") == 1) {
                whereCondition += "(is_group=0)"
            } else if (jsonObject.optJSONObject("communication_with").optJSONArray("users").length() > 0
            ) {
                // The users array is bound twice, once for sender_id and once for receiver_id, so
                // users [5,7] give "?,?" in each list and the arguments 5,7,5,7.
                whereCondition += "(is_group=0 AND sender_id IN (" + appendPlaceholders(jsonObject.optJSONObject("communication_with")
                    .optJSONArray("users"), whereArgs) + ")" +
                        " OR receiver_id IN (" + appendPlaceholders(jsonObject.optJSONObject("communication_with")
                    .optJSONArray("users"), whereArgs) + "))"
            }

            // Adds " OR " only when both a user part and a group part were written; otherwise the
            // clause would hold a dangling OR.
            if ((jsonObject.optJSONObject("communication_with").optInt("all_users") == 1 || jsonObject.optJSONObject(
                    "communication_with"
                ).optJSONArray("users").length() > 0) &&
                (jsonObject.optJSONObject("communication_with").optInt("all_groups") == 1 || jsonObject.optJSONObject(
                    "communication_with"
                ).optJSONArray("groups").length() > 0)
            ) {
                whereCondition += " OR "
            }
            if (jsonObject.optJSONObject("communication_with").optInt("all_groups") == 1) {
                whereCondition += "(is_group=1)"
            } else if (jsonObject.optJSONObject("communication_with").optJSONArray("groups").length() > 0
            ) {
                whereCondition += "(is_group=1 AND receiver_id IN (" + appendPlaceholders(jsonObject.optJSONObject("communication_with")
                    .optJSONArray("groups"), whereArgs) + "))"
            }
        }
        whereCondition += ")"
        // Type 2 keeps messages of types 1, 23, 26 and 28, and type 3 deletes only those types;
        // any other type applies no message_type filter.
        if (jsonObject.optInt("type") == 2) {
            whereCondition += " AND message_type NOT IN (1,23,26,28)"
        } else if (jsonObject.optInt("type") == 3) {
            whereCondition += " AND message_type IN (1,23,26,28)"
        }
        // A blank lastMessageID puts no upper bound on message_id, so every matching message in
        // the workspace is removed.
        if (lastMessageID.trim().length > 0) {
            whereCondition += " AND message_id <= ?"
            whereArgs.add(lastMessageID)
        }
        // the workspace id is passed as a bound argument
        whereCondition += " AND workspace_id =?"
        whereArgs.add(workspaceId)
        val boundArgs: Array<Any?> = whereArgs.toTypedArray()
        val query: String = "DELETE FROM messenger WHERE " + whereCondition
        // The deletion runs off the socket thread; the UI handlers get 1203 only after both
        // statements have run.
        Thread(Runnable {
            try {
                // Type 2 keeps messages of types 1, 23, 26 and 28, and the files are not fetched
                // and deleted for it.
                if (jsonObject.optInt("type") != 2) {
                    Helper.fetchAndDeleteFiles(jsonObject.optInt("type"), workspaceId, lastMessageID)
                }
                // This must run before the DELETE, because its subquery selects the messages that
                // the DELETE removes. The same boundArgs fit because whereCondition appears here
                // unchanged.
                val sbquery =
                    "UPDATE messenger SET orizinal_message='{}' WHERE original_message_id IN (SELECT message_id FROM messenger WHERE " + whereCondition + ")"
                val sbQuery1: SupportSQLiteQuery = SimpleSQLiteQuery(sbquery, boundArgs)
                val cursor1 = dataBase.query(sbQuery1)
                if (cursor1.moveToFirst()) {
                    cursor1.close()
                }
                val sbQuery: SupportSQLiteQuery = SimpleSQLiteQuery(query, boundArgs)
                val cursor = dataBase.query(sbQuery)
                if (cursor.moveToFirst()) {
                    cursor.close()
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(1203).sendToTarget()
                }
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(1203).sendToTarget()
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }).start()
    }

    /**
     * Adds one "?" and one bound value per element, so the ids never enter the SQL text. A JSON
     * null binds as SQL NULL, numbers and strings are bound unchanged, and anything else is bound
     * as its string form.
     */
    private fun appendPlaceholders(array: JSONArray, args: MutableList<Any?>): String {
        val marks = ArrayList<String>()
        for (i in 0 until array.length()) {
            val value = array.opt(i)
            args.add(
                when {
                    value == null || value == JSONObject.NULL -> null
                    value is Number || value is String -> value
                    else -> value.toString()
                }
            )
            marks.add("?")
        }
        return marks.joinToString(",")
    }

    private fun onGroupCreatedEvent(application: MessengerApplication, vararg args: Any) {
        val groupObject = args[0] as JSONObject
        GlobalScope.launch {
            application.handleOnGroupCreated(groupObject)
        }
    }

    private fun onGroupUpdatedEvent(application: MessengerApplication, vararg args: Any) {

        val groupObject = args[0] as JSONObject

        // Both lookups must resolve. A null result throws here, before any thread or write is
        // started.
        val workspaceId =
            Helper.getTheWorkspaceid(application.applicationContext, groupObject.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!

        // Payload 9 gets both the resolved workspace id and the raw one from the event. The other
        // branch overwrites the raw id before passing the object on.
        if (groupObject.optInt("payload") == 9) {

            Thread {
                application.updateTheGroupMessages(
                    groupObject.optLong("group_id"),
                    groupObject.optInt("type"),
                    workspaceId,
                    loginuserId, groupObject.optString("workspace_id")
                )
            }.start()

        } else {
            groupObject.put("workspace_id", workspaceId)
            application.groupUpdated(
                groupObject,
                workspaceId,
                loginuserId
            )
        }

    }

    private fun onTypingEvent(vararg args: Any) {
        // The same payload goes to every handler that is currently registered. A null payload is
        // dropped.
        if (args[0] != null) {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(82, args[0]).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(82, args[0]).sendToTarget()
            }
        }
    }

    private fun newUserAddedEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject

        // SimpleDateFormat's S counts milliseconds, so six S's pad them to six digits. For
        // example, 45 ms becomes "000045".
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val jsonArray = jsonObject.getJSONArray("users")
        if (jsonArray.length() > 0) {
            val users: MutableList<User> = java.util.ArrayList()
            for (i in 0 until jsonArray.length()) {
                val `object` = jsonArray.optJSONObject(i)

                val workspaceUserId = Helper.getTheWorkspaceid(
                    application,
                    `object`.optString("workspace_id")
                )!!
                // These puts must come before the Gson parse below, because the User is built from
                // this edited JSON. Trimming keeps the id equal to the one used in the existence
                // check.
                `object`.put("workspace_id", workspaceUserId.trim())
                `object`.put("updated_at", sentDate)
                // This copies "status" under the key "user_status" so the parsed User carries it.
                `object`.put("user_status", `object`.optInt("status"))

                val user = Gson().fromJson(`object`.toString(), User::class.java)

                Thread {
                    // The refresh happens only for the current workspace. Orange members are
                    // appended to a comma-separated list, e.g. "4,7" plus user 12 gives "4,7,12".
                    if (workspaceUserId == WORKSPACE_ID) {
                        havingbject = Helper.getHavingConditionWithUserids(WORKSPACE_ID, WORKSPACE_USERID)
                        havingCondition = Helper.getHavingCondition(WORKSPACE_ID, WORKSPACE_USERID)
                        if (`object`.optInt("is_orange_member") == 1) {
                            var orange = havingbject.optString("orange")
                            orange += "," + `object`.optInt("user_id")
                            havingbject.put("orange", orange)
                        }
                    }
                    // This acts as an upsert keyed by user_id and trimmed workspace_id: a count of
                    // zero or less inserts, anything else updates.
                    if (dataBase.userDAO.checkUserExists(
                            `object`.optString("user_id"),
                            `object`.optString("workspace_id").trim()
                        ) <= 0
                    ) {
                        dataBase.userDAO.insert(user)
                    } else {
                        dataBase.userDAO.update(user)
                    }
                }.start()
            }
        }
    }

    private fun lastSeenEvent(vararg args: Any) {
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(17, args[0]).sendToTarget()
        }
    }

    private fun logoutEvent(application: MessengerApplication, vararg args: Any) {
        sharedPreferences.edit().clear().apply()

        // The tables are cleared on a separate thread, and the login page opens without waiting
        // for that to finish.
        Thread {
            dataBase.clearAllTables()
        }.start()

        Navigation.openLoginPage(application)
    }

    private fun missingMessagesEvent(application: MessengerApplication, vararg args: Any) {
        val messageArray = args[0] as (JSONArray)
        // An empty array is ignored.
        if (messageArray.length() > 0) {
            application.messageSentUpdateOrAdd(messageArray, true)
        }
    }

    private fun userPicUpdateEvent(application: MessengerApplication, vararg args: Any) {
        val userInfo = args[0] as JSONObject

        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, userInfo.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!
        val user_avatar = userInfo.optString("user_avatar")

        userInfo.put("workspace_id", workspaceUserId)

        // The cached picture is replaced only when the avatar belongs to the logged-in user of
        // that workspace.
        if (userInfo.optString("user_id") == loginuserId) {
            with(MessengerApplication.sharedPreferences.edit()) {
                putString("user_pic", user_avatar)
                apply()
            }
        }
        // Both updates run in one coroutine, so the notification avatar is written after the user
        // row.
        GlobalScope.launch {
            dataBase.userDAO.updateUserProfiePic(
                userInfo.optString("user_id"), userInfo.optString("user_avatar"),
                workspaceUserId,
                sentDate!!
            )

            dataBase.notifyDAO.updateSenderAvatar(
                userInfo.optString("user_avatar"),
                userInfo.optString("user_id"),
                workspaceUserId.trim()
            )

        }
        // The other-profile handler takes precedence. The own-profile handler is told only when
        // the other one is absent. The conversation handler is told whenever it exists.
        if (HandlerHolder.otherProfileHanlder != null) {
            HandlerHolder.otherProfileHanlder.obtainMessage(987, userInfo).sendToTarget()
        } else {
            if (HandlerHolder.userProfieHandler != null) {
                HandlerHolder.userProfieHandler.obtainMessage(987, userInfo).sendToTarget()
            }
        }
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(987, userInfo).sendToTarget()
        }
    }

    private fun activeDeviceEvent(vararg args: Any) {
        if (HandlerHolder.activtyHandler != null) {
            HandlerHolder.activtyHandler.obtainMessage(14, args[0]).sendToTarget()
        }
    }

    private fun accountVerifiedEvent(vararg args: Any) {
        sharedPreferences.edit().putInt("isaccount_verified", 1).apply()
        HandlerHolder.signupVerify?.obtainMessage(1)?.sendToTarget()
    }

    private fun userStatusUpdatedEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject

        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, jsonObject.optString("workspace_id"))!!
        jsonObject.put("workspace_id", workspaceUserId)
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!

        Thread {
            if (workspaceUserId == WORKSPACE_ID) {
                havingbject = Helper.getHavingConditionWithUserids(WORKSPACE_ID, WORKSPACE_USERID)
                havingCondition = Helper.getHavingCondition(WORKSPACE_ID, WORKSPACE_USERID)
            }
            dataBase.userDAO.updateUserStatus(
                jsonObject.optString("user_id"),
                jsonObject.optInt("status"),
                workspaceUserId,
                sentDate
            )
        }.start()
        // Only a status of 1 counts as active. Any other value for the logged-in user removes the
        // workspace.
        val status: Boolean = jsonObject.optInt("status") == 1

        // The logged-in user was deactivated in this workspace
        if (!status && jsonObject.optString("user_id") == loginuserId) {
            Thread {
                application.removeTheWorkspace(jsonObject)
            }.start()
        }
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(86, jsonObject).sendToTarget()
        }
    }

    // status -1 carries the full status lists of every workspace; any other value is one user's new status
    fun updateUserStatus(jsonObject: JSONObject, status: Int){
        // Each workspace must carry all five arrays, or getJSONArray throws JSONException. Codes
        // are online 1, dnd 0, status_option1 to status_option3 as 2 to 4; later loops overwrite
        // earlier ones, so a user listed in both "online" and "status_option3" ends up as 4.
        if(status == -1){
            userStatus = JSONObject()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val workspaceId = iterator.next()
                val statusMap = JSONObject()
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("online").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("online").get(i).toString(), 1)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("dnd").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("dnd").get(i).toString(), 0)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("status_option1").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("status_option1").get(i).toString(), 2)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("status_option2").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("status_option2").get(i).toString(), 3)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("status_option3").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("status_option3").get(i).toString(), 4)
                }
                // Keys are trimmed here, so lookups must use the trimmed workspace id.
                userStatus.put(workspaceId.trim(), statusMap)
            }
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(16,jsonObject.optString("user_id")).sendToTarget()
            }
            if (HandlerHolder.groupmemembersHandler != null) {
                HandlerHolder.groupmemembersHandler.obtainMessage(85).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(85).sendToTarget()
            }
        }else{
            // If the id cannot be resolved, nothing is stored and no handler is notified.
            val workspace_id = Helper.getTheWorkspaceid(this,jsonObject.optString("workspace_id"))
            if(workspace_id != null) {
                if (userStatus.has(workspace_id)) {
                    userStatus.optJSONObject(workspace_id)?.put(jsonObject.optString("user_id"), status)
                } else {
                    val statusMap = JSONObject()
                    statusMap.put(jsonObject.optString("user_id"), status)
                    userStatus.put(workspace_id, statusMap)
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(83,jsonObject.optString("user_id")).sendToTarget()
                }
                if (HandlerHolder.groupmemembersHandler != null) {
                    HandlerHolder.groupmemembersHandler.obtainMessage(83,jsonObject.optString("user_id")).sendToTarget()
                }
                if (HandlerHolder.conversationHandler != null) {
                    // The same jsonObject goes to both handlers, so the "status" added below also
                    // appears in the object already sent to conversationHandler.
                    jsonObject.put("workspace_id", workspace_id)
                    HandlerHolder.conversationHandler.obtainMessage(16, jsonObject).sendToTarget()
                }
                if(HandlerHolder.calllogsHandler!=null) {
                    jsonObject.put("status", status)
                    HandlerHolder.calllogsHandler.obtainMessage(100005, jsonObject).sendToTarget()
                }
            }
        }
    }
    /**
     * These handlers differ only in the fixed code they pass to updateUserStatus.
     */
    private fun offlineEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 6)
    }

    private fun dndEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 0)
    }

    private fun availableStatusEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), -1)
    }

    private fun statusOneEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 2)
    }

    private fun statusTwoEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 3)
    }

    private fun statusThreeEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 4)
    }

    private fun deleteMessageEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject

        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        // The timestamp is taken when the event arrives, not when the coroutine later runs.
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, jsonObject.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!

        GlobalScope.launch {
            deleteMessageTask(
                jsonObject,
                workspaceUserId,
                sentDate,
                loginuserId,
                args,
                application
            )
        }
    }

    // delete_message: the rows are marked deleted, the counts refreshed and the trumpet list updated, as for a recall.
    private fun deleteMessageTask(deleteObject: JSONObject, workspaceId: String, createdAtTime: String?, workspaceUserId: String, args: Array<out Any>, application: MessengerApplication) {
        val messageIdArray = deleteObject.optJSONArray("message_id")
        if (messageIdArray != null && messageIdArray.length() > 0) {
            dataBase.messengerDAO.messageDelete(Helper.toStringArray(messageIdArray), workspaceId.trim(), createdAtTime!!)
        }
        if (deleteObject.has("entity_id")) {
            Helper.updateTheCounts(deleteObject.optInt("entity_type"), deleteObject.optString("entity_id"), workspaceId, workspaceUserId)
        }
        if (HandlerHolder.trumpetService != null) HandlerHolder.trumpetService.obtainMessage(3, args[0]).sendToTarget()
        else application.updateTheTrumpetMessage(3, deleteObject, workspaceId)
    }

    private fun recallMessageEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, jsonObject.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!

        GlobalScope.launch {
            application.handleRecallMessage(
                jsonObject, workspaceUserId, sentDate!!, loginuserId, args as Array<Any>
            )
        }
    }

    private fun setRemaindercountDownTimer(receiverID: String,entittyType: Int, workspace_id: String,workspace_userid: String,isLocationTracking: Boolean)
    {
        try
        {
            val alarm = Alarm()
            alarm.setId(receiverID)
            alarm.setUserID(receiverID)
            alarm.setEntityType(entittyType)
            // Formatting and parsing again drops the milliseconds. For example, 10:15:42.870
            // becomes 10:15:42, and adding 30 s gives 10:16:12.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentDateandTime = sdf.format(System.currentTimeMillis())
            val date = sdf.parse(currentDateandTime)
            val calander = Calendar.getInstance()
            calander.setTime(date)
            alarm.setWorkspaceId(workspace_id)
            alarm.workspaceUserid = workspace_userid
            calander.add(Calendar.SECOND,30)

            alarm.setTime(calander.timeInMillis)
            alarm.setAlarmActive(true)
            alarm.setRemainderTime(true)
            alarm.isLocationTracking = isLocationTracking
            AlarmReceiver.setReminderAlarm(applicationContext, alarm)
        }
        catch (e: Exception)
        {
            // Any failure is only logged, and no reminder is set.
            Helper.printExceptions(e)
        }
    }

    /**
     * A null alarm does nothing. The local list is updated and the alarm cancelled before the
     * emit, so without a connected socket the cancel stays local.
     */
    private fun socketEmitCancelPrivateChat(alarm: Alarm?)
    {
        if (alarm!= null)
        {
            try
            {

                if(alarm.isLocationTracking)
                {
                    updateTheLocationTrackingListModel(alarm.id.toString(),false,0,alarm.workspaceId,alarm.workspaceUserid)
                }
                else
                {
                    updateTheBurnoutList(alarm.id.toString(),false,0,alarm.workspaceId,alarm.workspaceUserid)
                }

                Helper.cancelTheRemainderAlarm(applicationContext, alarm.id.toString(),alarm.entityType, alarm.workspaceId, alarm.workspaceUserid,alarm.isLocationTracking)
                if (mSocket != null)
                {
                    if (mSocket!!.connected())
                    {
                        val params = JSONObject()
                        params.put("entity_id", alarm.id)
                        params.put("workspace_id", alarm.workspaceId)
                        // Location-tracking alarms emit stop_location_tracking. All others emit
                        // end_private_chat.
                        mSocket!!.emit(if (alarm.isLocationTracking) "stop_location_tracking" else "end_private_chat", params, Ack { args -> handleSocketEmitCancelPrivateChatAck(args as Array<Any?>) })
                    }
                }

                // A private chat alarm that is not a reminder deletes its messages. A reminder
                // alarm only notifies the UI with message 36. Location-tracking alarms do neither.
                if (!alarm.isRemainderTime && !alarm.isLocationTracking)
                {
                    changeTheBurnoutMessages(alarm)
                }
                else
                {
                    if (alarm.isRemainderTime && !alarm.isLocationTracking)
                    {
                        if (HandlerHolder.newmessageUiHandler != null)
                        {
                            val burnoutData = BurnoutData()
                            burnoutData.workspace_id = alarm.workspaceId
                            burnoutData.entity_id = "" + alarm.id
                            burnoutData.workspace_userid = alarm.workspaceUserid
                            val msg = HandlerHolder.newmessageUiHandler!!.obtainMessage(36, burnoutData)
                            msg.sendToTarget()
                        }
                    }
                }

            }
            catch (e: Exception)
            {
                Helper.printExceptions(e)
            }
        }
    }

    private fun changeTheBurnoutMessages(alarm: Alarm)
    {
        Thread {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            getDataBase().getMessengerDAO().deleteBurnoutMessages(alarm.workspaceUserid, alarm.workspaceId, timestamp!!, alarm.id.toString())
        }.start()

    }

    private fun updateTheLocationTrackingListModel(alaram_id: String?, active: Boolean, status: Int, workspace_id: String, workspace_userid: String)
    {
        var found = false
        // A null, blank or literal "null" id leaves the list untouched and posts nothing.
        if (alaram_id == null)
        {
            return
        }
        else if (alaram_id.trim { it <= ' ' }.isEmpty() || alaram_id.trim { it <= ' ' } == "null")
        {
            return
        }

        if (activeLocationTrackUserList != null && activeLocationTrackUserList.size > 0)
        {
            for (num in activeLocationTrackUserList.indices)
            {
                val model = activeLocationTrackUserList[num]
                if (model.entity_id == alaram_id)
                {
                    if (!active)
                    {
                        // The break right after removeAt keeps the index loop from reading past
                        // the shortened list.
                        activeLocationTrackUserList.removeAt(num)
                    }
                    else if (active)
                    {
                        model.status = status
                    }
                    found = true
                    break
                }
            }
        }

        // An id not yet listed is appended, and user_active records whether it was active. This
        // happens even when active is false.
        if (!found)
        {
            val data = LocationSharingData()
            data.entity_id = alaram_id
            data.entity_type = 1
            data.status = status
            data.user_id = workspace_userid
            data.user_active = if (active) 1 else 0
            data.workspace_id = workspace_id
            data.workspace_userid = workspace_userid
            activeLocationTrackUserList.add(data)
        }

        try
        {
            val data = JSONObject()
            data.put("entity_id", alaram_id)
            data.put("entity_type", 1)
            data.put("active", active)
            data.put("status", status)
            data.put("workspace_id", workspace_id)
            data.put("workspace_userid", workspace_userid)

            // Message 41 is posted whether the entry was updated, removed or added.
            if (HandlerHolder.newmessageUiHandler != null)
            {
                val msg = HandlerHolder.newmessageUiHandler!!.obtainMessage(41, data)
                msg.sendToTarget()
            }
        }
        catch (e: Exception)
        {
            Helper.printExceptions(e)
        }
    }

    fun getServerMaintainApiResponce(jsonObject: JSONObject){
        try {
            val success = jsonObject.optBoolean("success")
            if(success){
             val data =  jsonObject.optInt("status")
                // A status of 0 on a successful response is taken as maintenance; 1 ends a
                // maintenance that was stored. Other status values leave the stored flags untouched.
                if(data==0){
                    // The text and the flag are persisted even when the app is in the background.
                    // Only the screen launch depends on being in the foreground.
                    sharedPreferences.edit().putString("server_under_maintenance_text",jsonObject.optString("message")).apply()
                    sharedPreferences.edit().putBoolean("server_under_maintenance",true).apply()
                    serverUpdateCalled = true
                    // The screen is started only while the app is in the foreground.
                    if(Helper.isAppForground(applicationContext)) {
                        val intent = Intent(applicationContext, ServerUpdateActivity::class.java)
                        intent.putExtra("message", jsonObject.optString("message"))
                        intent.putExtra("type",2)
                        intent.putExtra("call_api",false)
                        // NEW_TASK is needed to start from the application context. CLEAR_TASK
                        // with it drops the existing back stack, so Back cannot return behind the
                        // maintenance screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    }
                } else if (data == 1 && sharedPreferences.getBoolean("server_under_maintenance", false)) {
                    sharedPreferences.edit().putString("server_under_maintenance_text", "")
                        .putBoolean("server_under_maintenance", false).apply()
                    serverUpdateCalled = false
                    // The notice, when it is up, goes back to the home screen.
                    HandlerHolder.serverMaintananceHandler?.obtainMessage(1)?.sendToTarget()
                }

            }
        }catch (e:Exception){

            Helper.printExceptions(e)

        }
    }

    private fun messageEditListener(
        messengerApplication: MessengerApplication,
        os: Array<out Any?>
    ) {
        var message = os[0] as JSONObject
        if (message.optInt("message_type")==27){ //meeting event
            if (HandlerHolder.upcomingMeetingHanlder != null) {
                HandlerHolder.upcomingMeetingHanlder.obtainMessage(1).sendToTarget()
            }
        }
        val workspace_id =
            Helper.getTheWorkspaceid(messengerApplication.applicationContext,message.optString("workspace_id"))!!
        // "SSSSSS" still prints milliseconds, only zero-padded to six digits: 123 ms gives
        // "000123", not microseconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val now: Date = Calendar.getInstance().time
        val time = format.format(now)
        val date = Helper.localTimeToIndiaTime(time)
        val userId =
            Helper.getTheuserIdFromWorkspaceId(workspace_id)!!
        message.put("workspace_id", workspace_id)

        GlobalScope.launch { messageEdit(message, workspace_id, date,os,messengerApplication) }

    }

    private fun initVideoConferenceListener(os: Array<out Any?>) {
        NotificationHelper.pushConferenceNotification() //pushing the conference notification
    }

    private fun participantStatusUpdateListener(os: Array<out Any?>) {
        if(HandlerHolder.videoConferenceHandler!=null) {
            HandlerHolder.videoConferenceHandler.obtainMessage(711, os[0]).sendToTarget()
        }
    }

    private fun stopJoinCallRequestListener(os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            // With no current call id every event is forwarded; with one, only the event whose
            // call_id matches it is, so another call's stop request can't close this screen.
            if(CallService.CALLID!= null && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim()!="")
            {
                var jsoncallObject = os[0] as JSONObject
                if(jsoncallObject.optString("call_id")!=CallService.CALLID)
                {
                    return
                }

            }
            HandlerHolder.callerView.obtainMessage(141, os[0]).sendToTarget()
        }
    }

    private fun callRequestListener(
         messengerApplication: MessengerApplication,
         os: Array<out Any?>
     ) {
       val  jsoncallObject = os[0] as JSONObject
         // The contact lookup reads the database, so this work runs on its own thread instead of
         // the socket's.
         Thread {
             callRequestWork(messengerApplication, jsoncallObject, os)
         }.start()
    }

    private fun callRequestWork(
        messengerApplication: MessengerApplication,
        jsoncallObject: JSONObject,
        os: Array<out Any?>
    ) {
            val thereceiverworkspaceid = Helper.getTheWorkspaceid(
                messengerApplication.applicationContext,
                jsoncallObject.optString("workspace_id")
            )!!
            val theuserId =
                Helper.getTheuserIdFromWorkspaceId(jsoncallObject.optString("workspace_id"))!!
            jsoncallObject.put("called_userid", theuserId)
            val thereceiveruserId =
                Helper.getTheuserIdFromWorkspaceId(thereceiverworkspaceid)!!
            val calleinfo = Companion.dataBase.userDAO.getTheContact(
             thereceiverworkspaceid,
                jsoncallObject.optString("initiator_id")
            )
            if (calleinfo != null) {
                val name = calleinfo.name
                jsoncallObject.put("name",name!!)
                val image =  calleinfo.user_avatar
                jsoncallObject.put("image",image!!)
            }
            // A room left started from an earlier call would make the initialize step below be
            // skipped, so it is released first, but only while no call or preview is showing.
            if (Helper.isInCall() == false && Helper.getIscallPreview() == false) {
                if (MediaRoom.isAlreadyStarted) {
                    MediaRoom.getInstance().release(false)
                }
            }
            NotificationHelper.pushCallNotification(messengerApplication,
                os[0] as JSONObject, false)
            // Media flags by call_type: 3 gives audio only; 2 gives audio plus data; any other type
            // takes them from this receiver's entry in "participants", which must then be present.
            var audio = false
            var datamode = true
            if (jsoncallObject.optInt("call_type") === 3) {
                audio = true
                datamode = false
            } else if (jsoncallObject.optInt("call_type") === 2) {
                audio = true
            } else {
                val participants = jsoncallObject.optJSONObject("participants")
                var userId: String? = null
                val it = participants.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    // Keys are compared after trimming, so " 42" matches user id "42"; the original
                    // key is kept for the lookup below.
                    if (key.trim() == thereceiveruserId.trim()) {
                        userId = key
                        break
                    }
                }
                // Receiver not listed: both flags stay false. Listed without "video_active": data
                // is off and audio stays false.
                if (userId == null) {
                    audio = false
                    datamode = false
                } else {
                    val participantobject = participants.optJSONObject(userId)
                    if (participantobject != null && participantobject.has("video_active")) {
                        // video_active 1 turns on audio and data; otherwise data is off and audio
                        // follows audio_active.
                        if (participantobject.optInt("video_active") === 1) {
                            audio = true
                        } else {
                            if (participantobject.optInt("audio_active") === 1) {
                                audio = true
                            }
                            datamode = false
                        }
                    } else {
                        datamode = false
                    }
                }
            }
            if (!MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance().initialize(
                    thereceiveruserId,
                    jsoncallObject.optString("call_id"),
                    jsoncallObject.optInt("call_type"),
                    false,
                    audio,
                    datamode
                )
            }
        }

    private fun  callPermissionListener(messengerApplication: MessengerApplication, os: Array<out Any>){
        if (os[0] != null) {
            var jsoncallObject = os[0] as JSONObject
            try {
                // Removal is attempted only on API 23 and up; any failure is logged so the
                // permission reply is still forwarded to the preview.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Helper.isCallNotification() == true) {
                        Helper.removeCallNotification(
                            messengerApplication.applicationContext,
                            311212.toString(), "troopmessengercall"
                        )
                    }
                }
            } catch (e: Exception) { Helper.printExceptions(e) }

            if(Helper.getIscallPreview() && HandlerHolder.callPreview != null) {
                // Permission 0 is a rejection (message 6), 1 an acceptance (7), 2 busy (3); any
                // other value is ignored.
                when (jsoncallObject.optInt("permission")) {
                    0 -> {
                        var string =  messengerApplication.getString(R.string.User_Rejected_Call)
                        messengerApplication.showToast(string)
                        HandlerHolder.callPreview.obtainMessage(6, jsoncallObject).sendToTarget()
                    }
                    1 -> {
                        HandlerHolder.callPreview.obtainMessage(7, jsoncallObject).sendToTarget()
                    }
                    2 -> {
                        var string = messengerApplication.getString(R.string.User_is_busy)
                        messengerApplication.showToast(string)
                        HandlerHolder.callPreview.obtainMessage(3, jsoncallObject).sendToTarget()
                    }

                }
            }
        }
    }

    public fun showToast(message: String) {
        // Callers run off the main thread, so the toast is posted to the main looper, which Toast
        // needs.
        val handler = Handler(Looper.getMainLooper())
        handler.post { showToastOnMain(this,message) }
    }

    private fun showToastOnMain(messengerApplication: MessengerApplication, msg: String) {
        Toast.makeText(messengerApplication.applicationContext, msg, Toast.LENGTH_LONG).show()

    }

    private fun endCallListener(messengerApplication: MessengerApplication, os: Array<out Any>){
        try {
            var jsoncallObject = os[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(
                messengerApplication.applicationContext,
                jsoncallObject.optString("workspace_id")
            )
            jsoncallObject.put("workspace_id", workspace_id)
            if(activeCallObject != null)
            {
                // The shared active call is cleared only when the ids match, but the chat list is
                // told to refresh for any ended call.
                if(activeCallObject!!.optString("call_id")==jsoncallObject.optString("call_id"))
                {
                    activeCallObject = JSONObject()
                }
                if(HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler.obtainMessage(1228).sendToTarget()
            }

            if(CallService.CALLID!= null && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim()!="") {
                // This return leaves the whole method, so for another call's end event the
                // preview, media room and caller screen below are never touched.
                if(jsoncallObject.optString("call_id")!=CallService.CALLID)
                {
                    return
                }
            }

            // Stored call data is reset to an empty object "{}", not removed.
            sharedPreferences.edit().putString("call_data",JSONObject().toString()).apply()
            if (HandlerHolder.floatinservice != null) HandlerHolder.floatinservice.obtainMessage(1).sendToTarget()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Helper.isCallNotification() == true) {
                    Helper.removeCallNotification(messengerApplication.applicationContext,311212.toString(),"troopmessengercall")
                }
            }

            if (HandlerHolder.meetingDialogHandler != null) {
                HandlerHolder.meetingDialogHandler.obtainMessage(158,os[0]).sendToTarget()
            }
            if (HandlerHolder.bridgeCallHandler != null) {
                HandlerHolder.bridgeCallHandler.obtainMessage(1228,jsoncallObject).sendToTarget()
            }
            if (HandlerHolder.waitingScreenHandler != null) {
                HandlerHolder.waitingScreenHandler.obtainMessage(158,os[0]).sendToTarget()
            }
            // workspace_id may be null here; the exception that follows is caught, and the release
            // and screen updates below still run.
            messengerApplication.checkBridgeCall(jsoncallObject,workspace_id!!)

        } catch (e: Exception) { Helper.printExceptions(e)
        }

       if (Helper.getIscallPreview()&&HandlerHolder.callPreview!=null){
           HandlerHolder.callPreview.obtainMessage(5).sendToTarget()

       }
        if (MediaRoom.isAlreadyStarted) {
            MediaRoom.getInstance().release(false)
        }
        try {
            // If a join-call message is being tracked it is marked call_ended and sent to the chat
            // screens; otherwise the conversation only gets the general 1167 notice.
            if (Helper.getJoincallMessageID() != null) {
                Helper.getJoincallMessageID().put("call_ended",1)
                markTheJoinCallEnded((os[0] as JSONObject).optString("call_id"))
                if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(1112, Helper.getJoincallMessageID()).sendToTarget()
                if (HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler.obtainMessage(79,Helper.getJoincallMessageID()).sendToTarget()
            } else {
                if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(1167).sendToTarget()
            }
        } catch (e: Exception) {  Helper.printExceptions(e)
        }

        // The final active-call check runs on its own thread so the 3 s wait does not block this
        // listener.
        Thread(Runnable {   endCallDelayed(messengerApplication)}).start()

        if (Helper.getIscallPreview() && HandlerHolder.callPreview != null) {
            HandlerHolder.callPreview.obtainMessage(1).sendToTarget()
        }else if (Helper.isInCall() && HandlerHolder.callerView != null){
            HandlerHolder.callerView.obtainMessage(128).sendToTarget()
        }
    }

    private fun endCallDelayed(messengerApplication: MessengerApplication){

        Thread.sleep(3000L)
        messengerApplication.checkCallActives()
    }

    private fun requestStreamListener( os: Array<out Any?>){
        if (Helper.isInCall() == true&&os[0] != null && HandlerHolder.callerView != null) {
            var jsonObject = os[0] as JSONObject
            HandlerHolder.callerView.obtainMessage(600004, jsonObject).sendToTarget()
        }
    }

    private fun streamPermissionListener(messengerApplication: MessengerApplication, os: Array<out Any?>) {
        if (Helper.isInCall() == true) {
            if (HandlerHolder.floatinservice != null) HandlerHolder.floatinservice.obtainMessage(1).sendToTarget()
            var jsonObject = os[0] as JSONObject
            var string =  messengerApplication.getString(R.string.User_Rejected_Call)
            if (jsonObject.optInt("permission") == 0) {
                // call_type 1 is screen share, 2 video, 3 audio; any other type keeps the generic
                // rejection text.
                string = when(jsonObject.optInt("call_type")){
                    1->{
                        "User rejected screen share request"
                    }
                    2->{
                        "User rejected video request"
                    }
                    3->{
                        "User rejected audio request"
                    }
                    else->{
                        string
                    }
                }
                messengerApplication.showToast(string)
            }
            // The reply goes to the caller screen whether or not it was a rejection; only a
            // rejection shows a toast.
            if (Helper.isInCall() == true&&os[0] != null && HandlerHolder.callerView != null) HandlerHolder.callerView.obtainMessage(131,jsonObject).sendToTarget()
        }
    }

    private fun endCallStreamListener( os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(600006, os[0]).sendToTarget()
        }
    }

    private fun joinCallListener( os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(11, os[0]).sendToTarget()
        }
    }

    private fun muteAudioCallListener( os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(122, os[0]).sendToTarget()
        }
    }

    private fun muteVideoCallListener( os: Array<out Any?>){

        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(125, os[0]).sendToTarget()
        }
    }

    private fun endScreenShareListener( os: Array<out Any>?){

        // Unlike the other call listeners, these two do not check that a call is in progress
        // before forwarding.
        if (os != null && os[0] != null && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(138).sendToTarget()
        }
    }

    private fun callStreamRequestListener(os: Array<out Any>?){

        if (os != null && os[0] != null && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(136, os[0]).sendToTarget()
        }
    }

    private fun callMuteRequestListener(os: Array<out Any?>?){
        if (os != null && os[0] != null && Helper.isInCall() == true) {
            if (HandlerHolder.callerView !=  null){
                HandlerHolder.callerView.obtainMessage(144, os[0]).sendToTarget()
            }
        }
    }

    /**
     * Shows a meeting reminder as a notification while a call, a call preview or another schedule
     * dialog is active, and otherwise as the ScheduleMeetingAlertDialog service.
     */
    fun remainderNotification(jsonObject: JSONObject) {
        try {
            if (!Helper.isInCall && !Helper.iscallPreview && !Helper.isSchduleDiloag) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Without overlay or call permissions only a notification can be shown
                    val checkCondition = !Settings.canDrawOverlays(applicationContext) || !Utils.checkVideoCallPermission(applicationContext)
                    if (checkCondition) {
                        NotificationHelper.showNotification(applicationContext,jsonObject,false,false)
                        return
                    }

                }


                if (HandlerHolder.meetingDialogHandler != null) {
                    HandlerHolder.meetingDialogHandler.obtainMessage(
                        1,
                        jsonObject
                    ).sendToTarget()
                }
                try {
                    // Set before the service starts, so a reminder arriving in the meantime takes
                    // the notification branch below.
                    Helper.isSchduleDiloag = true

                    val scheduleMeetingDialog  = Intent(applicationContext, ScheduleMeetingAlertDialog::class.java)

                    val listItem = MeetingListModel()
                    val meetingStartTime = jsonObject.optString("meeting_start_time")
                    // The converted value must match "yyyy-MM-dd HH:mm:ss". Any other shape throws
                    // a ParseException, which is caught below, and no dialog is started.
                    val scheduleTime = Helper.utcDateTimeToLocal(meetingStartTime)
                    listItem.id = jsonObject.optLong("id")
                    listItem.meetingId = (jsonObject.optString("meeting_id"))
                    listItem.meetingTitle = (jsonObject.optString("title"))
                    listItem.meetingDescription = (jsonObject.optString("description"))
                    var scheduleDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                            scheduleTime
                        )
                    var formmatedMeetingDate = SimpleDateFormat("yyyy-MM-dd").format(scheduleDate)

                    // The local date from here is used only to look up the day name further down.
                    var startDate: String = Helper.utcDateToLocalDate(formmatedMeetingDate)

                    scheduleDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(scheduleTime)
                    // "hh:mm aa" gives 12-hour time in the default locale, so 14:05:00 becomes
                    // "02:05 PM".
                    listItem.meetingStartTime = (
                        SimpleDateFormat("hh:mm aa").format(
                            scheduleDate
                        )
                    )
                    listItem.meetingActualStartDate = (scheduleTime)
                    val meetingToTime = jsonObject.optString("meeting_end_time")
                    val scheduleEndTime = Helper.utcDateTimeToLocal(meetingToTime)
                    val scheduleEndDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                            scheduleEndTime
                        )
                    listItem.meetingToTime = (
                        SimpleDateFormat("hh:mm aa").format(
                            scheduleEndDate
                        )
                    )
                    // The end date is passed first and the start date second.
                    listItem.meetingDuration = (
                        Helper.printDifference(
                            scheduleEndDate,
                            scheduleDate
                        )
                    )
                    // "dd" gives a two-digit day of the month and "MMM" gives the short month
                    // name, both in the default locale.
                    val meetingDayDate =
                        SimpleDateFormat("dd", Locale.getDefault()).format(scheduleDate)
                    val meetingDayMonth =
                        SimpleDateFormat("MMM", Locale.getDefault()).format(scheduleDate)
                    listItem.meetingDayDate = (meetingDayDate)
                    listItem.meetingDayMonth = (meetingDayMonth)
                    listItem.meetingDayName = (
                        TimeHelper.getInstance()
                            .getTheDayFromDate(SimpleDateFormat("yyyy-MM-dd").parse(startDate))
                    )
                    listItem.timeZone = (jsonObject.optString("timezone"))
                    listItem.acceptRejectButtonStatus = (jsonObject.optInt("button_status"))
                    listItem.pariticipantCount = (jsonObject.optInt("count"))
                    // If "users" is missing or is not an object, this is null. keys() then throws,
                    // the outer catch handles it, and no dialog is started.
                    val participants = jsonObject.optJSONObject("users")
                    val iterator = participants.keys()
                    // The first participant marked as host gives the host name
                    while (iterator.hasNext()) {
                        // Each entry has its own try, so one bad participant entry does not end
                        // the host search.
                        try {
                            val key = iterator.next()
                            // Entries that are not JSON objects are skipped. If no entry has
                            // is_host 1, the host name is left unset.
                            if (participants[key] is JSONObject) {
                                val jsonObjectParticipnats = participants.getJSONObject(key)
                                if (jsonObjectParticipnats.optInt("is_host") == 1) {
                                    listItem.meetingHostName = (
                                        jsonObjectParticipnats.optString(
                                            "user_name"
                                        )
                                    )
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }

                    listItem.meetingHostId = (jsonObject.optString("host_id"))

                    scheduleMeetingDialog.putExtra("data", listItem as Serializable)

                    // A null workspace or user id throws here. The catch below handles it and the
                    // service is not started.
                    val workspeceId: String =
                        Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                    val theuserId =
                        Helper.getTheuserIdFromWorkspaceId(workspeceId)!!


                    scheduleMeetingDialog.putExtra("workspace_id", workspeceId)
                    scheduleMeetingDialog.putExtra("workspace_userid", theuserId)
                    scheduleMeetingDialog.putExtra("remainder", true)

                    startService(scheduleMeetingDialog)

                } catch (e:java.lang.Exception){
                    Helper.printExceptions(e)
                }
            }else{
                NotificationHelper.showNotification(applicationContext,jsonObject,false,true)
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    private fun onFileDeckTagUpdated(app: MessengerApplication,args: Array<Any>) {
        val fileDeckTagObject = args[0] as JSONObject
        // The non-null assertion throws before any database work starts if the workspace id cannot
        // be resolved.
        val theWorkspaceId = Helper.getTheWorkspaceid(app.applicationContext, fileDeckTagObject.optString("workspace_id"))!!
        // The timestamp is taken once, before the coroutine starts, so a new row gets equal
        // created_at and updated_at values.
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))
        val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
        // The resolved ids are written back into the incoming object because the same object is
        // later sent to both handlers.
        fileDeckTagObject.put("workspace_id",theWorkspaceId)
        fileDeckTagObject.put("workspace_userid",workspaceUserId)
        val arrayX = Helper.stringToJsonArray(fileDeckTagObject.optString("tags"))
        // Only the brackets are removed, so quotes stay. For example ["a","b"] becomes "a","b".
        val tags = arrayX.toString().replace("[","").replace("]","")

        // The database work runs off the caller's thread on GlobalScope, so it is not cancelled
        // with any screen. Handlers are notified only after the write finishes.
        GlobalScope.launch {
            if (dataBase.fileDeckMetaDAO.checkMessageIdExists(fileDeckTagObject.optInt("message_id"), theWorkspaceId) > 0) {
                val finalString = arrayX!!
                var existingTags = dataBase.fileDeckMetaDAO.getTheFileDeckTags(fileDeckTagObject.optInt("message_id"), theWorkspaceId)
                if (existingTags != null && existingTags.trim { it <= ' ' }.isNotEmpty()) {
                    // Append only the tags not stored yet, comma separated
                    for (i in 0 until finalString.length()) {
                        // Tags are trimmed so a duplicate with surrounding spaces is still found
                        // by checkTagExists.
                        val tag = finalString.get(i).toString().trim { it <= ' ' }
                        val checked = Helper.checkTagExists(existingTags, tag)

                        if (!checked) {
                            // If the stored value has no comma yet, one is added first. For
                            // example "a" plus tag b becomes "a,b,".
                            if (!(existingTags?.contains(",") ?: false)) {
                                existingTags += ","
                            }
                            existingTags += "$tag,"
                        }
                    }
                } else {
                    // Only runs of double quotes at the two ends are removed. Quotes inside the
                    // text stay.
                    existingTags = tags.replace("^\"+|\"+$".toRegex(), "")
                }
                dataBase.fileDeckMetaDAO.updateFileDeckTags(existingTags, fileDeckTagObject.optInt("message_id"), theWorkspaceId,createdAtTime!!)
            } else {
                val fileDeckMeta = FileDeckMeta()
                // toInt throws NumberFormatException if the resolved user id is not numeric.
                fileDeckMeta.user_id = workspaceUserId.toInt()
                fileDeckMeta.tags = tags
                fileDeckMeta.message_id = fileDeckTagObject.optInt("message_id")
                fileDeckMeta.workspace_id = theWorkspaceId.trim()
                fileDeckMeta.created_at = createdAtTime!!
                fileDeckMeta.updated_at = createdAtTime!!
                dataBase.fileDeckMetaDAO.insert(fileDeckMeta)
            }


            // The same message code goes to both handlers. A handler that is not registered is
            // skipped through the safe calls.
            val navFilePreviewUpdateTagsObj = HandlerHolder.fileDeckCommentHandler?.obtainMessage(121, fileDeckTagObject)
            navFilePreviewUpdateTagsObj?.sendToTarget()
            val fileDeckUpdateTagsObj = HandlerHolder.fileuserHandler?.obtainMessage(121, fileDeckTagObject)
            fileDeckUpdateTagsObj?.sendToTarget()
        }
    }

    private fun onFileDeckNewComment(app: MessengerApplication, args: Array<Any>) {
        val fileDeckCommentObject = args[0] as JSONObject
        val theWorkspaceId = Helper.getTheWorkspaceid(app.applicationContext, fileDeckCommentObject.optString("workspace_id"))!!
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))
        val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
        fileDeckCommentObject.put("workspace_id",theWorkspaceId)
        fileDeckCommentObject.put("workspace_userid",workspaceUserId)

        GlobalScope.launch {

            var finalArray = JSONArray()
            val messageCount = dataBase.fileDeckMetaDAO.checkMessageIdExists(fileDeckCommentObject.optInt("message_id"), theWorkspaceId)
            if (messageCount > 0) {
                val existingComments = dataBase.fileDeckMetaDAO.getTheFileDeckComments(fileDeckCommentObject.optInt("message_id"), theWorkspaceId)
                // The literal text "null" counts as no stored comments, so a fresh array is
                // started.
                if (existingComments != null && existingComments.trim().isNotEmpty() && existingComments.trim() != "null"){
                    // The new comment is added after the stored ones, so the JSON array keeps
                    // arrival order.
                    finalArray = Helper.stringToJsonArray(existingComments)!!
                    finalArray.put(fileDeckCommentObject.optString("comment"))
                }else{
                    finalArray.put(fileDeckCommentObject.optString("comment"))
                }

                dataBase.fileDeckMetaDAO.updateFileDeckComments(finalArray.toString(), fileDeckCommentObject.optInt("message_id"), theWorkspaceId,createdAtTime!!)
            } else {
                finalArray.put(fileDeckCommentObject.optJSONObject("comment").toString())
                val fileDeckMeta = FileDeckMeta()
                fileDeckMeta.user_id = workspaceUserId.toInt()
                fileDeckMeta.comments = finalArray.toString()
                fileDeckMeta.message_id = fileDeckCommentObject.optInt("message_id")
                fileDeckMeta.workspace_id = theWorkspaceId.trim()
                fileDeckMeta.created_at = createdAtTime!!
                fileDeckMeta.updated_at = createdAtTime!!
                dataBase.fileDeckMetaDAO.insert(fileDeckMeta)
            }

            val navFilePreviewNewCommentsObj = HandlerHolder.fileDeckCommentHandler?.obtainMessage(123, fileDeckCommentObject)
            navFilePreviewNewCommentsObj?.sendToTarget()
            val fileDeckNewCommentsObj = HandlerHolder.fileuserHandler?.obtainMessage(123, fileDeckCommentObject)
            fileDeckNewCommentsObj?.sendToTarget()

        }
    }

    private fun onFileDeckFileNameEdited(app: MessengerApplication, args: Array<Any>) {
        val fileDeckFileNameEdited: JSONObject? = args[0] as JSONObject
        if (fileDeckFileNameEdited != null){
            val theWorkspaceId = Helper.getTheWorkspaceid(app.applicationContext, fileDeckFileNameEdited.optString("workspace_id"))!!
            // The time is captured when the event arrives, not when the coroutine runs.
            val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))
            val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
            fileDeckFileNameEdited.put("workspace_id",theWorkspaceId)

            GlobalScope.launch {
                val messageCount = dataBase.fileDeckMetaDAO.checkMessageIdExists(fileDeckFileNameEdited.optInt("message_id"), theWorkspaceId)
                if (messageCount > 0) {
                    dataBase.fileDeckMetaDAO.updateFileDeckFileName(fileDeckFileNameEdited.optString("filename"), createdAtTime!!,fileDeckFileNameEdited.optInt("message_id"), theWorkspaceId)
                }
                else {
                    val fileDeckMeta = FileDeckMeta()
                    fileDeckMeta.user_id = workspaceUserId.toInt()
                    fileDeckMeta.filename = fileDeckFileNameEdited.optString("filename")
                    fileDeckMeta.message_id = fileDeckFileNameEdited.optInt("message_id")
                    fileDeckMeta.workspace_id = theWorkspaceId.trim()
                    fileDeckMeta.created_at = createdAtTime!!
                    fileDeckMeta.updated_at = createdAtTime!!
                    dataBase.fileDeckMetaDAO.insert(fileDeckMeta)
                }
            }
        }
    }

    private fun fileDeckTagRemoved(os: Array<Any?>) {

        // The payload must be a JSONObject in os[0]; anything else throws here.
        val fileDeckTagRemove = os[0] as JSONObject
        if (fileDeckTagRemove != null) {

            // If the workspace id can't be resolved, !! throws and nothing below runs, so no
            // handler is notified.
            val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, fileDeckTagRemove.optString("workspace_id"))!!
            // SimpleDateFormat pads milliseconds to six digits, so 12:30:05.045 prints as
            // 12:30:05.000045.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val todayGMTString = simpleDateFormat.format(date)
            // This is the local wall-clock time formatted above. The later !! throws inside the
            // coroutine if this comes back null.
            val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

            val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

            // The resolved id replaces the incoming one, so the handlers below get it in the same
            // object.
            fileDeckTagRemove.put("workspace_id", theWorkspaceid)
            fileDeckTagRemove.put("workspace_userid", theuserIdFromWorkspaceId)
            GlobalScope.launch {
                //tag work start
                if (dataBase.getFileDeckMetaDAO().checkMessageIdExists(fileDeckTagRemove.optInt("message_id"), theWorkspaceid) > 0) {
                    // A row was just counted, so a null tag list here is treated as impossible.
                    val theFileDeckTags = dataBase.getFileDeckMetaDAO().getTheFileDeckTags(fileDeckTagRemove.optInt("message_id"), theWorkspaceid)!!
                    val allTags = Helper.checkTagExistsAndRemove(theFileDeckTags, fileDeckTagRemove.optString("tag"))!!
                    dataBase.getFileDeckMetaDAO().updateFileDeckTags(allTags, fileDeckTagRemove.optInt("message_id"), theWorkspaceid, converted_time!!)
                }
                //tag work end
                if (HandlerHolder.fileDeckCommentHandler != null)
                    // Both handlers get the same what code and object, after the database update
                    // has finished.
                    HandlerHolder.fileDeckCommentHandler.obtainMessage(122, fileDeckTagRemove).sendToTarget()
                if (HandlerHolder.fileuserHandler != null)
                    HandlerHolder.fileuserHandler.obtainMessage(122, fileDeckTagRemove).sendToTarget()
            }
        }

    }

    private fun myDeckNewFolderCreated(os: Array<Any?>) {
        val folderObject = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, folderObject.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        folderObject.put("workspace_id", theWorkspaceid)
        // The folder row is created with the current converted time. Unlike sub-folders, no
        // folder-files handler is notified.
        createMyDeckDirectory(folderObject, theWorkspaceid, theuserIdFromWorkspaceId, converted_time!!, 0)
    }

    private fun myDeckSubFolderCreated(os: Array<Any?>) {
        val folderObject = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, folderObject.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        folderObject.put("workspace_id", theWorkspaceid)
        createMyDeckDirectory(folderObject, theWorkspaceid, theuserIdFromWorkspaceId, converted_time!!, 0)
        if (HandlerHolder.mydeckFolderFiles != null)
            // Sent only after the folder has been stored, so a receiver reading the database sees
            // it.
            HandlerHolder.mydeckFolderFiles.obtainMessage(2002, folderObject).sendToTarget()

    }

    private fun myDeckFoldersDeleted(os: Array<Any?>) {
        val myDeckFolderDeleteObject = os[0] as JSONObject
        if (myDeckFolderDeleteObject != null) {
            val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, myDeckFolderDeleteObject.optString("workspace_id"))!!
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val todayGMTString = simpleDateFormat.format(date)
            val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

            Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

            myDeckFolderDeleteObject.put("workspace_id", theWorkspaceid)
            GlobalScope.launch {
                val folderIds = Helper.toStringArray(myDeckFolderDeleteObject.optJSONArray("folder_id"))
                // Paths are read before the rows are deleted, because they come from those rows.
                val theFilePaths = dataBase.getMyDeckFolderDAO().getTheFilePaths(folderIds, theWorkspaceid)
                // stored files are removed from the device on a separate thread
                if (theFilePaths != null && theFilePaths.size > 0) Thread { Helper.deleteTheFilesInDeviceStorage(theFilePaths) }.start()
                // The folder rows are removed without waiting for the device files to finish
                // deleting.
                dataBase.getMyDeckFolderDAO().deleteTheFolders(folderIds, theWorkspaceid, converted_time!!)
            }
        }
    }

    private fun myDeckFolderNameEdited(os: Array<Any?>) {

        val editFolderNameObj = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, editFolderNameObj.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        editFolderNameObj.put("workspace_id", theWorkspaceid)
        GlobalScope.launch {
            // The time is captured before launch, so the update carries the event's arrival time.
            handleMyDeckFolderNameEdited(editFolderNameObj, theWorkspaceid, converted_time)
        }

    }

    private fun myDeckNewFolderComment(os: Array<Any?>) {
        val comment_data = os[0] as JSONObject

        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, comment_data.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        comment_data.put("workspace_id", theWorkspaceid)
        GlobalScope.launch {

            // the comment is stored only when it isn't saved yet
            if (dataBase.getMyDeckFolderDAO().checkFolderCommentIdExist(comment_data.optInt("comment_id"),comment_data.optInt("folder_id"), theWorkspaceid) <= 0) {
                val comment = MyDeckFolderComment()
                comment.comment_id = comment_data.optInt("comment_id")
                // The owner is the workspace's own user id, not a value read from the payload.
                comment.user_id = theuserIdFromWorkspaceId.toInt()
                comment.comment = comment_data.optString("comment")
                comment.folder_id = comment_data.optInt("folder_id")
                comment.workspace_id = theWorkspaceid.trim()
                // created_at keeps the sender's time; updated_at is the local arrival time.
                comment.created_at = comment_data.optString("time")
                comment.updated_at = converted_time!!
                dataBase.getMyDeckFolderCommentsDAO().insert(comment)
            }
        }



    }

    private fun myDeckFolderTagAdded(os: Array<Any?>) {
        val tag_add_data = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, tag_add_data.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        tag_add_data.put("workspace_id", theWorkspaceid)
        GlobalScope.launch {
            // The ids and time resolved above are handed over, so the worker doesn't resolve them
            // again.
            handleMyDeckFolderTagAdded(tag_add_data, theWorkspaceid, theuserIdFromWorkspaceId, converted_time)
        }
    }

    /**
     * Stores one received message and runs its follow-up work. Any exception is caught at the end
     * and logged, so the message is dropped without reaching the caller. Steps that ran before the
     * failure, such as deletes, stay applied.
     */
    fun insertOrUpdateMessage(messageObject: JSONObject, workspaceId: String, workspaceUserid: String, sentNotification: Boolean, arrayLength: Int) {
        try {
            val c = Calendar.getInstance()
            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val create_at_time = dateformat.format(c.time)
            val indianTime = Helper.localTimeToIndiaTime(create_at_time)
            // Counted before the duplicate and status checks, so updates and skipped messages are
            // included too.
            messageInsertCount++
            if (getDataBase().messengerDAO
                    .checkMessageExists(messageObject.optLong("message_id"), workspaceId.trim()) > 0) {
                updateTheMessage(messageObject, workspaceId, workspaceUserid)
                return
            }

            // A new message that arrives with status 0 is never inserted, and no counts, downloads
            // or notifications follow for it.
            if (messageObject.has("status") && messageObject.optInt("status")==0){
                return
            }

            var sender_name = getDataBase().userDAO.getTheUseName(workspaceId, messageObject.optString("sender_id"))
            sender_name = sender_name ?: ""

            var receiver_id = messageObject.optString("receiver_id")

            val entityType = Helper.getTheEntityType(messageObject.optString("is_group"), messageObject.optString("entity"), messageObject.optString("entity_type"))

            // For entity type 1, a message addressed to the current user is keyed on its sender.
            // This makes counts and the open-chat comparison refer to the other party. Only the
            // local variable changes; the stored receiver_id stays as received.
            if (entityType!!.toInt() == 1 && receiver_id == workspaceUserid) {
                receiver_id = messageObject.optString("sender_id")
            }

            val isRead = messageObject.optString("sender_id") == workspaceUserid

            // Stored is_group is the entity type minus one, e.g. entity type 1 gives 0 and 2 gives
            // 1. Later reads of is_group, including the handler message and the reply row, depend
            // on this shifted value.
            messageObject.put("is_group", entityType.toInt() - 1)
            messageObject.put("workspace_id", workspaceId.trim())
            messageObject.put("updated_at", indianTime)
            messageObject.put("is_sync", 1)
            messageObject.put("is_read", messageObject.optInt("is_read"))
            messageObject.put("is_delivered", messageObject.optInt("is_delivered"))
            messageObject.put("sender_name", sender_name)
            // Ids are rewritten as numbers so that Gson fills the numeric Messenger fields from
            // them.
            messageObject.put("sender_id", messageObject.optLong("sender_id"))
            messageObject.put("receiver_id", messageObject.optLong("receiver_id"))
            messageObject.put("message_id", messageObject.optLong("message_id"))

            if (messageObject.has("status")) {
                messageObject.put("status", messageObject.optInt("status"))
            } else {
                messageObject.put("status", 1)
            }

            // The text "undefined" is stored as 0 rather than passed to optInt.
            if (messageObject.optString("is_forward") != null) {
                val value = messageObject.optString("is_forward")
                if (value.trim() != "undefined") {
                    messageObject.put("is_forward", messageObject.optInt("is_forward"))
                } else {
                    messageObject.put("is_forward", 0)
                }
            } else {
                messageObject.put("is_forward", 0)
            }


            if (messageObject.optString("is_forkout") != null) {
                val value = messageObject.optString("is_forkout")
                if (value.trim() != "undefined") {
                    messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                } else {
                    messageObject.put("is_forkout", 0)
                }
            } else {
                messageObject.put("is_forkout", 0)
            }

            if (messageObject.optString("is_edit") != null) {
                val value = messageObject.optString("is_edit")
                if (value.trim() != "undefined") {
                    messageObject.put("is_edit", messageObject.optInt("is_edit"))
                } else {
                    messageObject.put("is_edit", 0)
                }
            } else {
                messageObject.put("is_edit", 0)
            }


            if (messageObject.optString("is_read_receipt") != null) {
                val value = messageObject.optString("is_read_receipt")
                if (value.trim() != "undefined") {
                    messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                } else {
                    messageObject.put("is_read_receipt", 0)
                }
            } else {
                messageObject.put("is_read_receipt", 0)
            }

            // Pin details arrive nested as JSON text in "data". They are lifted to top-level keys
            // so Gson maps them onto the row.
            if (messageObject.has("data") && messageObject.optString("data") != null) {
                if (messageObject.optString("data").contains("{")) {
                    val json = Helper.stringToJsonObject(messageObject.optString("data"))
                    if (json!!.has("pin")) {
                        val pinObject = json.optJSONObject("pin")
                        messageObject.put("pin", pinObject.optInt("pin"))
                        messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                        messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                    }
                }
            }

            messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment"))

            // For type 25, the inner "type" 1, 2 or 3 selects which group content is deleted,
            // limited by this message_id. Any other value deletes nothing. The message itself is
            // still inserted below.
            if (messageObject.optInt("message_type") == 25) {
                val typeObject = Helper.stringToJsonObject(messageObject.optString("message"))
                when (typeObject!!.optInt("type")) {
                    1 -> getDataBase().messengerDAO
                        .deleteGroupAllMessages(
                            messageObject.optLong("receiver_id"),
                            workspaceId.trim(),
                            messageObject.optLong("message_id")
                        )
                    2 -> getDataBase().messengerDAO
                        .deleteGroupMessagesOnly(
                            messageObject.optLong("receiver_id"),
                            workspaceId.trim(),
                            messageObject.optLong("message_id")
                        )
                    3 -> getDataBase().messengerDAO
                        .deleteGroupFilesOnly(
                            messageObject.optLong("receiver_id"),
                            workspaceId.trim(),
                            messageObject.optLong("message_id")
                        )
                }
            } else if (messageObject.optInt("message_type") == 7) {
                // These deletions run before the insert below, so this message is stored after the
                // group's messages and group row are removed.
                getDataBase().messengerDAO
                    .deleteGroupAllMessages(
                        messageObject.optLong("receiver_id"),
                        workspaceId.trim()
                    )
                getDataBase().groupMemberDAO
                    .updateGroupMemberStatusTwo2(
                        messageObject.optString("receiver_id"),
                        messageObject.optString("sender_id"),
                        workspaceId.trim(),
                        indianTime
                   )
                getDataBase().groupDAO.deleteTheGroup(messageObject.optString("receiver_id"), workspaceId.trim())
            }

            if (messageObject.has("is_trumpet")) {
                messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))
            } else {
                messageObject.put("is_trumpet", 0)
            }

            if (messageObject.optInt("is_reply") == 1) {

                var repliedToJsonObject: JSONObject = JSONObject()

                try {
                    // The quoted message may arrive as JSON text or as a nested object. The object
                    // is read only when string parsing throws.
                    repliedToJsonObject = Helper.stringToJsonObject(messageObject.optString("original_message" ))!!
                } catch (e: Exception) {
                    repliedToJsonObject = messageObject.optJSONObject("original_message")
                    e.message
                }

                if (repliedToJsonObject != null) {
                    messageObject.put("original_message_id", repliedToJsonObject.optLong("message_id"))
                    messageObject.put("orizinal_message", repliedToJsonObject.toString())
                    messageObject.put("reply_message", repliedToJsonObject.optString("message"))
                    messageObject.put("reply_attachment", repliedToJsonObject.optString("attachment"))
                    messageObject.put("reply_caption", repliedToJsonObject.optString("caption"))
                    messageObject.put("reply_message_type", repliedToJsonObject.optInt("message_type"))
                    messageObject.put("reply_created_at", repliedToJsonObject.optString("created_at"))
                    messageObject.put("reply_sender_name", repliedToJsonObject.optString("sender_name"))
                    messageObject.put("reply_sender_id", repliedToJsonObject.optString("sender_id"))
                    messageObject.put("reply_message_status", repliedToJsonObject.optInt("status"))

                    if (repliedToJsonObject.has("data") && repliedToJsonObject.optString("data") != null) {
                        if (repliedToJsonObject.optString("data").contains("{")) {
                            val json = Helper.stringToJsonObject(repliedToJsonObject.optString("data"))
                            if (json!!.has("pin")) {
                                val pinObject = json.optJSONObject("pin")
                                repliedToJsonObject.put("pin", pinObject.optInt("pin"))
                                repliedToJsonObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                repliedToJsonObject.put("pinned_at", pinObject.optString("pinned_at"))
                            }
                        }
                    }

                    // When the quoted message is not yet stored locally, a row is built for it so
                    // the reply can refer to an existing message. It is marked read, delivered and
                    // synced so it adds no unread count.
                    if (getDataBase().messengerDAO
                            .checkMessageExists(
                                repliedToJsonObject.optLong("message_id"),
                                workspaceId.trim()
                            ) <= 0
                    ) {
                        val messenger = Messenger()
                        messenger.message_id = repliedToJsonObject.optLong("message_id")
                        messenger.message_type = repliedToJsonObject.optInt("message_type")
                        messenger.message = repliedToJsonObject.optString("message")
                        messenger.caption = repliedToJsonObject.optString("caption")
                        messenger.attachment = repliedToJsonObject.optString("attachment")
                        messenger.file_path =
                            ATTACHMENT_DOWNLOAD_URL + repliedToJsonObject.optString("attachment")
                        messenger.created_at = repliedToJsonObject.optString("created_at")
                        messenger.sender_name = repliedToJsonObject.optString("sender_name")
                        messenger.status = repliedToJsonObject.optInt("status")
                        messenger.is_read = 1
                        messenger.reply_message_type = -1
                        messenger.pinned_by = repliedToJsonObject.optLong("pinned_by")
                        messenger.pin = repliedToJsonObject.optInt("pin")
                        messenger.pinned_at = repliedToJsonObject.optString("pinned_at")
                        messenger.is_delivered = 1
                        messenger.is_sync = 1
                        messenger.status = repliedToJsonObject.optInt("status")
                        messenger.sender_id = repliedToJsonObject.optLong("sender_id")
                        // Group replies keep the group as receiver. In one-to-one chats the row is
                        // keyed by the other party: the receiver if the current user sent the
                        // original, otherwise the sender.
                        messenger.receiver_id = when {
                            // is_group was already shifted down by one above, so 1 here means a
                            // group.
                            messageObject.getInt("is_group") == 1 -> {
                                repliedToJsonObject.optLong("receiver_id")
                            }
                            repliedToJsonObject.optString("sender_id") == workspaceUserid -> {
                                repliedToJsonObject.optLong("receiver_id")
                            }
                            else -> {
                                repliedToJsonObject.optLong("sender_id")
                            }
                        }

                        messenger.is_group = messageObject.getInt("is_group")
                        messenger.workspace_id = workspaceId.trim()
                        SocketClass.insertForkOutMessage(messenger, false)
                    }
                } else {
                    messageObject.put("orizinal_message", "{}")
                    messageObject.put("reply_message", "{}")
                }
            }


            // Must run after every put above, because Gson reads only the keys present in
            // messageObject at this point.
            val messenger = Gson().fromJson(messageObject.toString(), Messenger::class.java)
            val rowId = SocketClass.insertForkOutMessage(messenger, false)

            // Unread counts change only for messages stored with status 1.
            if (messenger.status == 1)
                Helper.updateTheCounts(entityType.toInt(), receiver_id, workspaceId, workspaceUserid)

            checkTrumpetMessage(messenger, workspaceId, workspaceUserid, messageObject)

            if (HandlerHolder.conversationHandler != null) {
                val delegateJson = JSONObject()
                delegateJson.put("sender_id", messageObject.optString("sender_id"))
                delegateJson.put("receiver_id", messageObject.optString("receiver_id"))
                // Adds one back so the handler receives the unshifted entity type.
                delegateJson.put("is_group", messageObject.getInt("is_group") + 1)
                delegateJson.put("workspace_id", workspaceId.trim())
                HandlerHolder.conversationHandler.obtainMessage(1193, delegateJson)
                    .sendToTarget()
            }

            if (messageObject.optInt("message_type") == 1 || messageObject.optInt("message_type") == 23 || messageObject.optInt("message_type") == 26 || messageObject.optInt("message_type") == 28) {
                val idList = ArrayList<Long>()
                // The id returned by the insert is passed on so the download can be tied to the
                // stored row.
                idList.add(rowId)
                autoDownloadTheFiles(
                    idList,
                    messageObject.optInt("message_type"),
                    workspaceId,
                    messageObject.optString("attachment"),
                    messageObject.optInt("status"),
                    sender_name,
                    messageObject.optLong("message_id"))

            }

            // Group details are fetched in the background for type 9, and for type 4 only when the
            // group is not yet stored. Type 7 is excluded because that group was deleted above.
            if (Helper.isgroupUpdateMessage(messageObject.optInt("message_type")) && (messageObject.optInt("message_type") == 9 || (messageObject.optInt("message_type") == 4 && getDataBase().groupDAO.checkGroupExists(messageObject.optLong("receiver_id"), workspaceId) <= 0)) && messageObject.optInt("message_type") != 7) {
                GlobalScope.launch {
                    getGroupData(
                        workspaceId,
                        workspaceUserid,
                        messageObject.optInt("receiver_id"),
                        indianTime!!
                    )
                }
            }


            if (messenger.message_type == 26)
                Helper.getUrlContents(
                    ATTACHMENT_DOWNLOAD_URL + messenger.attachment,
                    messenger.message_id.toString(),
                    workspaceId,
                    "code"
                )

            if (Helper.isgroupUpdateMessage(messageObject.optInt("message_type")) && HandlerHolder.groupLogsHandler != null)
                HandlerHolder.groupLogsHandler.obtainMessage(1139, messenger)
                    .sendToTarget()

            // Notify only for messages from others that are not shown in the open screen
            if (!isRead && sentNotification && (!Helper.isAppOnForeground()
                        || (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID != workspaceId)
                        || (ChatActivity.ENTITY_TYPE == entityType.toInt() && ChatActivity.ENTITY_ID != receiver_id)
                        || ChatActivity.ENTITY_TYPE != entityType.toInt())
            ) {
                // The return is the last step, so it only skips the notification. It applies when
                // screen 3 is open on the same workspace.
                if (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID == workspaceId)
                    return
                NotificationHelper.sendNotification(
                    this,
                    true,
                    true,
                    false
                )
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Type 3 removes every entry whose id is in the "message_id" array; type 4 removes the first
     * entry matching original_message.message_id; type 5 edits text, type and edited_at of the
     * first match in place. Other types do nothing. Types 3 and 4 require a non-null
     * messageObject.
     */
    fun updateTheTrumpetMessage(type: Int, messageObject: JSONObject?, workspace_id: String) {
        when (type) {
            3 -> {
                var dataObject = messageObject!!
                var trumpetId = dataObject.optJSONArray("message_id")
                if (trumpetId != null && trumpetId!!.length() > 0) {

                    // The same index can be collected more than once if the array repeats an id,
                    // hence distinct() before removing.
                    if (trumpetId!!.length() > 0 && messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
                        var vlaue: ArrayList<Int> = ArrayList()
                        for (l in 0 until trumpetId!!.length()) {
                            for (j in 0 until messageList.size) {
                                if (messageList.get(j).messageId.equals(trumpetId!!.opt(l).toString()) && messageList.get(j).getWorkspaceId() == workspace_id) {
                                    vlaue.add(j)
                                }
                            }
                        }
                        if (vlaue.isNotEmpty() && vlaue.size > 0) {
                            // remove from the highest index down so earlier removals don't shift the later ones
                            for (index in vlaue.distinct().sortedDescending()) {
                                messageList.removeAt(index)
                            }
                        }
                    }
                }
            }
            4 -> {
                var dataObject = messageObject!!.optJSONObject("original_message")
                if (dataObject != null && dataObject.has("message_id")) {
                    if (dataObject.has("message_id") && messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
                        for (j in 0 until messageList.size) {
                            if (messageList.get(j).getMessageId().equals(dataObject.optString("message_id")) && messageList.get(j).getWorkspaceId() == workspace_id) {
                                // Stop after the first removal: indices past this point have
                                // shifted, and continuing would skip an entry or run past the end.
                                messageList.removeAt(j)
                                break
                            }
                        }
                    }
                }
            }
            5 -> {
                var dataObject = messageObject
                if (dataObject != null && dataObject.has("message_id")) {
                    if (messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
                        for (j in 0 until messageList.size) {
                            if (messageList.get(j).messageId.equals(dataObject.optString("message_id")) && messageList.get(j).getWorkspaceId() == workspace_id) {
                                messageList.get(j).message = dataObject.optString("message")
                                messageList.get(j).messageType = dataObject.optInt("message_type")
                                messageList.get(j).edited_at = dataObject.optString("edited_at")
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only unread trumpet messages from someone else raise the trumpet view; status 0 is ignored
     * entirely.
     */
    private fun checkTrumpetMessage(messages: Messenger, workspace_id: String, workspace_userid: String, messageObject: JSONObject) {
        try {
            if (messages.status != 0) {
                if (messages.is_trumpet == 1) {

                    if (messages.is_read == 0 && messages.sender_id.toString() != workspace_userid) {
                        // Added at the front only once; a repeat still re-raises the view below.
                        var isMessageAlreadyExists = checkMessageAlreadyExists(messages.message_id.toString())
                        if (!isMessageAlreadyExists) {
                            var history = Helper.getTrumpetMesssage(messages.message_id.toString(), workspace_id, workspace_userid)
                            if (history != null) {
                                messageList.add(0, history)
                            }
                        }

                        if (HandlerHolder.trumpetService == null) {
                            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                            // required or Android refuses to start it.
                            val intent = Intent(applicationContext, TrumpetActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    val intent = Intent(context, TrumpetActivity.ShowForgroundService::class.java)
                                    startForegroundService(intent)
                                }
                                TrumpetActivity.CreateFullScreenNotification(applicationContext, messageObject)
                            } else {
                                if (!Helper.isActivityRunning(TrumpetActivity::class.java, applicationContext)) {
                                    val intent = Intent(applicationContext, TrumpetActivity::class.java)
                                    intent.putExtra("message", messageObject.toString())
                                    startActivity(intent)
                                }
                            }
                        } else{
                            if(HandlerHolder.trumpetService != null) {
                                if (!TrumpetActivity.isTrumpetViewShowing) {
                                    // Message 8 is sent only when the view is hidden; the payload
                                    // (message 0) follows 1000 ms later on its own thread so this
                                    // caller is not blocked by the sleep.
                                    HandlerHolder.trumpetService.obtainMessage(8).sendToTarget()
                                }
                                Thread {
                                    try {
                                        Thread.sleep(1000)
                                        HandlerHolder.trumpetService.obtainMessage(0, messageObject).sendToTarget()
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                }.start()
                            }
                        }
                    }
                } else {
                    // Reply sent by this user: the original message is put back as a JSON object,
                    // then removed from the trumpet list through the service handler (message 4)
                    // when it runs, or directly otherwise.
                    if (messages.is_reply == 1 && messages.sender_id.toString() == workspace_userid && messageObject.has("original_message") || messageObject.has("orizinal_message")) {
                        var original_message = JSONObject()
                        try {
                            // original_message may arrive as a JSON string or as an object; parse
                            // the string form first and fall back to the object form if parsing
                            // throws.
                            original_message = Helper.stringToJsonObject(messageObject.optString("original_message")!!)!!
                        } catch (ex: Exception) {
                            original_message = messageObject.optJSONObject("original_message")
                            var exceyption = ex.message
                        }
                        // Stored back as an object because case 4 of updateTheTrumpetMessage reads
                        // it with optJSONObject.
                        messageObject.put("original_message", original_message)
                        if (HandlerHolder.trumpetService != null) {
                            HandlerHolder.trumpetService.obtainMessage(4, messageObject).sendToTarget()
                        } else {
                            updateTheTrumpetMessage(4, messageObject, workspace_id)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    /**
     * Matches on message id alone, across all workspaces; an empty list gives false.
     */
    fun checkMessageAlreadyExists(message_id: String): Boolean {
        var isMessageExists = false
        if (messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
            for (j in 0 until messageList.size) {
                if (messageList.get(j).messageId.equals(message_id)) {
                    isMessageExists = true
                    break
                }
            }
        }
        return isMessageExists
    }

    internal fun autoDownloadTheFiles(ids: List<Long>, message_type: Int, workspace_id: String, attchment: String?, messageStaus: Int, sender_name: String?, message_id: Long) {

        // No storage permission means no automatic download of any kind.
        if (!Utils.checkStoragePermissions(applicationContext)) {
            return
        }
        // Each setting: 0 or missing = off, 1 = only on mobile data, 2 = only on Wi-Fi, 3 = any
        // connection.
        var imageDownloadSettings = MessengerApplication.getSharedPreferences()!!.getInt("image_download_network_status", 0)
        var videoDownloadSettings = MessengerApplication.getSharedPreferences()!!.getInt("video_download_network_status", 0)
        var docsDownloadSettings = MessengerApplication.getSharedPreferences()!!.getInt("docs_download_network_status", 0)
        // Role comes from the stored WORKSPACE_ID and WORKSPACE_USERID, not the workspace_id
        // argument. Orange members get role 4; a stored role of 4 is remapped to 5, so 4 only ever
        // means orange member.
        var chat_status = MessengerApplication.getDataBase()!!.getWorkspaceDAO().isOrangeMember(WORKSPACE_ID)
        var user_role = 0
        if (chat_status != 1) {
            user_role = MessengerApplication.getDataBase()!!.getUserDAO().getTheUserRole(WORKSPACE_USERID, WORKSPACE_ID)
            if (user_role == 4) {
                user_role = 5
            }
        } else {
            user_role = 4
        }
        // file icon path: images - 1, videos - 2, anything else counts as docs
        var isShouldAutoDownload: Boolean = false
        // Type 26 and status 3 download regardless of the network settings and of the workspace
        // permission check.
        if (message_type == 26) {
            isShouldAutoDownload = true
        } else {
            if (messageStaus == 3) {
                isShouldAutoDownload = true
            } else {
                if (imageDownloadSettings != 0 || videoDownloadSettings != 0 || docsDownloadSettings != 0) {
                    var fileFormat = FileFormatHelper.getInstance().getFileIconPath(attchment);

                    // A workspace with no entry in permissionObject is unrestricted; with an
                    // entry, download must be allowed for this role, message type and file kind,
                    // or the method returns.
                    if (MessengerApplication.permissionObject != null
                            && MessengerApplication.permissionObject.has(workspace_id)
                            && !(MessengerApplication.permissionObject.has(workspace_id) && Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(workspace_id), user_role.toString(), message_type, fileFormat, "download"))) {
                        return
                    }
                    when (fileFormat) {
                        1 -> {
                            if (imageDownloadSettings == 1) {
                                isShouldAutoDownload = Connectivity.isConnectedMobile(applicationContext)
                            } else if (imageDownloadSettings == 2) {
                                isShouldAutoDownload = Connectivity.isConnectedWifi(applicationContext)
                            } else if (imageDownloadSettings == 3) {
                                isShouldAutoDownload = true
                            }
                        }
                        2 -> {
                            if (videoDownloadSettings == 1) {
                                isShouldAutoDownload = Connectivity.isConnectedMobile(applicationContext)
                            } else if (videoDownloadSettings == 2) {
                                isShouldAutoDownload = Connectivity.isConnectedWifi(applicationContext)
                            } else if (videoDownloadSettings == 3) {
                                isShouldAutoDownload = true
                            }
                        }
                        else -> {
                            if (docsDownloadSettings == 1) {
                                isShouldAutoDownload = Connectivity.isConnectedMobile(applicationContext)
                            } else if (docsDownloadSettings == 2) {
                                isShouldAutoDownload = Connectivity.isConnectedWifi(applicationContext)
                            } else if (docsDownloadSettings == 3) {
                                isShouldAutoDownload = true
                            }
                        }
                    }
                }
            }
        }

        if (isShouldAutoDownload) {
            // This path requires non-null sender_name and attchment; the URL is
            // ATTACHMENT_DOWNLOAD_URL followed by the attachment.
            if (Build.VERSION.SDK_INT == 29 || message_type == 26) {
                val fileDownload = FileDownload(context, message_id, workspace_id, sender_name!!, attchment!!)
                fileDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOf(ATTACHMENT_DOWNLOAD_URL + attchment))
            } else {
                if (!Helper.isMyServiceRunning(DownloadService::class.java, context)) {
                    val intent = Intent(context, DownloadService::class.java)
                    // ids must be an ArrayList at runtime, or the cast throws.
                    intent.putExtra("ids", ids as ArrayList<*> as Serializable)
                    context.startService(intent)
                } else if (HandlerHolder.downloadService != null) {
                    var idsObject = JSONObject()
                    idsObject.put("ids", ids.toString())
                    HandlerHolder.downloadService.obtainMessage(1, idsObject).sendToTarget()
                }
            }
        }
    }

    private fun updateTheMessage(messageObject: JSONObject, workspace_id: String, workspace_userid: String) {
        // GlobalScope, so the update is not cancelled with any screen; it runs for as long as the
        // process lives.
        GlobalScope.launch {
            UpdateTheMessageTask(messageObject, workspace_id, workspace_userid, this@MessengerApplication).run()
        }
    }

    private fun getGroupData(workspace_id: String, torviroId: String, group_id: Int, created_at_time: String) {
        SocketPathApiRetroftCient.getInstance()!!.getTheGroupData(torviroId, group_id, workspace_id, 0, 3).enqueue(GroupDataCallback(workspace_id, this, torviroId, created_at_time))
    }

    /**
     * "members" must be present, or length() throws. Each member reads user_* keys first and falls
     * back to member_*; when both are absent the GroupMembers default is kept.
     */
    internal fun updateGroupMembers(dataObject: JSONObject?, workspace_id: String, torviroId: String, created_at_time: String) {
        var teammembers: JSONArray = dataObject!!.optJSONArray("members")
        var members: ArrayList<GroupMembers> = ArrayList()
        if (teammembers.length() > 0) {
            for (i in 0 until teammembers.length()) {
                var grpMembers: GroupMembers = GroupMembers()
                grpMembers.group_id = dataObject.optLong("group_id")
                if (teammembers.optJSONObject(i).has("user_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("user_id")
                } else if (teammembers.optJSONObject(i).has("member_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("member_id")
                }

                if (teammembers.optJSONObject(i).has("user_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("user_status")
                } else if (teammembers.optJSONObject(i).has("member_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("member_status")
                }

                if (teammembers.optJSONObject(i).has("user_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("user_role")
                } else if (teammembers.optJSONObject(i).has("member_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("member_role")
                }

                grpMembers.member_color = teammembers.optJSONObject(i).optString("member_color")
                grpMembers.workspace_id = workspace_id.trim()
                grpMembers.created_at = dataObject.optString("created_at")
                grpMembers.updated_at = created_at_time
                members.add(grpMembers)
            }
        }
        // Members are replaced wholesale: delete then insert, so an empty "members" array leaves
        // the group with no members.
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().deleteGroupMembers(dataObject.optString("group_id"), workspace_id)
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().insertAllData(members)

        // The group must already be stored; its row is overwritten from the payload with
        // updated_at taken from created_at_time and is_active forced to 1.
        var group: Group = MessengerApplication.getDataBase()!!.getGroupDAO().getTheGroup(workspace_id, dataObject.optString("group_id"))!!
        group.group_id = dataObject.optLong("group_id")
        group.group_name = dataObject.optString("group_name")
        group.group_description = dataObject.optString("group_description")
        group.group_avatar = dataObject.optString("group_avatar")
        group.created_by = dataObject.optLong("created_by")
        group.created_at = dataObject.optString("created_at")
        group.updated_at = created_at_time
        group.is_active = 1
        group.workspace_id = workspace_id.trim()
        group.is_orange_group = dataObject.optInt("is_orange_group")
        group.is_muted = dataObject.optInt("is_muted")
        group.is_favourite = dataObject.optInt("is_favourite")
        group.group_type = dataObject.optInt("group_type")

        MessengerApplication.getDataBase()!!.getGroupDAO().update(group)
    }

    /**
     * Same member handling as updateGroupMembers, but the group row is inserted as new rather than
     * updated.
     */
    internal fun addNewGroupToDB(dataObject: JSONObject?, workspace_id: String, torviroId: String, created_at_time: String) {
        var teammembers: JSONArray = dataObject!!.optJSONArray("members")
        var members: ArrayList<GroupMembers> = ArrayList()
        if (teammembers.length() > 0) {
            for (i in 0 until teammembers.length()) {
                var grpMembers: GroupMembers = GroupMembers()
                grpMembers.group_id = dataObject.optLong("group_id")
                if (teammembers.optJSONObject(i).has("user_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("user_id")
                } else if (teammembers.optJSONObject(i).has("member_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("member_id")
                }

                if (teammembers.optJSONObject(i).has("user_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("user_status")
                } else if (teammembers.optJSONObject(i).has("member_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("member_status")
                }

                if (teammembers.optJSONObject(i).has("user_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("user_role")
                } else if (teammembers.optJSONObject(i).has("member_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("member_role")
                }

                grpMembers.member_color = teammembers.optJSONObject(i).optString("member_color")
                grpMembers.workspace_id = workspace_id.trim()
                grpMembers.created_at = dataObject.optString("created_at")
                grpMembers.updated_at = created_at_time
                members.add(grpMembers)
            }
        }
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().deleteGroupMembers(dataObject.optString("group_id"), workspace_id)
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().insertAllData(members)
        var group: Group = Group()
        group.group_id = dataObject.optLong("group_id")
        group.group_name = dataObject.optString("group_name")
        group.group_description = dataObject.optString("group_description")
        group.group_avatar = dataObject.optString("group_avatar")
        group.created_by = dataObject.optLong("created_by")
        group.created_at = dataObject.optString("created_at")
        group.updated_at = created_at_time
        group.is_active = 1
        group.workspace_id = workspace_id.trim()
        group.is_orange_group = dataObject.optInt("is_orange_group")
        group.is_muted = dataObject.optInt("is_muted")
        group.is_favourite = dataObject.optInt("is_favourite")
        group.group_type = dataObject.optInt("group_type")

        MessengerApplication.getDataBase()!!.getGroupDAO().insert(group)

        // Handler message 1 carries only the workspace id.
        if (HandlerHolder.commomnGroupshandler != null) {
            HandlerHolder.commomnGroupshandler.obtainMessage(1, workspace_id).sendToTarget()
        }

        // The conversation request is enqueued on a separate thread once the group and its members
        // are stored.
        Thread {
            callTheConversation(dataObject.optLong("group_id"), workspace_id, torviroId)
        }.start()

    }

    fun callTheConversation(group_id: Long, workspace_id: String, torviroID_string: String) {
        SocketPathApiRetroftCient.getInstance()!!
                .getMoreConversation(torviroID_string.toString(), group_id.toString(), 2, "0", 0, 0, 1, "", 49, workspace_id, 0, 3)!!
                .enqueue(MessagesCallback() as Callback<String?>)
    }

    internal fun sendDeliveryStatus(
        message_id: String,
        is_group: Int,
        sender_id: String,
        message_type: Int,
        workspaceId:String,
        workspace_userid:String
    ){

        // With no connected socket, delivery falls back to the HTTP call. Its success and failure
        // are both ignored, so nothing retries.
        if(mSocket != null && mSocket!!.connected()){
            var deliverobject = JSONObject()
            deliverobject.put("message_id", message_id)
            deliverobject.put("receiver_id", workspace_userid)
            deliverobject.put("workspace_id", workspaceId)
            mSocket!!.emit("message_delivered", deliverobject)
        }else{
            //delivered api
            SocketPathAppAPiRetrofiltClient.getInstance().sendDeliverStatus(message_id,workspace_userid,workspaceId,0,3).enqueue(
                object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                    }
                })
        }
    }

    fun sendSeenStatus(
        message_id: Int,
        is_group: Int,
        sender_id: String,
        message_type: Int,
        workspaceId:String,
        workspaceUserid:String,
        receiver_id : Int
    ){

            // The payload is built even when offline, where only the message id is stored for
            // later.
            val reandobject = JSONObject()
            if (is_group == 1) {
                reandobject.put("group_id", receiver_id)
            } else {
                // For a direct chat the receiver_id argument is sent under the key "sender_id".
                reandobject.put("sender_id", receiver_id)
            }
            reandobject.put("message_id", message_id)
            reandobject.put("receiver_id", workspaceUserid)
            reandobject.put("is_group", is_group)
            reandobject.put("workspace_id", workspaceId)
            if(mSocket != null && mSocket!!.connected()){
                mSocket?.emit(
                "message_read",
                reandobject
                )
            }else{
                val list = arrayListOf<Long>()
                list.add(message_id.toLong())
                Helper.storeOfflineReadMessages(list,workspaceId)
            }
    }

    fun updateTheMessageReadStatus(readObject: JSONObject){
        try {
            val worksapceIdentifier = readObject.optString("workspace_id")
            // Either lookup returning null throws here; the catch below logs it and no update
            // happens.
            val theWorkspaceId = Helper.getTheWorkspaceid(this, worksapceIdentifier)!!
            val userid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
            // The "SSSSSS" pattern gives milliseconds padded to six digits, not microseconds; 123
            // ms prints as "000123".
            val created_at_time = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                Calendar.getInstance().time))
            var receiver_id = readObject.optString("receiver_id")
            var messageType : Int = 1
            // In a direct chat the stored receiver is the other party. If this user sent the
            // message, receiver_id is kept; if this user received it, sender_id is used. If
            // neither id matches, receiver_id stays.
            if(readObject.optInt("is_group") == 0){
                if(readObject.optString("sender_id") == userid){
                    receiver_id = readObject.optString("receiver_id")
                }else if(readObject.optString("receiver_id") == userid){
                    receiver_id = readObject.optString("sender_id")
                }
                messageType = 1
            }else{
                receiver_id = readObject.optString("group_id")
                messageType = 2
            }
            // Database work runs in GlobalScope, so the surrounding catch does not see exceptions
            // thrown inside this block.
            GlobalScope.launch {
                // Updates flagged first_scan are skipped entirely: no database write and no UI
                // message.
                if(readObject.optBoolean("first_scan")){
                }else{
                    dataBase.messengerDAO.updateMessageReadStatus(readObject.optLong("message_id"),created_at_time, theWorkspaceId)
                    if(HandlerHolder.newmessageUiHandler != null) {
                        val readObjectUi = JSONObject()
                        readObjectUi.put("message_id", readObject.optLong("message_id"))
                        readObjectUi.put("is_delivered",false)
                        readObjectUi.put("is_read",true)
                        readObjectUi.put("is_sync",false)
                        readObjectUi.put("workspace_id",theWorkspaceId.trim())
                        readObjectUi.put("created_at",created_at_time)
                        HandlerHolder.newmessageUiHandler.obtainMessage(
                            1195,
                            readObjectUi
                        ).sendToTarget()
                    }
                    dataBase.responseDao.updateTheRepliedMessageWithRead(readObject.optLong("message_id"),theWorkspaceId)
                }
            }
        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    fun updateTheMessageDeliveredStatus(deliveredObject: JSONObject){

        val worksapceIdentifier = deliveredObject.optString("workspace_id")
        // Unlike the read path there is no try here, so a null from either lookup throws to the
        // caller.
        val theWorkspaceId = Helper.getTheWorkspaceid(this, worksapceIdentifier)!!
        val userid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
        val created_at_time = Helper.localTimeToIndiaTime(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).
            format(Calendar.getInstance().time))

        GlobalScope.launch {
            if(deliveredObject.optBoolean("first_scan")){
            }else{
                dataBase.messengerDAO.updateMessageDeiveredStatus(deliveredObject.optLong("message_id"),created_at_time, theWorkspaceId)
                if(HandlerHolder.newmessageUiHandler != null) {
                    val deliveredObjectUi = JSONObject()
                    deliveredObjectUi.put("message_id", deliveredObject.optLong("message_id"))
                    deliveredObjectUi.put("is_delivered",true)
                    deliveredObjectUi.put("is_read",false)
                    deliveredObjectUi.put("is_sync",false)
                    deliveredObjectUi.put("workspace_id",theWorkspaceId.trim())
                    deliveredObjectUi.put("created_at",created_at_time)
                    HandlerHolder.newmessageUiHandler.obtainMessage(
                        1195,
                        deliveredObjectUi
                    ).sendToTarget()
                }
                dataBase.responseDao.updateTheRepliedMessageWithDelivery(deliveredObject.optLong("message_id"),theWorkspaceId)
            }
        }

    }

    fun deliverMessageUpdate(message_id:Long,workspaceId:String,created_at_time:String){

        if(HandlerHolder.newmessageUiHandler != null){
            val readObject = JSONObject()
            readObject.put("message_id", message_id)
            readObject.put("is_delivered",true)
            readObject.put("is_read",false)
            readObject.put("is_sync",false)
            readObject.put("workspace_id",workspaceId.trim())
            readObject.put("created_at",created_at_time)
            // 1195: message status update for the chat screen
            HandlerHolder.newmessageUiHandler.obtainMessage(
                1195,
                readObject
            ).sendToTarget()
        }
        // This runs on the caller's thread, after the UI has already been told the message is
        // delivered.
        dataBase.messengerDAO.updateMessageDeiveredStatus(message_id,created_at_time,workspaceId)

    }

    private fun updateTheGroupMessages(groupId: Long, messageAction : Int,workspaceId:String,workspace_userid:String,workspaceid:String){

        // The user id comes from the workspaceid parameter, while the name lookup and deletes use
        // workspaceId.
        val adminUserid = Helper.getTheuserIdFromWorkspaceId(workspaceid)!!
        val groupAdminName = dataBase.userDAO.getTheUseName(workspaceId,adminUserid)!!
        when (messageAction) {
            1 -> {
                //delete all messages
                dataBase.messengerDAO.deleteGroupAllMessages(groupId,workspaceId)
            }
            2 -> {
                //delete messages only
                dataBase.messengerDAO.deleteGroupMessagesOnly(groupId,workspaceId)
            }
            3 -> {
                //delete all files
                dataBase.messengerDAO.deleteGroupFilesOnly(groupId,workspaceId)
            }
        }
        // Action 1 removes every message, so the reply/delete bookkeeping runs only for other
        // actions, including unmatched values.
        if(messageAction != 1){
            Helper.updateRepyAndDeleteMessages(groupId.toString(),workspaceId,messageAction,2,groupAdminName,adminUserid)
        }

    }

    private fun updateTheBurnoutList(entityId: String, status: Boolean, statusPending: Int,workspaceId:String,workspace_userid:String) {
        //check the burnout List
        var isUserExists = false
        var burnoutInfo = BurnoutData()
        // Entries match on both entity and workspace.
        if(activeBurnoutUserList.size > 0) {
            for (i in 0 until activeBurnoutUserList.size) {
                if (activeBurnoutUserList[i].entity_id == entityId && activeBurnoutUserList[i].workspace_id == workspaceId) {
                    burnoutInfo = activeBurnoutUserList[i]
                    isUserExists = true
                    break
                }
            }
        }
        // A new entry is added even when status is false. Removal happens only on a later update
        // to an existing entry.
        if(!isUserExists){
            burnoutInfo.entity_id = entityId
            burnoutInfo.entity_type = 1
            burnoutInfo.status = statusPending
            burnoutInfo.user_id = workspace_userid
            burnoutInfo.workspace_id = workspaceId.trim()
            burnoutInfo.workspace_userid = workspace_userid
            burnoutInfo.user_active = if(status) 1 else 0
            activeBurnoutUserList.add(burnoutInfo)
            if(HandlerHolder.newmessageUiHandler != null){
                // 36: burnout list changed
                HandlerHolder.newmessageUiHandler.obtainMessage(
                    36,burnoutInfo).sendToTarget()
            }
        }else{
            // The existing entry is changed in place, so the object sent to the handler is the
            // same one held in, or just removed from, the list.
            burnoutInfo.status = statusPending
            burnoutInfo.user_active = if(status) 1 else 0
            if(HandlerHolder.newmessageUiHandler != null){
                HandlerHolder.newmessageUiHandler.obtainMessage(
                    36,burnoutInfo).sendToTarget()
            }
            if(!status){
                activeBurnoutUserList.remove(burnoutInfo)
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val notificationTag = "${workspaceId}_${entityId}_1"
            Helper.checkAndUpdateTheNotifications(applicationContext,entityId,notificationTag)
        }else{
            // Below Android M the notification is cancelled by numeric id: entityId "25" gives
            // 100024. A non-numeric entityId throws NumberFormatException here, which is not
            // caught.
            Notifcationmanager.getNotifcationManager(applicationContext).cancel(99999+entityId.toInt())
        }

    }

    private fun setTheAlaramManager(

        start_time: String?,
        time: String,
        workspace_id:String,
        workspace_userid:String,
        isLocationTracking : Boolean,
        alaram_id:String
    ){
        try{
            var localStartTime = start_time
            // A null start time, the text "null", or blank falls back to the current time. Either
            // way the value then goes through indiaTimeTolocalTime1.
            if(localStartTime == null || localStartTime.trim() == "null" || localStartTime.trim() == ""){
                localStartTime = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                ).format(Calendar.getInstance().time)
            }

            val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val startTime = simpleDate.parse(Helper.indiaTimeTolocalTime1(localStartTime!!))
            val alarmItem = Alarm()
            val date: Calendar = Calendar.getInstance()
            date.time = startTime
            // time is a count of minutes: a start of 10:00 with "30" gives 10:30. A non-integer
            // time throws, is logged below, and no alarm is set.
            date.add(Calendar.MINUTE, (time.toInt()))
            val alamTime = date.timeInMillis
            alarmItem.time = alamTime
            alarmItem.setId(alaram_id)
            // Both id and userID take alaram_id.
            alarmItem.setUserID(alaram_id)
            alarmItem.entityType = ChatActivity.ENTITY_TYPE
            alarmItem.workspaceId = workspace_id
            alarmItem.workspaceUserid = workspace_userid
            alarmItem.isAlarmActive = true
            alarmItem.isRemainderTime = false
            alarmItem.isLocationTracking = isLocationTracking
            AlarmReceiver.setReminderAlarm(applicationContext, alarmItem)

        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Entries match on entity_id only, across workspaces. An existing entry is left unchanged, and
     * nothing is removed here.
     */
    private fun updateTheLocationTrackList(entityId: String, status: Boolean, statusPending: Int,workspaceId:String,workspace_userid:String) {
        var isUserExists = false
        if(activeLocationTrackUserList.size > 0) {
            for (i in 0 until activeLocationTrackUserList.size) {
                if (activeLocationTrackUserList[i].entity_id == entityId) {
                    isUserExists = true
                    break
                }
            }
        }
        if(!isUserExists){
            val locationObject = LocationSharingData()
            locationObject.entity_id = entityId
            locationObject.entity_type = 1
            locationObject.status = statusPending
            locationObject.user_id = workspace_userid
            locationObject.workspace_id = workspaceId
            locationObject.workspace_userid = workspace_userid
            locationObject.user_active = if(status) 1 else 0
            activeLocationTrackUserList.add(locationObject)
        }
    }

    private fun updateUserLastKnowLocation(locationTrackSignalObject: JSONObject?) {

        if(locationTrackSignalObject != null){
            val userId = locationTrackSignalObject.optString("entity_id")
            val latitue = locationTrackSignalObject.optString("latitude")
            val longitude = locationTrackSignalObject.optString("longitude")

            val userItemObject = JSONObject()
            var activeUserArray = JSONArray()
            // A missing, "null" or blank stored value skips parsing, and an empty array is written
            // back.
            if(sharedPreferences.getString("location_tracking_users_array","")!= null &&
                sharedPreferences.getString("location_tracking_users_array","") != "null" &&
                sharedPreferences.getString("location_tracking_users_array","")!!.trim() != ""){
                // If parsing fails, activeUserArray stays empty and that empty array replaces the
                // stored value.
                try {
                    activeUserArray = JSONArray(sharedPreferences.getString("location_tracking_users_array",""))
                    for(i in 0 until activeUserArray.length()){
                        // Each element must be an object. A null from optJSONObject throws
                        // NullPointerException, which this catch does not handle.
                        if(activeUserArray.optJSONObject(i).optString("user_id") == userId){
                            val activeUserObject = activeUserArray.optJSONObject(i)
                            activeUserObject.put("latitude",latitue)
                            activeUserObject.put("longitude",longitude)
                            // Only the first matching user is updated. A user not already in the
                            // array is not added.
                            break
                        }
                    }
                }catch (e : JSONException){
                    Helper.printExceptions(e)
                }
            }
            sharedPreferences.edit().putString("location_tracking_users_array",activeUserArray.toString()).apply()

        }
    }

    /**
     * Both sockets must be non-null. If mSocket is null, the exception skips callSocket too. Acks
     * are ignored.
     */
    private fun emitAddWorksapce(orangememberObject: JSONObject){

        try {
            val selectedObj = JSONObject()
            val selectedWorkspace = JSONArray()
            // The workspace id is trimmed here but not when removing.
            val workspaceNameStr = orangememberObject.optString("workspace_id").trim()
            selectedWorkspace.put(workspaceNameStr)
            selectedObj.put("workspaces", selectedWorkspace)

            mSocket!!.emit(
                "connect_workspace",
                selectedObj,
                Ack {

                })

            callSocket!!.emit(
                "connect_workspace",
                selectedObj,
                Ack {

                })
        }catch (e : Exception){
            Helper.printExceptions(e)
        }


    }

    private fun emitRemoveWorkspace(orangememberObject: JSONObject){

        try {
            val selectedObj = JSONObject()
            val selectedWorkspace = JSONArray()
            val workspaceNameStr = orangememberObject.optString("workspace_id")
            selectedWorkspace.put(workspaceNameStr)
            selectedObj.put("workspaces", selectedWorkspace)
            mSocket!!.emit("remove_workspace", selectedObj)

        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    internal fun getThePermissions(permissionType: Int, workspaceId: String) {
        if (Utils.getConnectivityStatus(this)) {
            SocketPathApiRetroftCient.instance
                .getThePermissions(sharedPreferences.getString("workspace_ids","")!!,0,3)
                .enqueue(object : Callback<PermissionsResponce> {
                    override fun onResponse(
                        call: Call<PermissionsResponce>,
                        response: Response<PermissionsResponce>
                    ) {
                        if (response.isSuccessful) {
                            if (response.body()?.success!!) {
                                val permissionLIst = if(response.body()==null){
                                    null
                                }else{
                                    response.body()?.permissions
                                }
                                if(permissionLIst!!.isNotEmpty()){
                                    // Retrofit delivers callbacks on the main thread, so the
                                    // database work runs on a separate thread.
                                    Thread {
                                        for(i in 0 until permissionLIst.size){
                                              // Workspace ids are trimmed before storing so
                                              // lookups by a trimmed id match.
                                              permissionLIst[i].workspace_id =  permissionLIst[i].workspace_id!!.trim()
                                        }
                                        // Delete then insert replaces the whole permission table
                                        // with the server's list.
                                        dataBase.permissionDAO.deleData()
                                        dataBase.permissionDAO.insertAllData(permissionLIst)
                                        // Started only after the insert, so the having conditions
                                        // are computed from the new permissions.
                                        Thread {



                                            havingbject =
                                                Helper.getHavingConditionWithUserids(WORKSPACE_ID, WORKSPACE_USERID)
                                            havingCondition =
                                                Helper.getHavingCondition(WORKSPACE_ID, WORKSPACE_USERID)
                                            // Each handler is notified only if it is currently
                                            // registered.
                                            if (HandlerHolder.applicationHandler != null) {
                                                HandlerHolder.applicationHandler.obtainMessage(
                                                    39,
                                                    1
                                                )
                                                    .sendToTarget()
                                            }
                                            if (HandlerHolder.newmessageUiHandler != null) {
                                                HandlerHolder.newmessageUiHandler.obtainMessage(
                                                    1125,
                                                    1
                                                )
                                                    .sendToTarget()
                                            }
                                            // The mentions list is refreshed only when contacts
                                            // are already loaded.
                                            if (allContacts.size > 0) {
                                                callMentionsList(
                                                    WORKSPACE_ID, havingbject,
                                                    true, true
                                                )
                                            }
                                        }.start()

                                        // Set once the inner thread has started, without waiting
                                        // for it to finish.
                                        sharedPreferences.edit()
                                            .putBoolean("PERMISSION_INSERTED", true).apply()
                                    }.start()
                                }
                            }

                        }

                    }

                    override fun onFailure(call: Call<PermissionsResponce>, t: Throwable) {


                    }
                })
        }
    }

    fun getAndStoreGlobalConstantApi(){
        BaseRetrofitClient.getInstance().getGlobalConstants(sharedPreferences.getString("multidency_token","")!!,"","",0,3).enqueue(object :Callback<String>{

            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if(response.isSuccessful){
                    val responceObject=JSONObject(response.body()!!)
                    if (responceObject.optBoolean("success")){
                        // "data" holds Base64 of a JSON string, decoded as UTF-8 before parsing.
                        val responce=String(Base64.decode(responceObject.optString("data")), Charsets.UTF_8)
                        val decodedObject=Helper.stringToJsonObject(responce)!!
                        // getJSONObject throws if "aws" is absent, while optString stores "" for
                        // any missing key inside it.
                        val awsObject=decodedObject.getJSONObject("aws")
                        val sharedPrefernce=sharedPreferences.edit()
                        sharedPrefernce.putString("aws_access_key",awsObject.optString("access_key"))
                        sharedPrefernce.putString("aws_security_key",awsObject.optString("secret_key"))
                        sharedPrefernce.putString("aws_androidfile_path",awsObject.optString("android_file_base_path"))
                        sharedPrefernce.putString("aws_browserfile_path",awsObject.optString("browser_file_base_path"))
                        sharedPrefernce.putString("aws_desktopfile_path",awsObject.optString("desktop_file_base_path"))
                        sharedPrefernce.putString("aws_iosfile_path",awsObject.optString("ios_file_base_path"))
                        sharedPrefernce.putString("aws_region",awsObject.optString("region"))
                        sharedPrefernce.putString("aws_buckt_name",awsObject.optString("bucket_name"))
                        sharedPrefernce.putString("aws_resize_buckt_name",awsObject.optString("resized_bucket_name"))
                        sharedPrefernce.putString("aws_end_point",awsObject.optString("endpoint"))
                        sharedPrefernce.putString("aws_base_url",awsObject.optString("base_url"))
                        sharedPrefernce.putString("aws_media_url",awsObject.optString("media_url"))
                        sharedPrefernce.putString("aws_resized_media_url",awsObject.optString("resized_media_url"))
                        val cally=decodedObject.optJSONObject("ice_servers")
                        sharedPrefernce.putString("stun_url_list",cally.optJSONArray("stun").toString())
                        sharedPrefernce.putString("turn_url_list",cally.optJSONArray("turn").toString())
                        // apply() updates the in-memory preferences at once, so setAwsKeys() reads
                        // the new values even before the disk write finishes.
                        sharedPrefernce.apply()
                        setAwsKeys()
                    }
                }
            }
        })
    }

    /**
     * function cretaes the MyDeck Directory
     */
    internal fun createMyDeckDirectory(
        folderObject: JSONObject,
        workspace_id: String,
        workspaceUserid: String,
        created_at_time: String,
        isdownloaded: Int
    ) {
        // Runs on GlobalScope, so this returns before the directory exists and the work is not
        // tied to any lifecycle.
        GlobalScope.launch {
            MyDeckFragment.createMyDeckDirectory(folderObject,workspace_id,isdownloaded)
        }
    }

    /**
     * function renames the local myDeck folder and updates the stored folder and file paths
     * in the local DB
     */
    internal fun updateLocalFolderNameEdit(
        myDeckFolderNameEditObject: JSONObject,
        oldFolderName: String,
        workspaceId: String,
        createdAtTime: String
    ) {
        val pathOfTheFolder =dataBase.myDeckFolderDAO.getAncestorDirectories(myDeckFolderNameEditObject.optInt("folder_id"),workspaceId )
        var pathName=""
        if(pathOfTheFolder != null) {
            if (pathOfTheFolder.size > 0) {
                for (i in 0 until pathOfTheFolder.size) {
                    pathName += pathOfTheFolder[i].trim { it <= ' ' } + "/"


                }
            }
        }
        // The path is the folder's ancestor names, each trimmed and followed by "/", e.g.
        // ancestors "Work", "Q1" give ".../MyDeck/Work/Q1/". File() drops the trailing slash, so
        // folderFile.path is ".../MyDeck/Work/Q1".
        val oldFolderPath = "/storage/emulated/0/.TroopMessenger/MyDeck/"+pathName


        val folderFile = File(oldFolderPath)

        if (folderFile.isDirectory) {
            val newFolder = File(folderFile.parent, myDeckFolderNameEditObject.optString("folder_name"))
            // A folder name containing a separator or ".." would resolve outside the current
            // parent; the rename and path updates only run when the new folder stays a direct
            // sibling of the old one.
            if (newFolder.canonicalFile.parentFile == File(folderFile.parent).canonicalFile) {
                folderFile.renameTo(newFolder)
                // Stored paths are rewritten from the old folder path to the new one, e.g.
                // ".../Work/Q1/a.pdf" becomes ".../Work/Q2/a.pdf" after renaming Q1 to Q2.
                updateTheMyDeckFolderPaths(folderFile.path,newFolder.path,workspaceId,createdAtTime)
                updateTheMyDeckFilePaths(folderFile.path,newFolder.path,workspaceId,createdAtTime)
            }
        }

    }

    private fun updateTheMyDeckFilePaths(oldfilepath:String,newfilepath:String,workspaceId:String,createdAtTime: String?) {
        val filesList =dataBase.myDeckFileDao.getTheFileDownloadedPaths(oldfilepath,workspaceId )
        if(filesList != null) {
            if (filesList.size > 0) {
                for (i in 0 until filesList.size) {
                    if(filesList[i].file_path!!.contains(oldfilepath)) {
                        // replace() rewrites every occurrence of the old path within the stored
                        // path, not just the leading one.
                        val newPath= filesList[i].file_path!!.replace(oldfilepath,newfilepath)

                        // createdAtTime must be non-null whenever a row matches, or the !! throws.
                        dataBase.myDeckFileDao.updateFilePath(newPath,createdAtTime!!,filesList[i].file_id,workspaceId)

                    }

                }
            }
        }
    }

    private fun updateTheMyDeckFolderPaths(oldfilepath:String,newfilepath:String,workspaceId:String,createdAtTime: String?) {
        val filesList =dataBase.myDeckFolderDAO.getTheFolderDownloadedPaths(oldfilepath,workspaceId )
        if(filesList != null) {
            if (filesList.size > 0) {
                for (i in 0 until filesList.size) {
                    if(filesList[i].file_path!!.contains(oldfilepath)) {
                        val newPath= filesList[i].file_path!!.replace(oldfilepath,newfilepath)

                        dataBase.myDeckFolderDAO.updateFolderPath(newPath,createdAtTime!!,filesList[i].folder_id,workspaceId)

                    }

                }
            }
        }
    }

    fun addOrUpdateMydeckFolderTags(jsonObject: JSONObject, workspaceId: String, workspaceUserid: String, created_at_time: String) {
        var array:JSONArray= JSONArray()
        val tagsInString=jsonObject.optString("tags")
        // The "tags" field arrives as a JSON array in string form; stringToJsonArray must return
        // non-null, and the parsed array replaces the string in jsonObject.
        array=Helper.stringToJsonArray(tagsInString)!!
        try {
            jsonObject.put("tags",array)
        }catch (e:JSONException){
            Helper.printExceptions(e)
        }
        if (dataBase.myDeckFolderTagsDAO.checkFolderTagsExists(jsonObject.optInt("folder_id"), workspaceId, ) > 0) {
            var updateTags = dataBase.myDeckFolderTagsDAO.getTheMyDeckFolderTags( jsonObject.optInt("folder_id"),workspaceId, )
                if (updateTags==null || updateTags.trim { it <= ' ' }.isEmpty()) {
                    // With nothing stored, the array text is used with its brackets and outer
                    // quotes stripped, so no toggling happens.
                    updateTags=array.toString().replace("[","").replace("]","").replace(Regex("^\"+|\"+$"), "")

                } else {
                    var i=0
                    while(i < array.length()){
                        // Each incoming tag toggles: a tag not yet stored is appended with a
                        // trailing comma, and one already stored is removed. Stored "a" with
                        // incoming ["b"] becomes "a,b,".
                        if (!Helper.checkTagExists(updateTags, array.get(i).toString().trim { it <= ' ' })) {
                            if(!updateTags.contains(","))
                            updateTags+=","
                            updateTags+=array.get(i).toString().trim { it <= ' ' }+","

                        }else{
                            updateTags=Helper.checkTagExistsAndRemove(updateTags,array.get(i).toString().trim { it <= ' ' })!!
                        }
                        i++
                    }

                }


            dataBase.myDeckFolderTagsDAO.updateMydeckFolderTag(updateTags,created_at_time,jsonObject.optInt("folder_id"),workspaceId)
        } else {
                val mddeckFolderTag=MyDeckFolderTags()
                mddeckFolderTag.created_at=created_at_time
                mddeckFolderTag.updated_at=created_at_time
                mddeckFolderTag.workspace_id=workspaceId.trim()
                // Only the brackets are removed here, so ["a","b"] is stored as "a","b".
                mddeckFolderTag.tags=array.toString().replace("[","").replace("]","")
                mddeckFolderTag.folder_id=jsonObject.optInt("folder_id")
                dataBase.myDeckFolderTagsDAO.insert(mddeckFolderTag)
        }

    }

    fun addOrUpdateMydeckFileTags(jsonObject:JSONObject,workspaceId: String, workspaceUserid: String, createdAtTime: String){
        try {
            var array= JSONArray()
            var tags_string = jsonObject.optString("tags");
            if(tags_string.trim().isNotEmpty()) {
                // If the string can't be parsed, the null result throws here and the outer catch
                // skips the whole tag update.
                array = Helper.stringToJsonArray(tags_string)!!
            }
            try {
                // The caller's object is changed: "tags" now holds the parsed array instead of the
                // original string.
                jsonObject.put("tags", array)
            } catch (e: JSONException) {
                Helper.printExceptions(e)
            }

            if(dataBase.myDeckFileTagsDAO.checkMydeckFileTagsExists(jsonObject.optInt("file_id"), workspaceId)>0) {
                var old_my_deck_tags = dataBase.myDeckFileTagsDAO.getTheMyDeckFileTags(jsonObject.optInt("file_id"),workspaceId)
                if (old_my_deck_tags != null) {
                    if(old_my_deck_tags.trim().isNotEmpty()) {
                        // Each incoming tag toggles: a tag not yet stored is appended, and one
                        // already stored is removed. With stored "a" and incoming ["b"], "a"
                        // becomes "a," and then "a,b,".
                        for (indx in 0 until array.length())
                        {
                            val tempString = array.get(indx).toString().trim()
                            if (!Helper.checkTagExists(old_my_deck_tags!!, tempString)) {
                                // A single stored tag has no comma yet, so one is added first to
                                // keep it separate from the appended tag.
                                if (!old_my_deck_tags.contains(",")) {
                                    old_my_deck_tags = "$old_my_deck_tags,"
                                }
                                old_my_deck_tags = "$old_my_deck_tags${tempString},"
                            } else {
                                old_my_deck_tags = Helper.checkTagExistsAndRemove(old_my_deck_tags!!,tempString)!!
                            }

                        }
                    } else
                    {
                        // This strips the brackets and any quotes at the very start and end of the
                        // string, so ["a"] is stored as a.
                        old_my_deck_tags = "${array}".replace("[", "").replace("]", "").replace(Regex("^\"+|\"+$"), "")
                    }
                } else
                {
                    old_my_deck_tags = "${array}".replace("[", "").replace("]", "").replace(Regex("^\"+|\"+$"), "")
                }
                dataBase.myDeckFileTagsDAO.updateMydeckFileTag(old_my_deck_tags,createdAtTime,jsonObject.optInt("file_id") ,workspaceId)
            } else
            {
                val myDeckFileTag = MyDeckFileTags()
                myDeckFileTag.created_at =createdAtTime
                myDeckFileTag.updated_at =createdAtTime
                myDeckFileTag.workspace_id = workspaceId.trim()
                // Only the brackets are stripped here, so ["a"] is stored as "a" with its quotes.
                myDeckFileTag.tags="${array}".replace("[", "").replace("]", "")
                myDeckFileTag.file_id = jsonObject.optInt("file_id")
                dataBase.myDeckFileTagsDAO.insert(myDeckFileTag)
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

    }

    internal fun updateMyDeckFilePaths(myDeckFileDbObject: JSONObject, myDeckFileList: MutableList<MyDeckFile>, workspaceId: String, workspaceUserid: String, createdAtTime: String?) {
        for(indx in 0 until myDeckFileList.size)
        {
            // A downloaded file is renamed on disk. For any other file, only the stored path
            // string is rewritten with the new name.
            if(myDeckFileList.get(indx).is_downloaded==1) {
                val old_file_path = myDeckFileList.get(indx).file_path
                // A null createdAtTime throws here, and nothing in this method catches it.
                updateTheFileName(old_file_path,myDeckFileDbObject.optString("file_name"), myDeckFileDbObject.optInt("file_id"),workspaceId, workspaceUserid, createdAtTime!!)
            } else
            {
                updateTheDownloadFilePathAfterRename(
                    myDeckFileList.get(indx).file_path!!.replace(
                        myDeckFileList.get(indx).filename!!,
                        myDeckFileDbObject.optString("file_name")
                    ),
                    myDeckFileDbObject.optString("file_name"),
                    myDeckFileDbObject.optInt("file_id") ,
                    workspaceId,
                    createdAtTime!!

                )
            }
        }
    }

    fun   updateTheFileName(file_path:String?, filename:String?,file_id:Int,workspace_id:String?, workspace_userid:String?, created_at_time:String) {
        val source = File(file_path)
        val destFile = File(source.parent, filename)
        // A filename containing separators or ".." that would leave the source's directory fails
        // this check, and the method returns without renaming or touching the database.
        if (destFile.canonicalFile.parentFile != source.canonicalFile.parentFile) {
            return
        }
        source.renameTo(destFile)
        val newFilePath = destFile.path
        updateTheDownloadFilePathAfterRename(newFilePath, filename, file_id, workspace_id, created_at_time)
    }

    private fun updateTheDownloadFilePathAfterRename(newFilePath: String, filename:String?, file_id:Int, workspace_id:String?, created_at_time:String, ) {
        // The write runs in GlobalScope, so this method returns before it finishes and the write
        // isn't tied to any lifecycle.
        GlobalScope.launch {
            dataBase.myDeckFileDao.updateFileNameAndPath(filename!!, newFilePath, created_at_time, file_id, workspace_id!!)
        }
    }

    internal fun checkAndAddFiles(
        file: JSONObject,
        workspace_id: String,
        workspace_userid: String,
        created_at_time: String?
    ) {
        try {
            // optString gives the text "null" for a JSON null, so that value is rejected along
            // with blank ids.
            if(file.has("pseudo_file_id")&&file.optString("pseudo_file_id").trim().isNotEmpty()&&file.optString("pseudo_file_id")!="null") {
                // A local row is matched by its pseudo id. Once the server's file_id is stored and
                // reference_id is cleared, later syncs match the file by file_id and folder_id in
                // the else branch.
                val myDeckFile = dataBase.myDeckFileDao.checkFileByreferenceId(file.optString("pseudo_file_id"), workspace_id.trim())
                if(myDeckFile!=null&&myDeckFile.trim().isNotEmpty()&&myDeckFile.trim()!="null") {
                    val myDeckFile1 = dataBase.myDeckFileDao.getMyDeckFiles(file.optString("pseudo_file_id"), workspace_id.trim())!!
                    myDeckFile1.workspace_id = workspace_id.trim()
                    myDeckFile1.file_id = file.optInt("file_id")
                    myDeckFile1.folder_id = file.optInt("folder_id")
                    myDeckFile1.filename=file.optString("filename")
                    myDeckFile1.file_extension = file.optString("file_extension")
                    myDeckFile1.file_size = file.optDouble("file_size")
                    myDeckFile1.is_sync = 1
                    myDeckFile1.status = 1
                    // The local upload already exists on the device, so the row is marked
                    // downloaded.
                    myDeckFile1.is_downloaded = 1
                    myDeckFile1.reference_id = ""
                    myDeckFile1.created_at = file.optString("file_created_at")
                    // A null created_at_time throws here, and the catch below drops the whole
                    // update.
                    myDeckFile1.updated_at = created_at_time!!
                    if(file.has("filename")&&myDeckFile1.filename != file.optString("filename")) {
                        updateTheFileName(file.optString("file_key"),file.optString("filename"), file.optInt("file_id"),workspace_id, workspace_userid, created_at_time)
                    }
                    dataBase.myDeckFileDao.update(myDeckFile1)

                } else {

                    val myDeckFile1 = MyDeckFile()
                    myDeckFile1.file_id = file.optInt("file_id")
                    myDeckFile1.folder_id = file.optInt("folder_id")
                    myDeckFile1.filename=file.optString("filename")
                    myDeckFile1.file_extension = file.optString("file_extension")
                    myDeckFile1.file_size = file.optDouble("file_size")
                    myDeckFile1.is_sync = 1
                    myDeckFile1.workspace_id = workspace_id.trim()
                    myDeckFile1.is_downloaded = file.optInt("is_downloaded")
                    if (file.has("file_key")) {
                        myDeckFile1.file_path = file.optString("file_key")
                    }
                    myDeckFile1.status = 1
                    myDeckFile1.created_at = file.optString("file_created_at")
                    myDeckFile1.updated_at = created_at_time!!

                    dataBase.myDeckFileDao.insert(myDeckFile1)

                }

            } else
            {
                if (dataBase.myDeckFileDao.checkFileExists(
                        file.optInt("file_id"), file.optInt("folder_id"),workspace_id.trim()
                    ) > 0
                ) {
                    val myDeckFile = dataBase.myDeckFileDao.getMydeckFileByFolderID(
                        file.optInt("file_id"), file.optInt("folder_id"), workspace_id.trim()
                    )!!
                    myDeckFile.workspace_id = workspace_id.trim()
                    myDeckFile.file_id = file.optInt("file_id")
                    myDeckFile.folder_id = file.optInt("folder_id")
                    myDeckFile.filename=file.optString("filename")
                    myDeckFile.file_extension = file.optString("file_extension")
                    myDeckFile.file_size = file.optDouble("file_size")
                    myDeckFile.is_sync = 1
                    myDeckFile.status = 1
                    myDeckFile.is_downloaded = 1
                    myDeckFile.reference_id = ""
                    if (file.has("file_key")&& myDeckFile.filename != file.optString("filename")) {
                        myDeckFile.file_path = file.optString("file_key")
                    }
                    myDeckFile.created_at = file.optString("file_created_at")
                    myDeckFile.updated_at = created_at_time!!
                    dataBase.myDeckFileDao.update(myDeckFile)
                } else {
                    val myDeckFile = MyDeckFile()
                    myDeckFile.file_id = file.optInt("file_id")
                    myDeckFile.folder_id = file.optInt("folder_id")
                    myDeckFile.filename=file.optString("filename")
                    myDeckFile.file_extension = file.optString("file_extension")
                    myDeckFile.file_size = file.optDouble("file_size")
                    myDeckFile.is_sync = 1
                    myDeckFile.workspace_id = workspace_id.trim()
                    myDeckFile.is_downloaded = file.optInt("is_downloaded")
                    if (file.has("file_key")) {
                        myDeckFile.file_path = file.optString("file_key")
                    }
                    myDeckFile.status = 1
                    myDeckFile.created_at = file.optString("file_created_at")
                    myDeckFile.updated_at = created_at_time!!
                    dataBase.myDeckFileDao.insert(myDeckFile)
                }
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }


    }

    fun clearSharedDataAndDbData() {
        if(sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(
                "com.torviro.troopmessenger_SP", Context.MODE_PRIVATE
            )
        }
        // apply() writes the cleared preferences asynchronously.
        sharedPreferences.edit().clear().apply()
        // clearAllTables can't run on the main thread, so it gets its own thread. The login page
        // opens without waiting for the tables to clear.
        val dbthread = Thread {
            dataBase.clearAllTables()
        }
        dbthread.start()
        Navigation.openLoginPage(this)
    }

    fun emitWorkspaceCallEvent(){
        val jsonObject = JSONObject()
        val workspace_array = sharedPreferences.getString("workspace_ids_array", "")!!
        // Spaces are removed before parsing. If the preference is absent, the empty default isn't
        // valid JSON and JSONArray throws here, uncaught.
        jsonObject.put("workspaces", JSONArray(workspace_array.replace(" ", "")))
        callSocket?.let {
            // Nothing is emitted while the socket is disconnected, and this method doesn't retry.
            if (it.connected()) {
                // The ack runs on the socket's thread, so the open call screens are notified
                // through their handlers rather than touched directly.
                it.emit("connect_workspace",jsonObject, Ack {
                    checkCallActives()
                    fetchTmCallActiveUsers(false)
                    if(HandlerHolder.callPreview != null) {
                        HandlerHolder.callPreview.obtainMessage(114).sendToTarget()
                    }
                    if(HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(114).sendToTarget()
                    }
                    if(HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(114).sendToTarget()
                    }
                    checkAndAddTheJoinVideoCall()
                })
            }
        }
    }

    private fun checkBridgeCall(obj: JSONObject, workspaceId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("workspace_id", workspaceId)
        jsonObject.put("call_id", obj.optString("call_id"))
        // This throws if callSocket is null, and unlike emitWorkspaceCallEvent it doesn't check
        // the connection first.
        callSocket!!.emit("check_bridge_call_active",jsonObject, Ack {
            // The server may answer with the boolean false or the string "false" in any case. Only
            // that answer counts as the bridge call having ended, and it is the only case that
            // triggers the handler messages and removes the stored call data. An empty ack throws
            // on it[0].
            if(it[0]!=null&&(it[0].toString().lowercase() =="false"||it[0]==false)){
                if(HandlerHolder.bridgeCallHandler != null) {
                    HandlerHolder.bridgeCallHandler.obtainMessage(1228,obj).sendToTarget()
                }
                if(HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(1236,obj).sendToTarget()
                }
                Helper.removeBridgeCallDataFromObject(obj.optString("call_id"),workspaceId)
            }
        })
    }

    /**
     * Skips the server query while in a call or a call preview and clears the stored call instead,
     * so the UI gets 1228 (no active call) in that case.
     */
    private fun checkCallActives() {
        if (!Helper.isInCall && !Helper.iscallPreview) {
            val jsonObject = JSONObject()
            jsonObject.put("workspace_id", WORKSPACE_ID)
            if (callSocket != null && callSocket!!.connected()) {
                callSocket!!.emit("my_active_calls", jsonObject, Ack { args ->
                    val callBackObject = args[0] as JSONObject
                    if (callBackObject.optBoolean("success")) {
                        // With a call already stored, no contact lookup is made; only a matching
                        // top-level call_id in the ack resends 1229.
                        if (activeCallObject != null && (activeCallObject!!.has("call_id") || activeCallObject!!.optString(
                                "call_id"
                            ) == callBackObject.optJSONObject("data").optString("call_id"))) {
                            if (activeCallObject!!.has("call_id") && activeCallObject!!.optString(
                                    "call_id"
                                ) == callBackObject.optString("call_id")
                            ) {
                                if (HandlerHolder.newmessageUiHandler != null)
                                    HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                            }
                        } else {
                            // The contact lookup and the swap of activeCallObject run on a new
                            // thread, not inside the socket ack callback.
                            Thread {
                                // Defaults to the initiator; when this user started the call, the
                                // first other participant key is used, and if none exists the
                                // initiator stays.
                                var userId =
                                    callBackObject.optJSONObject("data").optString("initiator_id")
                                // when this user started the call, show the first other participant
                                if (callBackObject.optJSONObject("data")
                                        .optString("initiator_id") == WORKSPACE_USERID
                                ) {
                                    for (user : String in callBackObject.optJSONObject("data")
                                        .optJSONObject("participants_data").keys()) {
                                        if (user != WORKSPACE_USERID) {
                                            userId = user
                                            break
                                        }
                                    }
                                }
                                val userData =
                                    dataBase.userDAO.getTheContact(WORKSPACE_ID, userId)
                                // Name and image are added only for a known contact; a contact
                                // with a null name or avatar throws at the !! and the thread ends
                                // before activeCallObject is set.
                                if (userData != null) {
                                    callBackObject.optJSONObject("data")
                                        .put("name", userData.name!!)
                                    callBackObject.optJSONObject("data")
                                        .put("image", userData.user_avatar!!)
                                }
                                // Replaced before 1229 is sent so the handler reads the new call
                                // data.
                                activeCallObject = callBackObject.optJSONObject("data")
                                if (HandlerHolder.newmessageUiHandler != null)
                                    HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                            }.start()
                        }
                    } else {
                        activeCallObject = JSONObject()
                        if (HandlerHolder.newmessageUiHandler != null)
                            HandlerHolder.newmessageUiHandler.obtainMessage(1228).sendToTarget()
                    }

                })
            }
        } else {
            activeCallObject = JSONObject()
            if (HandlerHolder.newmessageUiHandler != null)
                HandlerHolder.newmessageUiHandler.obtainMessage(1228).sendToTarget()
        }
    }

    /**
     * Acts only when no call is running and CallService is not up; otherwise callerView gets
     * message 10.
     */
    private fun checkAndAddTheJoinVideoCall() {
        try {
            if (!Helper.isInCall && !Helper
                    .isMyServiceRunning(CallService::class.java, applicationContext)
            ) {
                if (Helper.isConf) {
                    if (HandlerHolder.videoConferenceHandler != null)
                        HandlerHolder.videoConferenceHandler.obtainMessage(10).sendToTarget()
                } else {
                    if (Helper.isCallNotification && Helper.callObject != null && Helper.callObject.has(
                            "call_id"
                        )
                    ) {
                        val jsonObject = Helper.callObject
                        val workspaceId = Helper
                            .getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                        val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)
                        val call_id = jsonObject.optString("call_id")
                        val data2 = JSONObject()
                        data2.put("workspace_id", workspaceId)
                        data2.put("call_id", call_id)
                        data2.put("user_id", userId)
                        // A null callSocket throws here and is caught the same way.
                        callSocket!!.emit("get_call_participants", data2, Ack { args ->
                            if (args != null && args.size > 0) {
                                // The server may send null or the text "null"; either means no
                                // error, so the participant list is read.
                                if (args[0] != null && args[0] != "null") {
                                    if (MediaRoom.isAlreadyStarted)
                                        MediaRoom.getInstance().release(false)

                                    // The notification is removed only on API 23 and above;
                                    // MediaRoom is released on all versions.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        Helper
                                            .removeCallNotification(applicationContext, "311212","troopmessengercall")

                                    }
                                    // Ends only the ack handler, not the enclosing method.
                                    return@Ack
                                } else if (args[1] != null && args[1] != "null") {
                                    val participantsObject = args[1] as JSONObject
                                    // A status of 1 for this user means the call is dropped
                                    // locally, as in the error branch.
                                    if (participantsObject != null && participantsObject.has(
                                            WORKSPACE_USERID
                                        ) && participantsObject.optJSONObject(
                                            "" + WORKSPACE_USERID
                                        ).optInt("status") == 1
                                    ) {
                                        if (MediaRoom.isAlreadyStarted)
                                            MediaRoom.getInstance().release(false)

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            Helper
                                                .removeCallNotification(applicationContext, "311212","troopmessengercall")

                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            } else {
                if (HandlerHolder.callerView != null)
                    HandlerHolder.callerView.obtainMessage(10).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Reads workspace_ids_array, which must hold JSON array text; spaces are stripped before
     * parsing, and parsing throws otherwise.
     */
    fun emitWorkspaceEvent() {
        val uuidObject = JSONObject()
        val jsonArray = JSONArray()
        val uuids = sharedPreferences!!.getString("workspace_ids_array", "")!!.replace(" ", "")
        val uuidArrays = JSONArray(uuids)
        for (i in 0 until uuidArrays!!.length())
            jsonArray.put(uuidArrays.get(i).toString().trim())

        uuidObject.put(
            "workspaces",
            JSONArray(sharedPreferences!!.getString("workspace_ids_array", "")!!.replace(" ", ""))
        )
        mSocket!!.emit("connect_workspace", uuidObject, Ack { args ->
            handleEmitWorkspaceEventAck(args as Array<Any>)
        })
        // Created once and kept for later calls.
        if (!::handler.isInitialized) {
            handler =
                TransferNetworkLossHandler.getInstance(applicationContext)
        }


        // The syncs below run only when this check is true; unsent messages are resent regardless.
        var appinBackground = Helper.checkIfAppisInRecentAppList(applicationContext)
        if (appinBackground) {
            // emit the user availableStatus
            emituserAvailableStatus()
        }
        // Work runs on its own thread because getTheWorkspaceData waits on a server response.
        Thread(Runnable {
            // Without restoreStatus nothing in this thread runs, including sendUnsentMessages.
            if (sharedPreferences.getBoolean("restoreStatus", false)) {
                try {
                    // Set before the syncs so code they call sees the socket as connected.
                    Helper.setSocketConnected(true)
                    if (appinBackground) {
                        getTheWorkspaceData()
                        emitOfflineActivities()
                        // sync contacts
                        syncContacts()
                        // sync the file deck
                        syncFileDeck()

                        // sync notifications when NOTIFY_INSERT is set, otherwise call the notify api
                        if (sharedPreferences.getBoolean("NOTIFY_INSERT", false)) {
                            syncNotify()
                        } else {
                            callNotifyApi()
                        }
                    }
                    // resend the pending messages
                    sendUnsentMessages()
                    if (appinBackground) {
                        // get the burnout user list
                        getTheallBurnoutUserList()
                        // get the permissions
                        getpermissions("", 0)
                        callAutoDelete()
                        fetchIdentityToken()
                    }
                    // Message 15 goes out only after every call above has returned without
                    // throwing; an exception skips the rest of the steps.
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(15).sendToTarget()
                    }
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(15).sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }).start()
    }

    /**
     * @param checkTime when true, skips the fetch if the last one was less than 5 seconds ago
     */
    fun fetchTmCallActiveUsers(checkTime: Boolean) {
        try {
            if (checkTime) {
                if (SystemClock.elapsedRealtime() - mChekTimeStatus < 5000) {
                    return
                }
                // Only throttled calls update the stamp, so an unthrottled call doesn't restart
                // the 5 second window.
                mChekTimeStatus = SystemClock.elapsedRealtime()
            }
            val obj = JSONObject()
            obj.put("workspace_id", WORKSPACE_ID)
            // Users are stored under the current WORKSPACE_ID and kept only on success, but 1230
            // is sent either way.
            callSocket!!.emit("get_on_call_active_users", obj, Ack { args ->
                if (args[0] != null) {
                    val getObj = args[0] as JSONObject
                    if (getObj.optBoolean("success")) {
                        activeUserCallObject.put(
                            WORKSPACE_ID,
                            getObj.optJSONArray("users")
                        )
                    }
                    if (HandlerHolder.newmessageUiHandler != null)
                        HandlerHolder.newmessageUiHandler.obtainMessage(1230).sendToTarget()
                    if (HandlerHolder.conversationHandler != null)
                        HandlerHolder.conversationHandler.obtainMessage(1230).sendToTarget()
                    if (HandlerHolder.groupmemembersHandler != null)
                        HandlerHolder.groupmemembersHandler.obtainMessage(1230).sendToTarget()
                }
            })

            // Runs right after the emit without waiting for its ack; a throttled call skips it
            // too.
            fetchActiveAllBridgeCalls()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The whole ack object is stored per workspace, whether or not it reports success.
     */
    fun fetchActiveAllBridgeCalls() {
        val obj = JSONObject()
        obj.put("workspace_id", WORKSPACE_ID)
        callSocket!!.emit("get_all_bridge_calls", obj, Ack { args ->
            if (args[0] != null) {
                val getObj = args[0] as JSONObject
                activeBridgeCallData.put(
                    WORKSPACE_ID,
                    getObj
                )
                if (HandlerHolder.bridgeCallListHandler != null)
                    HandlerHolder.bridgeCallListHandler.obtainMessage(1170).sendToTarget()

            }
        })
    }

    /**
     * Waits for the server response, so it runs on the worker thread started in
     * emitWorkspaceEvent.
     */
    fun getTheWorkspaceData() {
        try {
            val `object` = JSONObject()
            `object`.put("uuid", sharedPreferences!!.getString("uuid_number", ""))
            val responsedata = ApiHelper.getInstance().requestServer(
                applicationContext,
                `object`,
                "https://api.chatapp.example/api/get-workspaces"
            )
            getTheWorkspaceData(responsedata)
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Replaces the stored workspace rows with the server list. It also refreshes the workspace id
     * preferences and clears data for workspaces that are no longer listed. A null or unsuccessful
     * response changes nothing.
     */
    private fun getTheWorkspaceData(jsonObject:JSONObject?) {
        try {
            if (jsonObject!=null)
            {
                if (jsonObject.optBoolean("success")){
                    // One clock read is taken before the loop, so every inserted row gets the same
                    // created_at and updated_at.
                    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                    val formatted = dateTimeFormat.format(Calendar.getInstance().time).toString()
                    val currentTime = Helper.localTimeToIndiaTime(formatted)!!
                    val workspaceArrayObject = jsonObject.optJSONArray("workspaces")
                    if (workspaceArrayObject != null && workspaceArrayObject.length()>0)
                    {
                        val dataBase = Companion.dataBase
                        //workspace ids list in database
                        val workspaceIdsListFromDB = dataBase.workspaceDAO.getTheWorkspaceIds()
                        if (workspaceArrayObject.length() > 0) {
                            val workspaceArrayList = ArrayList<Workspace>()
                            // The whole table is cleared and then refilled. An exception thrown
                            // inside the loop ends in the catch below with the table already
                            // empty.
                            dataBase.workspaceDAO.deleData()
                            for (index in 0 until workspaceArrayObject.length()) {
                                val workspace_object = Workspace()
                                // A null from Helper throws here, and the catch at the end of the
                                // method handles it.
                                val theuserid = Helper.getTheuserIdFromWorkspaceId(workspaceArrayObject.optJSONObject(index).optString("workspace_id"))!!
                                workspace_object.user_id = theuserid
                                workspace_object.updated_at = currentTime
                                workspace_object.created_at = currentTime
                                workspace_object.is_orange_member = workspaceArrayObject.optJSONObject(index)!!.optInt("is_orange_member")
                                workspace_object.workspace_name =
                                    workspaceArrayObject.optJSONObject(index)!!.optString("workspace_name")
                                val workspaceId = workspaceArrayObject.optJSONObject(index).optString("workspace_id")
                                // Ids are stored trimmed. Every later comparison also trims both
                                // sides.
                                workspace_object.workspace_id =workspaceId.trim()
                                workspaceArrayList.add(workspace_object)
                            }

                            if (workspaceArrayList.size > 0)
                            {
                                dataBase.workspaceDAO.insertGroupData(workspaceArrayList)
                            }

                            val shared = sharedPreferences
                            val editor = shared.edit()
                            //workspace ids list after storing the api response
                            val updatedWorkspaceIdsList = dataBase.workspaceDAO.getTheWorkspaceIds()
                            // Cached from the database after the insert, so it matches the stored
                            // rows rather than the raw response.
                            workspaceArray = dataBase.workspaceDAO.getTheWorkspaceData()

                            val identitiyKeysStringBuilder = StringBuilder()
                            val keys: MutableIterator<*>
                            if (jsonObject.has("tokens")) {
                                val token_object = jsonObject.optJSONObject("tokens")
                                val identity_token_object = token_object.optJSONObject("identity_tokens")
                                if (identity_token_object != null && identity_token_object.length() > 0) {
                                    keys = identity_token_object.keys()
                                    while (keys.hasNext()) {
                                        val identityToken: String = identity_token_object.optString(keys.next().toString());
                                        identitiyKeysStringBuilder.append(identityToken)
                                        identitiyKeysStringBuilder.append(",")
                                    }
                                }
                                val identityKeysString = identitiyKeysStringBuilder.toString()
                                var theidentityKeysString = identityKeysString
                                // The builder leaves a comma after every token, so "a" and "b"
                                // become "a,b,", which is stored as "a,b". With no tokens an empty
                                // string is stored.
                                if (identityKeysString.trim().isNotEmpty() && identityKeysString.trim()!="null") {
                                    // drop the trailing comma
                                    theidentityKeysString =
                                        identityKeysString.substring(0, identitiyKeysStringBuilder.toString().length - 1)
                                }
                                editor.putString("IDENTITY_KEYS", theidentityKeysString)
                            }
                            // List.toString gives "[1, 2]". Stripping the brackets leaves "1, 2",
                            // with a space after each comma, and readers of "workspace_ids"
                            // receive it in that form.
                            editor.putString(
                                "workspace_ids",
                                updatedWorkspaceIdsList.toString().replace("[", "").replace("]", "")
                            )
                            // "workspace_ids_array" holds JSON array text. callNotifyApi and
                            // callAutoDelete strip spaces and parse it back with JSONArray.
                            val theworkspaceIdsArray =
                                Helper.convert(
                                    updatedWorkspaceIdsList.toString().replace("[", "").replace("]", "")
                                )!!
                            if (theworkspaceIdsArray != null && theworkspaceIdsArray.length() > 0) {
                                editor.putString("workspace_ids_array", theworkspaceIdsArray.toString())
                            }
                            val workspaceAllUserIds =
                                Helper.getAllWorkspaceUserids(updatedWorkspaceIdsList.toString().replace("[", "").replace("]", ""))!!
                            editor.putString("workspace_all_userids", workspaceAllUserIds)
                            // apply writes to disk asynchronously, but the in-memory values are
                            // visible at once to the reads in checkAndInsertNewWorkspace and later
                            // calls.
                            editor.apply() //to save the shared preference changes
                            // This runs only when both the old and the new id lists are non-empty.
                            // On a first load, with nothing stored before, no removal happens and
                            // checkAndInsertNewWorkspace is not started from here.
                            if (workspaceIdsListFromDB.isNotEmpty() && workspaceIdsListFromDB.size > 0) {
                                if (workspaceIdsListFromDB.size > 0 && updatedWorkspaceIdsList.size > 0) {
                                    for (i in 0 until workspaceIdsListFromDB.size) {
                                        val avaialibity = checkAvilabilityWorkspace(workspaceIdsListFromDB[i].toString().trim(), updatedWorkspaceIdsList)
                                        if (!avaialibity) {
                                            // A previously stored workspace that is missing from
                                            // the response has its table data removed.
                                            removeTableDataBasedonWorspace(workspaceIdsListFromDB[i].trim())
                                        }
                                    }
                                    // Runs off the calling thread because it does database lookups
                                    // and starts requests for each workspace.
                                    val thread = Thread(Runnable {
                                        checkAndInsertNewWorkspace(updatedWorkspaceIdsList)
                                    })
                                    thread.start()
                                }
                            }

                        }
                    }else{
                        // A successful response with no workspaces sends the user to the login
                        // page.
                        Navigation.openLoginPage(applicationContext)
                    }
                }
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    // loads contacts, messages and permissions for workspaces that have no stored data yet
    fun checkAndInsertNewWorkspace(workspaceidList: List<String>)
    {
        try {
            var isnewlyinsert = false
            for (workspaceId in workspaceidList)
            {
                val theworkspaceid = workspaceId.trim()
                val contactslist=dataBase.userDAO.checkUseWorkspaceDataExists(theworkspaceid.trim())
                // A workspace counts as new when the lookup returns null, a blank string or the
                // literal "null".
                if (contactslist==null || contactslist.trim().isEmpty() || contactslist.trim()=="null")
                {
                    getContacts(theworkspaceid)
                    getMessages(theworkspaceid)
                    getpermissions(theworkspaceid,1)
                    isnewlyinsert=true
                }
            }
            // UI message 32 is sent only when at least one workspace was loaded and a handler is
            // registered.
            if (isnewlyinsert && HandlerHolder.newmessageUiHandler!=null)
            {
                val message = HandlerHolder.newmessageUiHandler!!.obtainMessage(32)
                message.sendToTarget()
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    //to check previous wrokspace ids and api response workspace ids
    fun checkAvilabilityWorkspace(workspace_id: String,workspaceList: List<String>): Boolean {
        if (workspaceList.isNotEmpty() && workspaceList.size > 0) {
            for (i in 0 until workspaceList.size){
                if (workspaceList[i].trim() == workspace_id.trim()){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sends every stored workspace id to the notifier endpoint and stores the result. An empty or
     * unparsable "workspace_ids_array" makes JSONArray throw, and the catch only logs it.
     */
    fun callNotifyApi() {
        try {
            val data = JSONObject()
            val workspaceIds = sharedPreferences.getString("workspace_ids_array", "")
            val theworkspace_ids = workspaceIds!!.replace(" ", "")
            // The array is sent as its JSON text, not as a nested array.
            data.put("workspace_id", JSONArray(theworkspace_ids).toString())
            val retrofitInterface = ApiHelper.getInstance().requestServer(
                this,
                data,
                "https://api.messenger-host.example/api/messenger/get-all-notifiers"
            )
            getTheNotifies(retrofitInterface)
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Flattens the per-workspace arrays under "data" into Notify rows, with the workspace key as
     * workspace_id.
     */
    private fun getTheNotifies(jsonObject: JSONObject?){
        try {
            if (jsonObject!=null){
                if (jsonObject.optBoolean("success")){
                    val dataObject = jsonObject.optJSONObject("data")
                    if (dataObject!=null  && dataObject.length()>0){
                        val notifyobjectsList = ArrayList<Notify>()
                        val keys = dataObject.keys()
                        val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                        val formatted = dateTimeFormat.format(Calendar.getInstance().time).toString()
                        // One timestamp, taken once, is used as updated_at for every row in this
                        // batch.
                        val currentTimeInIndiaFormat = Helper.localTimeToIndiaTime(formatted)!!
                        while (keys.hasNext()){
                            val workspaceId = keys.next()
                            val notifyarray = dataObject.optJSONArray(workspaceId.trim())
                            if (notifyarray!=null  && notifyarray.length()>0) {
                                for (index in 0 until notifyarray.length()){
                                    val notifyobject = notifyarray.optJSONObject(index)
                                    val notify = Notify()
                                    notify.workspace_id = workspaceId.trim()
                                    notify.notify_id =notifyobject.optLong("notify_id")
                                    notify.attachment = notifyobject.optString("attachment")
                                    notify.is_read = notifyobject.optInt("is_read")
                                    notify.sender_id = notifyobject.optLong("sender_id")
                                    notify.receiver_id = notifyobject.optString("receiver_id")
                                    notify.created_at = notifyobject.optString("created_at")
                                    notify.message = notifyobject.optString("message")
                                    notify.priority = notifyobject.optInt("priority")
                                    notify.updated_at = currentTimeInIndiaFormat
                                    // A missing "status" means 1. Explicit absence is checked
                                    // because optInt would give 0.
                                    if (notifyobject.has("status")){
                                        notify.status = notifyobject.optInt("status")
                                    }else
                                    {
                                        notify.status = 1
                                    }
                                    notify.sender_name = notifyobject.optString("sender_name")
                                    notify.sender_avatar = notifyobject.optString("sender_avatar")
                                    notifyobjectsList.add(notify)
                                }
                            }
                        }
                        if (notifyobjectsList!=null && notifyobjectsList.size>0)
                        {
                            val thread = Thread(Runnable {
                                val shared = sharedPreferences
                                val editor = shared.edit()
                                // The flag is written before insertAll, on the same background
                                // thread.
                                editor.putBoolean("NOTIFY_INSERT", true)
                                editor.apply() //to save the shared preference changes
                                dataBase.notifyDAO.insertAll(notifyobjectsList)
                            })
                            thread.start()
                        }

                    }
                }
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Asks the server whether notifies changed since NOTIFY_SYNC_TIME and fetches them through
     * callNotifyApi when the count is positive.
     */
    fun syncNotify(){
        var lastSyncTimeForNotify = sharedPreferences.getString("NOTIFY_SYNC_TIME", "")
        if (lastSyncTimeForNotify==null || lastSyncTimeForNotify.trim().isEmpty() || lastSyncTimeForNotify.trim()=="null"){
            Helper.storeNotifySync()
             // Re-read because Helper.storeNotifySync writes to the same key.
             lastSyncTimeForNotify = sharedPreferences.getString("NOTIFY_SYNC_TIME", "")
        }
        if (lastSyncTimeForNotify!=null && lastSyncTimeForNotify.trim().isNotEmpty() && lastSyncTimeForNotify.trim()!="null")
        {
            BaseRetrofitClient.getInstance().syncNotifier(lastSyncTimeForNotify,0,3).enqueue(object:retrofit2.Callback<String>{
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful){
                        val responseBody = response.body()
                        val parentjsonObject = JSONObject(responseBody)
                        if (parentjsonObject.optBoolean("success")){
                            if (parentjsonObject.optInt("notify_count")>0){
                                callNotifyApi()
                            }
                       }else{
                            // A successful HTTP reply can still carry code 403 with errorCode
                            // REFERSH_TOKEN in the body. Only that combination triggers a token
                            // refresh.
                            if (parentjsonObject.optInt("code") == 403) if (parentjsonObject.optInt("errorCode") == AppConstants.REFERSH_TOKEN) {
                                RefreshToken().refreshTokenApiCall()
                            }
                        }
                    }else{
                        // The HTTP-level 403 path compares the status message with REFRESH_TOKEN
                        // instead.
                        if (response.code() == 403) if (response.message()
                                .equals(AppConstants.REFRESH_TOKEN)
                        ) {
                            RefreshToken().refreshTokenApiCall()
                        }
                    }
                }
                // Network failures are dropped. Nothing retries until the next call.
                override fun onFailure(call: Call<String>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Fetches messages to remove since AUTO_DELETE_SYNC_TIME. When nothing is stored, the current
     * local time converted by localDateToIndiaDate is used.
     */
    fun callAutoDelete() {
        var lastAutoDeleteSyncTimeInIndia = sharedPreferences.getString("AUTO_DELETE_SYNC_TIME","")
        if (lastAutoDeleteSyncTimeInIndia!!.trim().isEmpty()){
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formattedData = dateFormat.format(calendar.timeInMillis)
            lastAutoDeleteSyncTimeInIndia = Helper.localDateToIndiaDate(formattedData)
        }
        BaseRetrofitClient.getInstance()
            .autoDelete(
                JSONArray(sharedPreferences.getString("workspace_ids_array", "")!!.replace(" ", "")).toString(),
                lastAutoDeleteSyncTimeInIndia,
                0,
                3
            ).enqueue(object:retrofit2.Callback<String>{
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful){
                        //if api call is success
                        val theresponse = response.body()!!
                        val parentObject = JSONObject(theresponse)
                        if (parentObject.optBoolean("success")){
                            val dataObject = parentObject.optJSONObject("data")
                            //if data object is not null and length is grater than zero
                            if (dataObject!=null && dataObject.length()>0){
                                if (dataObject.toString()!="{}"){
                                    val workspaceKey = dataObject.keys()
                                    while (workspaceKey.hasNext()){
                                        val workspaceId = workspaceKey.next()
                                        val messageArray = dataObject.optJSONArray(workspaceId)
                                        // Server keys are mapped through getTheWorkspaceid before
                                        // removeMessages uses them.
                                        val workspace_id = Helper.getTheWorkspaceid(applicationContext,workspaceId.trim())!!
                                        for (i in 0 until messageArray.length()){
                                            val messageObject = messageArray.optJSONObject(i)
                                            val lessMessageId = messageObject.optString("last_message_id")!!
                                            removeMessages(messageObject.optJSONObject("data")!!,workspace_id, lessMessageId)
                                        }
                                    }
                                    //after callAPI store empty value
                                    sharedPreferences.edit().putString("AUTO_DELETE_SYNC_TIME","")
                                        .apply()
                                }

                            }
                        }
                    }
                }
                override fun onFailure(call: Call<String>, t: Throwable) {
                }
            })
    }

    /**
     * For each stored workspace id, sends the last updated times of the stored deck folders, tags,
     * comments and files, and applies the returned changes.
     */
    fun syncFileDeck(){
        val workspace_strids = sharedPreferences.getString("workspace_ids","")
        val workspace_idslist = workspace_strids!!.split(",")

        if (workspace_idslist != null && workspace_idslist.isNotEmpty()){
            for (i in 0 until workspace_idslist.size){
                val response = dataBase.myDeckFileDao.getTheLastMydeckUpdatedTime(workspace_idslist[i])
                SocketPathApiRetroftCient.getInstance().getTheMyDeckData(response?.mydeck_folder_updated_at.orEmpty(),response?.mydeck_folder_tags_updated_at.orEmpty(),response?.mydeck_folder_comments_updated_at.orEmpty(),response?.mydeck_files_updated_at.orEmpty(),response?.mydeck_file_tags_updated_at.orEmpty(),response?.mydeck_file_comments_updated_at.orEmpty(),workspace_idslist[i],0,3)
                    .enqueue(object:retrofit2.Callback<String>{
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (response.isSuccessful){
                                val parentObject = JSONObject(response.body())
                                val dataObject = parentObject.optJSONObject("data")
                                // Each section is applied only when its flag is true and its list
                                // is non-empty.
                                if (dataObject.optBoolean("is_folder_updated")){
                                    val foldersList = dataObject.optJSONArray("folders")
                                    if (foldersList!=null && foldersList.length()>0){
                                            insertfolders(foldersList,workspace_idslist[i])
                                    }
                                }
                                if (dataObject.optBoolean("is_tag_updated")){
                                    val tagList = dataObject.optJSONArray("tags")
                                    if (tagList!=null && tagList.length()>0)
                                    {
                                        insertfoldersTags(tagList,workspace_idslist[i])
                                    }
                                }
                                if (dataObject.optBoolean("is_file_updated")){
                                    val filesList = dataObject.optJSONArray("files")
                                    if (filesList!=null && filesList.length()>0)
                                    {
                                        insertTheFiles(filesList,workspace_idslist[i])
                                    }
                                }
                            }
                        }
                        override fun onFailure(call: Call<String>, t: Throwable) {
                        }
                    })
            }
        }
    }

    // The synced deck folders, folder tags and files are stored as MyDeckDataCallback stores them at restore.
    private fun insertfolders(folders: JSONArray, workspaceId: String) = Thread { MyDeckDataCallback.insertfolders(folders, workspaceId, deckUpdatedAt()) }.start()

    private fun insertfoldersTags(tags: JSONArray, workspaceId: String) = Thread { MyDeckDataCallback.insertfoldersTags(tags, workspaceId, deckUpdatedAt()) }.start()

    private fun insertTheFiles(files: JSONArray, workspaceId: String) = Thread { MyDeckDataCallback.insertTheFiles(files, workspaceId, deckUpdatedAt()) }.start()

    private fun deckUpdatedAt() = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))!!

    /**
     * Asks the socket for the burnout list of the current WORKSPACE_ID and passes the ack to
     * the get_all_burnouts listener.
     */
    private fun getTheallBurnoutUserList() {
        try {
            if (mSocket != null) {
                // A disconnected socket sends nothing, and the request is not queued.
                if (mSocket!!.connected()) {
                    val bruntObject = JSONObject()
                    bruntObject.put("user_id", WORKSPACE_USERID)
                    bruntObject.put("token", sharedPreferences.getString("multidency_token", ""))
                    bruntObject.put("workspace_id", WORKSPACE_ID)
                    mSocket!!.emit("get_all_burnouts",
                        bruntObject,
                        Ack { args -> getAllBunrnoutList.call(*args) })
                }
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    private fun updateTheBurnoutMessages(object1: JSONObject?) {
        if (object1 != null && object1.optBoolean("success")) {
            val array = object1.optJSONArray("data")
            if (array != null && array.length() > 0) {
                val length = array.length()
                for (i in 0 until length) {
                    val burnoutData = BurnoutData()
                    burnoutData.status = array.optJSONObject(i).optInt("status")
                    val workspaceUserId =
                        getTheuserIdFromWorkspaceId(
                            Helper.getTheWorkspaceid(
                                this@MessengerApplication, array.optJSONObject(i).optString("workspace_id")
                            )!!
                        )!!
                    burnoutData.workspace_id = array.optJSONObject(i).optString("workspace_id")
                    burnoutData.user_id = workspaceUserId
                    // If the row's user_id is someone other than the current workspace user, that
                    // user becomes the entity; otherwise the row's own entity_id is used.
                    if (array.optJSONObject(i).optString("user_id") != null && array.optJSONObject(i)
                            .optString("user_id") != workspaceUserId
                    ) {
                        burnoutData.entity_id = array.optJSONObject(i).optString("user_id")
                    } else {
                        burnoutData.entity_id = array.optJSONObject(i).optString("entity_id")
                    }
                    burnoutData.entity_type = 1
                    // Entries are only appended, never cleared here, and the list lives in the
                    // companion, so it is shared across the process.
                    activeBurnoutUserList.add(burnoutData)
                }
            } else {
                // A successful response with no data clears burnout status for WORKSPACE_ID
                // instead of adding entries.
                dataBase.messengerDAO.updateAllBurnoutMessageStatus(WORKSPACE_ID)
            }
        }
    }

    private fun sendUnsentMessages() {
        try {
            val mySpaceList = stringToJsonArray(
                sharedPreferences.getString(
                    "workspace_ids_array", ""
                )!!.replace(" ", "")
            )!!
            val unsentMessageList = arrayListOf<Messenger>()
            if (mySpaceList != null && mySpaceList.length() > 0) {
                val unreadWorkspaceListLength = mySpaceList.length()
                for (k in 0 until unreadWorkspaceListLength) {
                    // A null user id or a non-numeric one at toLong() throws, and the catch below
                    // then abandons the whole pass, including the MyDeck file upload.
                    val workspaceUserId =
                        getTheuserIdFromWorkspaceId(
                            mySpaceList.get(k).toString()
                        )!!

                    unsentMessageList.addAll(
                        dataBase.messengerDAO.fetchUnSendMessages(
                            workspaceUserId.toLong(),
                            mySpaceList.get(k).toString().trim()
                        )
                    )
                }

                if (unsentMessageList.isNotEmpty()) {
                    sendMessageToSyncOffline(unsentMessageList)
                }

                // MyDeck files are only checked when at least one workspace id was found.
                val unsendMyDeckfile = dataBase.myDeckFileDao.fetchUnsendFiles()
                if (unsendMyDeckfile != null && unsendMyDeckfile.isNotEmpty()) {
                    if (!isMyServiceRunning(
                            MyDeckFileUploadsService::class.java,
                            applicationContext
                        )
                    ) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            startForegroundService(
                                Intent(
                                    this,
                                    MyDeckFileUploadsService::class.java
                                )
                            )
                        } else {
                            startService(Intent(this, MyDeckFileUploadsService::class.java))
                        }
                    }
                    // Give the upload service time to start before handing it the files
                    Thread {
                        Thread.sleep(1000)
                        sendMyDeckFies(unsendMyDeckfile)
                    }.start()
                }
            }
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    private fun sendMyDeckFies(unsendMyDeckfile: List<MyDeckFile>?) {
        // A null list throws here, and this runs on its own thread, outside the try/catch in
        // sendUnsentMessages.
        for (i in unsendMyDeckfile!!.indices) {
            val file = File(unsendMyDeckfile[i].file_path)
            // Missing paths, directories and empty files are skipped without notice.
            if (file.isFile) {
                if (file.length() > 0) {
                    val data = JSONObject()
                    data.put("folder_id", unsendMyDeckfile[i].folder_id)
                    data.put("file_path", unsendMyDeckfile[i].file_path)
                    data.put("relative_path", unsendMyDeckfile[i].relative_path)
                    data.put("workspace_id", unsendMyDeckfile[i].workspace_id)
                    data.put("reference_id", unsendMyDeckfile[i].reference_id)
                    // Size is sent in whole KiB, truncated, so a 1536-byte file is reported as 1.
                    data.put("size", (file.length() / (1024)).toInt())
                    // A file is only handed over when the service handler exists, the network is
                    // up and the socket is connected; otherwise it is skipped on this pass.
                    if (HandlerHolder.mydeckFileUploadService != null && Utils.getConnectivityStatus(
                            applicationContext
                        ) && mSocket != null && mSocket!!.connected()
                    ) {
                        HandlerHolder.mydeckFileUploadService.obtainMessage(1181, data).sendToTarget()
                    }
                }
            }
        }

    }

    private fun sendMessageToSyncOffline(unsentMessageList: List<Messenger>) {
        val offlineMessageArray = JSONArray()
        val offlineMessageAttachmentArray = JSONArray()
        for (i in unsentMessageList.indices) {
            val offlineData = JSONObject()
            offlineData.put("platform", 3)
            offlineData.put("device_type", 0)
            // Maps is_group to the server's entity code, so is_group 0 is sent as 1 and is_group 1
            // as 2.
            offlineData.put("entity", unsentMessageList[i].is_group + 1)
            offlineData.put("ID", unsentMessageList[i].ID)
            offlineData.put("message_type", unsentMessageList[i].message_type)
            offlineData.put("android_dev_msg_id", getTheDeviceID(unsentMessageList[i].ID))
            offlineData.put("is_trumpet", unsentMessageList[i].is_trumpet)
            offlineData.put("is_reply", unsentMessageList[i].is_reply)
            offlineData.put("status", unsentMessageList[i].status)
            offlineData.put("sender_id", unsentMessageList[i].sender_id)
            offlineData.put("receiver_id", unsentMessageList[i].receiver_id)
            offlineData.put("message", unsentMessageList[i].message)
            offlineData.put("caption", unsentMessageList[i].caption)
            offlineData.put("is_forward", unsentMessageList[i].is_forward)
            offlineData.put("is_forkout", unsentMessageList[i].is_forkout)
            offlineData.put("workspace_id", unsentMessageList[i].workspace_id)
            if (unsentMessageList[i].read_receipt_users != null) {
                // Blank values and the literal string "null" are left out of the payload.
                if (unsentMessageList[i].read_receipt_users!!.trim().isNotEmpty()
                    && unsentMessageList[i].read_receipt_users!!.trim() != "null"
                )
                    offlineData.put(
                        "read_receipt_users",
                        stringToJsonArray(unsentMessageList[i].read_receipt_users!!)
                    )
            }
            // Only replies carry message_id, taken from original_message_id.
            if (unsentMessageList[i].is_reply == 1)
                offlineData.put("message_id", unsentMessageList[i].original_message_id)


            // Contact and location messages keep their fields as a JSON string in message, and
            // these fields are flattened into the payload; a null parse throws through !! into the
            // caller's catch.
            when (unsentMessageList[i].message_type) {
                2 -> {
                    val contactMessage = stringToJsonObject(unsentMessageList[i].message)!!
                    offlineData.put("contact_name", contactMessage.optString("contact_name"))
                    offlineData.put("contact_number", contactMessage.optString("contact_number"))
                    // email and phone default to empty arrays when the key is absent.
                    offlineData.put("email", if (contactMessage.has("email")) stringToJsonArray(contactMessage.optString("email"))!! else JSONArray())
                    offlineData.put("phone", if (contactMessage.has("phone")) stringToJsonArray(contactMessage.optString("phone"))!! else JSONArray())
                }

                3 -> {
                    val locationMessage = stringToJsonObject(unsentMessageList[i].message)!!
                    offlineData.put("location_latitude", locationMessage.optString("location_latitude"))
                    offlineData.put("location_longitude", locationMessage.optString("location_longitude"))
                    offlineData.put("location_address", locationMessage.optString("location_address"))
                    offlineData.put("location_name", locationMessage.optString("location_name"))
                }
            }
            // Attachment messages are uploaded by the service, the rest are synced over the socket
            when (unsentMessageList[i].message_type) {
                1, 23, 26, 28 -> {
                    offlineData.put("attachment", unsentMessageList[i].attachment)
                    offlineMessageAttachmentArray.put(offlineData)
                }
                else -> {
                    offlineMessageArray.put(offlineData)
                }
            }
        }
        if (offlineMessageAttachmentArray.length() > 0) {
            if (!isMyServiceRunning(UnsentAttachmentUploadService::class.java, this)) {
                val service = Intent(this, UnsentAttachmentUploadService::class.java)
                service.putExtra("com_torviro_troopmessenger_action_data", offlineMessageAttachmentArray.toString())
                // From Android O, a service started from the background must be started with
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(service)
                } else {
                    startService(service)
                }
            } else {
                // If the service is already running, the array goes to its handler instead of an
                // intent extra; with no handler, these attachments are not sent on this pass.
                if (HandlerHolder.unsentAttachmentService != null) {
                    HandlerHolder.unsentAttachmentService.obtainMessage(12, offlineMessageAttachmentArray).sendToTarget()
                }
            }
        }
        if (offlineMessageArray.length() > 0) {
            // The emit sends no ack, and a null socket throws into the caller's catch.
            mSocket!!.emit("sync_offline_messages", offlineMessageArray)
            // The delayed check runs only when no attachments were queued; after 15 seconds it
            // posts 1200 if the app is not in the recent apps list.
            if (offlineMessageAttachmentArray.length() == 0) {
                Thread {
                    Thread.sleep(1000 * 15)
                    if (!checkIfAppisInRecentAppList(applicationContext)) {
                        HandlerHolder.applicationHandler.obtainMessage(1200).sendToTarget()
                    }
                }.start()
            }
        }
    }

    private fun syncMessages() {
        // Ignore repeated sync requests within 800 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // An empty or literal "null" preference falls back to the newest update time in the
        // database.
        var lastUpdatedTime: String? = sharedPreferences.getString("sync_messages_by_time", "")!!
        if (lastUpdatedTime!!.trim().isNotEmpty()) {
            if (lastUpdatedTime!!.trim() == "null") {
                lastUpdatedTime = dataBase.messengerDAO.fetchLastUpdatedTime()
            }
        } else {
            lastUpdatedTime = dataBase.messengerDAO.fetchLastUpdatedTime()
        }
        // Without a usable timestamp nothing is requested.
        if (lastUpdatedTime != null && lastUpdatedTime.trim().isNotEmpty() && lastUpdatedTime.trim() != "null") {
            val data = JSONObject()
            data.put("time", lastUpdatedTime?.let { reduceDataOneMinute(it) })
            // JSONArray throws on an empty or malformed workspace_ids_array string, and
            // syncMessages has no catch of its own, so the exception reaches the caller.
            data.put(
                "workspace_id", JSONArray(
                    sharedPreferences.getString("workspace_ids_array", "")!!
                        .replace(" ", "")
                )
            )
            // With no connected socket the sync is dropped, with no retry here.
            if (mSocket != null && mSocket!!.connected()) {
                mSocket!!.emit("sync_messages_by_time", data,
                    Ack { response ->
                        val dataResult = response[0] as JSONObject
                        if (dataResult.optBoolean("success")) {
                            val messageArray = dataResult.optJSONArray("data")
                            if (messageArray != null && messageArray.length() > 0) {
                                Thread {
                                    updateOrInsertMessages(messageArray)
                                }.start()
                            }
                        }
                    })
            }
        }
    }

    private fun messageSentUpdateOrAdd(messageArray: JSONArray?, sync: Boolean) {
        // GlobalScope uses Dispatchers.Default and is not tied to any lifecycle, so this work
        // keeps running after the caller is gone.
        kotlinx.coroutines.GlobalScope.launch {
            messageSentUpdateOrAdd(messageArray ?: return@launch,this@MessengerApplication)
        }

    }

    /**
     * Merges a batch of server messages into the local store. Each object becomes a Messenger row,
     * plus a stub for a replied-to message not yet stored. All rows go in with one insertAllData
     * call, then counts are refreshed per conversation and each row gets its post-sync update. A
     * null or empty array returns without touching anything, including the sync marker. Most
     * per-message failures are logged and skip only that message.
     */
    private fun updateOrInsertMessages(messageArray: JSONArray?){
        if(messageArray==null)
            return
        try {
            if(messageArray.length()<=0)
                return
            val messageArrayList = ArrayList<Messenger>()
            // Collects one entry per conversation, keyed receiverId_entityType_workspaceId, so
            // counts are refreshed once per conversation after the insert rather than once per
            // message.
            var jsonObject = JSONObject()
            for (value in 0 until messageArray.length()){
                val messageObject = messageArray.optJSONObject(value)
                // Taken once per message, so rows of one batch can differ in updated_at.
                // SimpleDateFormat reads S as milliseconds and pads them to six digits, so
                // 10:15:30.123 prints as 10:15:30.000123.
                val dateTimeINGMT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime())
                val createdAtIndianTime = Helper.localTimeToIndiaTime(dateTimeINGMT)
                // A null workspace or user id makes the `!!` throw outside every inner try. The
                // outer catch then ends the loop, and nothing from this batch is inserted, because
                // insertAllData runs only after the loop. The same holds for getInt("is_group")
                // below and for parseInt on a non-numeric entity type.
                val workspaceId = Helper.getTheWorkspaceid(applicationContext, messageObject.optString("workspace_id"))!!.trim()
                val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                // No delivery status is sent for copies of this device's own messages or for
                // messages whose sender is the current workspace user.
                if(!messageObject.optString("android_dev_msg_id").contains(sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number","")) && workspace_userid!=messageObject.optString("sender_id")){
                    sendDeliveryStatus(messageObject.optString("message_id"),messageObject.getInt("is_group"),messageObject.optString("sender_id"),messageObject.optInt("message_type"),workspaceId,workspace_userid)
                }


                val senderName = dataBase.userDAO.getTheUseName(workspaceId,messageObject.optString("sender_id")) ?: ""
                var receiverId = messageObject.optString("receiver_id")
                var is_group = Helper.getTheEntityType(messageObject.optString("is_group"),messageObject.optString("entity"),messageObject.optString("entity_type"))!!
                // Entity type 1 ends up as stored is_group 0, per the minus one in the new-message
                // branch. For such a message addressed to the current user, the conversation is
                // keyed by the sender instead.
                if(Integer.parseInt(is_group)==1 && receiverId==workspace_userid)
                    receiverId = messageObject.optString("sender_id")
                // This branch handles ids that contain this device's device_id followed by
                // uuid_number. The rest of the id is taken as the local row ID, and the server
                // copy is merged into that row instead of being added as a second one.
                if(messageObject.optString("android_dev_msg_id").contains(sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number",""))){

                    // Removing the device prefix leaves the local ID. For an id made of device_id,
                    // uuid_number and then "42", messageId becomes "42".
                    val messageId = messageObject.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number",""),"",false)

                    var oldMessageObject: Messenger? = null
                    // A remainder with non-digits leaves oldMessageObject null, so the message is
                    // stored from the server fields alone. A failed lookup below has the same
                    // effect.
                    if (TextUtils.isDigitsOnly(messageId)) {
                        if(HandlerHolder.newmessageUiHandler!=null){
                            val jsonObject = JSONObject()
                            jsonObject.put("message_id",messageObject.optInt("message_id"))
                            jsonObject.put("is_delivered",false)
                            jsonObject.put("is_read",false)
                            jsonObject.put("is_sync",true)
                            jsonObject.put("ID",messageId)
                            jsonObject.put("created_at",createdAtIndianTime!!)
                            jsonObject.put("workspace_id",workspaceId)

                            // The UI handler gets the server message_id and is_sync before the
                            // database is touched, and only when a handler is registered.
                            HandlerHolder.newmessageUiHandler.obtainMessage(1195, jsonObject).sendToTarget()
                        }

                        try {
                            oldMessageObject = dataBase.messengerDAO.getMessageDataByMessageLocalID(messageId.toLong(), workspaceId)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                    try {
                        // file_path is ATTACHMENT_DOWNLOAD_URL followed by the attachment name the
                        // server sent, even when the attachment field later comes from the stored
                        // row.
                        messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment"))
                        if (oldMessageObject != null) {

                            oldMessageObject.message_id = messageObject.optLong("message_id")
                            oldMessageObject.created_at = messageObject.optString("created_at")
                            oldMessageObject.updated_at = createdAtIndianTime!!
                            oldMessageObject.is_sync = 1

                            messageObject.put("ID", oldMessageObject.ID)
                            // For type 26 the stored local file is deleted, is_downloaded is reset
                            // to 0, and the server attachment replaces the stored one. This
                            // happens only when the stored path is non-empty and is not the
                            // literal "null". A failure here is logged and the merge continues.
                            if(oldMessageObject.message_type==26){
                                try {
                                    val filePath = dataBase.messengerDAO.fetchAttachement(workspaceId,oldMessageObject.message_id)
                                    if(filePath!=null && filePath.isNotEmpty() && filePath!="null"){
                                        val file = File(filePath)
                                        if(file.isFile)
                                            file.delete()
                                        oldMessageObject.is_downloaded = 0
                                        oldMessageObject.attachment = messageObject.optString("attachment")
                                    }
                                }catch (e: Exception){
                                    Helper.printExceptions(e)
                                }
                            }
                            // From here the stored row wins for attachment, type, sender, receiver
                            // and is_group. The flag fields come from the server and go through
                            // optInt, so a missing flag becomes 0.
                            messageObject.put("is_downloaded", oldMessageObject.is_downloaded)
                            messageObject.put("attachment", oldMessageObject.attachment)


                            messageObject.put("message_type", oldMessageObject.message_type)
                            messageObject.put("sender_id", oldMessageObject.sender_id)
                            messageObject.put("receiver_id", oldMessageObject.receiver_id)
                            messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                            messageObject.put("is_forward", messageObject.optInt("is_forward"))
                            messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                            messageObject.put("is_reply", messageObject.optInt("is_reply"))
                            messageObject.put("is_group", oldMessageObject.is_group)
                            messageObject.put("is_read", messageObject.optInt("is_read"))
                            messageObject.put("is_sync", 1)


                            // A stored status of 0 is never overwritten by the server. Otherwise
                            // the server status is used only when the key is present.
                            if(oldMessageObject.status==0){
                                messageObject.put("status", oldMessageObject.status)
                            }else{
                                if(messageObject.has("status")){
                                    messageObject.put("status", messageObject.optInt("status"))
                                }
                            }
                        }
                    }catch (e: Exception){
                        Helper.printExceptions(e)
                    }
                    try {
                        // is_trumpet is always written, as 0 when absent or not numeric.
                        if (!messageObject.has("is_trumpet")) {
                            messageObject.put("is_trumpet", 0)
                        } else {
                            messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))

                        }

                        // The data string is parsed only when it contains "{". Its pin object is
                        // lifted to top-level pin, pinned_by and pinned_at so they land on the
                        // row.
                        if(messageObject.has("data")){
                            if(messageObject.optString("data")!=null){
                                val messageData = messageObject.optString("data")
                                if(messageData.contains("{")){
                                    // A data string that does not parse makes the `!!` throw, and
                                    // the catch below skips this message.
                                    val dataObject = Helper.stringToJsonObject(messageObject.optString("data"))!!
                                    if (dataObject.has("pin")) {
                                        val pinObject = dataObject.optJSONObject("pin")
                                        if (pinObject != null) {
                                            messageObject.put("pin", pinObject.optInt("pin"))
                                            messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                            messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                                        }
                                    }
                                }
                            }
                        }
                        // original_message may arrive as a JSON string or as an object. The string
                        // is tried first. If that fails, the object form is used, which throws
                        // when absent and so skips the message.
                        if(messageObject.optInt("is_reply")==1) {
                            var originalMessageObject: JSONObject? = JSONObject()
                            if (messageObject.has("original_message")) {
                                try {
                                    originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                                } catch (e: Exception) {
                                    originalMessageObject = messageObject.optJSONObject("original_message")!!
                                    Helper.printExceptions(e)
                                }
                            }
                            // An empty original leaves the reply fields unset on this message and
                            // adds no stub.
                            if (originalMessageObject != null && originalMessageObject.length() > 0) {
                                messageObject.put("original_message_id", originalMessageObject.optLong("message_id"))
                                messageObject.put("orizinal_message", originalMessageObject.toString())
                                messageObject.put("reply_message", originalMessageObject.optString("message"))
                                messageObject.put("reply_attachment", originalMessageObject.optString("attachment"))
                                messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                                messageObject.put("reply_message_type", originalMessageObject.optInt("message_type"))
                                messageObject.put("reply_created_at", originalMessageObject.optString("created_at"))
                                messageObject.put("reply_sender_name", originalMessageObject.optString("sender_name"))
                                messageObject.put("reply_sender_id", originalMessageObject.optString("sender_id"))
                                messageObject.put("reply_message_status", originalMessageObject.optInt("status"))
                                if(originalMessageObject.has("data")){
                                    if(originalMessageObject.optString("data")!=null){
                                        val replyData = originalMessageObject.optString("data")
                                        if(replyData.contains("{")){
                                            val replyDataObject = Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                                            if (replyDataObject.has("pin")) {
                                                val replyPinObject = replyDataObject.optJSONObject("pin")
                                                // These pin fields are written after
                                                // originalMessageObject was already turned into the
                                                // "orizinal_message" string above, so that string
                                                // never contains them. They only reach the stored
                                                // reply stub below. A "pin" that is not an object
                                                // makes optJSONObject return null, the next call
                                                // throws, and the catch below then drops the whole
                                                // message.
                                                originalMessageObject.put("pin", replyPinObject.optInt("pin"))
                                                originalMessageObject.put("pinned_by", replyPinObject.optLong("pinned_by"))
                                                originalMessageObject.put("pinned_at", replyPinObject.optString("pinned_at"))
                                            }
                                        }
                                    }
                                }
                                // the replied-to message is stored too when it is not in the database yet
                                if (dataBase.messengerDAO.checkMessageExists(originalMessageObject.optLong("message_id"), workspaceId) <= 0) {
                                    val replyMessage = Messenger()
                                    replyMessage.message_id = originalMessageObject.optLong("message_id")
                                    replyMessage.message_type = originalMessageObject.optInt("message_type")
                                    replyMessage.message = originalMessageObject.optString("message")
                                    replyMessage.caption = originalMessageObject.optString("caption")
                                    replyMessage.attachment = originalMessageObject.optString("attachment")
                                    replyMessage.file_path = ATTACHMENT_DOWNLOAD_URL + originalMessageObject.optString("attachment")
                                    replyMessage.created_at = originalMessageObject.optString("created_at")
                                    replyMessage.sender_name = originalMessageObject.optString("sender_name")
                                    replyMessage.status = originalMessageObject.optInt("status")
                                    replyMessage.pinned_at = originalMessageObject.optString("pinned_at")
                                    replyMessage.pin = originalMessageObject.optInt("pin")
                                    replyMessage.pinned_by = originalMessageObject.optLong("pinned_by")
                                    replyMessage.is_read = 1
                                    replyMessage.reply_message_type = -1
                                    replyMessage.is_delivered = 1
                                    replyMessage.is_sync = 1
                                    replyMessage.sender_id = originalMessageObject.optLong("sender_id")
                                    // The stub's receiver is the conversation partner. In a group
                                    // it is the original receiver; otherwise it is whichever of
                                    // the original sender and receiver is not the current user.
                                    replyMessage.receiver_id = if (messageObject.getInt("is_group") == 1)
                                        originalMessageObject.optLong("receiver_id")
                                    else if (originalMessageObject.optString("sender_id") != workspace_userid)
                                        originalMessageObject.optLong("sender_id")
                                    else
                                        originalMessageObject.optLong("receiver_id")
                                    replyMessage.is_group = messageObject.getInt("is_group")
                                    replyMessage.workspace_id = workspaceId
                                    // The stub is queued before the reply itself, so both go into
                                    // the same insertAllData call.
                                    messageArrayList.add(replyMessage)
                                }
                            }
                        }
                        // updated_at is the local processing time passed through
                        // localTimeToIndiaTime, not the server's created_at.
                        messageObject.put("updated_at",createdAtIndianTime)
                        // Gson builds the row from the merged object, so each key must match a
                        // Messenger field or its serialized name. Keys that match nothing are
                        // ignored.
                        messageArrayList.add(Gson().fromJson(messageObject.toString(),Messenger::class.java))
                    }catch (e: Exception){
                        Helper.printExceptions(e)
                    }
                }
                else{
                    // For messages not matched to this device, an existing row is updated from the
                    // server copy; otherwise a new row is built.
                    val messengerExist = dataBase.messengerDAO.checkMessageExists(messageObject.optLong("message_id"),workspaceId)
                    if (messengerExist > 0) {
                        try {
                            // a stored message whose status reads 0 and then 2 is left as it is
                            if (!(dataBase.messengerDAO.checKMessageStatus(messageObject.optLong("message_id"), workspaceId) == 0
                                        && dataBase.messengerDAO.checKMessageStatus(messageObject.optLong("message_id"), workspaceId) == 2)) {
                                val oldMessageObject = dataBase.messengerDAO.getMessageDataByMessageID(messageObject.optLong("message_id"),workspaceId)

                                // When the row cannot be read back, the server fields are still
                                // used, and the message is added without copying a local ID.
                                if(oldMessageObject!=null) {
                                    messageObject.put("ID", oldMessageObject.ID)

                                    messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment"))

                                    if(oldMessageObject.message_type==26){
                                        try {
                                            val filePath = dataBase.messengerDAO.fetchAttachement(workspaceId,oldMessageObject.message_id)
                                            if(filePath!=null && filePath.isNotEmpty() && filePath!="null"){
                                                val file = File(filePath)
                                                if(file.isFile)
                                                    file.delete()
                                                oldMessageObject.is_downloaded = 0
                                                oldMessageObject.attachment = messageObject.optString("attachment")
                                            }
                                        }catch (e: Exception){
                                            Helper.printExceptions(e)
                                        }
                                    }

                                    messageObject.put("is_downloaded", oldMessageObject.is_downloaded)
                                    messageObject.put("attachment", oldMessageObject.attachment)
                                    messageObject.put("message_type", oldMessageObject.message_type)
                                    messageObject.put("sender_id", oldMessageObject.sender_id)
                                    messageObject.put("receiver_id", oldMessageObject.receiver_id)
                                    messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                                    messageObject.put("is_forward", messageObject.optInt("is_forward"))
                                    messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                                    messageObject.put("is_reply", messageObject.optInt("is_reply"))
                                    messageObject.put("is_group", oldMessageObject.is_group)
                                    messageObject.put("is_read", messageObject.optInt("is_read"))
                                    // The edit flag is taken from the server only when it differs
                                    // from the stored one. Otherwise the stored flag is kept,
                                    // along with its edited_at when that is not blank.
                                    if(messageObject.has("is_edited")) {
                                        if(messageObject.optInt("is_edited")!=oldMessageObject.is_edited) {
                                            messageObject.put("is_edited", messageObject.optInt("is_edited"))
                                            messageObject.put("edited_at",messageObject.optString("edited_at"))
                                        }else{
                                            messageObject.put("is_edited", oldMessageObject.is_edited)
                                            val editedAt = oldMessageObject.edited_at
                                            if(editedAt!=null){
                                                if(editedAt.trim().isNotEmpty()){
                                                    messageObject.put("edited_at",editedAt)
                                                }
                                            }
                                        }
                                    }else{
                                        messageObject.put("is_edited", oldMessageObject.is_edited)
                                        val editedAt = oldMessageObject.edited_at
                                        if(editedAt!=null){
                                            if(editedAt.trim().isNotEmpty()){
                                                messageObject.put("edited_at",editedAt)
                                            }
                                        }
                                    }
                                    if(messageObject.has("data")){
                                        if(messageObject.optString("data")!=null){
                                            val messageData = messageObject.optString("data")
                                            if(messageData.contains("{")){
                                                val dataObject = Helper.stringToJsonObject(messageObject.optString("data"))!!
                                                if (dataObject.has("pin")) {
                                                    val pinObject = dataObject.optJSONObject("pin")
                                                    // A "pin" that is not an object makes this call
                                                    // throw, and the catch below skips this message.
                                                    messageObject.put("pin", pinObject.optInt("pin"))
                                                    messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                                    messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                                                }
                                            }
                                        }
                                    }
                                    messageObject.put("is_sync", 1)
                                    // Same status rule as above: a stored 0 wins.
                                    if(oldMessageObject.status==0){
                                        messageObject.put("status", oldMessageObject.status)
                                    }else{
                                        if(messageObject.has("status")){
                                            messageObject.put("status", messageObject.optInt("status"))
                                        }
                                    }
                                }
                                if (!messageObject.has("is_trumpet")) {
                                    messageObject.put("is_trumpet", 0)
                                } else {
                                    messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))

                                }
                                if(messageObject.optInt("is_reply")==1) {
                                    var originalMessageObject: JSONObject? = JSONObject()
                                    if (messageObject.has("original_message")) {
                                        try {
                                            originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                                        } catch (e: Exception) {
                                            originalMessageObject = messageObject.optJSONObject("original_message")!!
                                            e.message
                                        }
                                    }
                                    if (originalMessageObject != null && originalMessageObject.length() > 0) {
                                        messageObject.put("original_message_id", originalMessageObject.optLong("message_id"))
                                        messageObject.put("orizinal_message", originalMessageObject.toString())
                                        messageObject.put("reply_message", originalMessageObject.optString("message"))
                                        messageObject.put("reply_attachment", originalMessageObject.optString("attachment"))
                                        messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                                        messageObject.put("reply_message_type", originalMessageObject.optInt("message_type"))
                                        messageObject.put("reply_created_at", originalMessageObject.optString("created_at"))
                                        messageObject.put("reply_sender_name", originalMessageObject.optString("sender_name"))
                                        messageObject.put("reply_sender_id", originalMessageObject.optString("sender_id"))
                                        messageObject.put("reply_message_status", originalMessageObject.optInt("status"))
                                        if(originalMessageObject.has("data")){
                                            if(originalMessageObject.optString("data")!=null){
                                                val replyData = originalMessageObject.optString("data")
                                                if(replyData.contains("{")){
                                                    val replyDataObject = Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                                                    if (replyDataObject.has("pin")) {
                                                        val replyPinObject = replyDataObject.optJSONObject("pin")
                                                        originalMessageObject.put("pin", replyPinObject.optInt("pin"))
                                                        originalMessageObject.put("pinned_by", replyPinObject.optLong("pinned_by"))
                                                        originalMessageObject.put("pinned_at", replyPinObject.optString("pinned_at"))
                                                    }
                                                }
                                            }
                                        }
                                        // the replied-to message is stored too when it is not in the database yet
                                        if (dataBase.messengerDAO.checkMessageExists(originalMessageObject.optLong("message_id"), workspaceId) <= 0) {
                                            val replyMessage = Messenger()
                                            replyMessage.message_id = originalMessageObject.optLong("message_id")
                                            replyMessage.message_type = originalMessageObject.optInt("message_type")
                                            replyMessage.message = originalMessageObject.optString("message")
                                            replyMessage.caption = originalMessageObject.optString("caption")
                                            replyMessage.attachment = originalMessageObject.optString("attachment")
                                            replyMessage.file_path = ATTACHMENT_DOWNLOAD_URL + originalMessageObject.optString("attachment")
                                            replyMessage.created_at = originalMessageObject.optString("created_at")
                                            replyMessage.sender_name = originalMessageObject.optString("sender_name")
                                            replyMessage.status = originalMessageObject.optInt("status")
                                            replyMessage.pinned_at = originalMessageObject.optString("pinned_at")
                                            replyMessage.pin = originalMessageObject.optInt("pin")
                                            replyMessage.pinned_by = originalMessageObject.optLong("pinned_by")
                                            replyMessage.is_read = 1
                                            replyMessage.reply_message_type = -1
                                            replyMessage.is_delivered = 1
                                            replyMessage.is_sync = 1
                                            replyMessage.sender_id = originalMessageObject.optLong("sender_id")
                                            replyMessage.receiver_id = if (messageObject.getInt("is_group") == 1)
                                                originalMessageObject.optLong("receiver_id")
                                            else if (originalMessageObject.optString("sender_id") != workspace_userid)
                                                originalMessageObject.optLong("sender_id")
                                            else
                                                originalMessageObject.optLong("receiver_id")
                                            replyMessage.is_group = messageObject.getInt("is_group")
                                            replyMessage.workspace_id = workspaceId
                                            messageArrayList.add(replyMessage)
                                        }
                                    }
                                }
                                messageObject.put("updated_at",createdAtIndianTime)
                                messageArrayList.add(Gson().fromJson(messageObject.toString(),Messenger::class.java))
                            }
                        }catch (e: Exception){
                            Helper.printExceptions(e)
                        }
                    }
                    else if(!messageObject.has("status") || messageObject.optInt("status")!=0){
                        try {
                            Messenger()
                            // The stored is_group is the entity type minus one, so entity type 1
                            // is stored as 0 and 2 as 1.
                            messageObject.put("is_group",Integer.parseInt(is_group)-1)
                            messageObject.put("workspace_id", workspaceId)
                            messageObject.put("updated_at",createdAtIndianTime)
                            messageObject.put("is_sync", 1)
                            messageObject.put("is_read",messageObject.optInt("is_read"))
                            messageObject.put("is_delivered",messageObject.optInt("is_delivered"))
                            messageObject.put("sender_name", senderName)
                            messageObject.put("sender_id", messageObject.optLong("sender_id"))
                            messageObject.put("receiver_id", messageObject.optLong("receiver_id"))
                            messageObject.put("message_id", messageObject.optLong("message_id"))

                            // A new message without a status is stored with status 1.
                            if(!messageObject.has("status"))
                                messageObject.put("status", 1)
                            else
                                messageObject.put("status", messageObject.optInt("status"))
                            // A literal "undefined" becomes 0. Any other value goes through
                            // optInt, which also yields 0 for missing or non-numeric values.
                            if(messageObject.optString("is_forward")==null || messageObject.optString("is_forward").trim()=="undefined")
                                messageObject.put("is_forward", 0)
                            else
                                messageObject.put("is_forward", messageObject.optInt("is_forward"))
                            if(messageObject.optString("is_forkout")==null || messageObject.optString("is_forkout").trim()=="undefined")
                                messageObject.put("is_forkout", 0)
                            else
                                messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                            if(messageObject.optString("is_edit")==null || messageObject.optString("is_edit").trim()=="undefined")
                                messageObject.put("is_edit", 0)
                            else
                                messageObject.put("is_edit", messageObject.optInt("is_edit"))
                            if(messageObject.optString("is_read_receipt")==null || messageObject.optString("is_read_receipt").trim()=="undefined")
                                messageObject.put("is_read_receipt", 0)
                            else
                                messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                            if(messageObject.has("data")){
                                if(messageObject.optString("data")!=null){
                                    val messageData = messageObject.optString("data")
                                    if(messageData.contains("{")){
                                        val dataObject = Helper.stringToJsonObject(messageObject.optString("data"))!!
                                        if (dataObject.has("pin")) {
                                            val pinObject = dataObject.optJSONObject("pin")
                                            // A "pin" that is not an object throws here, and the
                                            // catch below skips this message.
                                            messageObject.put("pin", pinObject.optInt("pin"))
                                            messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                            messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                                        }
                                    }
                                }
                            }
                            messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL+messageObject.optString("attachment"))
                            val messageType = messageObject.optInt("message_type")
                            // Type 25 carries a JSON body whose "type" picks the delete for group
                            // receiver_id: 1 calls deleteGroupAllMessages, 2
                            // deleteGroupMessagesOnly, 3 deleteGroupFilesOnly, and any other value
                            // deletes nothing. These deletes run right away, before the batch
                            // insert, so this message itself is still added afterwards.
                            if(messageType==25){
                                val dataObject = Helper.stringToJsonObject(messageObject.optString("message"))!!
                                when(dataObject.optInt("type")){
                                    1->{
                                        dataBase.messengerDAO.deleteGroupAllMessages(messageObject.optLong("receiver_id"),workspaceId,messageObject.optLong("message_id"))
                                    }
                                    2 -> {
                                        dataBase.messengerDAO.deleteGroupMessagesOnly(messageObject.optLong("receiver_id"),workspaceId,messageObject.optLong("message_id"))
                                    }
                                    3 -> {
                                        dataBase.messengerDAO.deleteGroupFilesOnly(messageObject.optLong("receiver_id"),workspaceId,messageObject.optLong("message_id"))
                                    }
                                }

                            }
                            else if(messageType==7){
                                dataBase.messengerDAO.deleteGroupAllMessages(messageObject.optLong("receiver_id"),workspaceId)
                                dataBase.groupMemberDAO.updateGroupMemberStatusTwo2(messageObject.optString("receiver_id"),messageObject.optString("sender_id"),workspaceId,createdAtIndianTime)
                                dataBase.groupDAO.deleteTheGroup(messageObject.optString("receiver_id"),workspaceId)
                            }

                            if (!messageObject.has("is_trumpet")) {
                                messageObject.put("is_trumpet", 0)
                            } else {
                                messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))
                            }
                            if(messageObject.optInt("is_reply")==1) {
                                var originalMessageObject: JSONObject? = JSONObject()
                                // Here original_message is read without checking that the key
                                // exists. If the string form fails and there is no object form,
                                // the `!!` in the catch throws, and the outer catch skips this
                                // message.
                                try {
                                    originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                                } catch (e: Exception) {
                                    originalMessageObject = messageObject.optJSONObject("original_message")!!
                                    e.message
                                }
                                if (originalMessageObject != null) {
                                    messageObject.put("original_message_id", originalMessageObject.optLong("message_id"))
                                    messageObject.put("orizinal_message", originalMessageObject.toString())
                                    messageObject.put("reply_message", originalMessageObject.optString("message"))
                                    messageObject.put("reply_attachment", originalMessageObject.optString("attachment"))
                                    messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                                    messageObject.put("reply_message_type", originalMessageObject.optInt("message_type"))
                                    messageObject.put("reply_created_at", originalMessageObject.optString("created_at"))
                                    messageObject.put("reply_sender_name", originalMessageObject.optString("sender_name"))
                                    messageObject.put("reply_sender_id", originalMessageObject.optString("sender_id"))
                                    messageObject.put("reply_message_status", originalMessageObject.optInt("status"))
                                    if(originalMessageObject.has("data")){
                                        if(originalMessageObject.optString("data")!=null){
                                            val replyData = originalMessageObject.optString("data")
                                            if(replyData.contains("{")){
                                                val replyDataObject = Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                                                if (replyDataObject.has("pin")) {
                                                    val replyPinObject = replyDataObject.optJSONObject("pin")
                                                    originalMessageObject.put("pin", replyPinObject.optInt("pin"))
                                                    originalMessageObject.put("pinned_by", replyPinObject.optLong("pinned_by"))
                                                    originalMessageObject.put("pinned_at", replyPinObject.optString("pinned_at"))
                                                }
                                            }
                                        }
                                    }
                                    // the replied-to message is stored too when it is not in the database yet
                                    if (dataBase.messengerDAO.checkMessageExists(originalMessageObject.optLong("message_id"), workspaceId) <= 0) {
                                        val replyMessage = Messenger()
                                        replyMessage.message_id = originalMessageObject.optLong("message_id")
                                        replyMessage.message_type = originalMessageObject.optInt("message_type")
                                        replyMessage.message = originalMessageObject.optString("message")
                                        replyMessage.caption = originalMessageObject.optString("caption")
                                        replyMessage.attachment = originalMessageObject.optString("attachment")
                                        replyMessage.file_path = ATTACHMENT_DOWNLOAD_URL + originalMessageObject.optString("attachment")
                                        replyMessage.created_at = originalMessageObject.optString("created_at")
                                        replyMessage.sender_name = originalMessageObject.optString("sender_name")
                                        replyMessage.status = originalMessageObject.optInt("status")
                                        replyMessage.pinned_at = originalMessageObject.optString("pinned_at")
                                        replyMessage.pin = originalMessageObject.optInt("pin")
                                        replyMessage.pinned_by = originalMessageObject.optLong("pinned_by")
                                        replyMessage.is_read = 1
                                        replyMessage.reply_message_type = -1
                                        replyMessage.is_delivered = 1
                                        replyMessage.is_sync = 1
                                        replyMessage.status = originalMessageObject.optInt("status")
                                        replyMessage.sender_id = originalMessageObject.optLong("sender_id")
                                        replyMessage.receiver_id = if (messageObject.getInt("is_group") == 1)
                                            originalMessageObject.optLong("receiver_id")
                                        else if (originalMessageObject.optString("sender_id") != workspace_userid)
                                            originalMessageObject.optLong("sender_id")
                                        else
                                            originalMessageObject.optLong("receiver_id")
                                        replyMessage.is_group = messageObject.getInt("is_group")
                                        replyMessage.workspace_id = workspaceId
                                        messageArrayList.add(replyMessage)
                                    }
                                } else {
                                    messageObject.put("orizinal_message", "{}")
                                    messageObject.put("reply_message", "{}")
                                }
                            }
                            messageArrayList.add(Gson().fromJson(messageObject.toString(),Messenger::class.java))
                        }
                        catch (e: Exception){
                            Helper.printExceptions(e)
                        }
                    }
                }

                // Both branches store the same entry, so a repeated conversation in the batch only
                // overwrites its key. For receiver 15, entity type 2 and workspace 3, the key is
                // "15_2_3".
                if(jsonObject.has("${receiverId}_${is_group}_$workspaceId")){
                    var json = jsonObject.optJSONObject("${receiverId}_${is_group}_$workspaceId")
                    if(json==null)
                        json = JSONObject()
                    json.put("entity_id",receiverId)
                    json.put("entity_type",Integer.parseInt(is_group))
                    json.put("workspace_id", workspaceId)
                    json.put("workspace_userid",workspace_userid)
                    jsonObject.put("${receiverId}_${is_group}_$workspaceId", json)
                }
                else{
                    var json = JSONObject()
                    json.put("entity_id",receiverId)
                    json.put("entity_type",Integer.parseInt(is_group))
                    json.put("workspace_id", workspaceId)
                    json.put("workspace_userid",workspace_userid)
                    jsonObject.put("${receiverId}_${is_group}_$workspaceId", json)
                }
            }
            // The sync marker is cleared before the insert, even when no row was built.
            sharedPreferences.edit().putString("sync_messages_by_time","").apply()
            // With no rows built, nothing is inserted, and no counts or post-sync updates run.
            if(messageArrayList.size>0) {
                dataBase.messengerDAO.insertAllData(messageArrayList)
                // Counts are updated after insertAllData so they include the new rows.
                val jsonKey = jsonObject.keys()
                while (jsonKey.hasNext()){
                    val json = jsonObject.optJSONObject(jsonKey.next())
                    if(json!=null){
                        Helper.updateTheCounts(json.optInt("entity_type"),json.optString("entity_id"),
                            json.optString("workspace_id"),json.optString("workspace_userid"))
                    }
                }
                // Holds one entry per group receiver_id among the built rows.
                var groupIdArray = JSONObject()
                for (i in 0 until messageArrayList.size){
                    try {
                        val message = messageArrayList[i]
                        if(message.is_group==1 && !groupIdArray.has(message.receiver_id.toString())){
                            val jsonObject = JSONObject()
                            jsonObject.put("group_id", message.receiver_id)
                            jsonObject.put("workspace_id", message.workspace_id)
                            groupIdArray.put(message.receiver_id.toString(),jsonObject)
                        }
                        // Each built row is matched back to its raw server object by message_id
                        // and workspace. Rows with status 0 are skipped, and only the first match
                        // is passed to updateDataAfterSync. A reply stub whose id is not in the
                        // batch finds no match.
                        for (i2 in 0 until messageArray.length()){
                            val messageObject = messageArray.optJSONObject(i2)
                            Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime()))
                            // A null workspace here throws, and the catch below skips only this
                            // row's post-sync step.
                            val workspaceId = Helper.getTheWorkspaceid(applicationContext, messageObject.optString("workspace_id"))!!.trim()
                            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                            if(messageObject.optLong("message_id")==message.message_id){
                                if(workspaceId==message.workspace_id!!.trim() && message.status!=0) {
                                    updateDataAfterSync(message, messageObject, workspaceId, workspace_userid)
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
                Thread {
                }.start()
            }


        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private fun updateOrInsertMessagesCallback(jsonObject: JSONObject?) {
        insertMissingGroupsData(jsonObject)
    }

    // Fetches the data of every group in the sync result that is not stored yet
    // or has at most one member stored.
    private fun insertMissingGroupsData(auxGroupData: JSONObject?) {
        // A null or empty sync result does nothing.
        if (auxGroupData != null && auxGroupData.length() > 0) {
            val iterator = auxGroupData.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val groupObject = auxGroupData.optJSONObject(key)!!
                val isGroupExists =
                        dataBase!!.groupDAO.checkGroupExists(
                                key.toLong(),
                                groupObject.optString("workspace_id")
                        ) > 0
                val groupMembers =
                        dataBase!!.groupMemberDAO.getTheGroupMembersCount(
                                groupObject.optString("workspace_id"),
                                key
                        )!!
                val workspaceUserId =
                        Helper.getTheuserIdFromWorkspaceId(groupObject.optString("workspace_id"))!!
                // A group is skipped only when it exists and more than one member is stored; a
                // missing group or one with zero or one stored member is fetched again.
                if (isGroupExists && groupMembers.size > 1) {
                    continue
                } else {
                    // Each fetch runs in its own coroutine on GlobalScope, so this loop does not
                    // wait for it and the timestamp is taken when the coroutine runs.
                    GlobalScope.launch {
                        val created_at_time =
                                Helper.localTimeToIndiaTime(
                                        SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                                        Locale.getDefault()
                                                )
                                                .format(Calendar.getInstance().time)
                        )!!
                        getGroupData(
                                groupObject.optString("workspace_id"),
                                workspaceUserId,
                                key.toInt(),
                                created_at_time
                        )
                    }
                }
            }
        }
    }

    private fun updateDataAfterSync(
            messengerDetails: Messenger?,
            jsonObject: JSONObject,
            workspace_id: String,
            workspace_userid: String
    ) {
        // A null message is ignored.
        if (messengerDetails != null) {
            try {
                // One timestamp is taken before the steps and reused for the group fetch below.
                val created_at_time =
                        Helper.localTimeToIndiaTime(
                                SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                                Locale.getDefault()
                                        )
                                        .format(Calendar.getInstance().time)
                        )!!
                checkTrumpetMessage(messengerDetails, workspace_id, workspace_userid, jsonObject)
                if (HandlerHolder.conversationHandler != null) {
                    // This local object shadows the parameter only inside this block, so the
                    // attachment read further down still comes from the sync payload.
                    val jsonObject = JSONObject()
                    jsonObject.put("sender_id", messengerDetails.sender_id)
                    jsonObject.put("receiver_id", messengerDetails.receiver_id)
                    // The handler receives is_group shifted by one, so a stored 0 is sent as 1 and
                    // a stored 1 as 2.
                    jsonObject.put("is_group", messengerDetails.is_group + 1)
                    jsonObject.put("workspace_id", workspace_id.trim())
                    HandlerHolder.conversationHandler!!.obtainMessage(
                                    1193,
                                    jsonObject
                            )
                            .sendToTarget()
                }
                // An edited type 26 message is downloaded again even if already downloaded; types
                // 1, 23, 26 and 28 are downloaded only when is_downloaded is not 1.
                if ((messengerDetails.is_edited == 1 &&
                                messengerDetails.message_type == 26) ||
                                (messengerDetails.is_downloaded != 1 &&
                                        (messengerDetails.message_type == 1 ||
                                                messengerDetails.message_type == 23 ||
                                                messengerDetails.message_type == 26 ||
                                                messengerDetails.message_type == 28))
                ) {
                    val idList = ArrayList<Long>()
                    idList.add(messengerDetails.ID)
                    autoDownloadTheFiles(
                            idList,
                            messengerDetails.message_type,
                            workspace_id,
                            jsonObject.optString("attachment"),
                            messengerDetails.status,
                            messengerDetails.sender_name ?: "",
                            messengerDetails.message_id
                    )
                }
                // Type 9 always refetches the group, while type 4 refetches it only when the
                // receiver group is not stored for this workspace.
                if (Helper.isgroupUpdateMessage(messengerDetails.message_type) &&
                                (messengerDetails.message_type == 9 ||
                                        (messengerDetails.message_type == 4 &&
                                                dataBase!!.groupDAO.checkGroupExists(
                                                        messengerDetails.receiver_id,
                                                        workspace_id
                                                ) <= 0)) &&
                                messengerDetails.message_type != 7
                ) {
                    GlobalScope.launch {
                        getGroupData(
                                workspace_id,
                                workspace_userid,
                                messengerDetails.receiver_id.toInt(),
                                created_at_time
                        )
                    }
                }
                if (messengerDetails.message_type == 26) {
                    // Type 26 fetches the attachment contents as well as downloading the file,
                    // using the attachment path appended to ATTACHMENT_DOWNLOAD_URL.
                    Helper.getUrlContents(
                            ATTACHMENT_DOWNLOAD_URL + jsonObject.optString("attachment"),
                            messengerDetails.message_id.toString(),
                            workspace_id,
                            "code"
                    )
                }
                if (Helper.isgroupUpdateMessage(messengerDetails.message_type) &&
                                HandlerHolder.groupLogsHandler != null
                ) {
                    HandlerHolder.groupLogsHandler!!.obtainMessage(
                                    1139,
                                    messengerDetails
                            )
                            .sendToTarget()
                }
                // Messages sent by the current workspace user never raise a notification; the ids
                // are compared as strings.
                if (messengerDetails.sender_id.toString() != workspace_userid) {
                    // No notification while the conversation screen of this workspace is open.
                    if (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID == workspace_id) {
                        // This return skips only the notification, because every earlier step in
                        // this method has already run by now.
                        return
                    }
                    NotificationHelper.sendNotification(
                            this,
                            true,
                            true,
                            false
                    )
                }
            } catch (e: Exception) {
                // Any exception stops the remaining steps for this message and is only logged.
                Helper.printExceptions(e)
            }
        }
    }

    @Throws(ParseException::class)
    private fun syncContacts() {
        // Sync date: pending sync time, else the last user sync time, else today's date
        var syncTime: String? = sharedPreferences.getString("sync_contacts_by_time", "")
        // A stored literal "null" is treated the same as an empty or missing value, so the code
        // falls back to the last user sync time and then to today's date.
        if (syncTime == null || syncTime.trim() == "null" || syncTime.trim().isEmpty()) {
            syncTime=dataBase.userDAO.getTheLastSyncTime()
            if (syncTime == null || syncTime.trim() == "null" || syncTime.trim().isEmpty())
            {
                // When nothing has been synced yet, today's date in the device time zone is
                // converted by Helper.localDateToIndiaDate before it is sent.
                val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis())
                syncTime = Helper.localDateToIndiaDate(today)
            }else
            {
                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
                // Both stored values must match "yyyy-MM-dd HH:mm:ss". Anything else throws
                // ParseException out of syncContacts before a request is made.
                var createdAt=simpleDateFormat.parse(syncTime)
                // Only the date part is sent, so a whole day of changes is fetched again on each
                // sync.
                syncTime = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(createdAt)
            }
        }else
        {
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
            var createdAt=simpleDateFormat.parse(syncTime)
            syncTime = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(createdAt)
        }
        // Spaces are removed from the workspace_ids string before it is sent.
        val api: Call<String> = SocketPathApiRetroftCient.getInstance()
            .syncContacts(sharedPreferences.getString("workspace_ids", "")!!.replace(" ", ""), syncTime!!, 0, 3)
        api.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    val strres = response.body()!!
                    val map = JSONObject(strres)
                    val locale=Locale.getDefault()
                    // "SSSSSS" pads the millisecond count to six digits rather than giving
                    // microseconds, so 450 ms is written as "000450".
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",locale)
                    val cal: Calendar = Calendar.getInstance()
                    val created_at = cal.getTime()
                    val istDate = sdf.format(created_at)
                    // This one timestamp is shared by every user, group and member row written for
                    // this response, so rows from one sync all carry the same created_at and
                    // updated_at.
                    val createdAtTime = Helper.localTimeToIndiaTime(istDate)!!
                    try {
                        if (map.optBoolean("success")) {
                            // The pending sync time is cleared as soon as the server reports
                            // success, before any rows are written. A later failure on the worker
                            // thread does not restore it.
                            sharedPreferences.edit().putString("sync_contacts_by_time", "")
                                .apply()
                            val responseObject = map.optJSONObject("data")
                            val usersArray = responseObject.optJSONArray("users")
                            val groupsArray = responseObject.optJSONArray("groups")
                            val groupMembersArray = responseObject.optJSONArray("group_members")
                            val application = this@MessengerApplication
                            // The parsed arrays are handed to a new thread so the database calls
                            // and the later message sync do not run on the Retrofit callback's
                            // thread.
                            Thread {
                                val contactArrayList: ArrayList<User> = arrayListOf<User>()
                                val groupsArrayList: ArrayList<Group> = arrayListOf<Group>()
                                val groupMembersArrayList: ArrayList<GroupMembers> =
                                    arrayListOf<GroupMembers>()
                                try {
                                    if (usersArray != null && usersArray.length() > 0) {
                                        for (i in 0 until usersArray.length()) {
                                            val userObject = usersArray.optJSONObject(i)
                                            val contacts = User()
                                            contacts.workspace_id = userObject.optString("workspace_id").trim()
                                            contacts.name = userObject.optString("entity_name")
                                            contacts.email = userObject.optString("email")
                                            contacts.user_id = userObject.optLong("entity_id")
                                            contacts.user_avatar = userObject.optString("entity_avatar")
                                            contacts.mobile = userObject.optString("mobile")
                                            contacts.designation_id =
                                                userObject.optString("designation_id")
                                            contacts.designation_name =
                                                userObject.optString("designation_name")
                                            contacts.user_status = userObject.optInt("user_status")
                                            contacts.user_role = userObject.optInt("user_role")
                                            contacts.is_orange_member = userObject.optInt("is_orange_member")
                                            contacts.is_muted = userObject.optInt("is_muted")
                                            contacts.user_label = userObject.optString("user_label")
                                            contacts.is_favourite = userObject.optInt("is_favourite")
                                            contacts.created_at = createdAtTime
                                            contacts.updated_at = createdAtTime
                                            var cmp = userObject.optJSONObject("company")
                                            contacts.company = cmp?.optString("name") ?: ""
                                            contacts.company_city = cmp?.optString("city") ?: ""
                                            if (dataBase.userDAO.checkUserExists(
                                                    userObject.optString("entity_id"),
                                                    userObject.optString("workspace_id").trim()
                                                ) <= 0
                                            ) {
                                                contactArrayList.add(contacts)
                                            } else {
                                                // For a user already stored, the local unread,
                                                // respond-later and read-receipt counts and the row
                                                // ID are copied from the stored row. The new object
                                                // is not written with default values for them.
                                                val get_unread_by_user =
                                                    dataBase.userDAO.getTheUser(
                                                        userObject.optString("workspace_id").trim(),
                                                        userObject.optString("entity_id")
                                                    )
                                                contacts.unread_count = get_unread_by_user.unread_count
                                                contacts.repondlater_count =
                                                    get_unread_by_user.repondlater_count
                                                contacts.readreceipt_count =
                                                    get_unread_by_user.readreceipt_count
                                                contacts.ID = get_unread_by_user.ID
                                                contactArrayList.add(contacts)
                                                // The sender avatar in stored notifications is
                                                // refreshed only for users that already existed.
                                                dataBase.notifyDAO.updateSenderAvatar(
                                                    userObject.optString("entity_avatar"),
                                                    userObject.optString("entity_id"),
                                                    userObject.optString("workspace_id").trim()
                                                )
                                            }
                                        }
                                        // Users are written in one batch after the loop, and only
                                        // when at least one was read.
                                        if (contactArrayList.size > 0) {
                                            dataBase.userDAO.insertAllUsers(contactArrayList)
                                        }
                                    }
                                    if (groupsArray != null && groupsArray.length() > 0) {
                                        for (i in 0 until groupsArray.length()) {
                                            val groupObject = groupsArray.optJSONObject(i)
                                            val group_data = Group()
                                            group_data.group_id = groupObject.optLong("group_id")
                                            group_data.group_name = groupObject.optString("group_name")
                                            group_data.group_description =
                                                groupObject.optString("group_description")
                                            group_data.group_avatar =
                                                groupObject.optString("group_avatar")
                                            group_data.created_by = groupObject.optLong("created_by")
                                            group_data.created_at =
                                                groupObject.optString("created_at")
                                            group_data.updated_at = createdAtTime
                                            group_data.workspace_id = groupObject.optString("workspace_id").trim()
                                            group_data.is_orange_group = groupObject.optInt("is_orange_group")
                                            group_data.is_muted = groupObject.optInt("is_muted")
                                            group_data.is_favourite = groupObject.optInt("is_favourite")
                                            group_data.group_type = groupObject.optInt("group_type")
                                            group_data.is_active = groupObject.optInt("is_active")
                                            if (dataBase.groupDAO.checkGroupExists(
                                                    groupObject.optLong(
                                                        "group_id"
                                                    ),
                                                    groupObject.optString("workspace_id").trim()
                                                ) <= 0
                                            ) {
                                                groupsArrayList.add(group_data)
                                            } else {
                                                // An existing group that comes back inactive is
                                                // deleted along with its members and is not
                                                // re-added. A group not yet stored is added whatever
                                                // its is_active value.
                                                if (groupObject.optInt("is_active") == 0) {
                                                    dataBase.groupDAO.deleteTheGroup(
                                                        groupObject.optString("group_id"),
                                                        groupObject.optString("workspace_id").trim()
                                                    )
                                                    dataBase.groupMemberDAO.deleteGroupMembers(
                                                        groupObject.optString("group_id"),
                                                        groupObject.optString("workspace_id").trim()
                                                    )
                                                } else {
                                                    // As with users, the stored counts and row ID are
                                                    // carried over so the update keeps them.
                                                    val get_unread_by_group = dataBase.groupDAO.getTheGroup(
                                                        groupObject.optString("workspace_id")
                                                            .trim(),
                                                        groupObject.optString("group_id")
                                                    )!!
                                                    group_data.unread_count =
                                                        get_unread_by_group.unread_count
                                                    group_data.repondlater_count =
                                                        get_unread_by_group.repondlater_count
                                                    group_data.readreceipt_count =
                                                        get_unread_by_group.readreceipt_count
                                                    group_data.ID = get_unread_by_group.ID
                                                    groupsArrayList.add(group_data)
                                                }
                                            }
                                        }
                                        if (groupsArrayList.size > 0) {
                                            dataBase.groupDAO.insertAllData(groupsArrayList)
                                        }
                                    }
                                    if (groupMembersArray != null && groupMembersArray.length() > 0) {
                                        for (i in 0 until groupMembersArray.length()) {
                                            val groupmember_data = GroupMembers()
                                            groupmember_data.group_id =
                                                groupMembersArray.optJSONObject(i)
                                                    .optLong("group_id")
                                            groupmember_data.user_id =
                                                groupMembersArray.optJSONObject(i)
                                                    .optLong("user_id")
                                            groupmember_data.user_status =
                                                groupMembersArray.optJSONObject(i)
                                                    .optInt("user_status")
                                            groupmember_data.user_role =
                                                groupMembersArray.optJSONObject(i)
                                                    .optInt("user_role")
                                            groupmember_data.workspace_id =
                                                groupMembersArray.optJSONObject(i)
                                                    .optString("workspace_id").trim()
                                            // Server timestamps are used only when created_at is
                                            // present. Otherwise both fields take this sync's
                                            // time, even if the server sent updated_at alone.
                                            if (groupMembersArray.optJSONObject(i)
                                                    .has("created_at")
                                            ) {
                                                groupmember_data.created_at =
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("created_at")
                                                groupmember_data.updated_at =
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("updated_at")
                                            } else {
                                                groupmember_data.created_at = createdAtTime
                                                groupmember_data.updated_at = createdAtTime
                                            }
                                            // Both branches queue the member. The only difference
                                            // is that an existing member keeps its stored row ID.
                                            if (dataBase.groupMemberDAO.checkGroupUserExists(
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("group_id"),
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("user_id"),
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("workspace_id").trim()
                                                ) > 0
                                            ) {
                                                val get_the_group_member_data =
                                                    dataBase.groupMemberDAO.getTheGroupMemberData(
                                                        groupMembersArray.optJSONObject(i)
                                                            .optString("user_id"),
                                                        groupMembersArray.optJSONObject(i)
                                                            .optString("workspace_id")
                                                            .trim(),
                                                        groupMembersArray.optJSONObject(i)
                                                            .optString("group_id")
                                                    )!!
                                                groupmember_data.ID =
                                                    get_the_group_member_data.ID
                                                groupMembersArrayList.add(groupmember_data)
                                            } else {
                                                groupMembersArrayList.add(groupmember_data)
                                            }
                                        }
                                        if (groupMembersArrayList.size > 0) {
                                            dataBase.groupMemberDAO.insertAllData(
                                                groupMembersArrayList
                                            )
                                        }
                                    }
                                    // The conversation handler is notified only after users,
                                    // groups and members are all written. If no handler is
                                    // registered, nothing is sent.
                                    HandlerHolder.conversationHandler?.obtainMessage(
                                        1137
                                    )?.sendToTarget()
                                    // Message sync starts only after contacts and groups are
                                    // stored, and it runs on this same worker thread.
                                    application.syncMessages()
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }.start()
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    } catch (e: OutOfMemoryError) {

                    }
                }
            }

            // A failed request changes nothing, so the pending sync time stays set and the next
            // call asks for the same date again.
            override fun onFailure(call: Call<String?>, t: Throwable) {}
        })
    }

    private fun emitOfflineActivities() {
        Helper.emitUnreadMessageTOServer(this)
        Helper.emitOfflineReadReceiptMessageStatus(this)
        Helper.emitOfflineDeleteMessages(this)
        Helper.emitUnreadNotifyMessageTOServer(this)
    }

    /**
     * workspace_ids_array must hold JSON array text. An empty or missing value makes the JSONArray
     * constructor throw JSONException, and nothing is emitted.
     */
    fun emituserAvailableStatus() {
        val jsonObject = JSONObject()
        jsonObject.put("user_id", WORKSPACE_ID)
        jsonObject.put("token", sharedPreferences.getString("multidency_token", ""))
        jsonObject.put(
            "workspaces",
            JSONArray(sharedPreferences.getString("workspace_ids_array", "")!!.replace(" ", ""))
        )
        SocketClass.emitSocet("get_new_users_available_status", jsonObject)
    }

    /**
     * Applies one group change from the server. It updates or inserts the group row, then either
     * removes the group and its members when inactive, or writes each listed member.
     */
    private fun groupUpdated(
        groupObject: JSONObject,
        workspace_id: String,
        workspaceUserid: String
    ) {
        // This try covers only creating and starting the thread. Exceptions thrown inside the
        // thread are not caught here.
        try {
            Thread {
                val group_data = Group()
                group_data.group_id = groupObject.optLong("group_id")
                group_data.group_name = groupObject.optString("group_name")
                group_data.group_description = groupObject.optString("group_description")
                group_data.group_avatar = groupObject.optString("group_avatar")
                group_data.created_by = groupObject.optLong("created_by")
                group_data.created_at = groupObject.optString("created_at")
                // The group's updated_at arrives in UTC and is stored after conversion by
                // Helper.utcTimeToIST. Members without their own created_at also get this
                // converted value.
                val createdAtTime = Helper.utcTimeToIST(groupObject.optString("updated_at"))
                group_data.updated_at = createdAtTime
                group_data.workspace_id = groupObject.optString("workspace_id").trim()
                group_data.is_orange_group = groupObject.optInt("is_orange_group")
                group_data.is_muted = groupObject.optInt("is_muted")
                group_data.is_favourite = groupObject.optInt("is_favourite")
                group_data.group_type = groupObject.optInt("group_type")
                group_data.is_active = groupObject.optInt("is_active")
                if (dataBase.groupDAO.checkGroupExists(
                        groupObject.optLong("group_id"),
                        groupObject.optString("workspace_id").trim()
                    ) > 0
                ) {
                    dataBase.groupDAO.updateTheTitleandAvatar(
                        groupObject.optString("group_name"),
                        groupObject.optString("group_description"),
                        groupObject.optString("group_avatar"),
                        groupObject.optLong("group_id"),
                        workspace_id.trim(), createdAtTime,
                        groupObject.optInt("is_muted"),
                        groupObject.optInt("is_orange_group"),
                        groupObject.optInt("is_active"),
                        groupObject.optInt("is_favourite"),
                        groupObject.optInt("group_type")
                    )
                } else {
                    dataBase.groupDAO.insert(group_data)
                }
                // Deletion runs after the update or insert, so a group that arrives inactive is
                // first written and then removed in the same pass.
                if (groupObject.optInt("is_active") == 0) {
                    dataBase.groupDAO.deleteTheGroup(
                        groupObject.optString("group_id"),
                        groupObject.optString("workspace_id").trim()
                    )
                    dataBase.groupMemberDAO.deleteGroupMembers(
                        groupObject.optString("group_id"),
                        groupObject.optString("workspace_id").trim()
                    )
                } else {
                    // When the group is active, members are written one row at a time as they are
                    // read rather than in a batch. Members not in this list are left untouched.
                    val jsonArrayNEW = groupObject.optJSONArray("members")
                    for (i in 0 until jsonArrayNEW.length()) {
                        val groupmember_data = GroupMembers()
                        groupmember_data.group_id = jsonArrayNEW.optJSONObject(i).optLong("group_id")
                        groupmember_data.user_id = jsonArrayNEW.optJSONObject(i).optLong("user_id")
                        groupmember_data.user_status = jsonArrayNEW.optJSONObject(i).optInt("user_status")
                        groupmember_data.user_role = jsonArrayNEW.optJSONObject(i).optInt("user_role")
                        groupmember_data.workspace_id = jsonArrayNEW.optJSONObject(i).optString("workspace_id").trim()
                        if(jsonArrayNEW.optJSONObject(i).has("created_at")){
                            groupmember_data.created_at = jsonArrayNEW.optJSONObject(i).optString("created_at")
                            groupmember_data.updated_at = jsonArrayNEW.optJSONObject(i).optString("updated_at")
                        }else{
                            groupmember_data.created_at = createdAtTime
                            groupmember_data.updated_at = createdAtTime
                        }
                        // An existing member keeps its stored row ID. A member not yet stored is
                        // inserted with a default ID.
                        if(dataBase.groupMemberDAO.checkGroupUserExists(jsonArrayNEW.optJSONObject(i).optString("group_id"), jsonArrayNEW.optJSONObject(i).optString("user_id"), jsonArrayNEW.optJSONObject(i).optString("workspace_id").trim()) > 0){
                            val get_the_group_member_data : GroupMembers = dataBase.groupMemberDAO.getTheGroupMemberData(
                                jsonArrayNEW.optJSONObject(i).optString("user_id"),
                                jsonArrayNEW.optJSONObject(i).optString("workspace_id").trim(),
                                jsonArrayNEW.optJSONObject(i).optString("group_id")
                            )!!
                            groupmember_data.ID = get_the_group_member_data.ID
                            dataBase.groupMemberDAO.update(groupmember_data)
                        }else {
                            dataBase.groupMemberDAO.insert(groupmember_data)
                        }
                    }
                }
                // Then the event's action (payload) is applied and told to the open screens.
                processGroupUpdate(groupObject, workspace_id, workspaceUserid, this)
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Applies one group change event to the local database for the given workspace, then notifies
     * whichever UI handlers are registered.
     */
    private fun processGroupUpdate(
        groupObject: JSONObject,
        workspace_id: String, workspaceUserid: String,
        application: MessengerApplication
    ) {
        try {
            val currentDateandTime =
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                    Locale.getDefault()
                ).format(Calendar.getInstance().time)
            // The timestamp is computed once, so every write in this call for this payload gets
            // the same time.
            val timeFinal = Helper.localTimeToIndiaTime(currentDateandTime)!!

            // The orange flag is applied whenever the key is present, separately from and before
            // the payload branch.
            if (groupObject.has("is_orange_group") == true) {
                val isOrangeGroup = groupObject.optInt("is_orange_group")
                val gId = groupObject.optString("group_id")
                dataBase.getGroupDAO()
                    .updateOrangeGroupStatus(isOrangeGroup, workspace_id, gId, timeFinal!!)
            }

            // A missing "payload" gives optInt 0, and values other than 1, 2, 3, 5, 6, 7 and 8
            // match no branch. Either way the orange flag above and the broadcasts below still
            // run.
            when (groupObject.optInt("payload")) {
                // update the group name
                1 -> {
                    dataBase.getGroupDAO()
                        .updateGroupName(
                            groupObject.optString("group_name"),
                            workspace_id, groupObject.optString("group_id"), timeFinal!!
                        )
                    // This adds workspace_id to the same object that is later sent with code 12,
                    // so every receiver also sees it.
                    groupObject.put("workspace_id", workspace_id)
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler!!.obtainMessage(
                            84,
                            groupObject
                        ).sendToTarget()
                    }
                }
                // update the group avatar
                2 -> {
                    dataBase.getGroupDAO()
                        .updateGroupAvatar(
                            groupObject.optString("group_avatar"),
                            workspace_id, groupObject.optString("group_id"), timeFinal!!
                        )
                    groupObject.put("workspace_id", workspace_id)
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler!!.obtainMessage(
                            24,
                            groupObject
                        ).sendToTarget()
                    }
                }

                // remove the group and its chat messages for the user
                3 -> {
                    // Payload 3 clears the group locally without comparing user_id to the current
                    // user. Messages are deleted first, then the member row is updated, then the
                    // group row is deleted.
                    dataBase.getMessengerDAO()
                        .deleteGroupAllMessages(
                            groupObject.optLong("group_id"),
                            workspace_id.trim()
                        )

                    // remove the group member
                    dataBase.getGroupMemberDAO().updateGroupMemberStatusTwo2(
                        groupObject.optString("group_id"), groupObject.optString("user_id"),
                        workspace_id, timeFinal!!
                    )

                    // remove the group
                    dataBase.getGroupDAO().deleteTheGroup(
                        groupObject.optString("group_id"),
                        workspace_id
                    )

                }

                // remove the group for removed or left member
                5 -> {
                    // delete the group if the current user is removed or left
                    if (groupObject.optString("user_id") == workspaceUserid.toString()) {
                        // The current user was removed or left, so this drops the group's
                        // messages, the group row and the member row. For any other user, only
                        // that member's status is updated.
                        dataBase.getMessengerDAO()
                            .deleteGroupAllMessages(
                                groupObject.optLong("group_id"),
                                workspace_id
                            )
                        // delete the group
                        dataBase.getGroupDAO()
                            .deleteTheGroup(groupObject.optString("group_id"), workspace_id)
                        // remove the user from the group member table
                        dataBase.getGroupMemberDAO().updateGroupMemberStatusTwo2(
                            groupObject.optString("group_id"), groupObject.optString("user_id"),
                            workspace_id, timeFinal!!
                        )
                    } else {
                        // remove the user from the group member table
                        dataBase.getGroupMemberDAO().updateGroupMemberStatus(
                            groupObject.optString("group_id"), groupObject.optString("user_id"),
                            workspace_id, timeFinal!!
                        )
                    }
                }

                // add the new members to the group
                6 -> {
                    val groupData =
                        dataBase.getGroupDAO().checkGroupExists(groupObject.optLong("group_id"),workspace_id)


                    // A count of zero or less means this device has no copy of the group, so the
                    // payload is treated as the user being added. The whole group is then built
                    // from the payload.
                    if (groupData <= 0) {
                        // add this as a new group to the db
                        // and fetch the data for the new user
                        application!!.addNewGroupToDB(
                            groupObject, workspace_id, workspaceUserid,
                            timeFinal!!
                        )
                    } else {
                        if (groupObject.has("members")) {
                            val membersData = ArrayList<GroupMembers>()
                            // If "members" is not a JSON array, the !! throws. The outer catch
                            // then ends the update and the broadcasts below are skipped.
                            for (item in 0..groupObject.optJSONArray("members")!!.length() - 1) {
                                val membersObject =
                                    groupObject.optJSONArray("members")!!
                                        .optJSONObject(item)
                                val groupMembers = GroupMembers()
                                groupMembers.group_id = groupObject.optLong("group_id")
                                groupMembers.user_id = membersObject.optLong("member_id")
                                groupMembers.user_status = membersObject.optInt("member_status")
                                groupMembers.user_role = membersObject.optInt("member_role")
                                groupMembers.member_color = membersObject.optString("member_color")
                                groupMembers.workspace_id = workspace_id.trim()
                                groupMembers.created_at = membersObject.optString("created_at")
                                membersData.add(groupMembers)
                            }

                            // The existing member list is replaced by deleting and then inserting.
                            // An empty "members" array leaves the stored members untouched.
                            if (membersData.size > 0) {
                                for (i in 0..membersData.size - 1) {
                                    membersData[i].workspace_id =
                                        membersData[i].workspace_id!!.trim()
                                }
                                // delete the group members already exist in this group
                                dataBase.getGroupMemberDAO()
                                    .deleteGroupMembers(
                                        groupObject.optString("group_id"),
                                        workspace_id
                                    )
                                // insert the new members
                                dataBase.getGroupMemberDAO().insertAllData(membersData)
                            }


                            // History is fetched only when the workspace has the
                            // group_chat_history permission. It runs on its own thread, so this
                            // method does not wait for it.
                            if (Helper.checkMiscllaneousPermission(
                                    workspace_id,
                                    "group_chat_history"
                                )
                            ) {
                                // start a new thread and fetch the message history of this group
                                val thread = object : Thread() {
                                    override fun run() {
                                        // fetch the messages for the group
                                        application.fetchGroupChatHistory(
                                            groupObject.optLong("group_id"), workspace_id
                                        )
                                    }
                                }
                                thread.start()
                            }
                        }
                    }
                }

                // update the status of the group members
                7 -> {
                    // Payload 7 takes the member id from "group_members", not "user_id".
                    dataBase.getGroupMemberDAO().updateGroupMemberStatus(
                        groupObject.optString("group_id"),
                        groupObject.optString("group_members"), workspace_id.trim(), timeFinal!!
                    )
                }


                // update the group member role
                8 -> {
                    dataBase.getGroupMemberDAO().chengeUserRole(
                        groupObject.optString("group_id"), groupObject.optString("member_id"),
                        groupObject.optInt("new_role"),
                        workspace_id, timeFinal!!
                    )
                }
            }
            // These broadcasts run after every payload, including ones no branch handled.
            if (HandlerHolder.groupproileUiHandle != null) {
                HandlerHolder.groupproileUiHandle!!.obtainMessage(12, groupObject)
                    .sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler!!.obtainMessage(12, groupObject)
                    .sendToTarget()
            }
            // This handler receives only the workspace id, not the group object.
            if (HandlerHolder.commomnGroupshandler != null) {
                HandlerHolder.commomnGroupshandler!!.obtainMessage(
                    1,
                    workspace_id
                ).sendToTarget()
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed. Database writes already made in this call are
            // kept.
            Helper.printExceptions(e)
        }
    }

    fun fetchNewWorkspaceData(jsonObject: JSONObject) {
        try {
            // Data is inserted and fetched only when the stored lookup for this id is null, blank
            // or the literal text "null". A workspace already present causes no writes and no
            // fetches.
            if (dataBase.getWorkspaceDAO()
                    .checkWorkspaceId(jsonObject.optString("workspace_id").trim()) == null ||
                dataBase.getWorkspaceDAO()
                    .checkWorkspaceId(jsonObject.optString("workspace_id").trim()).trim()
                    .isNullOrEmpty() ||
                dataBase.getWorkspaceDAO().checkWorkspaceId(jsonObject.optString("workspace_id").trim())
                    .trim() == "null"
            ) {

                val currentDateandTime =
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().time)
                val timeFinal = Helper.localTimeToIndiaTime(currentDateandTime)!!

                // add the data to the workspace
                val workspace = Workspace()
                workspace.user_id = Helper.getTheuserIdFromWorkspaceId(
                    jsonObject.optString("workspace_id").trim()
                )
                workspace.workspace_name = jsonObject.optString("workspace_name")
                workspace.is_orange_member = jsonObject.optInt("is_orange_member")
                workspace.workspace_id = jsonObject.optString("workspace_id").trim()
                workspace.updated_at = timeFinal
                workspace.created_at = timeFinal
                dataBase.getWorkspaceDAO().insert(workspace)


                // store the workspace ids to the shared preference
                val workspaceIds = dataBase.getWorkspaceDAO().getTheWorkspaceIds().toString()
                    .replace("[", "").replace("]", "").replace(" ", "")

                // workspaceIds is the DAO list's toString with brackets and spaces removed. For
                // example, "[a, b]" becomes "a,b".
                val sharedPreferences: SharedPreferences = sharedPreferences
                // This must run before getMessages, which reads "workspace_ids" from these
                // preferences to decide which workspaces to request. apply() updates the in-memory
                // preferences at once, so the new id is included.
                sharedPreferences.edit()!!.putString("workspace_ids", workspaceIds).apply()

                val workspacesaArray = Helper.convert(workspaceIds)!!
                // The array key is written only when the converted array has at least one entry.
                // Otherwise its previous value is left in place.
                if (workspacesaArray != null && workspacesaArray.length() > 0)
                    sharedPreferences!!.edit().putString(
                        "workspace_ids_array",
                        workspacesaArray.toString()
                    ).apply()



                // get the updated workspace data
                workspaceArray = dataBase.getWorkspaceDAO().getTheWorkspaceData()

                // fetch the contacts data
                getContacts(jsonObject.optString("workspace_id"))

                // fetch the message data for the new workspace
                getMessages(jsonObject.optString("workspace_id"))

                // fetch the permission of the workspace
                getpermissions(jsonObject.optString("workspace_id"), 2)

                // The UI is notified only after the insert and the three requests are queued. It
                // is not told when those requests finish.
                if(HandlerHolder.newmessageUiHandler != null){
                    HandlerHolder.newmessageUiHandler!!.obtainMessage(
                        32
                    ).sendToTarget()
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    // fetch the contacts from the api
    fun getContacts(workspace_id: String) {
        val call: Call<String> =
            SocketPathApiRetroftCient
                .getInstance()
                .getTheMessengerContact(workspace_id.trim(), 0, 3)

        call.enqueue(ContactsCallback())
    }

    // fetch the messages from the api
    fun getMessages(workspace_id: String) {
        val call: Call<String> =
            SocketPathApiRetroftCient
                .getInstance()
                .getTheMessages(
                    50,
                    sharedPreferences.getString(
                        "multidency_token",
                        ""
                    )!!,
                    sharedPreferences.getString("workspace_ids", "")!!,
                    0, 3
                )
        call.enqueue(MessagesCallback())
    }

    // fetch the permission for the workspace
    fun getpermissions(workspace_id: String, number: Int) {
        var workspace_id = workspace_id
        // A blank workspace id falls back to the stored comma-separated list of all workspace ids,
        // with spaces removed.
        if (workspace_id.trim().isEmpty()) {
            val sharedPreferences: SharedPreferences = sharedPreferences
            workspace_id = sharedPreferences.getString(
                "workspace_ids",
                ""
            )!!.replace(" ", "")
        }

        val call: Call<PermissionsResponce> =
            SocketPathApiRetroftCient
                .getInstance()
                .getThePermissions(workspace_id, 0, 3)

        call.enqueue(PermissionsCallback())
    }

    /**
     * The order matters: delete the workspace row, rebuild the id list from what remains, reload
     * the workspace data, store the ids, and only then clear the workspace's other tables.
     */
    fun removeTheWorkspace(jsonObject: JSONObject) {
        // remove the workspace from the database
        dataBase.getWorkspaceDAO().removeWorkspace(jsonObject.optString("workspace_id").trim())

        // get the workspace ids
        val workspaceIds = dataBase.getWorkspaceDAO().getTheWorkspaceIds().toString()
            .replace("[", "").replace("]", "").replace(" ", "")

        // fetch the workspace data from the database
        fetchWorkspaceData(3)

        // store the workspace ids to the shared preference

        val sharedPreferences: SharedPreferences = sharedPreferences
        sharedPreferences.edit()!!.putString("workspace_ids", workspaceIds).apply()

        val workspacesaArray = Helper.convert(workspaceIds)!!
        if (workspacesaArray != null && workspacesaArray.length() > 0)
            sharedPreferences!!.edit().putString(
                "workspace_ids_array",
                workspacesaArray.toString()
            ).apply()


        // delete all the data of this workspace apart from the user and workspace details
        removeTableDataBasedonWorspace(jsonObject.optString("workspace_id").trim())
    }

    /**
     * Each DAO gets the trimmed id, so stray spaces around it still match stored rows. deleteData
     * passes its id through unchanged.
     */
    fun removeTableDataBasedonWorspace(worksapce_id: String) {
        dataBase.getUserDAO().removeWorksapecUsers(worksapce_id.trim())
        dataBase.getPlanDAO().removeWorksapecPlans(worksapce_id.trim())
        dataBase.getPermissionDAO().removeWorksapecPermission(worksapce_id.trim())
        dataBase.getMyDeckFolderTagsDAO().removeWorksapecMydeckFolderTags(worksapce_id.trim())
        dataBase.getMyDeckFolderPathsDAO().removeWorksapecMydeckFolderPaths(worksapce_id.trim())
        dataBase.getMyDeckFolderDAO().removeWorksapecMydeckFolder(worksapce_id.trim())
        dataBase.getMyDeckFolderCommentsDAO().removeWorksapecMydeckFolderCommentes(worksapce_id.trim())
        dataBase.getMyDeckFileTagsDAO().removeWorksapecMydeckFileTags(worksapce_id.trim())
        dataBase.getMyDeckFileCommentsDAO().removeWorksapecMydeckFileCommentes(worksapce_id.trim())
        dataBase.getMyDeckFileDao().removeWorksapecMydeckFile(worksapce_id.trim())
        dataBase.getMessengerDAO().removeWorkspaceMessages(worksapce_id.trim())
        dataBase.getGroupMemberDAO().removeWorkspaceGroupMembers(worksapce_id.trim())
        dataBase.getGroupDAO().removeWorkspaceGroup(worksapce_id.trim())
        dataBase.getFileDeckMetaDAO().removeWorkspaceFileDeckMeta(worksapce_id.trim())
        dataBase.getNotifyDAO().removeWorkspaceNotify(worksapce_id.trim())

        // Code 32 is posted to the application handler once the rows are gone. It is queued, not
        // run inline, and is skipped when no handler is registered.
        if (HandlerHolder.applicationHandler != null) {
            HandlerHolder.applicationHandler!!.obtainMessage(32)
                .sendToTarget()
        }

        // This checks whether any remaining workspace still has an active user. If none does,
        // preferences are wiped, every table is cleared on a separate thread, and the login page
        // opens without waiting for that clear to finish.
        if (!checkIfLoginEmployeeisExits()) {
            sharedPreferences.edit().clear().apply()
            Thread {
                dataBase.clearAllTables()
            }.start()
            Navigation.openLoginPage(this)
        } else {
            // With value 3, the current screen is told through its own handler using the same code
            // 32, and no navigation happens. Any other value reopens the home page.
            if (SOCKET_OPENED_ACTIVITY == 3) {
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler!!.obtainMessage(32)
                        .sendToTarget()
                }
            } else {
                Navigation.openHomePage(this)
            }
        }
    }

    /**
     * Any exception, including a null user id hitting !!, is caught here and leaves the result
     * false. An exception can only happen before a true result has been assigned.
     */
    fun checkIfLoginEmployeeisExits(): Boolean {
        var isloginUserExits = false
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(
                    "com.torviro.troopmessenger_SP",
                    Context.MODE_PRIVATE
                )
            }
            // The stored value is a comma-separated list of workspace ids. With no comma, the
            // whole string, even when empty, is treated as a single id.
            val user_ids = sharedPreferences.getString("workspace_ids", "")
            if (user_ids!!.contains(",")) {
                val userArray: Array<String> = user_ids.split(",".toRegex()).toTypedArray()
                for (user in userArray) {
                    val userId: String? = Helper.getTheuserIdFromWorkspaceId(user)
                    // Only a return value of 1 counts as active. The loop stops at the first
                    // active workspace, so the result is true if any entry matches.
                    isloginUserExits = dataBase.getUserDAO().isUserActive(userId!!, user) == 1
                    if (isloginUserExits) {
                        break
                    }
                }
            } else {
                val userId: String? = Helper.getTheuserIdFromWorkspaceId(user_ids)
                isloginUserExits = dataBase.getUserDAO().isUserActive(userId!!, user_ids) == 1
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return isloginUserExits
    }

    /**
     * Files are removed first because their paths are read from the message and deck rows deleted
     * just after. Reversing the order would leave the files on disk with no record of them.
     */
    fun deleteData(workspace_id: String) {
        removeFolder(workspace_id)
        removeGrit(workspace_id)
        dataBase.getMessengerDAO().removeWorkspaceMessages(workspace_id)
        dataBase.getFileDeckMetaDAO().removeWorkspaceFileDeckMeta(workspace_id)
        dataBase.getMyDeckFolderDAO().removeWorksapecMydeckFolder(workspace_id)
        dataBase.getMyDeckFolderPathsDAO().removeWorksapecMydeckFolderPaths(workspace_id)
        dataBase.getMyDeckFolderCommentsDAO().removeWorksapecMydeckFolderCommentes(workspace_id)
        dataBase.getMyDeckFolderTagsDAO().removeWorksapecMydeckFolderTags(workspace_id)
        dataBase.getMyDeckFileDao().removeWorksapecMydeckFile(workspace_id)
        dataBase.getMyDeckFileCommentsDAO().removeWorksapecMydeckFileCommentes(workspace_id)
        dataBase.getMyDeckFileTagsDAO().removeWorksapecMydeckFileTags(workspace_id)
    }

    /**
     * Only the paths the DAOs report as downloaded are touched. Missing paths are skipped, and the
     * result of delete is ignored, so a failed delete passes silently.
     */
    private fun removeGrit(workspace_id: String) {
        val folderPaths: List<String> =
            dataBase.getMyDeckFolderDAO().fetchDownloadedFolders(workspace_id)!!
        for (i in folderPaths.indices) {
            val test = File(folderPaths[i])
            if (test.exists()) {
                test.delete()
            }
        }
        val filePaths: List<String> =
            dataBase.getMyDeckFileDao().fetchDownloadedFiles(workspace_id)
        for (i in filePaths.indices) {
            val test = File(filePaths[i])
            if (test.exists()) {
                test.delete()
            }
        }
    }

    private fun removeFolder(workspace_id: String) {
        val folderPaths: List<String?> =
            dataBase.getMessengerDAO().fetchDownloadedFiles(workspace_id)
        for (i in folderPaths.indices) {
            val test = File(folderPaths[i])
            if (test.exists()) {
                test.delete()
            }
        }
    }

    /**
     * Children are deleted before their parent because a directory must be empty to be removed. If
     * listFiles returns null, the exception is logged and that directory stays.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) deleteRecursive(
                child
            )
            fileOrDirectory.delete()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The access token comes from the TOKENS JSON in preferences, and the same object is handed to
     * the callback. If stringToJsonObject yields null, !! throws here, outside any try.
     */
    fun fetchIdentityToken() {
        val tokens: JSONObject? =
            Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""))
        val apiService = BaseRetrofitClient.getInstance()
        apiService.fetchIdentityToken(
            tokens!!.optString("access_token"),
            "identity_token",
            0,
            3
        )
            .enqueue(FetchIdentityTokenCallback(tokens))
    }

    /**
     * The same TOKENS object supplies refresh_token. The callback also receives this application
     * instance.
     */
    fun fetchNewAccesToken() {
        val tokens: JSONObject? =
            Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""))
        val apiService = BaseRetrofitClient.getInstance()
        apiService.refreshToken(
            tokens!!.optString("refresh_token"),
            0,
            3
        )
            .enqueue(FetchNewAccesTokenCallback(tokens, this))
    }

    /**
     * The maintenance host's status check; its {success, status, message} answer is handled as the
     * socket's version_management. Blocks, so it runs off the main thread.
     */
    fun callServerMaintainPage() {
        val status = ApiHelper.getInstance().requestServer(this, JSONObject().put("type", "check_status"), Api.SERVER_MAINTAIN_API)
        if (status != null) getServerMaintainApiResponce(status)
    }

    fun fetchGroupChatHistory(group_id: Long, workspace_id: String) {
    }

    /** This process's activities created and not yet destroyed: while one lives, the app has a task. */
    var openActivities = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        openActivities++
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        openActivities--
    }
}
