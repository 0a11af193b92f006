/*
 * Centralizes the endpoint strings the app calls, so request code reads a named field instead of
 * spelling out an address. Most entries live in the companion object and are read as Api.NAME
 * without an instance. The const val entries are compile-time constants copied into each call
 * site, while the var entries are shared mutable fields, so every reader sees the current value
 * after any reassignment. The four properties declared after the companion belong to each Api
 * instance instead. getImagePath is the only method, and it joins BASE_IMG_PATH with a relative
 * file path.
 */
package com.torviro.troopmessenger.Api

class Api {
    /**
     * The companion holds one copy of each member per process. Its entries point at several
     * different hosts, so check the prefix before moving a path from one entry to another.
     */
    companion object {
        const val APP_LINK: String = "https://www.chatapp.example/api/user/app-link-login"
        const val API_LOGIN: String = "https://www.chatapp.example/api/messenger/login"
        const val API_FORGOT_PASSWORD: String = "https://www.chatapp.example/api/user/forgot-password"
        const val API_COMPANY_SIGNUP: String = "https://www.chatapp.example/api/company/sign-up"
        const val API_GLOBAL_CONSTANT: String = "https://www.chatapp.example/api/messenger/get-global-constants"
        /**
         * Unlike most entries, this path sits directly at the root of the SOCKET_PATH host, with
         * no /api or /app segment, and uses underscores.
         */
        const val API_USER_STATUS_UPDATE: String = "https://api.chatapp.example/user_status_update"
        /**
         * The run from here through API_JOIN_CC_BEFORE is declared var, not const val. Any code
         * may reassign these entries at runtime, and reads go through an accessor instead of being
         * inlined. Because the companion holds a single copy, a reassignment is seen by every
         * later read anywhere in the process.
         */
        var API_UPDATE_CALL_USER_STATUS: String = "https://www.chatapp.example/api/messenger/update-cattle-call-user-status"
        var API_GET_MEETING_DATA_BY_MEETINGID: String = "https://www.chatapp.example/api/messenger/get-cattle-call-meeting-data-by-meeting-id"
        var API_GET_CALL_MEETINGS: String = "https://www.chatapp.example/api/messenger/get-cattle-call-meetings"
        var API_GET_CALL_ARCHIVE_MEETINGS: String = "https://www.chatapp.example/api/messenger/get-cattle-call-archive-meetings"
        var API_GET_MEETING_DATA: String = "https://www.chatapp.example/api/messenger/get-cattle-call-meeting-data-id"
        var API_CANCEL_MEETING_DATA: String = "https://www.chatapp.example/api/messenger/cancel-cattle-call-meeting"
        var API_STAT_CC_BEFORE: String = "https://www.chatapp.example/api/messenger/get-start-cattle-call-data"
        var API_JOIN_CC_BEFORE: String = "https://www.chatapp.example/api/messenger/get-join-cattle-call-data"
        const val API_PINNED_MESSAGES: String = "https://www.chatapp.example/api/messenger/get-pinned-messages"
        const val API_GET_DOMAINS: String = "https://www.chatapp.example/api/company/get-domains"
        const val API_COMPANY_ADD_NEWUSER: String = "https://www.chatapp.example/api/company/add-new-users"
        /**
         * This holds exactly the same string as API_GET_DOMAINS. Either name reaches the same
         * endpoint, but editing one does not change the other.
         */
        const val API_GET_DOMAIN: String = "https://www.chatapp.example/api/company/get-domains"
        const val API_SAVE_FEEDBUCK: String = "https://www.chatapp.example/api/messenger/save-feedback"
        const val API_SELF_USERPROFILE: String = "https://www.chatapp.example/api/messenger/get-self-user-profile"
        const val SUPPORT_URL: String = "https://www.chatapp.example/api/messenger/get-support-url"
        const val API_TM_SUPPORT: String = "https://www.chatapp.example/support"
        const val CLICK2_SUPPORT_URL: String = "https://www.livechat-support.example/chat/supportPage"
        const val API_SEND_MSG: String = "https://www.chatapp.example/api/messenger/send-message"
        const val API_SCHEDULE_ADHOC_CC: String = "https://www.chatapp.example/api/messenger/schedule-adhoc-cattle-call"
        const val API_SCHEDULE_CC_MEETING: String = "https://www.chatapp.example/api/messenger/schedule-cattle-call"
        const val API_UPLOAD_FILE_TO_AWS: String = "https://www.chatapp.example/api/messenger/push-files-to-aws"
        const val API_LEGAL_POLICY: String = "https://www.chatapp.example/legal-policy"
        const val API_STORE_FCM: String = "https://www.chatapp.example/api/messenger/store-device-id"
        const val API_GET_MSG: String = "https://www.chatapp.example/api/messenger/get-message"
        const val API_LOGOUT: String = "https://www.chatapp.example/api/messenger/logout"
        const val API_GET_NEWCONVERSATION: String = "https://www.chatapp.example/api/messenger/get-conversation-new"
        const val API_REMOVE_DEVICE_ID: String = "https://www.chatapp.example/api/messenger/remove-device-id"
        const val APIPASSWORDCHANGE: String = "https://www.chatapp.example/api/messenger/change-password"
        const val API_GET_SUGGESTED_USERSLIST: String = "https://www.chatapp.example/api/company/get-suggested-users"
        const val API_GET_SUGGESTED_USERSLIST_COUNT: String = "https://www.chatapp.example/api/company/get-suggested-users-count"
        const val API_COMPANY_ACCOUNT_VERIFICATION: String = "https://www.chatapp.example/api/company/account-verification"
        const val API_RESEND_VERIFICATION_MAIL: String = "https://www.chatapp.example/api/company/resend-verification-mail"
        const val API_GET_ACCOUNT_VERIFY: String = "https://www.chatapp.example/api/company/is-account-verified"
        const val API_RESEND_VERIFICATION_CODE: String = "https://www.chatapp.example/api/company/resend-verification-code"
        const val API_COMPANY_ADD_SUGGESTEDUSER: String = "https://www.chatapp.example/api/company/save-suggested-users"
        const val API_GET_HISTORY: String = "https://www.chatapp.example/api/messenger/get-messenger-recent-list"
        const val API_GET_CONTACTS: String = "https://www.chatapp.example/api/messenger/get-messenger-contacts"
        const val API_APPROVE_REJECT_USER: String = "https://www.chatapp.example/api/company/approve-suggested-user"
        const val API_GET_PLAN_DATA: String = "https://api.chatapp.example/api/get-plan-data"
        const val API_NEW_COMPANY_SIGNUP: String = "https://www.chatapp.example/api/company/register-company"
        const val APIPROFILEPICUPDATE: String = "https://www.chatapp.example/api/messenger/update-user-profile-pic"
        const val API_MESSAGE_DATA: String = "https://api.chatapp.example/api/get-message-data"
        /**
         * The string ends in "?", so whatever a caller appends becomes the query string directly,
         * with no separator needed.
         */
        const val API_JOINT_CODE: String = "https://www.chatapp.example/api/mobile/jointly-code?"
        const val API_GET_CONVERSATION: String = "https://www.chatapp.example/api/messenger/get-conversation"
        const val API_SOCKET_CREATE_GROUP: String = "https://api.chatapp.example/app/create-new-group"
        /**
         * This is mutable like the call-meeting entries above, so its value at the moment of a
         * request depends on any earlier reassignment.
         */
        var API_REFRESH_TOKEN: String = "https://www.chatapp.example/api/messenger/oauth-token"
        const val API_GET_MORE_CONVERSATION: String = "https://api.chatapp.example/api/get-conversation"
        /**
         * SOCKET_PATH_NEW and SOCKET_PATH_APP are SOCKET_PATH plus /api and /app. Many entries in
         * this object repeat one of these prefixes as literal text rather than building on these
         * constants, so changing the host here does not change them.
         */
        const val SOCKET_PATH_NEW: String = "https://api.chatapp.example/api"
        const val SOCKET_PATH_APP: String = "https://api.chatapp.example/app"
        const val SOCKET_PATH: String = "https://api.chatapp.example"
        const val API_SOCKET_UPDATE_GROUP: String = "https://api.chatapp.example/app/update-group-data"
        const val API_GET_WORKSPACE: String = "https://api.chatapp.example/api/get-workspaces"
        const val API_GET_ROLE_DATA: String = "https://api.chatapp.example/api/get-role-data"
        const val API_NEW_COMPANY_DATA: String = "https://www.chatapp.example/api/company/get-company-data"
        const val API_SIGN_UP_UPDATE_EMAIL: String = "https://www.chatapp.example/api/company/sign-up-update-email"
        const val API_SAVE_SUGGESTED_SIGNUP_USER: String = "https://www.chatapp.example/api/company/save-suggested-signup-user"
        const val API_NEW_COMPANY_OTP_VERIFY: String = "https://www.chatapp.example/api/company/verify-otp"
        const val API_NEW_REGISTER_COMPANY: String = "https://www.chatapp.example/api/company/new-register-company"
        const val API_SOCKET_UPLOAD_FILE: String = "https://api.chatapp.example/upload-messenger-attachment"
        const val API_GROUP_LOGS: String = "https://api.chatapp.example/api/get-group-logs"
        const val API_GET_LAST_MESSAGEID: String = "https://www.chatapp.example/api/messenger/get-user-last-message-id"
        const val API_GET_SOCKET_CONTACTS: String = "https://api.chatapp.example/api/get-messenger-contacts"
        /**
         * API_SYNC_MESSAGES_OLD and API_SYNC_MESSAGES differ in both host and path. They are
         * separate endpoints, not aliases of each other.
         */
        const val API_SYNC_MESSAGES_OLD: String = "https://www.chatapp.example/api/messenger/sync-messenger-data"
        const val API_SYNC_MESSAGES: String = "https://api.chatapp.example/api/get-messages"
        const val API_GET_OFFLINE_MESSAGES: String = "https://www.chatapp.example/api/messenger/get-offline-messages"
        const val API_GET_MULTIPLE_GROUP_DETAILS: String = "https://api.chatapp.example/api/get-multiple-group-details"
        const val API_SEARCH_TEXT: String = "https://api.chatapp.example/api/search-text"
        const val API_SINGLE_CONVERSATION_SEARCH_TEXT: String = "https://api.chatapp.example/api/get-single-search-conversation"
        const val API_SEARCH_TEXT_COUNT: String = "https://api.chatapp.example/api/search-text-count"
        const val API_NEW_SOCKET_CREATE_GROUP: String = "https://api.chatapp.example/app/create-group-new"
        const val API_SEARCH_TEXT_MESSAGE: String = "https://api.chatapp.example/api/search-text-messages"
        /**
         * This entry is on the host used by the /api/messenger entries, while
         * API_SINGLE_CONVERSATION_SEARCH_TEXT is on the SOCKET_PATH host, so the two names reach
         * different servers.
         */
        const val API_SINGLE_CONVERSATION_SEARCH_TEXT_NEW: String = "https://www.chatapp.example/api/messenger/conversation-search"
        const val API_SINGLE_SEARCH_TEXT_COUNT: String = "https://api.chatapp.example/api/single-search-text-count"
        const val API_GET_MESSAGE_INFO: String = "https://api.chatapp.example/api/get-message-info"
        const val API_GET_PERMISSION: String = "https://api.chatapp.example/api/get-permissions"
        const val API_GET_GROUP_DATA: String = "https://api.chatapp.example/api/get-group-data"
        const val API_GET_GROUP_DETAILS: String = "https://api.chatapp.example/api/get-group-details"
        const val API_NEW_SOCKET_UPDATE_GROUP: String = "https://api.chatapp.example/app/add-group-members"
        const val API_ADD_EMPLOYEE: String = "https://www.chatapp.example/api/company/add-employee"
        const val API_GET_ALL_NOTIFIERS: String = "https://www.chatapp.example/api/messenger/get-all-notifiers"
        const val API_GROUP_CHAT_HISTORY_DELETE: String = "https://api.chatapp.example/app/group-chat-history-delete"
        const val API_SOCKET_REPLY: String = "https://api.chatapp.example/reply-message"
        const val API_GET_SOCKET_UPDATE_CONTACTS: String = "https://api.chatapp.example/api/get-updated-messenger-contacts"
        /**
         * This is the only entry on this host, and it shares no prefix with SOCKET_PATH.
         */
        const val CALL_SOCKET_PATH: String = "https://media-server.chatapp.example"
        /**
         * Entries from here through API_USER_LANGUAGES are var, so like the earlier mutable run
         * they can be reassigned at runtime and are shared by every reader.
         */
        var API_MYDECK_SYNC_DATA: String = "https://api.chatapp.example/api/get-mydeck-sync-data"
        var API_FILE_DECK_META_INFO: String = "https://api.chatapp.example/api/get-filedeck-meta-info"
        /**
         * The string ends in "/", so an appended identifier becomes the final path segment.
         * Appending text that starts with "/" yields a double slash. API_MYDECK_ZIP_DOWNLOAD
         * follows the same pattern.
         */
        var API_MYDECK_FILE_PATH: String = "https://api.chatapp.example/app/filedeck/file/"
        var API_MYDECK_UPLOAD_FILE: String = "https://www.chatapp.example/api/filedeck/upload-file"
        var API_MYDECK_UPLOAD_FILE_INIT: String = "https://www.chatapp.example/api/filedeck/upload-file-init"
        /**
         * The string ends in "?", so parameters appended by the caller form the query string
         * directly.
         */
        var API_MYDECK_ARCHIVE: String = "https://www.chatapp.example/api/filedeck/mydeck/download?"
        var API_MYDECK_ZIP_DOWNLOAD: String = "https://api.chatapp.example/app/filedeck/download/zip/"
        var API_USER_LANGUAGES: String = "https://www.chatapp.example/api/user/languages"
        /**
         * Nothing in this object derives from BASE_PATH, because the full endpoints above spell
         * out their prefixes themselves. Its trailing slash means a relative path should be
         * appended without a leading one.
         */
        const val BASE_PATH: String = "https://www.chatapp.example/api/"
        /**
         * The trailing slash is part of the contract with getImagePath, which appends the path
         * without inserting a separator.
         */
        const val BASE_IMG_PATH: String = "https://files.storage.example/"
        /**
         * This entry is on a host that no other entry uses.
         */
        const val SERVER_MAINTAIN_API: String = "https://vendor.example/webdemo/app_maintenance/server.php"

        /**
         * Plain concatenation with no normalization or encoding. For example, "avatars/7.jpg"
         * gives BASE_IMG_PATH followed by "avatars/7.jpg", while "/avatars/7.jpg" gives two
         * slashes after the host. An empty path returns BASE_IMG_PATH unchanged.
         */
        fun getImagePath(path: String): String {
            return "${BASE_IMG_PATH}$path"
        }
    }

    /**
     * These four properties live outside the companion, so they are reachable only through an Api
     * instance. Each instance starts with these values and keeps its own copy, and reassigning one
     * on one instance leaves every other instance unchanged.
     */
    var API_SYNC_AUTO_DELETE: String = "https://www.chatapp.example/api/messenger/sync-auto-delete"
    /**
     * This entry and API_SEND_MESSAGE are on the SOCKET_PATH_APP prefix, unlike
     * API_SYNC_AUTO_DELETE and API_FETCH_IDENTITY_TOKEN beside them.
     */
    var API_SEND_DELIVER_MESSAGE_STAUS: String = "https://api.chatapp.example/app/message-delivered"
    var API_SEND_MESSAGE: String = "https://api.chatapp.example/app/send-message"
    var API_FETCH_IDENTITY_TOKEN: String = "https://www.chatapp.example/api/messenger/fetch-identity-token"
}
