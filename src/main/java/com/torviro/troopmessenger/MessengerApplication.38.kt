package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import org.json.JSONArray
import org.json.JSONObject

// Shared settings and feature flags kept in the companion object, each readable and writable from outside the class.
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks{
    /**
     * Every field here is process-wide and kept only in memory, so each one returns to its default
     * when the process restarts.
     */
    companion object{
        var isDarkMode : Boolean = false
        var BRIDGE_CALL_ENABLED : Boolean = false
        /**
         * This is the only JSON field that starts as null, so readers must handle null until a
         * value is assigned.
         */
        var FILEDECK_FILTER_FILE_TYPE_REGEXP : JSONObject? = null
        var IPBLOCKED : Boolean = false
        var NOTIFY_ENABLED : Boolean = false
        var NOTIFY_CREATE_PERMISSION : Boolean = false
        var PLAN_TYPE : Int = 0
        var platFormBlocked : Boolean = false
        var screenIntches : Double = 0.0
        var isMessengerPlanExpired: Boolean = false
        var deviceHeight: Int = 0
        var deviceWidth: Int = 0
        var ROLE_ID: Int = 0
        var WORKSPACE_ID: String = ""
        var WORKSPACE_USERID: String = ""
        var havingCondition: String = ""
        /**
         * Each JSON default is one shared instance, so a change made in place is seen by every
         * holder of the reference, while reassigning the field only affects later reads.
         */
        var havingbject: JSONObject = JSONObject()
        var isAirtimeGroupReplyForMessage: Boolean = false
        var IMAGE_COMPRESSION_SIZE: Int = 100
        var ipBlockObject : JSONObject = JSONObject()

        //Permissions
        var canCreateGroup : Boolean = true
        /**
         * All permission flags start true, so every feature reads as allowed until something sets
         * its flag to false.
         */
        var isGroupCreationEnabled : Boolean = true
        var isAirtimeGroupCreationEnabled: Boolean = true
        var isGroupCreatePermissionEnabled : Boolean = true
        var isAirtimeGroupCreatePermissionEnabled: Boolean = true
        var isTypingEnabled : Boolean = true
        var viewOnCallStatus : Int = 1
        var isLastSeenEnabled: Boolean = true
        var isForkOutEnabled: Boolean = true
        var isForwardEnabled: Boolean = true
        var isPlatformEnabled : Boolean = true
        var isEmployeeLabelEnabled : Boolean = true
        var isReadReceiptEnabled: Boolean = true

        var imgAttachmentEnabled : Boolean = true
        var videoAttachmentEnabled : Boolean = true
        var docAttachmentEnabled : Boolean = true
        var audioAttachmentEnabled : Boolean = true
        var voiceAttachmentEnabled : Boolean = true
        var metaLinkEnabled : Boolean = true

        var imageShare : Boolean = true
        var imageForward : Boolean = true
        var imageDownload : Boolean = true

        var videoShare : Boolean = true
        var videoForward : Boolean = true
        var videoDownload : Boolean = true

        var audioShare : Boolean = true
        var audioForward : Boolean = true
        var audioDownload : Boolean = true

        var docShare : Boolean = true
        var docForward : Boolean = true
        var docDownload : Boolean = true

        var voiceShare : Boolean = true
        var voiceForward : Boolean = true
        var voiceDownload : Boolean = true

        var linkShare : Boolean = true
        var linkForward : Boolean = true
        var linkDownload : Boolean = true

        var burnoutEnabled : Boolean = true
        var metaShare : Boolean = true
        var metaForward : Boolean = true
        var metaDownload : Boolean = true
        var recallEnabled : Boolean = true
        var messageRecallEnabled : Boolean = true
        var messageEditEnabled : Boolean = true
        var locationTrackingEnabled : Boolean = true
        /**
         * These arrays are shared the same way as the JSON objects, so in-place edits reach every
         * reader.
         */
        var burnoutSlotsArray = JSONArray()
        var locationTrackSlotsArray = JSONArray()
        var groupAdminRecallEnabled : Boolean = true
        var mentionsEnabled : Boolean = true
        var mentionsOneToOneEnabled : Boolean = true
        var mentionsNonGroupEnabled : Boolean = true
        var mentionsGroupEnabled : Boolean = true
        var mentionsCharacterLenght: Int = 2

        var messageEditTime : Int = -1
        var messageRecallTime : Int = -1
        var USER_ROLE : Int = 2
        var LOGIN_USER_ID_ROLE : Int = 2

        var permissionObject: JSONObject = JSONObject()

        /**
         * This is one list shared across the app, so adding or removing contacts changes what
         * every other reader sees.
         */
        var allContacts: ArrayList<ContactModel> = arrayListOf()

        var ATTACHMENT_DOWNLOAD_URL = ""
    }
}
