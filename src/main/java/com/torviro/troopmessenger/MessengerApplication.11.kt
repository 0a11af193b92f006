package com.torviro.troopmessenger

import android.app.Application
import io.socket.client.Socket
import io.socket.emitter.Emitter

/**
 * Holds the socket event listeners as fields so that socketOffFunction can pass back the same
 * instances; Emitter.off(event, listener) detaches only the listener object it is given.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks{

    /**
     * This is a var, so it can be replaced. If it is replaced after being registered, off in
     * socketOffFunction receives the new object and the old one stays attached to "pin_message".
     */
    private var socketOnMessagePin: Emitter.Listener = run {
        Emitter.Listener {}
    }

    private var notifyRead : Emitter.Listener = run{
        Emitter.Listener {}
    }

    private var notifyRecall : Emitter.Listener = run{
        Emitter.Listener {}
    }

    private var notify : Emitter.Listener = run{
        Emitter.Listener {}
    }

    /**
     * Same rule as the other vars: the object stored here when socketOffFunction runs must be the
     * one registered for "user_platform_updated".
     */
    private  var userPlatFormUpdated : Emitter.Listener = run{
        val listener = Emitter.Listener { args ->}
        listener
    }

    /**
     * These lateinit listeners must be assigned before socketOffFunction reaches them. Reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException, which stops the
     * cleanup partway with the socket still held.
     */
    private lateinit var autoDeleteHistory: Emitter.Listener
    private lateinit var accessPemissionStatusUpate : Emitter.Listener
    /**
     * Wrapping the listener in run gives the same result as assigning the lambda directly. The run
     * form only leaves room for setup before the listener is returned.
     */
    private var deleteMessageHistory: Emitter.Listener = run {
        val listener = Emitter.Listener { args -> }
        listener
    }

    /**
     * Also lateinit: socketOffFunction reads it when removing "archived_messages" and throws if it
     * was never assigned.
     */
    private lateinit var archivedMessages: Emitter.Listener
    /**
     * The val listeners keep one fixed instance for the whole life of the Application object, so a
     * later off always matches what was registered.
     */
    private val onConnect: Emitter.Listener = Emitter.Listener {}
    private val onDisconnect: Emitter.Listener = Emitter.Listener {}
    private val error: Emitter.Listener = Emitter.Listener {}
    private val onConnectError: Emitter.Listener = Emitter.Listener {}
    private val newOnline: Emitter.Listener = Emitter.Listener {}
    private val onReceiveMessage: Emitter.Listener = Emitter.Listener {}
    private val errorWhileSendingMessage: Emitter.Listener = Emitter.Listener {}
    private val onMessageSent: Emitter.Listener = Emitter.Listener {}
    private val onMessageRead: Emitter.Listener = Emitter.Listener {}
    private val onMessageDelivered: Emitter.Listener = Emitter.Listener {}
    private val onGroupCreated: Emitter.Listener = Emitter.Listener {}
    private val onGroupUpdated: Emitter.Listener = Emitter.Listener {}
    private val onTyping: Emitter.Listener = Emitter.Listener {}
    private val newuseradded: Emitter.Listener = Emitter.Listener {}
    private val getusersLastSeen: Emitter.Listener = Emitter.Listener {}
    private val offlineMessage : Emitter.Listener = Emitter.Listener {}
    private val logout : Emitter.Listener = Emitter.Listener {}
    private val getmissingmessages : Emitter.Listener = Emitter.Listener {}
    private val all_users_unread_msgcount : Emitter.Listener = Emitter.Listener {}
    private val userpicupdate : Emitter.Listener = Emitter.Listener {}
    private val getactivedevice: Emitter.Listener = Emitter.Listener {}
    private val getaccountverified: Emitter.Listener = Emitter.Listener {}
    private val userStatusUpdated: Emitter.Listener = Emitter.Listener {}
    private val signupEvent: Emitter.Listener = Emitter.Listener {}
    private val registerEvent: Emitter.Listener = Emitter.Listener {}
    private val joinVideoCall : Emitter.Listener = Emitter.Listener {}
    private val joinAudioCall : Emitter.Listener = Emitter.Listener {}
    private val joinScreenshareCall: Emitter.Listener = Emitter.Listener {}
    private val verifyengage: Emitter.Listener = Emitter.Listener {}
    private val newOffline: Emitter.Listener = Emitter.Listener {}
    private val newdnd: Emitter.Listener = Emitter.Listener {}
    private val newuseravailablestatus : Emitter.Listener = Emitter.Listener {}
    private val statusOptionOne: Emitter.Listener = Emitter.Listener {}
    private val statusOptionTwo: Emitter.Listener = Emitter.Listener {}
    private val statusOptionThree: Emitter.Listener = Emitter.Listener {}
    private val deleteMessage : Emitter.Listener = Emitter.Listener {}
    private val deleteMessageOffline : Emitter.Listener = Emitter.Listener {}
    private val recallMessage: Emitter.Listener = Emitter.Listener {}
    private val appversion_management: Emitter.Listener = Emitter.Listener {}
    private val forceUpdate : Emitter.Listener = Emitter.Listener {}
    private val initprivateChat : Emitter.Listener = Emitter.Listener {}
    private val privateChatpermission : Emitter.Listener = Emitter.Listener {}
    private val endprivateChat : Emitter.Listener = Emitter.Listener {}
    private val checkprivateChat : Emitter.Listener = Emitter.Listener {}
    private val getAllBunrnoutList : Emitter.Listener = Emitter.Listener {}
    private val initLocationTracking : Emitter.Listener = Emitter.Listener {}
    private val locationTrackingPermission : Emitter.Listener = Emitter.Listener {}
    private val stopLocationTracking : Emitter.Listener = Emitter.Listener {}
    private val locationTrackingSignal : Emitter.Listener = Emitter.Listener {}
    private val checkLocationTracking : Emitter.Listener = Emitter.Listener {}
    private val orangememberAdded : Emitter.Listener = Emitter.Listener {}
    private val orangememberRemoved : Emitter.Listener = Emitter.Listener {}
    private val permissionUpdated : Emitter.Listener = Emitter.Listener {}
    private val globalPermissionUpdated : Emitter.Listener = Emitter.Listener {}
    private val planupdate : Emitter.Listener = Emitter.Listener {}
    private val planError : Emitter.Listener = Emitter.Listener {}
    private val planExpired : Emitter.Listener = Emitter.Listener {}
    private val userdataupdate : Emitter.Listener = Emitter.Listener {}
    private val isfavourite : Emitter.Listener = Emitter.Listener {}
    private val ismuted : Emitter.Listener = Emitter.Listener {}
    private val servercheck : Emitter.Listener = Emitter.Listener {}
    private val readReceipt : Emitter.Listener = Emitter.Listener {}
    private val globalconstantsUpdate : Emitter.Listener = Emitter.Listener {}
    private val flagmessage : Emitter.Listener = Emitter.Listener {}
    private val respondLater : Emitter.Listener = Emitter.Listener {}
    private val message_edit: Emitter.Listener = Emitter.Listener {}
    private val callRemainder: Emitter.Listener = Emitter.Listener {}

    //Filedeck listeners
    private val fileDeckTagUpdated : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val fileDeckNewComment : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val fileDeckFileNameEdited : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val fileDeckTagRemoved : Emitter.Listener = run{
        Emitter.Listener {}
    }
    // MyDeck File Listener
    private val myDeckNewFolderCreated : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckSubFolderCreated : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFoldersDeleted : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFolderNameEdited : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckNewFolderComment : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFolderTagAdded : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFolderTagRemoved : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFilesDeleted : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFileNameEdited : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckNewFileComment : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFileTagAdded : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFileTagRemoved : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val myDeckFileUpload : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val attachmentPlaceHolderDeleted : Emitter.Listener = run{
        Emitter.Listener {}
    }
    private val unauthorized : Emitter.Listener = run{
        Emitter.Listener {}
    }

    private val serverTime : Emitter.Listener = run{
        Emitter.Listener {}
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

    companion object {
        /**
         * Kept in the companion object, so a single socket reference is shared by all code in this
         * class rather than owned per instance. It stays null until it is assigned and again after
         * socketOffFunction runs.
         */
        private var mSocket: Socket? = null

    }

}
