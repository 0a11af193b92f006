/*
 * Defines the fixed names used on a socket channel. The outer companion object holds event names
 * as String constants, grouped by feature under the existing section comments. The nested
 * SocketEvents class holds Int codes whose names largely echo those events. Every entry except
 * STOP_JOIN_CALL_REQUEST is a compile-time constant, so Kotlin inlines it where it is used, and
 * Java sees it as a static final field on SocketConstants or SocketConstants.SocketEvents. Many
 * names, such as NEW_USER_CREATED or GET_ACTIVE_DEVICES, appear in both companions, so a reference
 * needs its class to pick the String or the Int form.
 */
package com.torviro.troopmessenger.Constants

/**
 * The class body declares no members of its own, so an instance carries nothing; every value is
 * reached through a companion without creating an object.
 */
class SocketConstants {


    /**
     * Only the string literal matters to the value; a Kotlin name is just a label for it. Renaming
     * a constant changes nothing at runtime, but editing a literal changes the event name
     * everywhere the constant is inlined.
     */
    companion object{
        //user socket events
        const val USER_TYPING = "typing"
        const val USER_UPDATE = "user_updated"
        const val REGISTER_EVENT = "register_event"
        const val SIGNUP_EVENT = "signup_event"
        const val GET_UNREAD_COUNT = "user_unread_messages_count"
        const val SYNC_OFFLINE = "sync_offline_messages"
        /**
         * The name drops a letter but the value is "get_user_last_seen", so anything matching on
         * the full spelling still lines up with this constant.
         */
        const val GET_USER_LAS_SEEN = "get_user_last_seen"
        const val LOGOUT = "logout"
        const val LOGOUT_ALL_DEVICES = "logout_from_all_devices"
        const val LOGOUT_FROM_OTHER_DEVICES = "logout_from_other_devices"
        const val GET_ACTIVE_DEVICES = "get_active_devices"
        const val NEW_USER_CREATED = "user_created"
        const val UN_AUTHORIZED = "unauthorized"
        const val USER_PIC_UPDATE = "user_pic_updated"
        const val GET_MISSING_MESSAGES = "get_missing_messages"
        const val DELETE_MESSAGE_HISTORY = "delete_message_history"
        /**
         * ACCOUNTVERIFIED has no underscore in its name, while its value "account_verified" does;
         * the Int code of the same name in SocketEvents is 28.
         */
        const val ACCOUNTVERIFIED = "account_verified"
        const val USER_PLATFORM_UPDATED = "user_platform_updated"
        const val LAST_MESSAGE_DELETE_HISTORY = "last_message_delete_history"
        const val GET_USER_PLATFORMS = "get_user_platforms"
        /**
         * This value is "user_status_update", and USER_SATUS_UPDATED further down is
         * "user_status_updated"; the two strings differ only by the final letter, so they name
         * separate events.
         */
        const val API_USER_STATUS_UPDATE = "user_status_update"
        const val SERVER_CHECK = "server_check"
        const val VERSION_MANAGEMENT = "version_management"
        const val FORCE_UPDATE = "force_update"
        const val ARCHIVED_MESSAGES = "archived_messages"
        const val USER_SATUS_UPDATED = "user_status_updated"
        const val PERMISSION_UPDATED = "permission_updated"
        const val GLOBAL_PERMISSION_UPDATED = "global_permission_updated"
        const val IS_ORANGE_MEMBER_ADDED = "orange_member_added"
        const val IS_ORANGE_MEMBER_REMOVED = "orange_member_removed"
        const val ERROR = "error"
        const val CHECK_PRIVATE_CHAT = "check_private_chat"
        const val INIT_PRIVATE_CHAT = "init_private_chat"
        const val PRIVATE_CHAT_PERMISSION = "private_chat_permission"
        const val END_PRIVATE_CHAT = "end_private_chat"
        /**
         * The value "get_all_burnouts" does not follow the constant's name; search by the literal
         * when tracing this event.
         */
        const val GET_ALL_BURNLIST = "get_all_burnouts"
        /**
         * DELETE_ATTACHMENT_PLACEHOLDER and ATTACHMENT_PLACEHOLDER_DELETED are separate strings,
         * one imperative and one past tense. The MYDECK and FILEDECK groups follow the same split,
         * so an event of this kind takes two constants.
         */
        const val DELETE_ATTACHMENT_PLACEHOLDER = "delete_attachment_placeholder"
        const val ATTACHMENT_PLACEHOLDER_DELETED = "attachment_placeholder_deleted"
        const val SERVER_TIME = "server_time"
        const val IS_AUTHORIZED = "is_authorized"
        const val UPDATE_BACKGROUND_PROCESS = "update_background_process"
        const val GET_AUDIO_CALL = "audio_call_user"
        const val NEW_ONLINE = "new_online"
        const val NEW_OFFLINE = "new_offline"
        const val NEW_DND = "new_dnd"

        //conversation socket events
        const val USER_SEND_MESSAGE = "send_message"
        const val USER_RECIVE_MESSAGE = "receive_message"
        const val USER_SEND_MESSAGE_ERROR = "message_sending_error"
        const val USER_MESSAGE_SENT = "message_sent"
        const val USER_MESSAGE_DELIVERED = "message_delivered"
        const val USER_MESSAGE_READ = "message_read"
        /**
         * This value uses an underscore ("reply_message") and USER_REPLY_MESSAGE below uses a
         * hyphen ("reply-message"). They are distinct strings, so swapping one constant for the
         * other names a different event.
         */
        const val USER_SEND_REPLY_MESSAGE = "reply_message"
        const val USER_REPLY_MESSAGE = "reply-message"
        /**
         * The plain and _NEW forms carry different literals, here "forward_message" and
         * "forward_message_new", so both remain separate, valid event names.
         */
        const val USER_FORWARD_MESSAGE = "forward_message"
        const val USER_FORWARD_MESSAGE_NEW = "forward_message_new"
        const val MESSAGE_EDIT = "edit_message"
        const val DELETE_MESSAGE = "delete_message"
        const val ARCHIVED_MESSAGE_BY_TIME = "sync_archives_by_time"
        const val DELETE_MESSAGES_OFFLINE = "delete_message_offline"
        const val RECALL_MESSAGE = "recall_message"
        const val USER_SHARE_LOCATION = "share_location"
        const val USER_SHARE_CONTACT = "share_contact"
        const val FLAG_MESSAGE = "flag_message"
        const val FORK_OUT = "fork_out"
        /**
         * As with the forward pair, "sync_messages_by_time" and "sync_messages_by_time_new" are
         * two events, not aliases.
         */
        const val SYNC_MESSAGE_BY_TIME = "sync_messages_by_time"
        const val SYNC_MESSAGE_BY_TIME_NEW = "sync_messages_by_time_new"
        const val RESPOND_LATER_MESSAGE = "respond_later"
        const val PIN_MESSAGE = "pin_message"
        const val MARK_FAVOURITE = "mark_favourite"
        const val MUTE_CONVERSATION = "mute_conversation"

        //status options
        const val STATUS_OPTION_ONE = "status_option1"
        /**
         * The three options hold "status_option1" to "status_option3". Their Int counterparts in
         * SocketEvents are 100010 to 100012, in the same order.
         */
        const val STATUS_OPTION_TWO = "status_option2"
        const val STATUS_OPTION_THREE = "status_option3"


        //notification socket events
        const val NOTIFY = "notify"
        const val NOTIFY_READ = "notify_read"
        const val NOTIFY_RECALL = "notify_recall"
        const val READ_RECEIPT = "read_receipt"


        //group socket events
        const val USER_GROUP_CREATED = "group_created"
        const val USER_GROUP_UPDATED = "group_updated"
        const val GROUP_META_INFO = "get_group_meta_info"


        //globals
        const val GLOBAL_CONSTANTS_UPDATED = "global_constants_updated"

        //plan updates
        const val PLAN_UPDATE = "plan_updated"
        const val PLAN_ERROR = "plan_error"
        const val PLAN_EXPIRED = "plan_expired"

        //location tracking
        const val CHECK_LOCATION_TRACKING = "check_location_tracking"
        const val INIT_LOCATION_TRACKING = "init_location_tracking"
        const val LOCATION_TRACKING_PERMISSION = "location_tracking_permission"
        const val STOP_LOCATION_TRACKING = "stop_location_tracking"
        const val LOCATION_TRACKING_SIGNAL = "location_tracking_signal"
        /**
         * The name reads LAST_KNOW but the value is "last_known_live_location".
         */
        const val LAST_KNOW_LIVE_LOCATION = "last_known_live_location"


        /**
         * This MY_DECK_ prefix and the MYDECK_ prefix in the group below both lead to values
         * starting with "mydeck_", so the Kotlin spelling is no guide to which family a value
         * belongs to.
         */
        const val MY_DECK_FILE_UPLOAD = "mydeck_file_uploaded"

        const val MY_DECK_FILE_UPLOADING_KEY = "mydeck_get_file_uploading_key"
        const val MY_DECK_SAVE_NEW_FILE_DATA = "mydeck_save_new_file_data"
        const val INITITATE_CALL = "initiate_call"
        const val CC_REMAINDER = "cattle_call_reminder"
        const val IS_CALL_ACTIVE = "is_call_active"
        const val ACTIVE_CALL = "active_call"
        const val GET_VIDEO_CALL = "video_call_user"
        const val JOIN_CALL = "join_call"
        const val JOIN_AUDIO_CALL = "join_audio_call"
        const val JOIN_VIDEO_CALL = "join_video_call"

        /**
         * The value is "call_update_host", without the trailing "updated" the name suggests.
         */
        const val CALL_UPDATE_HOST_UPDATED = "call_update_host"
        const val JOIN_CALL_PERMISSION = "join_call_permission"
        const val CALL_NEW_PARTICIPANTS = "call_new_participants"
        const val PARTICIPANT_STATUS_UPDATED = "participant_status_updated"
        const val HOST_MUTE_AUDIO = "host_mute_audio"
        const val HOST_MUTE_VIDEO = "host_mute_video"
        const val CALL_USER_VIDEO_STATUS_UPDATED = "call_user_video_status_updated"
        const val CALL_USER_RETRY = "call_user_retry"
        const val END_CALL = "end_call"
        const val LEAVE_CALL = "leave_call"
        const val REQUEST_JOIN_CALL = "request_join_call"
        const val CALL_REQUEST_STATUS = "call_request_screen_status"
        /**
         * Declared as a plain val, not const. Java therefore reaches it through the companion's
         * getter rather than a static field, and it cannot appear where a compile-time constant is
         * required, such as an annotation argument.
         */
        val STOP_JOIN_CALL_REQUEST = "stop_join_call_request"
        const val IS_AUDIO_CALL_ACTIVE = "is_audio_call_active"
        const val IS_VIDEO_CALL_ACTIVE = "is_video_call_active"
        const val JOIN_ROOM = "join_room"

        const val GET_CALL_PARTICIPANTS = "get_call_participants"
        const val GET_ON_CALL_ACTIVE_USERS = "get_on_call_active_users"
        const val END_SCREEN_SHARE = "end_screen_share"
        const val IS_SCREEN_SHARING_ACTIVE = "is_screen_sharing_active"
        const val START_SCHEDULE_CALL = "start_schedule_call"
        const val MEETING_CALL_DATA = "meeting_call_data"
        const val CC_MEETING_STARTED = "cattle_call_meeting_started"
        /**
         * The value "is_calling_screen_active" shares no words with the name; the Int code of the
         * same name in SocketEvents is 100.
         */
        const val VERIFY_ISIN_ENGAGE = "is_calling_screen_active"

        const val ON_CALL = "on_call"
        const val MY_ACTIVE_CALLS = "my_active_calls"
        const val CALL_SIGNAL = "call_signal"
        const val CALL_PERMISSION = "call_permission"
        const val STREAM_PERMISSION = "stream_permission"
        const val VIDEO_CONFERENCE_SIGNAL = "video_conference_signal"
        const val INITIATE_VIDEO_CONFERENCE = "initiate_video_conference"
        const val VIDEO_CONFERENCE_PERMISSION = "video_conference_permission"
        const val VIDEO_CONFERENCE_NEW_PARTICIPANTS = "conference_new_participants"
        const val PARTICIPANT_VIDEO_CONFERENCE_ACCESS_UPDATED = "participant_video_access_updated"
        const val END_JOINTLY_CODE = "end_jointly_code"

        const val VIDEO_CONF_MUTE_REQUEST = "video_conference_mute_request"
        const val VIDEO_CONFERENCE_REQUEST = "video_conference_request"
        /**
         * Unlike the other join events, this literal ends in "_socket"
         * ("join_video_conference_socket").
         */
        const val JOIN_VIDEO_CONF = "join_video_conference_socket"
        const val GET_VIDEO_CONF_PARTICIPANTS = "get_conference_participants"

        const val SHARE_MESSAGE = "share_message"
        const val CALL_TAKE_OVER = "take_over"

        const val AUTO_DELETE_HISTORY = "auto_delete_history"
        /**
         * REQUEST_STREAM ("request_stream") and CALL_STREAM_REQUEST ("call_stream_request") use
         * the same words in a different order and are distinct strings.
         */
        const val REQUEST_STREAM = "request_stream"
        const val CALL_STREAM_REQUEST = "call_stream_request"
        const val END_CALL_STREAM = "end_call_stream"

        const val CALL_REQUEST = "call_request"


        //my deck
        const val MYDECK_CREATE_FOLDER = "mydeck_create_folder"
        const val MYDECK_CREATE_SUB_FOLDER = "mydeck_create_sub_folder"
        const val MYDECK_ADD_FOLDER_COMMENT = "mydeck_add_folder_comment"
        const val MYDECK_DELETE_FOLDERS = "mydeck_delete_folders"
        const val MYDECK_DELETE_FILES = "mydeck_delete_files"
        const val MYDECK_EDIT_FILE_NAME = "mydeck_edit_file_name"
        const val MYDECK_ADD_FILE_COMMENT = "mydeck_add_file_comment"
        const val MYDECK_ADD_FILE_TAG = "mydeck_add_file_tag"
        const val MYDECK_NEW_FOLDER_CREATED = "mydeck_new_folder_created"
        const val MYDECK_SUB_FOLDER_CREATED = "mydeck_sub_folder_created"
        const val MYDECK_FOLDERS_DELETED = "mydeck_folders_deleted"
        const val MYDECK_FILES_DELETED = "mydeck_files_deleted"
        const val MYDECK_FILE_NAME_EDITED = "mydeck_file_name_edited"
        const val MYDECK_NEW_FOLDER_COMMENT = "mydeck_new_folder_comment"
        const val MYDECK_ADD_FOLDER_TAG = "mydeck_add_folder_tag"
        const val MYDECK_FOLDER_TAG_ADDED = "mydeck_folder_tag_added"
        const val MYDECK_FOLDER_TAG_REMOVED = "mydeck_folder_tag_removed"
        const val MYDECK_NEW_FILE_COMMENT = "mydeck_new_file_comment"
        const val MYDECK_FILE_TAG_ADDED = "mydeck_file_tag_added"
        const val MYDECK_FILE_TAG_REMOVED = "mydeck_file_tag_removed"
        const val MYDECK_FOLDER_NAME_EDITED = "mydeck_folder_name_edited"
        const val MYDECK_EDIT_FOLDER_NAME = "mydeck_edit_folder_name"
        const val MYDECK_REMOVE_FOLDER_TAG = "mydeck_remove_folder_tag"
        const val MYDECK_REMOVE_FILE_TAG = "mydeck_remove_file_tag"
        /**
         * This entry sits in the my deck group, but its value "access_permission_status_updated"
         * has no "mydeck_" prefix.
         */
        const val ACCEES_PERMISSION_STATUS_UPDATED = "access_permission_status_updated"


        //filedeck
        const val FILEDECK_EDIT_FILENAME = "filedeck_edit_filename"
        const val FILEDECK_ADDTAGS = "filedeck_add_tag"
        const val FILEDECK_REMOVE_TAG = "filedeck_remove_tag"
        const val FILEDECK_ADD_COMMENT = "filedeck_add_comment"
        const val FILEDECK_FILENAME_EDITED = "filedeck_filename_edited"
        /**
         * The name says TAGS_UPDATED, but the value is "filedeck_tag_added", which pairs with
         * FILEDECK_TAG_REMOVED below.
         */
        const val FILEDECK_TAGS_UPDATED = "filedeck_tag_added"
        const val FILEDECK_TAG_REMOVED = "filedeck_tag_removed"
        const val FILEDECK_NEW_COMMENT = "filedeck_new_comment"

        //calls
        const val BRIDGE_CALL_DATA = "bridge_call_data"
        const val BRIDGE_CALL_INITIATED = "bridge_call_initiated"
        const val IS_VIDEO_CONF_ACTIVE = "is_video_conference_active"

        const val JOIN_SCREEN_SHARE_CALL = "join_screen_sharing"
        const val CAN_INITIATE_BRIDGE_CALL = "can_initiate_bridge_call"
        const val GET_ALL_BRIDGE_CALLS = "get_all_bridge_calls"
        const val START_BRIDGE_CALL = "start_bridge_call"



        const val LEAVE_VIDEO_CALL = "leave_video_call"
        const val STOP_VIDEO_CALL = "stop_video_call"
        const val STOP_AUDIO_CALL = "stop_audio_call"
        const val VIDEO_CALL_SIGNAL = "video_signal"
        const val AUDIO_CALL_SIGNAL = "audio_signal"
        const val SET_VIDEOCALL_PERMISSION = "video_call_permission"
        const val SET_AUDIOCALL_PERMISSION = "audio_call_permission"
        const val STOP_VIDEO_CONFERENCE = "stop_video_conference"
        /**
         * Holds the same literal as LEAVE_VIDEO_CALL above, "leave_video_call". The two constants
         * cannot be told apart at runtime, and a when over event names would match whichever of
         * them comes first.
         */
        const val LEAVE_VIDEO_CONFERENCE = "leave_video_call"

        /**
         * The value "unauthorize_me" is neither UN_AUTHORIZED's "unauthorized" nor IS_AUTHORIZED's
         * "is_authorized"; all three are separate strings.
         */
        const val UNAUTHORIZED_ME = "unauthorize_me"
        const val NEW_USER_AVAILABLE_STATUS = "get_new_users_available_status"
        const val CHECK_BRIDGE_CALL_ACTIVE = "check_bridge_call_active"
        const val BRIDGE_CALL_TO_HOST = "bridge_call_to_host"
        const val CONNECT_WORKSPACE = "connect_workspace"
        const val CAN_JOIN_CALL = "can_join_call"
        const val REMOVE_WORKSPACE = "remove_workspace"
        const val GET_SCREEN_SHARE = "share_screen"
        const val SCREEN_SHARE_SIGNAL = "sharing_signal"
        const val SET_SCREEN_PERMISSION = "screen_share_permission"
        /**
         * STOP_SCREEN_SHARE ("stop_screen_sharing") and END_SCREEN_SHARE ("end_screen_share") are
         * two different literals.
         */
        const val STOP_SCREEN_SHARE = "stop_screen_sharing"
        const val CALL_MUTE_REQUEST = "call_mute_request"
        const val MUTE_CALL_AUDIO = "mute_call_audio"
        const val MUTE_CALL_VIDEO = "mute_call_video"
        const val VIDEO_CONFERENCE_AUDIO_MUTED = "video_conference_audio_muted"
        const val VIDEO_CONFERENCE_VIDEO_MUTED = "video_conference_video_muted"
        const val VIDEO_CONFERENCE_UPDATE_LEAD = "video_conference_update_lead"
        const val ADD_VIDEO_CONFERENCE_USERS = "add_video_conference_users"
        const val REMOVE_VIDEO_CONFERENCE_USERS = "video_conference_remove_user"
        /**
         * The value "call_participant_status_updated" differs from PARTICIPANT_STATUS_UPDATED's
         * "participant_status_updated" only by the "call_" prefix.
         */
        const val CALL_PARTICIPANT_STAUS_UPDATE = "call_participant_status_updated"
        const val ADD_CALL_USER = "add_call_users"
        const val CALL_REMOVE_USER = "call_remove_user"
        const val UPDATE_CALL_SOCKET = "update_call_socket"
        const val CALLIG_CONTROL_DATA = "calling_control_data"





        //web rtc
        const val GETROUTERCAPABILITIES = "getRouterRtpCapabilities"
        const val CREATEWEBRTCTRANSPORT = "createWebRtcTransport"
        const val CONNECTTRANSPORT = "connectTransport"
        const val PRODUCE = "produce"
        const val CONSUME = "consume"
        const val NEWPRODUCERS = "newProducers"
        const val GETPRODUCERS = "getProducers"
        const val PRODUCERCLOSED = "producerClosed"
        const val CONSUMERCLOSED = "consumerClosed"
        const val EXITROOM = "exitRoom"

    }


