package com.torviro.troopmessenger.ui.Activity

import androidx.lifecycle.ViewModelProviders
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

/**
 * Opened with the attachment's path and rowid. Its permission flags are taken either from the open
 * ChatActivity or from the app-wide settings.
 */
class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    var convimgAttachmentEnabled: Boolean = false
    var convvideoAttachmentEnabled: Boolean = false
    var convaudioAttachmentEnabled: Boolean = false
    var convdocAttachmentEnabled: Boolean = false
    var convvoiceAttachmentEnabled: Boolean = false
    var convmetaLinkEnabled: Boolean = false
    var convimageForward: Boolean = false
    var convvideoForward: Boolean = false
    var convaudioForward: Boolean = false
    var convdocForward: Boolean = false
    var convvoiceForward: Boolean = false
    var convmetaForward: Boolean = false
    var convimageShare: Boolean = false
    var convvideoShare: Boolean = false
    var convaudioShare: Boolean = false
    var convdocShare: Boolean = false
    var convvoiceShare: Boolean = false
    var convmetaShare: Boolean = false
    var convimageDownload: Boolean = false
    var convvideoDownload: Boolean = false
    var convaudioDownload: Boolean = false
    var convdocDownload: Boolean = false
    var isPlanExpired: Boolean = false
    private var viewModel: RecentChatViewModel? = null

    private var convmessageRecallEnabled = false
    private var convgroupAdminRecallEnabled = false
    private var convRecallEnabled = false
    private var PLANTYPE: Int = 0
    private var isUserAvailable = false
    private var canReplyInAirtimeGroup = false

    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""
    private var ENTITYID: String = ""
    private var ENTITY_TYPE: Int = 0
    private var imagePath: String = ""
    private var rowid: String = ""
    private var burnoutActive: Boolean = false

    private var fromChat: Boolean = false

    private var GROUP_TYPE: Int = 0
    private var isNotGroupMember: Boolean = false
    private var GROUP_MEMBER_ROLE: Int = 0
    private var GROUP_MEMBER_STATUS: Int = 0


    private var convmessageRecallTime: Int = -1
    private var meOrangeMember:Int = 0
    private var isMessageDeleteEnabled = true
    var messageInfoEnbaled =1
    var messageInfoEnbaledUser =1
    var messageInfoEnbaledGroup =1
    private var messageEditable = false
    private var messageEditingTime = -1


    fun handletIntent() {
        // Each of these `!!` throws when the extra is missing, so callers must always supply
        // workspace_id, workspace_userid, entity_id, path and rowid. entity_type, burnoutActive
        // and fromChat are optional.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITYID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        imagePath = intent.getStringExtra("path")!!
        rowid = intent.getStringExtra("rowid")!!
        burnoutActive = intent.getBooleanExtra("burnoutActive", false)
        fromChat = intent.getBooleanExtra("fromChat", false)
        // The flags are filled in before setView() runs. On the fromChat path all of them are
        // already final at that point.
        checkTheValues()
         viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        setView()

    }

    fun checkTheValues() {
        // From a chat, the per-conversation values are copied from ChatActivity's shared fields.
        // Otherwise the workspace-wide values come from MessengerApplication, and group or user
        // state is read from the database here. meOrangeMember and GROUP_MEMBER_STATUS are set
        // only on the second path.
        if (fromChat) {
            convimgAttachmentEnabled = ChatActivity.convimgAttachmentEnabled
            convvideoAttachmentEnabled = ChatActivity.convvideoAttachmentEnabled
            convaudioAttachmentEnabled = ChatActivity.convaudioAttachmentEnabled
            convdocAttachmentEnabled = ChatActivity.convdocAttachmentEnabled
            convvoiceAttachmentEnabled = ChatActivity.convvoiceAttachmentEnabled
            convmetaLinkEnabled = ChatActivity.convmetaLinkEnabled
            convimageForward = ChatActivity.convimageForward
            convvideoForward = ChatActivity.convvideoForward
            convaudioForward = ChatActivity.convaudioForward
            convdocForward = ChatActivity.convdocForward
            convvoiceForward = ChatActivity.convvoiceForward
            convmetaForward = ChatActivity.convmetaForward
            convimageShare = ChatActivity.convimageShare
            convvideoShare = ChatActivity.convvideoShare
            convaudioShare = ChatActivity.convaudioShare
            convdocShare = ChatActivity.convdocShare
            convvoiceShare = ChatActivity.convvoiceShare
            convmetaShare = ChatActivity.convmetaShare
            isNotGroupMember = ChatActivity.isNotGroupMember
            canReplyInAirtimeGroup = ChatActivity.convAirtimeGroupReply
            convmessageRecallEnabled = ChatActivity.convmessageRecallEnabled
            convRecallEnabled = ChatActivity.convRecallEnabled
            isUserAvailable = ChatActivity.isUserAvailable
            PLANTYPE = ChatActivity.PLANTYPE
            GROUP_TYPE = ChatActivity.GROUP_TYPE
            GROUP_MEMBER_ROLE = ChatActivity.GROUP_MEMBER_ROLE
            convgroupAdminRecallEnabled = ChatActivity.convgroupAdminRecallEnabled
            convmessageRecallTime = ChatActivity.convmessageRecallTime
            isPlanExpired = ChatActivity.isPlanExpired
            convimageDownload = ChatActivity.convimageDownload
            convaudioDownload = ChatActivity.convaudioDownload
            convvideoDownload = ChatActivity.convvideoDownload
            convdocDownload = ChatActivity.convdocDownload
            messageInfoEnbaled = ChatActivity.convisMessageInfoEnabled
            messageInfoEnbaledUser = ChatActivity.convisMessageInfoUser
            messageInfoEnbaledGroup = ChatActivity.convisMessageInfoGroup
            messageEditable = ChatActivity.convmessageEditEnabled
            messageEditingTime = ChatActivity.convmessageEditTime
            isMessageDeleteEnabled = ChatActivity.convMessageDeletedEnabled

        } else {
            PLANTYPE = MessengerApplication.PLAN_TYPE
            isPlanExpired = MessengerApplication.isMessengerPlanExpired
            convimageDownload =MessengerApplication.imageDownload
            convaudioDownload = MessengerApplication.audioDownload
            convvideoDownload = MessengerApplication.videoDownload
            convdocDownload = MessengerApplication.docDownload
            convmessageRecallEnabled = MessengerApplication.messageRecallEnabled
            convRecallEnabled = MessengerApplication.recallEnabled
            convimgAttachmentEnabled = MessengerApplication.imgAttachmentEnabled
            convvideoAttachmentEnabled = MessengerApplication.videoAttachmentEnabled
            convaudioAttachmentEnabled = MessengerApplication.audioAttachmentEnabled
            convdocAttachmentEnabled = MessengerApplication.docAttachmentEnabled
            convvoiceAttachmentEnabled = MessengerApplication.voiceAttachmentEnabled
            convmetaLinkEnabled = MessengerApplication.metaLinkEnabled
            convimageForward = MessengerApplication.imageForward
            convvideoForward = MessengerApplication.videoForward
            convaudioForward = MessengerApplication.audioForward
            convdocForward = MessengerApplication.docForward
            convvoiceForward = MessengerApplication.voiceForward
            convmetaForward = MessengerApplication.metaForward
            convimageShare = MessengerApplication.imageShare
            convvideoShare = MessengerApplication.videoShare
            convaudioShare = MessengerApplication.audioShare
            convdocShare = MessengerApplication.docShare
            convvoiceShare = MessengerApplication.voiceShare
            convmetaShare = MessengerApplication.metaShare
            messageInfoEnbaled = MessengerApplication.isMessageInfoEnabled
            messageInfoEnbaledUser = MessengerApplication.isMessageInfoUser
            messageInfoEnbaledGroup = MessengerApplication.isMessageInfoGroup
            messageEditable = MessengerApplication.messageEditEnabled
            messageEditingTime = MessengerApplication.messageEditTime

            checkAirtimeReplyPermission()
            // Only an entity_type of 2 takes the group path. Any other value, including the
            // default 0 when the extra is absent, is looked up as a user.
            if (ENTITY_TYPE == 2) {

                // These lookups run on a background thread and setView() is not made to wait for
                // them, so GROUP_MEMBER_ROLE, GROUP_MEMBER_STATUS and isNotGroupMember keep their
                // defaults of 0 and false until the thread has written them.
                Thread {
                    // The workspace here is MessengerApplication.WORKSPACE_ID, not the
                    // workspace_id extra used for the user and workspace lookups below.
                    GROUP_MEMBER_ROLE = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID, MessengerApplication.WORKSPACE_ID, ENTITYID)
                    GROUP_MEMBER_STATUS = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberStatus(WORKSPACEUSERID, MessengerApplication.WORKSPACE_ID, ENTITYID)

                    // A member status of 0 counts as not a member; any other status counts as a
                    // member.
                    isNotGroupMember = GROUP_MEMBER_STATUS == 0

                }.start()
            } else {
                Thread {
                    // The `!!` throws on this worker thread when no user row exists for
                    // WORKSPACEID and ENTITYID.
                    val user: User = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, ENTITYID)!!
                    // Only a user_status of 1 marks the user available; any other value leaves
                    // isUserAvailable false.
                    isUserAvailable = user.user_status == 1
                }.start()

            }
            // Until this thread finishes, isMessageDeleteEnabled keeps its starting value of true
            // and meOrangeMember stays 0.
            Thread {
                meOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
                // A missing role_id preference falls back to 0, and it is passed on as the string
                // "0".
                val roleId = MessengerApplication.sharedPreferences.getInt("role_id", 0).toString()
                var senderRole = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
                // Orange members count as role 4; otherwise a user role of 4 is checked as 5
                senderRole = if (senderRole == 1) {
                    4
                } else {

                    val sender = MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
                    if (sender == 4) 5 else sender
                }
                isMessageDeleteEnabled = Helper.checkMessageDeletePermissionEnabled(
                    WORKSPACEID,
                    roleId,
                    senderRole.toString()
                )

            }.start()
        }


    }

}
