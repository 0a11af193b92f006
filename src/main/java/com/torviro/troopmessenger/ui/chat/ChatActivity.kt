/*
 * onCreate inflates the views, reads the extras into the companion, builds the adapter and starts
 * paging; onNewIntent repeats the extras step for a different conversation and reloads. The
 * companion fields are process-wide: handleIntent and setTheConversationValues overwrite them for
 * each conversation opened, so they describe the most recently opened chat for every reader.
 * Events arrive as Handler messages. uiHandler is registered in HandlerHolder.conversationHandler
 * on create and on resume, and cleared on destroy only if it is still the registered one;
 * dialogHandler answers the full-message dialog. The emits in this class check that
 * MessengerApplication.mSocket is connected first.
 */
package com.torviro.troopmessenger.ui.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.mention.MentionDelegate
import com.torviro.troopmessenger.CustomView.mention.MentionSuggestionsCallback
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ActivityChatBinding
import com.torviro.troopmessenger.databinding.SearchFilterOptionMenuBinding
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Activity.ContactViewActivity
import com.torviro.troopmessenger.ui.User.OtherProfileActivity
import com.torviro.troopmessenger.ui.chat.Adapter.ChatAdapter
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel
import com.torviro.troopmessenger.ui.main.ViewModel.ClapViewModelFactory
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The conversation screen of one user (entity type 1) or one group (entity type 2). Messages are
 * paged from Room through RecentChatViewModel into ChatAdapter, newest first. Sent text goes
 * through SocketClass.insertMessage, and opening the chat marks its unread messages read.
 * The open conversation and its permission flags are kept in the companion, where the adapter,
 * the view holders and the viewer screens read them.
 */
class ChatActivity : BaseAppCompactActivity(), MentionDelegate {

