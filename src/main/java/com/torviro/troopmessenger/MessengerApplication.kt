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
        private var mSocket: Socket? = null
        private var callSocket: Socket? = null

        /**
         * Reading a lateinit property before it is assigned throws
         * UninitializedPropertyAccessException. These three must be set before any reader runs.
         */
        lateinit var sharedPreferences: SharedPreferences
        lateinit var context: Context
        lateinit var dataBase: MessengerDataBase
        private var BRIDGE_CALL_ENABLED = false
        /**
         * JSON holders start as empty objects and arrays rather than null. Lookups such as
         * optString or length() then work before any data is stored, returning defaults or zero.
         */
        private var jsonArray: JSONArray = JSONArray()
        private var activeUserCallObject: JSONObject = JSONObject()
        var activeBridgeCallData: JSONObject = JSONObject()
        private var company_count: Int = 0
        private var userStatus: JSONObject = JSONObject()
        private var programmingLanguages: JSONObject = JSONObject()
        /**
         * Holds WebRTC RtpParameters.Encoding entries and starts empty, so iterating it before
         * anything is stored does nothing.
         */
        private var bitrates: ArrayList<RtpParameters.Encoding> = ArrayList()
        private var activeBurnoutUserList: ArrayList<BurnoutData> = ArrayList()
        private var activeLocationTrackUserList: ArrayList<LocationSharingData> = ArrayList()
        /**
         * Declared as a read-only List, so its contents are changed by assigning a new list rather
         * than by adding to this one.
         */
        private var workspaceArray: List<Workspace> = ArrayList()
        private var WORKSPACE_ID: String = ""
        private var WORKSPACE_USERID: String = ""
        private var IS_TRUMPET_ENABLED: Boolean = false
        private var TRUMPET_MUSIC_TYPE: Int = 0
        private var havingCondition: String = ""
        private var havingbject: JSONObject = JSONObject()

        /**
         * The device metrics start at zero. Dividing by deviceWidth or deviceHeight before they
         * are assigned would fail for Ints, or give Infinity or NaN for the Double.
         */
        var screenIntches: Double = 0.0
        var deviceWidth = 0
        var deviceHeight = 0
        private var defaultAudioManageMode: Int = 0
        private var defaultAudioSpeakerOn: Boolean = false
        private var defaultRingerMode: Int = 0
        private var IMAGE_COMPRESSION_SIZE: Int = 100
        private var ipBlockObject: JSONObject = JSONObject()
        private var isDarkMode = false

        /**
         * Every feature and permission flag in this block starts as true. A read that happens
         * before a value is stored therefore treats the feature as allowed.
         */
        private var canCreateGroup: Boolean = true
        private var isGroupCreationEnabled: Boolean = true
        private var isAirtimeGroupCreationEnabled: Boolean = true
        private var isGroupCreatePermissionEnabled: Boolean = true
        private var isAirtimeGroupCreatePermissionEnabled: Boolean = true
        private var isTypingEnabled: Boolean = true
        private var viewOnCallStatus: Int = 1
        private var isLastSeenEnabled: Boolean = true
        private var isForkOutEnabled: Boolean = true
        private var isForwardEnabled: Boolean = true
        private var isPlatformEnabled: Boolean = true
        private var isEmployeeLabelEnabled: Boolean = true
        private var isReadReceiptEnabled: Boolean = true
        private var imgAttachmentEnabled: Boolean = true
        private var videoAttachmentEnabled: Boolean = true
        private var docAttachmentEnabled: Boolean = true
        private var audioAttachmentEnabled: Boolean = true
        private var voiceAttachmentEnabled: Boolean = true
        private var metaLinkEnabled: Boolean = true
        private var imageShare: Boolean = true
        private var imageForward: Boolean = true
        private var imageDownload: Boolean = true
        private var videoShare: Boolean = true
        private var videoForward: Boolean = true
        private var videoDownload: Boolean = true
        private var audioShare: Boolean = true
        private var audioForward: Boolean = true
        private var audioDownload: Boolean = true
        private var docShare: Boolean = true
        private var docForward: Boolean = true
        private var docDownload: Boolean = true
        private var voiceShare: Boolean = true
        private var voiceForward: Boolean = true
        private var voiceDownload: Boolean = true
        private var linkShare: Boolean = true
        private var linkForward: Boolean = true
        private var linkDownload: Boolean = true
        private var burnoutEnabled: Boolean = true
        private var metaShare: Boolean = true
        private var metaForward: Boolean = true
        private var metaDownload: Boolean = true
        private var recallEnabled: Boolean = true
        private var messageRecallEnabled: Boolean = true
        private var messageEditEnabled: Boolean = true
        private var locationTrackingEnabled: Boolean = true
        private var burnoutSlotsArray: JSONArray = JSONArray()
        private var locationTrackSlotsArray: JSONArray = JSONArray()
        private var groupAdminRecallEnabled: Boolean = true
        private var mentionsEnabled: Boolean = true
        private var mentionsOneToOneEnabled: Boolean = true
        private var mentionsNonGroupEnabled: Boolean = true
        private var mentionsGroupEnabled: Boolean = true
        private var mentionsCharacterLenght: Int = 2
        /**
         * Both times start at -1, a value outside the range of any non-negative duration.
         */
        private var messageEditTime: Int = -1
        private var messageRecallTime: Int = -1
        /**
         * USER_ROLE and LOGIN_USER_ID_ROLE are separate fields with the same default of 2. ROLE_ID
         * further down is another field and starts at 0.
         */
        private var USER_ROLE: Int = 2
        private var LOGIN_USER_ID_ROLE: Int = 2
        private var permissionObject: JSONObject = JSONObject()

        private var allContacts: ArrayList<ContactModel> = ArrayList()

        private var ATTACHMENT_DOWNLOAD_URL = ""

        private var timeZoneModels: ArrayList<TimeZoneModel> = ArrayList()

        private var isBackgroundConnected: Boolean = false
        private var screenOrientation: Int = 1
        private var downloadObject: JSONObject = JSONObject()

        private var timezone: String = "";
        private var platformData: JSONObject = JSONObject()
        /**
         * These message-info settings are Ints starting at 1, not Booleans, so readers compare
         * numbers.
         */
        private var isMessageInfoEnabled: Int = 1
        private var isMessageInfoReadTime: Int = 1
        private var isMessageInfoDeliverTime: Int = 1
        private var isMessageInfoDeivceInfo: Int = 1
        private var isMessageInfoLocation: Int = 1
        private var isMessageInfoUser: Int = 1
        private var isMessageInfoGroup: Int = 1
        private var ROLE_ID = 0
        private var mainWORKSPACE_ID: String = ""
        private var TRUMPET_RESPONCE_MESSAGE_JSONOBJECT: JSONObject = JSONObject()

        private var messageList: ArrayList<History> = ArrayList()
        private var copyOptionEnabled: Boolean = true
        private var screenShareShotEnabled: Boolean = true
        private var userToUserChatEnabled: Boolean = true
        private var exitGroupEnabled: Boolean = true

        private var activeCallObject: JSONObject = JSONObject()
        private var messageDeleteEnabled: Boolean = true
        /**
         * Both typefaces are lateinit, so any text setup that reads them before assignment throws.
         */
        lateinit var regularTypeface: Typeface
        lateinit var italicTypeface: Typeface

        /**
         * Same lateinit rule as above. Within this class, ::name.isInitialized can test one of
         * these before it is read.
         */
        private lateinit var device_fcm_token: String

        private lateinit var AWS_FILE_KEY: String
        private lateinit var AWS_ACCESS_KEY: String
        private lateinit var AWS_SECRET_KEY: String
        private lateinit var AWS_REGION: String
        private lateinit var AWS_END_POINT: String
        private lateinit var AWS_BUCKET_NAME: String
        private lateinit var AWS_RESIZE_BUCKET_NAME: String
        private lateinit var AWS_ANDROID_FILE_PATH: String
        private lateinit var FILEDECK_FILTER_FILE_TYPE_REGEXP: JSONObject

        private var SOCKET_OPENED_ACTIVITY: Int = 0

        private var isAirtimeGroupReplyForMessage: Boolean = false

        private var orangeDotColor: Boolean = false

        private var IPBLOCKED = false

        private var NOTIFY_CREATE_PERMISSION = false
        private var NOTIFY_ENABLED = false
        private var PLAN_TYPE = 0
        private var isMessengerPlanExpired = false
        private var planLimitExceeded = false

        private var platFormBlocked: Boolean = false
        private var serverUpdateCalled: Boolean = false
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
    private val uiHanlder = object : Handler(Looper.getMainLooper()) {}

    /**
     * Each listener is kept in a field rather than passed inline as a lambda. Emitter.off(event,
     * fn) removes a listener only when given the same instance, so a fresh lambda would match
     * nothing and leave the old handler registered.
     */
    private var socketOnBridgeCallToHost: Emitter.Listener? = null
    private var socketOnBridgeCallInitiated: Emitter.Listener? = null
    private var socketOnMessagePin: Emitter.Listener? = null

    private var socketOnonCall: Emitter.Listener? = null

    private var notifyRead: Emitter.Listener? = null
    private var notifyRecall: Emitter.Listener? = null
    private var notify: Emitter.Listener? = null
    private var userPlatFormUpdated: Emitter.Listener? = null
    private var newProducers: Emitter.Listener? = null
    private var consumerClosed: Emitter.Listener? = null
    private var autoDeleteHistory: Emitter.Listener? = null
    private var accessPemissionStatusUpate: Emitter.Listener? = null
    private var deleteMessageHistory: Emitter.Listener? = null
    private var archivedMessages: Emitter.Listener? = null
    /**
     * Connection lifecycle listeners for the message and call sockets. Like the event listeners,
     * they must be the same instances when unregistered.
     */
    private var onConnect: Emitter.Listener? = null
    private var onCallConnect: Emitter.Listener? = null
    private var onCallDisconnect: Emitter.Listener? = null
    private var onDisconnect: Emitter.Listener? = null
    private var error: Emitter.Listener? = null
    private var onConnectError: Emitter.Listener? = null
    private var newOnline: Emitter.Listener? = null
    private var onReceiveMessage: Emitter.Listener? = null
    private var errorWhileSendingMessage: Emitter.Listener? = null
    private var onMessageSent: Emitter.Listener? = null
    private var onMessageRead: Emitter.Listener? = null
    private var onMessageDelivered: Emitter.Listener? = null
    private var onGroupCreated: Emitter.Listener? = null
    private var onGroupUpdated: Emitter.Listener? = null
    private var onTyping: Emitter.Listener? = null
    private var newuseradded: Emitter.Listener? = null
    private var getusersLastSeen: Emitter.Listener? = null
    private var offlineMessage: Emitter.Listener? = null
    private var logout: Emitter.Listener? = null
    private var getmissingmessages: Emitter.Listener? = null
    private var all_users_unread_msgcount: Emitter.Listener? = null
    private var userpicupdate: Emitter.Listener? = null
    private var getactivedevice: Emitter.Listener? = null
    private var getaccountverified: Emitter.Listener? = null
    private var userStatusUpdated: Emitter.Listener? = null
    private var signupEvent: Emitter.Listener? = null
    private var registerEvent: Emitter.Listener? = null
    private var joinVideoCall: Emitter.Listener? = null
    private var joinAudioCall: Emitter.Listener? = null
    private var joinScreenshareCall: Emitter.Listener? = null
    private var verifyengage: Emitter.Listener? = null
    private var newOffline: Emitter.Listener? = null
    private var newdnd: Emitter.Listener? = null
    private var newuseravailablestatus: Emitter.Listener? = null
    private var statusOptionOne: Emitter.Listener? = null
    private var statusOptionTwo: Emitter.Listener? = null
    private var statusOptionThree: Emitter.Listener? = null
    private var deleteMessage: Emitter.Listener? = null
    private var deleteMessageOffline: Emitter.Listener? = null
    private var recallMessage: Emitter.Listener? = null
    private var appversion_management: Emitter.Listener? = null
    private var forceUpdate: Emitter.Listener? = null
    private var initprivateChat: Emitter.Listener? = null
    private var privateChatpermission: Emitter.Listener? = null
    private var endprivateChat: Emitter.Listener? = null
    private var checkprivateChat: Emitter.Listener? = null
    private var getAllBunrnoutList: Emitter.Listener? = null
    private var initLocationTracking: Emitter.Listener? = null
    private var locationTrackingPermission: Emitter.Listener? = null
    private var stopLocationTracking: Emitter.Listener? = null
    private var locationTrackingSignal: Emitter.Listener? = null
    private var checkLocationTracking: Emitter.Listener? = null
    private var orangememberAdded: Emitter.Listener? = null
    private var orangememberRemoved: Emitter.Listener? = null
    private var permissionUpdated: Emitter.Listener? = null
    private var globalPermissionUpdated: Emitter.Listener? = null
    private var planupdate: Emitter.Listener? = null
    private var planError: Emitter.Listener? = null
    private var planExpired: Emitter.Listener? = null
    private var userdataupdate: Emitter.Listener? = null
    private var isfavourite: Emitter.Listener? = null
    private var ismuted: Emitter.Listener? = null
    private var servercheck: Emitter.Listener? = null
    private var readReceipt: Emitter.Listener? = null
    private var globalconstantsUpdate: Emitter.Listener? = null
    private var flagmessage: Emitter.Listener? = null
    private var respondLater: Emitter.Listener? = null
    private var message_edit: Emitter.Listener? = null
    private var initvideoconference: Emitter.Listener? = null
    private var videoconferencenewParticipant: Emitter.Listener? = null
    private var videoconferencepermission: Emitter.Listener? = null
    private var stopvideoconference: Emitter.Listener? = null
    private var leavevideoconference: Emitter.Listener? = null
    private var videoconferenceparticipantaccessupdated: Emitter.Listener? = null
    private var videoconferencevideomuted: Emitter.Listener? = null
    private var videoconferenceaudiomuted: Emitter.Listener? = null
    private var videoconferenceupdatelead: Emitter.Listener? = null
    private var addvideoconferenceusers: Emitter.Listener? = null
    private var removevideoconferenceusers: Emitter.Listener? = null
    private var particpantStatusUpdate: Emitter.Listener? = null
    private var stopJoincallrequest: Emitter.Listener? = null
    private var videoconfmuterequest: Emitter.Listener? = null
    private var callRequest: Emitter.Listener? = null
    private var callPermission: Emitter.Listener? = null
    private var endCall: Emitter.Listener? = null
    private var reqestStream: Emitter.Listener? = null
    private var streamPermission: Emitter.Listener? = null
    private var endCallStream: Emitter.Listener? = null
    private var joincall: Emitter.Listener? = null
    private var muteAudioCall: Emitter.Listener? = null
    private var muteVideoCall: Emitter.Listener? = null
    private var endScreenShare: Emitter.Listener? = null
    private var callStreamRequest: Emitter.Listener? = null
    private var callMuteRequest: Emitter.Listener? = null
    private var callRemoveUser: Emitter.Listener? = null
    private var callNewParicipants: Emitter.Listener? = null
    private var callUpdatedHostUpdated: Emitter.Listener? = null
    private var callUserVideoStatusUpdated: Emitter.Listener? = null
    private var leaveCall: Emitter.Listener? = null
    private var requestJoinCall: Emitter.Listener? = null
    private var joinCallPermission: Emitter.Listener? = null
    private var callParticipantStatusUpdate: Emitter.Listener? = null
    private var hostMuteAudio: Emitter.Listener? = null
    private var hostMuteVideo: Emitter.Listener? = null
    private var stopJointlyCode: Emitter.Listener? = null
    private var callRemainder: Emitter.Listener? = null
    private var meetingStarted: Emitter.Listener? = null
    private var call_signal: Emitter.Listener? = null
    private var socketOnActiveCall: Emitter.Listener? = null
    private var fileDeckTagUpdated: Emitter.Listener? = null
    private var fileDeckNewComment: Emitter.Listener? = null
    private var fileDeckFileNameEdited: Emitter.Listener? = null
    private var fileDeckTagRemoved: Emitter.Listener? = null
    private var myDeckNewFolderCreated: Emitter.Listener? = null
    private var myDeckSubFolderCreated: Emitter.Listener? = null
    private var myDeckFoldersDeleted: Emitter.Listener? = null
    private var myDeckFolderNameEdited: Emitter.Listener? = null
    private var myDeckNewFolderComment: Emitter.Listener? = null
    private var myDeckFolderTagAdded: Emitter.Listener? = null
    private var myDeckFolderTagRemoved: Emitter.Listener? = null
    private var myDeckFilesDeleted: Emitter.Listener? = null
    private var myDeckFileNameEdited: Emitter.Listener? = null
    private var myDeckNewFileComment: Emitter.Listener? = null
    private var myDeckFileTagAdded: Emitter.Listener? = null
    private var myDeckFileTagRemoved: Emitter.Listener? = null
    private var myDeckFileUpload: Emitter.Listener? = null
    private var attachmentPlaceHolderDeleted: Emitter.Listener? = null
    private var unauthorized: Emitter.Listener? = null
    private var serverTime: Emitter.Listener? = null
}
