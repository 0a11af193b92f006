package com.torviro.troopmessenger

import android.app.Application
import io.socket.client.Socket
import io.socket.emitter.Emitter

/**
 * Application subclass that owns the socket event handlers and registers them on the shared
 * socket.
 */
class MessengerApplication : Application(),
    Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Held in the companion object, so one socket is shared by every MessengerApplication
         * instance and outlives any single one. socketOnListener dereferences it with !!, so it
         * must be assigned before that call or a NullPointerException is thrown at the first
         * registration.
         */
        private var mSocket: Socket? = null
    }

    /**
     * These listeners start as null and are registered at the end of socketOnListener with
     * whatever value they hold at that moment. Assigning one after that call does not change the
     * listener already registered.
     */
    private var socketOnMessagePin: Emitter.Listener? = null
    private var notifyRead: Emitter.Listener? = null
    private var notifyRecall: Emitter.Listener? = null
    private var notify: Emitter.Listener? = null
    private var userPlatFormUpdated: Emitter.Listener? =
        null
    private var autoDeleteHistory: Emitter.Listener? = null
    private var accessPemissionStatusUpate: Emitter.Listener? = null
    private var deleteMessageHistory: Emitter.Listener? = null
    private var archivedMessages: Emitter.Listener? = null
    /**
     * Declared val without an initializer, so each must be assigned during construction and is
     * therefore set by the time socketOnListener registers it.
     */
    private val onConnect: Emitter.Listener
    private val onDisconnect: Emitter.Listener
    private val error: Emitter.Listener
    private val onConnectError: Emitter.Listener
    private val newOnline: Emitter.Listener
    private val onReceiveMessage: Emitter.Listener
    private val errorWhileSendingMessage: Emitter.Listener
    private val onMessageSent: Emitter.Listener
    private val onMessageRead: Emitter.Listener
    private val onMessageDelivered: Emitter.Listener
    private val onGroupCreated: Emitter.Listener
    private val onGroupUpdated: Emitter.Listener
    private val onTyping: Emitter.Listener
    private val newuseradded: Emitter.Listener
    private val getusersLastSeen: Emitter.Listener
    private val offlineMessage: Emitter.Listener
    private val logout: Emitter.Listener
    private val getmissingmessages: Emitter.Listener
    private val all_users_unread_msgcount: Emitter.Listener
    private val userpicupdate: Emitter.Listener
    private val getactivedevice: Emitter.Listener
    private val getaccountverified: Emitter.Listener
    private val userStatusUpdated: Emitter.Listener
    private val signupEvent: Emitter.Listener
    private val registerEvent: Emitter.Listener
    private val joinVideoCall: Emitter.Listener
    private val joinAudioCall: Emitter.Listener
    private val joinScreenshareCall: Emitter.Listener
    private val verifyengage: Emitter.Listener
    private val newOffline: Emitter.Listener
    private val newdnd: Emitter.Listener
    private val newuseravailablestatus: Emitter.Listener
    private val statusOptionOne: Emitter.Listener
    private val statusOptionTwo: Emitter.Listener
    private val statusOptionThree: Emitter.Listener
    private val deleteMessage: Emitter.Listener
    private val deleteMessageOffline: Emitter.Listener
    private val recallMessage: Emitter.Listener
    private val appversion_management: Emitter.Listener
    private val forceUpdate: Emitter.Listener
    private val initprivateChat: Emitter.Listener
    private val privateChatpermission: Emitter.Listener
    private val endprivateChat: Emitter.Listener
    private val checkprivateChat: Emitter.Listener
    private val getAllBunrnoutList: Emitter.Listener
    private val initLocationTracking: Emitter.Listener
    private val locationTrackingPermission: Emitter.Listener
    private val stopLocationTracking: Emitter.Listener
    private val locationTrackingSignal: Emitter.Listener
    private val checkLocationTracking: Emitter.Listener
    private val orangememberAdded: Emitter.Listener
    private val orangememberRemoved: Emitter.Listener
    private val permissionUpdated: Emitter.Listener
    private val globalPermissionUpdated: Emitter.Listener
    private val planupdate: Emitter.Listener
    private val planError: Emitter.Listener
    private val planExpired: Emitter.Listener
    private val userdataupdate: Emitter.Listener
    private val isfavourite: Emitter.Listener
    private val ismuted: Emitter.Listener
    private val servercheck: Emitter.Listener
    private val readReceipt: Emitter.Listener
    private val globalconstantsUpdate: Emitter.Listener
    private val flagmessage: Emitter.Listener
    private val respondLater: Emitter.Listener
    private val message_edit: Emitter.Listener
    private val callRemainder: Emitter.Listener
    private val fileDeckTagUpdated: Emitter.Listener
    private val fileDeckNewComment: Emitter.Listener
    private val fileDeckFileNameEdited: Emitter.Listener
    private val fileDeckTagRemoved: Emitter.Listener
    private val myDeckNewFolderCreated: Emitter.Listener
    private val myDeckSubFolderCreated: Emitter.Listener
    private val myDeckFoldersDeleted: Emitter.Listener
    private val myDeckFolderNameEdited: Emitter.Listener
    private val myDeckNewFolderComment: Emitter.Listener
    private val myDeckFolderTagAdded: Emitter.Listener
    private val myDeckFolderTagRemoved: Emitter.Listener
    private val myDeckFilesDeleted: Emitter.Listener
    private val myDeckFileNameEdited: Emitter.Listener
    private val myDeckNewFileComment: Emitter.Listener
    private val myDeckFileTagAdded: Emitter.Listener
    private val myDeckFileTagRemoved: Emitter.Listener
    private val myDeckFileUpload: Emitter.Listener
    private val attachmentPlaceHolderDeleted: Emitter.Listener
    private val unauthorized: Emitter.Listener
    private val serverTime: Emitter.Listener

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

}
