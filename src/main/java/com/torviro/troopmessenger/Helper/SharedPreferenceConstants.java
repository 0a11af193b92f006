/*
 * Defines the string keys the app uses to read and write values in one private SharedPreferences
 * file, and keeps a lazily created shared handle to that file. Callers pass these constants to the
 * preferences object that getSharedPreferances returns. The key string decides which stored value
 * is read, not the constant's name. getResolution shows the usual pattern: it makes sure the
 * handle exists, then reads one key with a fallback value.
 */
package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.torviro.troopmessenger.socket.AppSocket;

/*
 * Maintained the Shared Preference Constants in this Class
 */
public class SharedPreferenceConstants {
    /**
     * Cached handle, null until the first getSharedPreferances call; getResolution reads this
     * field directly, so it must call the getter first.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file; changing it points every reader at a new, empty file, and all
     * values stored earlier would then look absent.
     */
    public static final String SHAREDPREFERENCE_NAME = "com.torviro.troopmessenger_SP";
    /**
     * Each string below is a persisted key. Renaming a Java constant is harmless, but editing its
     * string makes values saved under the old key unreachable. Keys must stay distinct, because
     * two constants with equal strings would read and overwrite the same entry.
     */
    public static final String SP_LOGIN_STATUS = "loginStatus";
    public static final String SP_USERID = "user_id";
    public static final String SP_USER_ROLE = "user_role";
    public static final String SP_USER_DEPARTMENT = "department";
    public static final String SP_USER_PROFILE_COMPLETED = "is_profile_complete";
    public static final String SP_RESTORE_STATUS = "restoreStatus";
    public static final String CACHECLEAR_TIME = "cachecleartime";
    public static final String SP_USER_FIRST_NAME = "user_f_name";
    public static final String SP_USER_LAST_NAME = "user_l_name";
    /**
     * Key strings often differ from constant names, as here where SP_USER_EMAIl is stored as
     * "user_email"; trace stored data by the string value.
     */
    public static final String SP_USER_EMAIl = "user_email";
    public static final String SP_PROFILE_PIC = "user_pic";
    public static final String SP_FCM_SENDER_ID = "fcm_sender_id";
    public static final String SP_FCM_TOKEN = "fcm_token";
    public static final String SP_FCM_TIME_IN_MILLS = "fcm_time_in_mills";
    public static final String SP_FCM_IS_GROUP = "fcm_is_group";
    /**
     * These keys are uppercase and match the constant names; SharedPreferences keys are
     * case-sensitive, so a lowercase spelling would be a different entry.
     */
    public static final String TMLOGIN_USERPRKEY = "TMLOGIN_USERPRKEY";
    public static final String TMLOGIN_USERPUKEY = "TMLOGIN_USERPUKEY";
    public static final String SP_MULTIDENCY_TOKEN = "multidency_token";
    public static final String RECALL_MESSAGE_TIME = "recall_message_time";
    /**
     * Each key holds one stored value, so any list kept under these keys has to be encoded the
     * same way by every reader and writer.
     */
    public static final String OFFLINEUNREAD_MESSAGES_ID_LIST = "offline_unread_messages_id_list";
    public static final String OFFLINE_READ_RECEIPT_MESSAGES_ID_LIST = "offline_read_receipt_messages_id_list";
    public static final String OFFLINE_VIDEO_AUDIO_SCREEN_SHARE_CALL_STOP = "offline_video_audio_screen_share";
    public static final String APP_OPEN_TIMES = "app_open_time";
    /**
     * Docs, images and videos each have their own network-status key, so each media kind's setting
     * is read and written independently.
     */
    public static final String DOCS_DOWNLOAD_NETWORK_STATUS = "docs_download_network_status";
    public static final String IMAGE_DOWNLOAD_NETWORK_STATUS = "image_download_network_status";
    public static final String VIDEO_DOWNLOAD_NETWORK_STATUS = "video_download_network_status";
    public static final String IS_DOWNLOAD_STATUS = "download_status_verify";
    public static final String AWS_REGION="aws_region";
    public static final String AWS_END_POINT="aws_end_point";