    /**
     * A nested class, not an inner one, so it keeps no reference to a SocketConstants instance.
     * Checked across every section, no two of its Int codes are equal. The section comments do not
     * bound the ranges: MARK_FAVOURITE 111 sits under location tracking and READ_RECEIPT 114 under
     * PlanUpdates, so search the whole list before taking a number.
     */
    class SocketEvents{
        companion object{

            /**
             * The first four codes have no String counterpart in the companion above. The low
             * block then runs to 30, leaving out 6, 7, 20 and 23.
             */
            const val EVENT_CONNECT = 1
            const val EVENT_DISCONNECT = 2
            const val EVENT_CONNECT_ERROR = 3
            const val EVENT_CONNECT_TIMEOUT = 4
            const val EVENT_TYPING = 5
            const val EVENT_MESSAGE_RECIVE = 8
            const val EVENT_MESSAGE_SENT = 9
            const val EVENT_MESSAGE_DELIVERED = 10
            const val EVENT_MESSAGE_READ = 11
            const val EVENT_SEND_MESSAGE_ERROR = 12
            const val EVENT_GROUP_CREATED = 13
            const val EVENT_GROUP_UPDATED = 14
            /**
             * Listed beside 13 and 14, but it takes 116, one past PLAN_ERROR's 115 in the 100s
             * block, so listing order and numeric order differ here.
             */
            const val EVENT_GROUP_META_INFO = 116
            const val USER_UNREAD_COUNT = 15
            const val NEW_USER_CREATED = 16
            const val GET_USER_LAS_SEEN = 17
            const val SYNC_OFFLINE = 18
            const val GET_LOGOUT_SOCKET = 19
            const val GETNEWMESSAGEOFFLINE = 21
            const val GET_UNREAD_COUNT = 22
            const val GET_USER_DND = 24
            const val GET_MISSING_MESSAGE = 25
            const val USER_PIC_UPDATE = 26
            const val GET_ACTIVE_DEVICES = 27
            const val ACCOUNTVERIFIED = 28
            const val SIGNUP_EVENT_CALLBACK = 29
            const val REGISTER_EVENT_CALLBACK = 30
            /**
             * Starts the 100 to 116 block, whose other members are spread over the later sections.
             */
            const val VERIFY_ISIN_ENGAGE = 100
            /**
             * Part of the 100005 to 100012 run spread over these lines: USER_SATUS_UPDATED 100005,
             * DELETE_MESSAGE 100006, DELETE_MESSAGES_OFFLINE 100007, this 100008, RECALL_MESSAGE
             * 100009 and the status options 100010 to 100012.
             */
            const val VERSION_MANAGEMENT = 100008
            const val USER_SATUS_UPDATED = 100005
            /**
             * The six-digit bands 200001 to 200005, 300001 to 300002, 400001 to 400002, 500001 and
             * 600001 to 600006 each hold one group of related names.
             */
            const val PERMISSION_UPDATED = 400001
            const val GLOBAL_PERMISSION_UPDATED = 400002
            const val IS_ORANGE_MEMBER_ADDED = 300001
            const val IS_ORANGE_MEMBER_REMOVED = 300002
            /**
             * Listed first but numbered 200004; INIT_PRIVATE_CHAT is 200001 and the block
             * continues to GET_ALL_BURNLIST 200005.
             */
            const val CHECK_PRIVATE_CHAT = 200004
            const val INIT_PRIVATE_CHAT = 200001
            const val PRIVATE_CHAT_PERMISSION = 200002
            const val END_PRIVATE_CHAT = 200003
            const val GET_ALL_BURNLIST = 200005
            const val DELETE_MESSAGE = 100006
            const val DELETE_MESSAGES_OFFLINE = 100007
            /**
             * These five-digit codes are easy to confuse with the six-digit 100005 run: 10001 is
             * not 100010, which is STATUS_OPTION_ONE.
             */
            const val NEW_ONLINE = 10001
            const val NEW_OFFLINE = 10002
            const val NEW_DND = 10003
            const val NEW_USERAVIALABLE_STATUS = 10004
            const val STATUS_OPTION_ONE = 100010
            const val STATUS_OPTION_TWO = 100011
            const val STATUS_OPTION_THREE = 100012
            const val RECALL_MESSAGE = 100009
            const val USER_UPDATE = 500001
            const val MUTE_CONVERSATION = 112
            const val GET_AUDIO_CALL = 101
            /**
             * MyDeck codes run without gaps from 2001 to 2013, ending with MYDECK_FILE_UPLOADED.
             */
            const val MYDECK_CREATE_FOLDER = 2001
            const val MYDECK_CREATE_SUBFOLDER = 2002
            const val MYDECK_FOLDER_DELETED = 2003
            const val MYDECK_FOLDER_NAME_EDITED = 2004
            const val MYDECK_FOLDER_COMMENT_ADD = 2005
            const val MYDECK_FOLDER_TAG_ADD = 2006
            const val MYDECK_FOLDER_TAG_REMOVE = 2007
            const val MYDECK_FILE_NAME_EDITED = 2008
            const val MYDECK_FILE_DELETED = 2009
            const val MYDECK_FILE_COMMENT_ADD = 2010
            const val MYDECK_FILE_TAG_ADDED = 2011
            const val MYDECK_FILE_TAG_REMOVE = 2012
            const val MYDECK_FILE_UPLOADED = 2013



            //VideoCall
            const val INITIATE_CALL = 600001
            const val CALL_PERMISSION = 600002
            const val END_CALL = 600003
            const val REQUEST_STREAM = 600004
            const val STREAM_PERMISSION = 600005
            const val END_CALL_STREAM = 600006



            //VideoConference
            const val INIT_VIDEO_CONFERENCE = 700
            /**
             * The conference codes run without gaps from 700 (INIT_VIDEO_CONFERENCE) to 712.
             */
            const val VIDEO_CONFERENCE_PERMISSION = 701
            const val STOP_VIDEO_CONFERENCE = 702
            const val LEAVE_VIDEO_CONFERENCE = 703
            const val VIDEO_CONFERENCE_PARTICIPENT_ACCESS_UPDATED = 704
            const val VIDEO_CONFERENCE_VIDEO_MUTED = 705
            const val VIDEO_CONFERENCE_AUDIO_MUTED = 706
            const val VIDEO_CONFERENCE_UPDATE_LEAD = 707
            const val ADD_VIDEO_CONFERENCE_USERS = 708
            const val REMOVE_VIDEO_CONFERENCE_USERS = 709
            const val VIDEO_CONFERENCE_NEW_PARTICIPANTS = 710
            const val PARTICIPANT_STATUS_UPDATE = 711
            const val VIDEO_CONF_MUTE_REQUEST = 712


            //ScreenShare
            const val GET_SCREEN_SHARE = 92
            /**
             * Listed second but numbered 95. With 92 to 94 here and 96 to 99 in the Videocall
             * block below, every value from 92 to 99 is taken.
             */
            const val SCREEN_SHARE_SIGNAL = 95
            const val SET_SCREEN_PERMISSION = 93
            const val STOP_SCREEN_SHARE = 94

            //location tracking
            const val CHECK_LOCATION_TRACKING = 108
            const val INIT_LOCATION_TRACKING = 105
            const val LOCATION_TRACKING_PERMISSION = 106
            const val STOP_LOCATION_TRACKING = 107
            /**
             * This code has no String counterpart among the names in the outer companion.
             */
            const val GET_ALL_LIVE_TRACKING_LIST = 110
            const val LOCATION_TRACKING_SIGNAL = 109
            const val MARK_FAVOURITE = 111

            //Videocall
            const val VIDEO_CALL_SIGNAL = 99
            const val GET_VIDEO_CALL = 96
            const val SET_VIDEOCALL_PERMISSION = 97
            const val STOP_VIDEO_CALL = 98
            /**
             * The audio call codes are 101 (GET_AUDIO_CALL, far above), 102 and 103 here, and this
             * 104; the location tracking codes follow at 105 to 110.
             */
            const val AUDIO_CALL_SIGNAL = 104
            const val SET_AUDIOCALL_PERMISSION = 102
            const val STOP_AUDIO_CALL = 103


            //PlanUpdates
            const val PLAN_UPDATE = 113
            const val READ_RECEIPT = 114
            /**
             * The outer companion also lists PLAN_EXPIRED, but this class gives it no Int code;
             * 116, the next value after this one, is already used by EVENT_GROUP_META_INFO.
             */
            const val PLAN_ERROR = 115
        }
    }

}
