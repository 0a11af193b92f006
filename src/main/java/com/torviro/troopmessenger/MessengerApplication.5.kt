package com.torviro.troopmessenger

import android.app.Application
import android.content.SharedPreferences
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.dataBase.Plan
import org.json.JSONArray
import org.json.JSONObject

/**
 * Permission state lives in the companion object, so it is one copy per process, shared by every
 * caller. It starts out mostly permissive until conditions() has run. The previous* fields belong
 * to the instance and only drive change detection inside conditions().
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Holds the last parsed permission JSON. It is compared by its string form so that unchanged
     * permissions are not parsed again.
     */
    private var previousPermissionObject : JSONObject? = null
    /**
     * These start false while the live flags start true; see the type-0 branch of conditions().
     */
    private var previousUserChatEnabled = false
    private var previousExitGroupEnabled = false

    companion object {
        lateinit var dataBase: MessengerDataBase
        lateinit var sharedPreferences: SharedPreferences
        var SOCKET_OPENED_ACTIVITY = 0
        var WORKSPACE_ID = ""
        var WORKSPACE_USERID = ""

        private var PLAN_TYPE = 0
        private var isMessengerPlanExpired = false
        private var ROLE_ID = 0

        private var canCreateGroup = true
        private var isGroupCreationEnabled = true
        private var isAirtimeGroupCreationEnabled = true
        private var isGroupCreatePermissionEnabled = true
        private var isAirtimeGroupCreatePermissionEnabled = true
        private var isTypingEnabled = true
        private var viewOnCallStatus = 1
        private var isLastSeenEnabled = true
        private var isForkOutEnabled = true
        private var isForwardEnabled = true
        private var isPlatformEnabled = true
        private var isEmployeeLabelEnabled = true
        private var isReadReceiptEnabled = true
        private var imgAttachmentEnabled = true
        private var videoAttachmentEnabled = true
        private var docAttachmentEnabled = true
        private var audioAttachmentEnabled = true
        private var voiceAttachmentEnabled = true
        private var metaLinkEnabled = true
        private var imageShare = true
        private var imageForward = true
        private var imageDownload = true
        private var videoShare = true
        private var videoForward = true
        private var videoDownload = true
        private var audioShare = true
        private var audioForward = true
        private var audioDownload = true
        private var docShare = true
        private var docForward = true
        private var docDownload = true
        private var voiceShare = true
        private var voiceForward = true
        private var voiceDownload = true
        private var burnoutEnabled = true
        private var metaShare = true
        private var metaForward = true
        private var metaDownload = true
        private var recallEnabled = true//check--> recall is_enabled for company
        private var messageRecallEnabled = true//check--> role is there under role array.
        private var messageEditEnabled = true
        private var locationTrackingEnabled = true
        private var burnoutSlotsArray = JSONArray()
        private var locationTrackSlotsArray = JSONArray()
        private var groupAdminRecallEnabled = true
        private var mentionsEnabled = true
        private var mentionsOneToOneEnabled = true
        private var mentionsNonGroupEnabled = true
        private var mentionsGroupEnabled = true
        /**
         * The default of 2 is the same value section 29 produces when character_length is 1.
         */
        private var mentionsCharacterLenght = 2
        /**
         * These stay -1 until section 26 or 25 is parsed. An absent section sets 5 for edit or 10
         * for recall instead.
         */
        private var messageEditTime = -1
        private var messageRecallTime = -1
        /**
         * The default role of 2 applies until conditions() reads the stored role, and also
         * whenever that call fails before reaching the lookup.
         */
        private var USER_ROLE = 2
        private var LOGIN_USER_ID_ROLE = 2
        private var isMessageInfoEnabled = 1
        private var isMessageInfoReadTime = 1
        private var isMessageInfoDeliverTime = 1
        private var isMessageInfoDeivceInfo = 1
        private var isMessageInfoLocation = 1
        private var isMessageInfoUser = 1
        private var isMessageInfoGroup = 1
        private var orangeDotColor = false
        private var NOTIFY_ENABLED = false
        private var NOTIFY_CREATE_PERMISSION = false
        private var BRIDGE_CALL_ENABLED = false
        private var IS_TRUMPET_ENABLED = false
        private var TRUMPET_MUSIC_TYPE = 0
        /**
         * Maps each WORKSPACE_ID to its array of quick-response texts. One object holds every
         * workspace seen in this process.
         */
        private var TRUMPET_RESPONCE_MESSAGE_JSONOBJECT = JSONObject()
        private var screenShareShotEnabled = true
        private var userToUserChatEnabled = true
        private var exitGroupEnabled = true
        private var messageDeleteEnabled = true
        /**
         * This is the one flag in this block that starts as, and falls back to, false when section
         * 24 is absent.
         */
        private var isAirtimeGroupReplyForMessage = false
        private var platFormBlocked = false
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
                        // object, optJSONObject returns null and this call throws, ending the
                        // refresh through the outer catch.
                        messageRecallTime = globalPermissionJSONState.optJSONObject("25")
                            .optJSONObject("time").optInt("value")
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
                        // This is read even when editing is disabled. As with the recall time, a
                        // missing "time" object throws here and ends the refresh.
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

}