    /**
     * The stored keys are spelled "aws_buckt_name" and "aws_resize_buckt_name"; those exact
     * strings must be kept, or saved values are lost.
     */
    public static final String AWS_BUCKET_NAME="aws_buckt_name";
    public static final String AWS_RESIZE_BUCKET_NAME="aws_resize_buckt_name";
    public static final String MEDIA_URL="aws_media_url";
    public static final String ACTION_SEND = "send_button";
    public static final String ANDROID_DEVICE_ID = "device_id";
    public static final String PLAN_TYPE = "plan_type";
    public static final String PLAN_EXIPRY_DATE = "plan_expiry_date";
    public static final String SP_USER_PHONE_WITH_COUNTRY_CODE = "user_phone_c_code";
    public static final String LAST_SYNC_CONTACTS_DATA = "contacts_data";
    public static final String CREATE_CHANNEL = "notification_channel";
    /**
     * Kept separate from MEDIA_URL under the parallel key "aws_resized_media_url".
     */
    public static final String RESIZED_MEDIA_URL="aws_resized_media_url";
    public static final String SP_USER_REPORTING_BOSS_ID = "reporting_boss_id";
    public static final String SP_LATITUDE = "latitude";
    public static final String SP_LONGITUDE = "longitude";
    public static final String BACKGROUND_IMAGE = "background_image_path";
    public static final String SP_NETWORK_CONNECTED_TIME_IN_MILLS = "networked_connected_time_in_mills";
    public static final String SP_NETWORK_DISCONNECTED_TIME_IN_MILLS = "networked_disconnected_time_in_mills";
    public static final String SP_NETWORK_CONNECTED_STATUS = "networked_connected_status";
    /**
     * This key uses hyphens, unlike most keys here; copy the string exactly wherever it is read.
     */
    public static final String SP_LAST_MESSAGEID = "user-last-message-id";
    public static final String SP_CAN_TRACK = "is_can_track";
    public static final String WORKSPACE_IDS = "workspace_ids";
    public static final String WORKSPACE_ALL_USERIDS = "workspace_all_userids";
    public static final String WORKSPACE_IDS_ARRAY = "workspace_ids_array";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANY_DB_NAME = "company_db_name";
    public static final String WORKSPACE_BASE64_DATA = "workspace_base64_data";
    public static final String LOCATION_TRACKING_USRES_ARRAY = "location_tracking_users_array";
    public static final String SP_USER_PHONE = "user_phone";
    public static final String UPDATECOUNT = "updatecount";
    public static final String ALLOWCALL_NOTIFICATION = "allowcall_notification";
    public static final String CHATLASTMESSAGE = "chat_box_data";
    public static final String IS_ACCOUNT_VERIFIED = "isaccount_verified";
    public static final String IS_ACCOUNT_VERIFIED_API_CALL = "isaccount_verified_api_call";
    public static final String ASK_PERMISSION = "ask_permission";
    public static final String SP_USER_ADDRESS = "address";
    public static final String SP_USER_DESIGNATION = "designation";
    public static final String SP_USER_JOIN = "joining_date";
    public static final String SP_USER_COMPANY_ID = "company_id";
    public static final String SP_USER_DOB = "dob";
    public static final String SP_USER_EMP_ID = "emp_id";
    /**
     * Stored in uppercase as "IS_SYNC_SKIPED", which is distinct from any lowercase form.
     */
    public static final String SP_SYNC_SKIPED = "IS_SYNC_SKIPED";
    public static final String UUID = "uuid_number";
    public static final String SP_IS_ADMIN = "is_admin";
    /**
     * Each coordinate has its own entry, stored under "X-position" and "Y-position".
     */
    public static final String POSITION_X = "X-position";
    public static final String POSITION_Y = "Y-position";
    public static final String OFFGRID_TIME = "offgrid";
    /**
     * This is the key getResolution reads, spelled "resultion".
     */
    public static final String RESULTION = "resultion";
    public static final String REPLY_MESSAGEID = "reply_message_id";
    public static final String IS_NAVIGATED_FROM_NOTIFICATION = "is_navigated_from_notification";
    public static final String USERS_ADDED = "users_added";
    /**
     * Stored under "aws_security_key", a string that does not match the constant's name.
     */
    public static final String AWS_SECRET_KEY = "aws_security_key";
    public static final String SERVER_UNDER_MAINTENANCE="server_under_maintenance";
    public static final String SERVER_UNDER_MAINTENANCE_TEXT="server_under_maintenance_text";
    public static final String STATUS_VERIFY="status_verify";
    public static final String CALL_DATA = "call_data";
    public static final String OFFGRID_ENABLED = "offgridenabled";
    public static final String BURNOUT_USRES_ARRAY = "burnout_users_array";
    /**
     * Group and user notification settings use parallel keys, three for each: an enable flag, a
     * sound URI and a sound title. Writing a group setting therefore never overwrites the matching
     * user setting.
     */
    public static final String GROUP_NOTIFICATION_ENABLE = "group_notification_enable";
    public static final String GROUP_NOTIFCATION_URI = "group_notification_uri";
    public static final String GROUP_NOTIFCATION_SOUND_TITLE = "group_notification_title";
    public static final String USER_NOTIFICATION_ENABLE = "user_notification_enable";
    public static final String USER_NOTIFCATION_URI = "user_notification_uri";
    public static final String USER_NOTIFCATION_SOUND_TITLE = "user_notification_title";
    public static final String DELETE_MESSAEG_IDS = "delete_message_ids";
    public static final String IMAGE_COMPRESSION_STATUS ="image_compression_status";
    /**
     * THEME, THEME_DEFAULT and THEME_SELECTED are three separate entries.
     */
    public static final String THEME = "theme";
    public static final String THEME_DEFAULT = "theme_default";
    public static final String THEME_SELECTED = "theme_selected";
    public static final String UNREAD_COUNT_CALL_IN_BACKGROUND = "unread_count_call_in_bg";
    public static final String OFFLINE_EDIT_MESSAGES = "offline_edit_messages";