    companion object {
        /**
         * The other user's or the group's id as a string. sendTheMessage converts it with toLong,
         * and searchTheMessages compares it as text.
         */
        @JvmField var ENTITY_ID: String = ""
        /**
         * 1 is a one-to-one chat, 2 a group. Callers holding a 0/1 entity type add one.
         */
        @JvmField var ENTITY_TYPE: Int = 0
        @JvmField var WORKSPACEID: String = ""
        /**
         * The signed-in user's id within WORKSPACEID. It is the sender of own messages and the
         * reader in read events.
         */
        @JvmField var WORKSPACEUSERID: String = ""
        /**
         * Taken from the intent with 1146 as default and passed unchanged to the paging query.
         */
        @JvmField var FILTER_TYPE: Int = 1146
        @JvmField var GROUP_TYPE: Int = 0
        @JvmField var GROUP_MEMBER_ROLE: Int = 0
        /**
         * Written by setTheHeader's worker thread from the workspace table each time a header
         * loads.
         */
        @JvmField var ME_ORNAGE_MEMBER: Int = 0
        @JvmField var PLANTYPE: Int = 0
        /**
         * This workspace's entry of the application's permission object, or an empty object when
         * it has none.
         */
        @JvmField var UserPermission: JSONObject = JSONObject()
        /**
         * Set on the header thread. A group that is gone from Room keeps the name already shown.
         */
        @JvmField var convName: String = ""
        /**
         * Replaced with a fresh list from Room each time a group header loads.
         */
        @JvmField var groupMemberList: ArrayList<GroupMembersModel> = ArrayList()
        @JvmField var filter_search_text: String = ""
        /**
         * True while server search results are shown in place of Room pages. Closing the search
         * bar or a new intent sets it false again.
         */
        @JvmField var isAdvanceSearch: Boolean = false
        /**
         * True while a page load is pending; a delivered page clears it.
         */
        @JvmField var loadData: Boolean = false
        /**
         * True between onResume and onPause.
         */
        @JvmField var isResume: Boolean = false
        @JvmField var isGroupChatHistory: Boolean = false
        @JvmField var isPlanExpired: Boolean = false
        @JvmField var isBurnoutActive: Boolean = false
        /**
         * Read from Room in setTheHeader; only an active flag of 1 lets canWrite allow a
         * one-to-one message.
         */
        @JvmField var isUserAvailable: Boolean = false
        /**
         * True when the member status in Room is 0; canWrite still allows writing when air-time
         * group replies are on.
         */
        @JvmField var isNotGroupMember: Boolean = false
        @JvmField var isTrumpet: Boolean = false
        @JvmField var isTrumpetEnabled: Boolean = false
        @JvmField var isRecordingVoice: Boolean = false

        /**
         * The conv values are copied from MessengerApplication by setTheConversationValues
         * whenever a conversation opens or message 27 arrives. The initial values here hold only
         * until then.
         */
        @JvmField var convTextEnabled: Boolean = true
        @JvmField var convTextcopyEnabled: Boolean = true
        @JvmField var convTextForwardEnabled: Boolean = true
        @JvmField var convisEmployeeLabelEnabled: Boolean = true
        @JvmField var convAirtimeGroupReply: Boolean = false
        @JvmField var convMessageDeletedEnabled: Boolean = true
        @JvmField var convmentionsEnabled: Boolean = false
        @JvmField var convMentionOnetoOneEnabled: Boolean = false
        @JvmField var convMentionGroupEnabled: Boolean = false
        @JvmField var convMentionNonGroupEnabled: Boolean = false
        @JvmField var convMentionCharacterLengh: Int = 0
        @JvmField var convimgAttachmentEnabled: Boolean = false
        @JvmField var convvideoAttachmentEnabled: Boolean = false
        @JvmField var convaudioAttachmentEnabled: Boolean = false
        @JvmField var convdocAttachmentEnabled: Boolean = false
        @JvmField var convvoiceAttachmentEnabled: Boolean = false
        @JvmField var convmetaLinkEnabled: Boolean = false
        @JvmField var convimageForward: Boolean = false
        @JvmField var convvideoForward: Boolean = false
        @JvmField var convaudioForward: Boolean = false
        @JvmField var convdocForward: Boolean = false
        @JvmField var convvoiceForward: Boolean = false
        @JvmField var convmetaForward: Boolean = false
        @JvmField var convimageShare: Boolean = false
        @JvmField var convvideoShare: Boolean = false
        @JvmField var convaudioShare: Boolean = false
        @JvmField var convdocShare: Boolean = false
        @JvmField var convvoiceShare: Boolean = false
        @JvmField var convmetaShare: Boolean = false
        @JvmField var convimageDownload: Boolean = false
        @JvmField var convaudioDownload: Boolean = false
        @JvmField var convvideoDownload: Boolean = false
        @JvmField var convdocDownload: Boolean = false
        @JvmField var convmessageRecallEnabled: Boolean = false
        @JvmField var convRecallEnabled: Boolean = false
        @JvmField var convgroupAdminRecallEnabled: Boolean = false
        @JvmField var convmessageRecallTime: Int = -1
        @JvmField var convmessageEditEnabled: Boolean = false
        @JvmField var convmessageEditTime: Int = -1
        @JvmField var convisMessageInfoEnabled: Int = 1
        @JvmField var convisMessageInfoUser: Int = 1
        @JvmField var convisMessageInfoGroup: Int = 1

        /**
         * Java-facing accessors of the flags above, for callers that read them as methods.
         */
        @JvmStatic fun isResume(): Boolean = isResume
        @JvmStatic fun isGroupChatHistory(): Boolean = isGroupChatHistory
        @JvmStatic fun isPlanExpired(): Boolean = isPlanExpired
        @JvmStatic fun isBurnoutActive(): Boolean = isBurnoutActive
        @JvmStatic fun isRecording(): Boolean = isRecordingVoice

        /**
         * Marks this conversation's unread messages read: locally in Room, then to the server over the
         * chat socket, or kept for the next sync when the socket is down. The home list's rows mark theirs read with it.
         */
        @JvmStatic fun updateTheUnreadCount(ENTITY_ID: String = ChatActivity.ENTITY_ID, ENTITY_TYPE: Int = ChatActivity.ENTITY_TYPE,
                                            WORKSPACEID: String = ChatActivity.WORKSPACEID, WORKSPACEUSERID: String = ChatActivity.WORKSPACEUSERID) {
            try {
                // Room's unread counter is zeroed before the unread ids are read: groupDAO for
                // entity type 2, userDAO otherwise. A null list counts as empty.
                val unreadList: List<Long> = (if (ENTITY_TYPE == 2) {
                    MessengerApplication.dataBase.groupDAO.updateGroupUnreadCount(0, ENTITY_ID, WORKSPACEID)
                    MessengerApplication.dataBase.messengerDAO.getUnreadGroupMessagesList(ENTITY_ID, WORKSPACEUSERID, WORKSPACEID)
                } else {
                    MessengerApplication.dataBase.userDAO.updateUserUnreadCount(0, ENTITY_ID, WORKSPACEID)
                    MessengerApplication.dataBase.messengerDAO.getUnreadUserMessagesList(ENTITY_ID, WORKSPACEUSERID, WORKSPACEID)
                }) ?: listOf()
                // With nothing unread, no read time is stored and nothing is emitted.
                if (unreadList.isEmpty()) return
                val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
                // The read time uses the same microsecond pattern as created_at of sent messages.
                // The !! throws if the conversion yields null, and the catch below logs it.
                val readTime = Helper.localTimeToIndiaTime(timestamp)!!
                // Each unread id gets the same read time, so all of them read as read at one
                // moment.
                for (messageId in unreadList) {
                    MessengerApplication.dataBase.messengerDAO.updateMessageReadStatus(messageId, readTime, WORKSPACEID)
                }
                val socket = MessengerApplication.mSocket
                if (socket != null && socket.connected()) {
                    val readObject = JSONObject()
                    // A group read names the group with is_group 1. A user read names the sender
                    // whose messages were read, with is_group 0.
                    if (ENTITY_TYPE == 2) {
                        readObject.put("group_id", ENTITY_ID)
                        readObject.put("is_group", 1)
                    } else {
                        readObject.put("sender_id", ENTITY_ID)
                        readObject.put("is_group", 0)
                    }
                    // The reader is always the signed-in user of that workspace.
                    readObject.put("receiver_id", WORKSPACEUSERID)
                    readObject.put("workspace_id", WORKSPACEID)
                    socket.emit("message_read", readObject)
                } else {
                    Helper.storeOfflineReadMessages(unreadList, WORKSPACEID)
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    lateinit var binding: ActivityChatBinding
    lateinit var chatAdapter: ChatAdapter
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Created in onCreate after handleIntent and setUpTheViews have run; loadMessages starts no
     * job while it is null.
     */
    var viewModel: RecentChatViewModel? = null
    /**
     * Used for lookups: the reply target in dialogHandler, checkTheJoinCall and the empty view.
     * loadMessages clears it on a reload.
     */
    var messageList: ArrayList<Messenger> = ArrayList()
    var widthSizeClass: WindowSizeClass = WindowSizeClass.COMPACT
    var previousWidths = 0f
    var line_count = 0
    /**
     * Reset to 0 when a voice recording stops.
     */
    var milliLeft: Long = 0
    /**
     * Set from the accept event's minutes times 60, then multiplied by 1000 for the timer.
     */
    var burnoutSeconds: Long = 0
    var countDownTimer: CountDownTimer? = null
    var locationTrackingCountDownTimer: CountDownTimer? = null
    var searchClear = false
    var searchTimer: Timer? = null
    var urlTimer: Timer? = null
    var unreadCount = 0
    /**
     * A message to jump to once its page is shown. 0 means none, and it goes back to 0 after the
     * jump.
     */
    var pinMessageId = 0L
    var isFromHomePage = false
    /**
     * The message the next send replies to; a send clears it.
     */
    var replyMessage: Messenger? = null
    /**
     * While set, the send button commits an edit instead of sending a new message.
     */
    var editMessage: Messenger? = null
    /**
     * Users asked to confirm reading the next sent message. The next send attaches them and starts
     * an empty list.
     */
    var readReceiptUsers = ArrayList<String>()
    var voiceNote: VoiceNote? = null
    val rowMarks = RowMarks()
    /**
     * The running page collection. loadMessages cancels it before starting another, so only one
     * flow feeds the adapter.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered first, so events for the conversation being set up already reach this screen.
        HandlerHolder.conversationHandler = uiHandler
        // handleIntent runs before setUpTheViews, so the adapter is built with this conversation's
        // workspace user and workspace ids.
        handleIntent(intent)
        setUpTheViews()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WindowLayoutObserver(this@ChatActivity).observe()
            }
        }
        // The view model must exist before loadMessages(0), which starts no collection without it.
        viewModel = ViewModelProvider(this, ClapViewModelFactory(this))[RecentChatViewModel::class.java]
        loadMessages(0)
    }

    /**
     * Another chat opened on top of this one reuses the screen: the extras are read again and the
     * list is emptied before the new conversation loads.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras instead of the first ones.
        setIntent(intent)
        handleIntent(intent)
        // loadChatAfterIntent finishes inside the coroutine before paging restarts with the new
        // companion values.
        lifecycleScope.launch {
            loadChatAfterIntent(this@ChatActivity)
            loadMessages(0)
        }
    }

    fun handleIntent(intent: Intent) {
        // Missing extras fall back to an empty entity id and to the application's current
        // workspace.
        ENTITY_ID = intent.getStringExtra("entity_id") ?: ""
        ENTITY_TYPE = intent.getIntExtra("entity_type", 1)
        WORKSPACEID = intent.getStringExtra("workspace_id") ?: MessengerApplication.WORKSPACE_ID
        // Without the extra, the user id comes from Helper for that workspace, or an empty string.
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")
            ?: Helper.getTheuserIdFromWorkspaceId(WORKSPACEID) ?: ""
        FILTER_TYPE = intent.getIntExtra("filter_type", 1146)
        unreadCount = intent.getIntExtra("unread_count", 0)
        isGroupChatHistory = intent.getBooleanExtra("isGroupChatHistory", false)
        isFromHomePage = intent.getBooleanExtra("isFromHomePage", false)
        pinMessageId = intent.getLongExtra("pinMessageID", 0L)
        filter_search_text = intent.getStringExtra("search_text") ?: ""
        // A newly opened conversation starts without the advanced search or a reply target.
        isAdvanceSearch = false
        replyMessage = null
        // Conversation values come before the header, because showTheHeader reads isBurnoutActive
        // and the air-time flag that canWrite uses.
        setTheConversationValues()
        setTheHeader()
        askTheHeaderStatus()
        // A media share passed in the extras is handled once the conversation values are set.
        if (intent.getBooleanExtra("media_share", false)) shareTheMedia(intent)
    }

    /**
     * The per-conversation permissions start from the workspace-wide values of MessengerApplication;
     * group role, membership and user availability are read from Room for this conversation.
     */
    fun setTheConversationValues() {
        PLANTYPE = MessengerApplication.PLAN_TYPE
        isPlanExpired = MessengerApplication.isMessengerPlanExpired
        isTrumpetEnabled = MessengerApplication.IS_TRUMPET_ENABLED
        // Permissions are per workspace, so a chat in another workspace reads another entry.
        UserPermission = MessengerApplication.permissionObject.optJSONObject(WORKSPACEID) ?: JSONObject()
        convisEmployeeLabelEnabled = MessengerApplication.isEmployeeLabelEnabled
        convTextcopyEnabled = MessengerApplication.copyOptionEnabled
        convTextForwardEnabled = MessengerApplication.isForwardEnabled
        convAirtimeGroupReply = MessengerApplication.isAirtimeGroupReplyForMessage
        convmentionsEnabled = MessengerApplication.mentionsEnabled
        convMentionOnetoOneEnabled = MessengerApplication.mentionsOneToOneEnabled
        convMentionGroupEnabled = MessengerApplication.mentionsGroupEnabled
        convMentionNonGroupEnabled = MessengerApplication.mentionsNonGroupEnabled
        convMentionCharacterLengh = MessengerApplication.mentionsCharacterLenght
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
        convimageDownload = MessengerApplication.imageDownload
        convaudioDownload = MessengerApplication.audioDownload
        convvideoDownload = MessengerApplication.videoDownload
        convdocDownload = MessengerApplication.docDownload
        convmessageRecallEnabled = MessengerApplication.messageRecallEnabled
        convRecallEnabled = MessengerApplication.recallEnabled
        convgroupAdminRecallEnabled = MessengerApplication.groupAdminRecallEnabled
        convmessageRecallTime = MessengerApplication.messageRecallTime
        convmessageEditEnabled = MessengerApplication.messageEditEnabled
        convmessageEditTime = MessengerApplication.messageEditTime
        convisMessageInfoEnabled = MessengerApplication.isMessageInfoEnabled
        convisMessageInfoUser = MessengerApplication.isMessageInfoUser
        convisMessageInfoGroup = MessengerApplication.isMessageInfoGroup
        convMessageDeletedEnabled = MessengerApplication.messageDeleteEnabled
        // Burnout applies only to one-to-one chats. For entity type 2 Helper is not even asked,
        // and the flag is false.
        isBurnoutActive = ENTITY_TYPE == 1 &&
                Helper.getTheBurnoutUserAvailable(ENTITY_ID, ENTITY_TYPE, WORKSPACEID)
    }

    /**
     * Name and picture come from Room on a worker thread; the composer is shown only to those who
     * may write here, the same rule the quick replies of ShowFullMessageDialog use.
     */
    fun setTheHeader() {
        // Room is queried on a plain thread, and every view change goes through runOnUiThread in
        // showTheHeader.
        Thread {
            try {
                var avatar: String? = null
                var orange: Boolean
                var kept = false
                ME_ORNAGE_MEMBER = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
                if (ENTITY_TYPE == 2) {
                    val group = MessengerApplication.dataBase.groupDAO.getTheGroup(WORKSPACEID, ENTITY_ID)
                    // groupUpdated deletes the group of a member removed from it: the header keeps the name and picture it shows
                    kept = group == null
                    convName = group?.group_name ?: binding.userName.text.toString()
                    avatar = group?.group_avatar
                    GROUP_TYPE = group?.group_type ?: 0
                    orange = group?.is_orange_group == 1
                    GROUP_MEMBER_ROLE = MessengerApplication.dataBase.groupMemberDAO
                        .getTheGroupMemberRole(WORKSPACEUSERID, WORKSPACEID, ENTITY_ID)
                    isNotGroupMember = MessengerApplication.dataBase.groupMemberDAO
                        .getTheGroupMemberStatus(WORKSPACEUSERID, WORKSPACEID, ENTITY_ID) == 0
                    groupMemberList = ArrayList(
                        MessengerApplication.dataBase.groupMemberDAO
                            .getTheGroupMembersList(WORKSPACEID, ENTITY_ID) ?: listOf()
                    )
                } else {
                    // A user not found in Room gets an empty name, so showTheHeader leaves the
                    // initials as they were.
                    convName = MessengerApplication.dataBase.userDAO.getTheUseName(WORKSPACEID, ENTITY_ID) ?: ""
                    avatar = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, ENTITY_ID)?.user_avatar
                    // Any active value other than 1 leaves the user unavailable, which hides the
                    // composer for this chat.
                    isUserAvailable = MessengerApplication.dataBase.userDAO.isUserActive(ENTITY_ID, WORKSPACEID) == 1
                    orange = MessengerApplication.dataBase.userDAO.isOrangeMember(WORKSPACEID, ENTITY_ID) == 1
                }
                runOnUiThread { showTheHeader(avatar, orange, kept) }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }.start()
    }

    private fun showTheHeader(avatar: String?, orange: Boolean, kept: Boolean) {
        // Composer visibility is set before the early return, so it updates even for a kept group.
        // Chat history also hides the composer.
        binding.newMesgHolder.visibility = if (canWrite() && !isGroupChatHistory) View.VISIBLE else View.GONE
        // A group missing from Room keeps the name, picture and badges already on screen.
        if (kept) return
        binding.userName.text = convName
        // A blank avatar or the text "null" counts as no picture and shows the initials view.
        if (avatar != null && avatar.trim().isNotEmpty() && avatar != "null") {
            binding.userPic.visibility = View.VISIBLE
            binding.noUserPic.visibility = View.GONE
            Glide.with(this).load(Helper.getAttachmentPath(this, avatar)).circleCrop()
                .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic))
                .error(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.userPic)
        } else {
            binding.userPic.visibility = View.GONE
            binding.noUserPic.visibility = View.VISIBLE
            if (convName.isNotEmpty()) binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(convName)
        }
        binding.groupIcon.visibility = if (ENTITY_TYPE == 2) View.VISIBLE else View.GONE
        binding.ivOrangeMemberView.visibility = if (orange) View.VISIBLE else View.GONE
        binding.llBurnoutView.visibility = if (isBurnoutActive) View.VISIBLE else View.GONE
    }

    /**
     * One-to-one chats need an active user. Groups need membership, or air-time replies turned on.
     * For example, entity type 2, not a member and air-time off gives false; any other entity type
     * gives false.
     */
    fun canWrite(): Boolean = (ENTITY_TYPE == 1 && isUserAvailable) ||
            (ENTITY_TYPE == 2 && (!isNotGroupMember || convAirtimeGroupReply))

    @SuppressLint("ClickableViewAccessibility")
    fun setUpTheViews() {
        // The adapter keeps the ids it is built with, taken from the companion at this point.
        chatAdapter = ChatAdapter(this, uiHandler, WORKSPACEUSERID, WORKSPACEID)
        val layoutManager = LinearLayoutManager(this)
        // Rows come newest first, so the list grows upwards from the composer.
        layoutManager.reverseLayout = true
        binding.chatList.layoutManager = layoutManager
        binding.chatList.adapter = chatAdapter
        lifecycleScope.launch {
            chatAdapter.loadStateFlow.collectLatest { states ->
                updateLoadStates(this@ChatActivity, states)
                // A chat opened from a pinned message jumps to it once its page is shown.
                if (pinMessageId != 0L) scrollToMessage(pinMessageId)
            }
        }
        binding.actionBack.setOnClickListener { onBackPressed() }
        binding.sendMessage.setOnClickListener { sendTextMessage() }
        binding.burnoutStop.setOnClickListener { finishTheBurnout(WORKSPACEID, WORKSPACEUSERID) }
        binding.actionClose.setOnClickListener { clearTheSelection() }
        binding.actionReply.setOnClickListener {
            // The selected rows are read before clearTheSelection unselects them. Reply then acts
            // only when exactly one row was selected and the user may write.
            val selected = chatAdapter.snapshot().items.filter { it.isSelected == 1 }
            clearTheSelection()
            // Posting 19 reuses the row-reply path in uiHandler, which shows the reply holder and
            // focuses the box.
            if (selected.size == 1 && canWrite()) uiHandler.obtainMessage(19, selected[0]).sendToTarget()
        }
        binding.ivReadReceipt.setOnClickListener {
            Navigation.openReadReceiptACtivity(this, ENTITY_ID, ENTITY_TYPE, WORKSPACEID, WORKSPACEUSERID, readReceiptUsers, true)
        }
        binding.actionDelete.setOnClickListener { emitTheSelected("delete_message") }
        binding.actionRecall.setOnClickListener { emitTheSelected("recall_message") }
        binding.actionEdit.setOnClickListener { editTheSelected() }
        binding.actionForward.setOnClickListener { forwardTheSelected() }
        binding.groupMessageInfo.setOnClickListener { infoOfTheSelected() }
        binding.userName.setOnClickListener { openProfile(ENTITY_ID) }
        binding.userPic.setOnClickListener { openProfile(ENTITY_ID) }
        binding.ibMore.setOnClickListener { showTheMoreOptions(it) }
        binding.llAdvancedSearch.setOnClickListener { openAdvancedSearch() }
        binding.attachments.setOnClickListener { showTheAttachmentMenu(it) }
        joinTheRequestViews()
        setUpTheVoiceNotes()
        setUpTheRows()
        setUpTheMentions()
        binding.ivSeachClose.setOnClickListener {
            // Closing the search drops the filter and the advanced-search state, then reloads from
            // Room with an emptied list.
            searchClear = true
            binding.etSearchMessage.setText("")
            binding.messageSearchView.visibility = View.GONE
            filter_search_text = ""
            isAdvanceSearch = false
            loadMessages(1)
        }
        binding.newMesg.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                tellTheTyping(s)
                window.decorView.viewTreeObserver.addOnGlobalLayoutListener(
                    MessageDataLayoutListener(window.decorView, this@ChatActivity)
                )
                // With link previews on, each change cancels the pending preview and schedules a
                // new one 800 ms later, so fast typing runs only the last.
                if (convmetaLinkEnabled) {
                    urlTimer?.cancel()
                    urlTimer = Timer()
                    urlTimer!!.schedule(UrlPreviewTask(s, this@ChatActivity, s.toString().trim()), 800)
                }
            }
        })
        binding.etSearchMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each change cancels a pending clear. Only an emptied box schedules
                // SearchFilterTask after 500 ms, so retyping within that time keeps the filter.
                searchTimer?.cancel()
                if (s.toString().trim().isNotEmpty()) {
                    // Matching rows are highlighted by the holders, which read filter_search_text.
                    filter_search_text = s.toString()
                    chatAdapter.notifyDataSetChanged()
                } else {
                    searchTimer = Timer()
                    searchTimer!!.schedule(SearchFilterTask(s, this@ChatActivity), 500)
                }
            }
        })
        // A search text from the intent opens the bar with it. The watcher above is already
        // attached, so setting the text applies the filter.
        if (filter_search_text.trim().isNotEmpty()) {
            binding.messageSearchView.visibility = View.VISIBLE
            binding.etSearchMessage.setText(filter_search_text)
        }
    }

    /**
     * (Re)starts collecting this conversation's pages. Each page goes to loadMessagesPage, which
     * drops it while a search filter is typed. loadType 0 is the first load, 1 a reload.
     */
    fun loadMessages(loadType: Int) {
        // Runs on the UI thread, so loadData, the job and messageList are changed there; the
        // collection itself runs on IO.
        runOnUiThread {
            loadData = true
            loadJob?.cancel()
            // A reload starts from an empty list, so the first page jumps to the newest row.
            if (loadType != 0) messageList.clear()
            // Without a view model, no job starts and loadData stays true.
            val model = viewModel ?: return@runOnUiThread
            loadJob = lifecycleScope.launch(Dispatchers.IO) {
                // The query arguments are read when the job starts, so a reload after handleIntent
                // pages the new conversation. collectLatest drops a page still being handled when
                // a newer one arrives.
                model.getMsgs1(WORKSPACEUSERID, ENTITY_ID, FILTER_TYPE, ENTITY_TYPE).collectLatest { data ->
                    loadMessagesPage(this@ChatActivity, data)
                }
            }
        }
    }

    /**
     * Shows the empty view when the conversation holds no rows, and optionally jumps to the newest.
     */
    fun setUpMessagesData(scrollToLatest: Boolean) {
        // Both empty views follow messageList, not the adapter's snapshot.
        binding.emptyData.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
        binding.noData.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
        if (scrollToLatest) binding.chatList.scrollToPosition(0)
    }

    fun scrollToMessage(messageId: Long) {
        runOnUiThread {
            // Only rows already in the adapter's snapshot can be found. An id not loaded yet
            // leaves pinMessageId set, so the next load-state change tries again.
            val index = chatAdapter.snapshot().items.indexOfFirst { it.message_id == messageId }
            if (index >= 0) {
                binding.chatList.scrollToPosition(index)
                pinMessageId = 0L
            }
        }
    }

    /**
     * The action bar's more button: its Search item opens the message search bar.
     */
    fun showTheMoreOptions(anchor: View) {
        val menu = SearchFilterOptionMenuBinding.inflate(layoutInflater)
        // The popup is focusable, and its only action shown here opens the search bar.
        val popup = PopupWindow(menu.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        menu.actionSearch.setOnClickListener {
            popup.dismiss()
            binding.messageSearchView.visibility = View.VISIBLE
            binding.etSearchMessage.requestFocus()
        }
        popup.showAsDropDown(anchor)
    }

    /**
     * The search bar's filter button: AdvancedSearchActivity hands its dates and members back (request 1125) for
     * the text typed in the bar.
     */
    fun openAdvancedSearch() {
        val intent = Intent(this, AdvancedSearchActivity::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("entity_id", ENTITY_ID)
        intent.putExtra("entity_type", ENTITY_TYPE)
        // The signed-in user goes as sender and the chat's entity as receiver; the member filter
        // starts empty.
        intent.putExtra("sender_id", WORKSPACEUSERID)
        intent.putExtra("receiver_id", ENTITY_ID)
        intent.putExtra("searchKey", binding.etSearchMessage.text.toString().trim())
        intent.putExtra("selectedUserIds", "")
        startActivityForResult(intent, 1125)
    }

    /**
     * Searches the server's messages (search-text) for the text within the chosen dates and lists those of this
     * chat, only the chosen members' when some are chosen. Room pages are held back until the search bar closes.
     */
    fun searchTheMessages(filters: Intent) {
        val text = filters.getStringExtra("searchKey") ?: ""
        // Member ids come as one comma-separated string. Blank parts are dropped, so an empty
        // string gives no member filter.
        val members = (filters.getStringExtra("selectedUserIds") ?: "").split(",").filter { it.isNotBlank() }
        // Set before the request, so Room pages are held back while it is pending.
        isAdvanceSearch = true
        filter_search_text = text
        // The request names no chat, only the workspace and the group and non-member flags, so the
        // rows are narrowed to this chat below.
        SocketPathApiRetroftCient.instance.searchMessageApi(
            WORKSPACEUSERID, MessengerApplication.sharedPreferences.getString("multidency_token", "")!!, text,
            filters.getStringExtra("fromdate") ?: "", filters.getStringExtra("toDate") ?: "", WORKSPACEID,
            if (ENTITY_TYPE == 2) 1 else 0, if (isNotGroupMember) 1 else 0, 0, 3
        ).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // An unreadable body, or one without data, gives an empty result, and that still
                // replaces the list.
                val found = Helper.stringToJsonObject(response.body())?.optJSONArray("data") ?: JSONArray()
                val rows = ArrayList<Messenger>()
                val gson = Gson()
                for (i in 0 until found.length()) {
                    val row = gson.fromJson(found.optJSONObject(i).toString(), Messenger::class.java)
                    // A row is own when its sender equals the signed-in user: sender 42 with
                    // WORKSPACEUSERID "42" gives isMine 1.
                    row.isMine = if (row.sender_id.toString() == WORKSPACEUSERID) 1 else 0
                    // A group row or an own row belongs to its receiver, any other row to its
                    // sender. A one-to-one row from user 7 to me belongs to chat 7.
                    val chat = if (row.is_group == 1 || row.isMine == 1) row.receiver_id else row.sender_id
                    // is_group must equal ENTITY_TYPE minus one, so a group row (1) is skipped in
                    // a user chat (type 1, giving 0).
                    if (row.is_group != ENTITY_TYPE - 1 || chat.toString() != ENTITY_ID) continue
                    if (members.isEmpty() || row.sender_id.toString() in members) rows.add(row)
                }
                runOnUiThread {
                    // If the search bar closed before the answer, isAdvanceSearch is false and the
                    // results are dropped.
                    if (!isAdvanceSearch) return@runOnUiThread
                    // The results replace the adapter's data as one static page, and the count
                    // shows how many matched.
                    chatAdapter.submitData(lifecycle, PagingData.from(rows))
                    binding.messageMacthCount.text = rows.size.toString()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Helper.printExceptions(t)
            }
        })
    }

    fun sendTextMessage() {
        // In edit mode the box commits the edit, and nothing below runs.
        if (editMessage != null) return sendTheEdit()
        val text = binding.newMesg.text.toString()
        // Blank text, or a chat the user may not write to, sends nothing and keeps the text and
        // the reply target.
        if (text.trim().isEmpty() || !canWrite()) return
        sendTheMessage(text.trim(), replyMessage)
        binding.newMesg.setText("")
        replyMessage = null
        binding.replayMessageHolder.visibility = View.GONE
    }

    /**
     * Stores a text as an own message and emits it; a reply target makes it a reply. The same
     * fields as a notification reply are set (NotificationBroadcastReceiver).
     */
    fun sendTheMessage(text: String, reply: Messenger?) {
        val messenger = Messenger()
        messenger.message = text
        messenger.message_type = 0
        messenger.isMine = 1
        // toLong throws NumberFormatException on an empty or non-numeric id.
        messenger.sender_id = WORKSPACEUSERID.toLong()
        messenger.receiver_id = ENTITY_ID.toLong()
        // Entity type 1 gives is_group 0, and type 2 gives 1.
        messenger.is_group = ENTITY_TYPE - 1
        messenger.attachment = ""
        messenger.message_id = 0L
        messenger.status = if (isBurnoutActive) 3 else 1
        messenger.is_trumpet = if (isTrumpet) 1 else 0
        messenger.workspace_id = WORKSPACEID.trim()
        // The chosen read-receipt users ride on this one message as a JSON array, and the list
        // starts empty again.
        if (readReceiptUsers.isNotEmpty()) {
            messenger.is_read_receipt = 1
            messenger.read_receipt_users = JSONArray(readReceiptUsers).toString()
            readReceiptUsers = ArrayList()
        }
        if (reply != null) {
            messenger.is_reply = 1
            // A reply stores only the original message's id.
            messenger.original_message_id = reply.message_id
        }
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        messenger.created_at = Helper.localTimeToIndiaTime(timestamp)
        // Storing and emitting run on a plain thread through SocketClass, so the caller returns at
        // once.
        Thread { SocketClass.insertMessage(messenger) }.start()
    }

    /**
     * The newest call message of this chat whose call is still live (call_ended 0) becomes the
     * join-call message that the call socket closes when the call ends.
     */
    fun checkTheJoinCall() {
        try {
            // A copy of the list is walked, so rows changed meanwhile do not disturb the loop; the
            // first matching row wins.
            for (message in ArrayList(messageList)) {
                if (message.message_type == 14 || message.message_type == 17 || message.message_type == 22) {
                    // Call rows whose text is not JSON are skipped.
                    val content = Helper.stringToJsonObject(message.message) ?: continue
                    if (content.has("call_id") && content.has("call_ended") && content.optInt("call_ended") == 0) {
                        // The row's id is added to the call content before it is stored as the
                        // join-call message.
                        content.put("message_id", message.message_id)
                        Helper.setJoincallMessageID(content)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Width below 600 dp is COMPACT, below 840 dp MEDIUM, otherwise EXPANDED.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels are divided by density: 1600 px at density 2.0 is 800 dp, which is MEDIUM.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        widthSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        previousWidths = widthDp
    }

    /**
     * The message box grows with the text up to five lines; longer text scrolls inside it.
     */
    fun setTheMessageBoxSize(lineCount: Int) {
        binding.newMesg.maxLines = 5
        // The count is clamped to 1 to 5, so 0 shows one line and 8 shows five.
        binding.newMesg.setLines(lineCount.coerceIn(1, 5))
    }

    /**
     * From a group chat: opens the one-to-one chat with a member.
     */
    fun openChatActivity(userId: String) {
        // Tapping one's own id does nothing.
        if (userId == WORKSPACEUSERID) return
        Navigation.openChat(
            this, userId, 1, 0, WORKSPACEID, 1146, "", false, null,
            WORKSPACEUSERID, false, false, 0L
        )
        // This chat is finished, so the new chat replaces it on the back stack.
        finish()
    }

    /**
     * Opens the profile of a user, one's own profile, or the group profile of this group chat. A call type (3 audio,
     * 2 video) has the user's profile place that call, or the group profile its group call.
     */
    fun openProfile(userId: String, callType: Int = 0) {
        // An id equal to the group's opens the group profile. The own id is checked next, so it
        // opens the own profile even inside a group.
        if (ENTITY_TYPE == 2 && userId == ENTITY_ID) {
            val intent = Intent(this, GroupProfileActvity::class.java)
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)
            intent.putExtra("entity_id", ENTITY_ID)
            intent.putExtra("call_type", callType)
            startActivity(intent)
        } else if (userId == WORKSPACEUSERID) {
            Navigation.openSelfProfle(this, WORKSPACEID, WORKSPACEUSERID)
        } else {
            val intent = Intent(this, OtherProfileActivity::class.java)
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)
            intent.putExtra("entity_id", userId)
            intent.putExtra("fromChat", true)
            intent.putExtra("call_type", callType)
            startActivity(intent)
        }
    }

    /**
     * Ends the private (burnout) chat with this user: the timer and the alarm are cancelled, the
     * end is emitted, and the burnout messages are cleared.
     */
    fun finishTheBurnout(workspaceId: String, workspaceUserId: String) {
        countDownTimer?.cancel()
        countDownTimer = null
        isBurnoutActive = false
        binding.llBurnoutView.visibility = View.GONE
        // stopLocationTracking passes true to the same call; false here names the burnout
        // reminder.
        Helper.cancelTheRemainderAlarm(this, ENTITY_ID, ENTITY_TYPE, workspaceId, workspaceUserId, false)
        Helper.updateTheBURNlistModel(ENTITY_ID, false, 0, workspaceId, workspaceUserId)
        val socket = MessengerApplication.mSocket
        // Local burnout state ends even when the socket is down; only the emit is skipped then.
        if (socket != null && socket.connected()) {
            val params = JSONObject()
            params.put("entity_id", ENTITY_ID)
            params.put("workspace_id", workspaceId)
            socket.emit("end_private_chat", params)
        }
        // The burnout messages are cleared on a separate thread.
        Thread(BurnoutRefreshTask()).start()
    }

    fun emitStopLocationTrackig(entityId: String) {
        val socket = MessengerApplication.mSocket
        if (socket != null && socket.connected()) {
            val params = JSONObject()
            params.put("entity_id", entityId)
            params.put("workspace_id", WORKSPACEID)
            socket.emit("stop_location_tracking", params)
        }
    }

    /** Tracking ends here: its timer, the positions shown, the reminder and the banners. */
    fun stopLocationTracking(entityId: String, workspaceId: String, workspaceUserId: String) {
        locationTrackingCountDownTimer?.cancel()
        locationTrackingCountDownTimer = null
        // The map handler is cleared only while it is still this screen's, so another screen's
        // registration is kept.
        if (HandlerHolder.mapUiHandler == uiHandler) HandlerHolder.mapUiHandler = null
        Helper.cancelTheRemainderAlarm(this, entityId, ENTITY_TYPE, workspaceId, workspaceUserId, true)
        binding.llShareLocationView.visibility = View.GONE
        binding.rlViewLocation.visibility = View.GONE
    }

    /**
     * Voice notes are recorded into the voice holder (ChatVoice.kt); stopping sends the note and hides it again.
     */
    fun stopVoicerecording() {
        // The note is sent before the recording state is reset.
        sendTheVoiceNote()
        isRecordingVoice = false
        milliLeft = 0
        binding.newVoiceMessageHolder.visibility = View.GONE
        // After recording, the composer returns only if the user may still write here.
        binding.newMesgHolder.visibility = if (canWrite()) View.VISIBLE else View.GONE
    }

    /**
     * Deletes (for oneself) or recalls the selected messages on the server; the chat is updated
     * when the server tells of the change.
     */
    private fun emitTheSelected(event: String) {
        // Ids are read before clearTheSelection unselects the rows; with none selected, nothing is
        // emitted.
        val ids = JSONArray(chatAdapter.getSelectedMessagesIds())
        clearTheSelection()
        if (ids.length() > 0) emitForTheMessages(event, ids)
    }

    /** Deletes (for oneself) or recalls the messages of these ids in this chat. */
    fun emitForTheMessages(event: String, ids: JSONArray) {
        emitOrWarn(event, JSONObject().put("message_id", ids).put("entity_id", ENTITY_ID)
            .put("entity_type", ENTITY_TYPE).put("workspace_id", WORKSPACEID))
    }

    /** Emits on the chat socket, or tells the user there is no connection; whether it was emitted. */
    fun emitOrWarn(event: String, data: JSONObject): Boolean {
        val socket = MessengerApplication.mSocket
        // A missing or disconnected socket shows the network toast and returns false without
        // emitting.
        if (socket == null || !socket.connected()) {
            Utils.showToast(this, getString(R.string.Check_network_connection))
            return false
        }
        socket.emit(event, data)
        return true
    }

    fun clearTheSelection() {
        chatAdapter.unSelectAllMessage()
        chatAdapter.selectionMode = false
        chatAdapter.count = 0
        binding.actionsHolder.visibility = View.GONE
        binding.actionBarNormal.visibility = View.VISIBLE
        // A full redraw removes the selection marks from every visible row.
        chatAdapter.notifyDataSetChanged()
    }

    /**
     * Receives the adapter's row events and the application's socket events for this chat.
     */
    val uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each message is handled inside try, so a wrong obj type is logged instead of ending
            // the app.
            try {
                when (msg.what) {
                    // A row was selected or unselected: the action bar shows the selection count.
                    8, 10, 11, 21 -> {
                        binding.actionsHolder.visibility = View.VISIBLE
                        binding.actionBarNormal.visibility = View.GONE
                        // The selection count shown is the value isAnySelected returns.
                        binding.selectMessageCount.text = chatAdapter.isAnySelected().toString()
                    }
                    9 -> clearTheSelection()
                    // Both 4 and 6 carry the media details as a JSONObject.
                    4, 6 -> openTheMedia(msg.obj as JSONObject)
                    14 -> binding.actionCopy.visibility = View.VISIBLE
                    // The adapter's 15 (hide Copy) names the selection count; the application's (synced) names none or the unread counts.
                    15 -> if (msg.obj is Int) binding.actionCopy.visibility = View.GONE else showTheConnection(true)
                    // The application also sends 16 with a user's online status (a JSONObject).
                    16 -> if (msg.obj is Messenger) Navigation.showFullMessage(this@ChatActivity, msg.obj as Messenger, dialogHandler, convName, canWrite()) else showThePresence(msg.obj)
                    85 -> showThePresence()
                    17 -> showTheLastSeen(msg.obj as JSONObject)
                    20 -> showTheConnection(false)
                    82 -> showTheTyping(msg.obj as JSONObject)
                    1201 -> showThePlatforms(msg.obj as JSONObject)
                    // These events carry header changes, and followTheHeader takes their obj as it
                    // comes.
                    84, 24, 12, 987, 30, 86 -> followTheHeader(msg.obj)
                    // Permissions and header are read again for the conversation that is open.
                    27 -> { setTheConversationValues(); setTheHeader() }
                    108 -> showTheRunningTracking(msg.obj as JSONObject)
                    55 -> stopForTheCall()
                    19 -> {
                        replyMessage = msg.obj as Messenger
                        binding.replayMessageHolder.visibility = View.VISIBLE
                        binding.newMesg.requestFocus()
                    }
                    33 -> Navigation.openGoogleMaps(this@ChatActivity, msg.obj as JSONObject, convName)
                    // The meta and reply panel hides only when neither a reply nor an edit is
                    // using it.
                    1148 -> if (replyMessage == null && editMessage == null) binding.llMetaAndReplyView.visibility = View.GONE
                    1196 -> binding.chatList.scrollToPosition(0)
                    1112, 1167 -> chatAdapter.refresh()
                    // Rows (ChatRows.kt): transfer progress, a row that came while scrolled up, rows deleted by raw SQL.
                    22, 23, 1184, 63 -> showTheProgress(msg.what, msg.obj as JSONObject)
                    1193 -> countTheNewRow(msg.obj as JSONObject)
                    1203 -> chatAdapter.refresh()
                    1225 -> Utils.showToast(this@ChatActivity, msg.obj as String)
                    // A shared contact card (its details or its call button) opens in ContactViewActivity.
                    1227 -> startActivity(Intent(this@ChatActivity, ContactViewActivity::class.java).putExtra("message", msg.obj as Messenger))
                    1232 -> scrollToMessage((msg.obj as Number).toLong())
                    // These events are handled by onTheRequestEvent, which gets the whole message.
                    105, 106, 107, 109, 1115, 1135, 1213, 200001 -> onTheRequestEvent(msg)
                    1205 -> editTheMessage(msg.obj as Long)
                    1202 -> askForTheFiles()
                    1192 -> joinTheRunningCall(msg.obj as JSONObject)
                    // The viewers' Reply (988 from the code viewer, 1183 from the media viewer) and Forward (18) of a message id.
                    988, 1183 -> dialogHandler.obtainMessage(17, msg.obj).sendToTarget()
                    18 -> dialogHandler.obtainMessage(18, msg.obj).sendToTarget()
                    1235 -> showTheBridgeCall(msg.obj as JSONObject)
                    1236 -> endTheBridgeCall(msg.obj as JSONObject)
                    // The other user accepted a private chat: the burnout countdown starts.
                    200002 -> {
                        val data = msg.obj as JSONObject
                        // Only an accept for this chat with permission 1 starts the countdown. For
                        // example, time 5 gives 300 seconds and a 300000 ms timer.
                        if (data.optString("alaram_id") == ENTITY_ID && data.optInt("permission") == 1) {
                            isBurnoutActive = true
                            binding.llBurnoutView.visibility = View.VISIBLE
                            burnoutSeconds = data.optLong("time") * 60
                            // Any running countdown is cancelled first, so only one timer runs.
                            countDownTimer?.cancel()
                            countDownTimer = BurnoutCountDownTimer(
                                this@ChatActivity, data.optString("workspace_id"),
                                data.optString("workspace_userid"), burnoutSeconds * 1000
                            ).start()
                        }
                    }
                    200003 -> {
                        val data = msg.obj as JSONObject
                        // An end event for another chat is ignored.
                        if (data.optString("alaram_id") == ENTITY_ID) {
                            isBurnoutActive = false
                            countDownTimer?.cancel()
                            countDownTimer = null
                            binding.llBurnoutView.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Answers of the full-message dialog: 17 makes the message the reply target, 18 forwards it and 24
     * deletes it (ChatMessageActions.kt), 989 sends a quick reply ("send_message") to the message given as Gson JSON.
     */
    val dialogHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                when (msg.what) {
                    17 -> {
                        // The id arrives as a string. A message not in messageList leaves no reply
                        // target, and the handler returns.
                        val messageId = (msg.obj as String).toLong()
                        replyMessage = messageList.firstOrNull { it.message_id == messageId } ?: return
                        binding.replayMessageHolder.visibility = View.VISIBLE
                        binding.newMesg.requestFocus()
                    }
                    // The forward also tells whether the adapter's copy of that message has a
                    // non-blank caption.
                    18 -> forwardTheMessages(listOf(msg.obj as String), chatAdapter.snapshot().items.any { it.message_id.toString() == msg.obj && !it.caption.isNullOrBlank() })
                    24 -> deleteTheMessage(msg.obj as Long)
                    989 -> {
                        val data = msg.obj as JSONObject
                        val message = Gson().fromJson(data.optString("message"), Messenger::class.java)
                        // A quick reply is sent only if the user may write here; the message
                        // decoded from Gson becomes its reply target.
                        if (canWrite()) sendTheMessage(data.optString("send_message"), message)
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Screen capture is blocked where the workspace does not allow screen sharing.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        // Registered again on resume, since another chat screen may have taken the handler slot.
        HandlerHolder.conversationHandler = uiHandler
        MessengerApplication.SOCKET_OPENED_ACTIVITY = 4
        showTheWallpaper()
        showTheBridgeCall(keptBridgeCall())
        // FLAG_SECURE blocks screenshots and screen recording of this window while screen sharing
        // is not allowed.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to onSendResult before the request-specific checks below.
        onSendResult(requestCode, resultCode, data)
        if (requestCode == 8 && resultCode == RESULT_OK && data != null) sendTheForward(data)
        // The advanced search runs only when the result asks to apply the filters.
        if (requestCode == 1125 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("apply", false)) searchTheMessages(data)
        // The users chosen to confirm reading the next message (Navigation.openReadReceiptACtivity).
        if (requestCode == 12 && resultCode == RESULT_OK) {
            readReceiptUsers = data?.getStringArrayListExtra("com_torviro_troopmessenger_action_data") ?: ArrayList()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and a denial does nothing.
        if (requestCode == 14 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) shareTheLocation()
        if (requestCode == 16 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startTheVoiceNote()
    }

    override fun onPause() {
        // The flag is cleared before super, so it is already false during the rest of pausing.
        isResume = false
        super.onPause()
    }

    override fun onDestroy() {
        // The timers are cancelled so no tick reaches a destroyed screen.
        searchTimer?.cancel()
        urlTimer?.cancel()
        countDownTimer?.cancel()
        locationTrackingCountDownTimer?.cancel()
        dropTheVoiceNote()
        // Each handler slot is cleared only if it still holds this screen's handler, since a newer
        // chat may have registered its own.
        if (HandlerHolder.conversationHandler == uiHandler) HandlerHolder.conversationHandler = null
        if (HandlerHolder.mapUiHandler == uiHandler) HandlerHolder.mapUiHandler = null
        super.onDestroy()
    }

    override fun getContext(): Context = this

    override fun getActivity(): Activity = this

    /**
     * Mention suggestions are delegated to suggestTheMentions with the query and callback as
     * given.
     */
    override fun getSuggestions(query: CharSequence?, callback: MentionSuggestionsCallback?) = suggestTheMentions(query, callback)

    override fun onBackPressed() {
        Helper.hideKeyboard(this)
        // A back press first leaves selection mode; the next press leaves the screen.
        if (chatAdapter.selectionMode) {
            clearTheSelection()
            return
        }
        // A chat that is the task's only screen and was not opened from home opens the home page
        // before it closes.
        if (!isFromHomePage && isTaskRoot) Navigation.openHomePage(this)
        super.onBackPressed()
    }
}