    /**
     * One file-path key for each platform: Android, desktop, browser and iOS.
     */
    public static final String AWS_ANDROID_FILE_PATH = "aws_androidfile_path";
    public static final String AWS_DESKTOP_FILE_PATH = "aws_desktopfile_path";
    public static final String AWS_BROWSER_FILE_PATH = "aws_browserfile_path";
    public static final String AWS_IOS_FILE_PATH = "aws_iosfile_path";
    public static final String AWS_BASE_URL = "aws_base_url";
    public static final String AWS_ACCESS_KEY = "aws_access_key";
    public static final String NEW_UPDATE = "new_update";
    public static final String NOTIFICATIONS = "updates";
    public static final String APP_LANGUAGE = "app_language";

    /**
     * Separate from the MFA_PIN key further down; each is read and written on its own.
     */
    public static final String MFA_PIN_SET = "MFA_PIN_SET";
    public static final String SOCKET_CONNECT_TIME = "socket_connect_time";
    public static final String SYNC_COUNT = "sync_count";
    public static final String UPDATE_SYNC_COUNT = "update_sync_count";
    public static final String RESENDEMAIL_TIME = "resend_time";
    public static final String SUPPORT_URL = "support_url";
    public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String CONTACT_SYNC_IN_BACKGROUND = "contact_sync_in_bg";
    public static final String NOTIFICATION_LAST_MESSAGE = "notification_last_message_id";
    public static final String DB_LAST_MESSAGE_ID = "db_last_message_id";
    public static final String NOTIFICATION_MESSAGE_PREVIEW = "notification_message_preview";
    public static final String NOTIFICATION_CLEAR_TIME = "notification_cleared";
    public static final String NOTIFICATION_CREATED_TIME = "notification_created_time";
    public static final String DB_UPDATE_COLUMN = "db_column";
    public static final String IS_ORANGE_MEMBER = "is_orange_member";
    public static final String USER_LANG = "USER_LANG";
    public static final String SP_ROLE_ID = "role_id";
    public static final String ROLE_DATA = "role_data";
    public static final String TOKENS = "TOKENS";
    public static final String MFA_PIN = "MFA_PIN";
    /**
     * TURN and STUN URL lists are stored under separate keys.
     */
    public static final String TURN_URL_LIST = "turn_url_list";
    public static final String STUN_URL_LIST = "stun_url_list";
    public static final String SAVE_PRIVATE_KEY_FILE_PATH = "SAVE_PRIVATE_KEY_FILE_PATH";
    public static final String SHOW_EXPORT_KEY_DIALOG = "SHOW_EXPORT_KEY_DIALOG";
    public static final String NOT_VALID_KEY = "NOT_VALID_KEY";
    public static final String OPEN_CHAT_ACTIVITY = "chat_activity";
    public static final String SYNC_CONTACTS_BY_TIME = "sync_contacts_by_time";
    /**
     * The stored key is plural ("sync_messages_by_time") while the constant name is singular.
     */
    public static final String SYNC_MESSAGE_BY_TIME = "sync_messages_by_time";
    public static final String IDENTITY_KEYS = "IDENTITY_KEYS";
    public static final String MY_DECK_FILE_FOLDER_DELETE_IDS = "MY_DECK_FILE_FOLDER_DELETE_IDS";

    public static final String API_MULTI_SECURITY_KEY = "dHJvb3BNZXNzZW5nZXJUb2tlbg";
    /**
     * On the first call, gets the file from AppSocket.getAppContext() in MODE_PRIVATE and caches
     * it; later calls return the same instance without another lookup. The first call therefore
     * needs the app context to be available, otherwise the dereference throws.
     */
    public static SharedPreferences getSharedPreferances(){
        if(sharedPreferences == null)
            sharedPreferences = AppSocket.getAppContext().getSharedPreferences(SHAREDPREFERENCE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static String getResolution()
    {
        // The return value is ignored; this call only makes sure the static field is set before
        // the next line reads it.
        getSharedPreferances();
        // Returns "1220x720" when nothing is stored under "resultion"; this is a width-x-height
        // string in the same form that Size.toString builds.
        return sharedPreferences.getString(RESULTION,"1220x720");
    }
}
