/*
 * Shows the pinned messages of one conversation, identified by ENTITYID within a workspace, as a
 * list with a bottom-sheet menu for each item. Entries come from the local database page by page
 * and from a server call keyed by lastMessageId. Both sources merge into pinMessagesList, which is
 * handed to the adapter and re-sorted by pinnedAt, latest first, after every change. Live pin and
 * unpin events arrive through uiHandler, which onCreateView registers in HandlerHolder, while the
 * adapter reports item taps and finished downloads through adapterHanlder. The menu lets the user
 * unpin over the socket, open or download an attachment subject to workspace permissions, or jump
 * to the message in chat.
 */
package com.torviro.troopmessenger.ui.User.Fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.FileDeck.FileDectAllUsersFilesActivity
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Utils.AttachmentDownloader
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.PinMessageLayoutBinding
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Activity.ChatGalleryViewerActivty
import com.torviro.troopmessenger.ui.Adapter.PinMessageNewApdapter
import com.torviro.troopmessenger.ui.Model.PinMessages
import com.torviro.troopmessenger.ui.User.OtherProfileActivity
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import io.socket.client.Ack
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The three ids are var so that onCreate can overwrite them from saved state; every database
 * query, socket event and API call below is keyed by them.
 */
class UserPinFragment(var WORKSPACEID: String, var WORKSPACEUSERID: String, var ENTITYID: String) :
    Fragment() {

    lateinit var binding: PinMessageLayoutBinding

    /**
     * No-argument constructor for re-creation by the fragment manager; it starts with empty ids,
     * and onCreate fills them from the saved bundle when one exists.
     */
    constructor() : this("", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Each id falls back to its current value when its key is missing, so a bundle without
            // these keys keeps the constructor values.
            WORKSPACEID = savedInstanceState.getString("state_workspace_id") ?: WORKSPACEID
            WORKSPACEUSERID = savedInstanceState.getString("state_workspace_userid") ?: WORKSPACEUSERID
            ENTITYID = savedInstanceState.getString("state_entity_id") ?: ENTITYID
        }
    }

    /**
     * Writes the same three keys that onCreate reads back; the key strings in both methods must
     * stay identical.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("state_workspace_id", WORKSPACEID)
        outState.putString("state_workspace_userid", WORKSPACEUSERID)
        outState.putString("state_entity_id", ENTITYID)
    }

    /**
     * Effective role, passed as a string to the download permission check; onViewCreated sets it
     * from isOrangeMember or getTheUserRole.
     */
    var userRole = 0
    var viewModel: RecentChatViewModel? = null
    var adapterNew: PinMessageNewApdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Paging cursor sent to fetchPinnedMessages. After each change it becomes the messageID of the
     * last list entry, the one with the smallest pinnedAt after sorting. It starts at "0" and
     * keeps its old value when the list becomes empty.
     */
    var lastMessageId:String = "0"
    /**
     * Kept so updatePinMessage can dismiss a menu that is open when a pin event arrives; each
     * showPinMessageOptions call replaces it with a new dialog.
     */
    var optionDialogs: BottomSheetDialog? = null
    /**
     * The list handed to the adapter and reassigned to adapterNew.pinMessagesList after every add,
     * remove or sort; each such change is followed by a notify call.
     */
    var pinMessagesList = ArrayList<PinMessages>()

    /**
     * Receives pin events posted to HandlerHolder.pinMessageHandler. Only what 1233 is handled,
     * with a JSONObject in obj; other codes are ignored.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1233) {
                updatePinMessage(msg.obj as JSONObject)
            }
        }
    }

    /**
     * Target for messages from the adapter. What 1 carries the tapped PinMessages and opens its
     * menu. What 1234 carries a JSONObject with workspace_id, id and path for a finished download.
     * An obj of another type makes the cast throw.
     */
    private val adapterHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what) {
                1 ->
                {
                    showPinMessageOptions(msg.obj as PinMessages)
                }
                1234 ->
                {
                    updateMessageDownloadStatus(msg.obj as JSONObject)
                }
            }
        }
    }
    /**
     * Set once a server page comes back with no messages. It stops both the scroll-triggered
     * paging and the server fallback in fetchPinMessages, and nothing in this class clears it.
     */
    var noMoreData: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.pin_message_layout, container, false)

        viewModel = RecentChatViewModel()
        // Registered in the shared holder so that pin events posted elsewhere reach this fragment;
        // onDestroy removes it again.
        HandlerHolder.pinMessageHandler = uiHandler

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearLayoutManager = LinearLayoutManager(requireActivity())
        binding.rcvPinMessageList.layoutManager = linearLayoutManager
        // Without an item animator, notifyDataSetChanged and notifyItemChanged redraw rows with no
        // change animation.
        binding.rcvPinMessageList.itemAnimator = null
        binding.rcvPinMessageList.isNestedScrollingEnabled = true
        adapterNew =
            PinMessageNewApdapter(requireActivity(), pinMessagesList, adapterHanlder)
        binding.rcvPinMessageList.adapter = adapterNew
        binding.rcvPinMessageList.addOnScrollListener(recyclerScrollListener)

        binding.tvNoDataTextView.text = getString(R.string.No_Pinned_Messages)

        // Orange members get role 4; a stored role of 4 is mapped to 5
        val role: Int =
            MessengerApplication.dataBase.userDAO.isOrangeMember(
                WORKSPACEID,
                WORKSPACEUSERID
            )
        // An isOrangeMember result of 1 sets the role without reading the stored one. As a result,
        // a userRole of 4 can only come from that branch.
        if (role == 1) {
            userRole = 4
        } else {
            userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                WORKSPACEUSERID,
                WORKSPACEID
            )
            if (userRole == 4) {
                userRole = 5
            }
        }

        // The server request starts only when a connection is present. It runs alongside the local
        // load below, and the two sets merge because fetchApiPinMessages skips message ids already
        // in the list.
        if (Utils.getConnectivityStatus(requireActivity())) {
            Thread {
                fetchApiPinMessages()
            }.start()
        }

        // Loads the first local page, with the list size of 0 as the DAO's last argument; this may
        // queue another server request if that page is empty.
        fetchPinMessages()
    }

    /**
     * Applies a live pin event. Pin 0 removes the matching entry. Pin 1 loads the message from the
     * database and inserts it only when isGroup is 0 and ENTITYID is its sender or receiver. Other
     * pin values change nothing. Events for another workspace, compared after trimming both sides,
     * return before the menu is touched.
     */
    private fun updatePinMessage(jsonObject: JSONObject) {
        if (jsonObject.optString("workspace_id").trim() != WORKSPACEID.trim()) {
            return
        }
        var localPinMessage: PinMessages? = null
        // An open menu closes for every event of this workspace, even one about a different
        // message.
        optionDialogs?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (jsonObject.optInt("pin") == 0) {
            for (i in 0 until pinMessagesList.size) {
                // Only the first entry with this message_id is removed, then the loop stops; an id
                // that is not in the list leaves everything unchanged.
                if (pinMessagesList[i].messageID == jsonObject.optLong("message_id")) {
                    localPinMessage = pinMessagesList[i]
                    pinMessagesList.remove(localPinMessage)
                    // runOnUiThread runs the block at once if the handler is already on the UI
                    // thread, and posts it otherwise.
                    requireActivity().runOnUiThread {
                        if (adapterNew != null) {
                            // The sort compares pinnedAt as strings, so the order is chronological
                            // only while every pinnedAt uses the same fixed-width format.
                            if (pinMessagesList.size>1)
                            {
                                pinMessagesList.sortByDescending {
                                    it.pinnedAt
                                }
                            }
                            adapterNew!!.pinMessagesList = pinMessagesList
                            adapterNew!!.notifyDataSetChanged()
                            if (pinMessagesList.size>0) {
                                // After the descending sort, the last entry has the smallest
                                // pinnedAt, and its messageID becomes the next server cursor.
                                lastMessageId = pinMessagesList.get(pinMessagesList.size-1).messageID.toString()
                            }
                            binding.noData.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE
                            binding.tvNoDataTextView.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE

                        }
                    }
                    break
                }
            }
        } else if (jsonObject.optInt("pin") == 1) {
            // The !! throws if the database has no pinned row for this id and workspace, so that
            // row must exist before the event is posted here.
            localPinMessage = MessengerApplication.dataBase.messengerDAO.fetchPinMessageByMessageId(
                jsonObject.optLong("message_id"),WORKSPACEID
            )!!
            if (localPinMessage.isGroup == 0) {
                if (localPinMessage.senderId.toString() == (ENTITYID) || localPinMessage.receiverId.toString() ==(ENTITYID)) {
                    // Inserted at index 0, then moved to its final position by the sort that
                    // follows.
                    pinMessagesList.add(0,localPinMessage)
                    requireActivity().runOnUiThread {
                        if (adapterNew != null) {
                            if (pinMessagesList.size>1)
                            {
                                pinMessagesList.sortByDescending {
                                    it.pinnedAt
                                }
                            }
                            adapterNew!!.pinMessagesList = pinMessagesList
                            adapterNew!!.notifyDataSetChanged()
                            if (pinMessagesList.size>0) {
                                lastMessageId = pinMessagesList.get(pinMessagesList.size-1).messageID.toString()
                            }
                            binding.noData.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE
                            binding.tvNoDataTextView.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE

                        }
                    }
                }
            }
        }
    }

    /**
     * Requests one server page for ENTITYID after lastMessageId, with 1 as the third argument, and
     * merges new items into the list. enqueue returns at once and the callback does the work, so
     * the threads started in onViewCreated and fetchPinMessages only build and queue the call.
     */
    private fun fetchApiPinMessages() {
        BaseRetrofitClient.instance.fetchPinnedMessages(ENTITYID,WORKSPACEID,1,lastMessageId).enqueue(object: Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A null body, as Retrofit gives for an error status, ends the callback without
                // changes and without setting noMoreData.
                val stringBody = response.body() ?: return
                var jsonObject = Helper.stringToJsonObject(stringBody)

                // A body that does not parse, or whose success is false, changes nothing.
                if (jsonObject !=null && jsonObject!!.optBoolean("success")){
                    val jsonArray = jsonObject.optJSONArray("messages")
                    // A missing or empty messages array marks the end of the server data and sets
                    // noMoreData.
                    if (jsonArray!=null && jsonArray.length()>0) {
                        var dataAdded = false
                        for (i in 0 until jsonArray.length()) {
                            val pinnedMessage = jsonArray.optJSONObject(i)
                            // Items whose message_id is already listed are skipped. This merges
                            // the page with local entries and with a second request for the same
                            // cursor.
                            if (!checkIfMessageExists(pinnedMessage.optLong("message_id"))) {
                                var messages = PinMessages()
                                messages.messageID = pinnedMessage.optLong("message_id")
                                messages.message = pinnedMessage.optString("message")
                                messages.messageType = pinnedMessage.optInt("message_type")
                                // Server items get isGroup 1 and isDownloaded 0. Both pinnedBy and
                                // senderId take sender_id, pinnedAt takes created_at, and ID keeps
                                // the PinMessages default.
                                messages.isGroup = 1
                                messages.pinnedAt = pinnedMessage.optString("created_at")
                                messages.pinnedBy = pinnedMessage.optLong("sender_id")
                                messages.senderId = pinnedMessage.optLong("sender_id")
                                messages.receiverId = pinnedMessage.optLong("receiver_id")
                                messages.caption = pinnedMessage.optString("caption")
                                messages.attachment = pinnedMessage.optString("attachment")
                                messages.pinnedUserName = pinnedMessage.optString("sender_name")
                                messages.isDownloaded = 0
                                // The attachment path is prefixed with ATTACHMENT_DOWNLOAD_URL;
                                // the menu opens this with ACTION_VIEW when no local Messenger row
                                // exists.
                                messages.filePath =
                                    MessengerApplication.ATTACHMENT_DOWNLOAD_URL +
                                            pinnedMessage.optString("attachment")
                                messages.workspaceid = WORKSPACEID
                                pinMessagesList.add(messages)
                                dataAdded = true
                            }
                        }
                        // When every item was a duplicate, nothing is sorted or redrawn, and
                        // noMoreData also stays false.
                        if (adapterNew != null && dataAdded) {
                            if (pinMessagesList.size>1)
                            {
                                pinMessagesList.sortByDescending {
                                    it.pinnedAt
                                }
                            }
                            adapterNew!!.pinMessagesList = pinMessagesList
                            if (pinMessagesList.size>0) {
                                lastMessageId = pinMessagesList.get(pinMessagesList.size-1).messageID.toString()
                            }
                            // isAdded is checked before requireActivity, which throws once the
                            // fragment is detached; the list and cursor have already changed at
                            // this point.
                            if (isAdded) {
                                requireActivity().runOnUiThread {
                                    adapterNew!!.notifyDataSetChanged()
                                    binding.noData.visibility =
                                        if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                                    binding.tvNoDataTextView.visibility =
                                        if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                                }
                            }
                        }
                    } else {
                        noMoreData = true
                    }
                }
            }

            // Failures are ignored, leaving the list, cursor and noMoreData as they were. A later
            // fetchPinMessages that gets an empty local page can request again.
            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })
    }

    /**
     * Linear scan by messageID, called once per server item, so merging a page costs list size
     * times page size comparisons.
     */
    private fun checkIfMessageExists(filedMessageId: Long): Boolean {
        var isAdded = false
        for (i in 0 until pinMessagesList.size) {
            if (pinMessagesList[i].messageID == filedMessageId) {
                isAdded = true
                break
            }
        }
        return isAdded
    }

    /**
     * Appends the next local page, passing the current list size as the DAO's last argument. These
     * rows are appended without the duplicate check used for server items. When the page is empty
     * and noMoreData is false, it falls back to the server if a connection is present.
     */
    private fun fetchPinMessages() {
        var localPinList  = MessengerApplication.dataBase.messengerDAO.fetchUserPinnedMessage(
            WORKSPACEID, WORKSPACEUSERID, ENTITYID, pinMessagesList.size
        ) as ArrayList<PinMessages>

        pinMessagesList.addAll(localPinList)
        if (pinMessagesList.size>1)
        {
            pinMessagesList.sortByDescending {
                it.pinnedAt
            }
        }
        // The !! requires the adapter created in onViewCreated, so this may only run after that
        // point.
        adapterNew!!.pinMessagesList = pinMessagesList
        // The adapter is notified on the calling thread. Both callers, onViewCreated and the
        // scroll listener, run on the UI thread.
        adapterNew!!.notifyDataSetChanged()
        if (pinMessagesList.size>0) {
            lastMessageId = pinMessagesList.get(pinMessagesList.size-1).messageID.toString()
        }
        requireActivity().runOnUiThread {
            binding.noData.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE
            binding.tvNoDataTextView.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE
        }
        // Example: a first open with an empty database gets a local page of 0 rows, so a second
        // server request is queued besides the one from onViewCreated; checkIfMessageExists drops
        // the ids both requests return.
        if (noMoreData==false && localPinList.size ==0 ) {
            if (Utils.getConnectivityStatus(requireActivity())) {
                Thread {
                    fetchApiPinMessages()
                }.start()
            }
        }
    }

    /**
     * Marks a finished download. The workspace ids must match exactly, here without trimming, and
     * the JSON id is compared with messageID, not with ID. The first match gets isDownloaded 1 and
     * the local path in attachment, and only that row is redrawn, with the item as payload.
     */
    private fun updateMessageDownloadStatus(jsonObject: JSONObject) {
        if (WORKSPACEID == jsonObject.optString("workspace_id")) {
            for (i in 0 until pinMessagesList.size) {
                if (pinMessagesList[i].messageID == jsonObject.optLong("id")) {
                    pinMessagesList[i].isDownloaded = 1
                    pinMessagesList[i].attachment = jsonObject.optString("path")
                    requireActivity().runOnUiThread {
                        adapterNew?.notifyItemChanged(i,pinMessagesList[i])
                    }
                    break
                }
            }
        } else {
            return
        }
    }

    /**
     * Builds a new bottom sheet for one pinned item, decides which rows it shows, and wires four
     * actions: unpin, pop out, download and go to message. The dialog is stored in optionDialogs
     * before it is shown, so pin events can close it.
     */
    private fun showPinMessageOptions(pinMessage: PinMessages) {
        optionDialogs = BottomSheetDialog(requireActivity())

        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pin_message_options, null)
        optionDialogs!!.setContentView(view)

        // Block screenshots unless screen sharing is permitted for the workspace
        if (!Helper.checkScreensharePermission(FileDectAllUsersFilesActivity.WORKSPACEID)) {
            optionDialogs!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            optionDialogs!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
        // Peek height is set to the content height once the sheet is shown and the view has been
        // measured, so the sheet opens at full height.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        optionDialogs!!.setOnShowListener {
            behavior.peekHeight = view.height
        }

        // The rows are looked up through the dialog after setContentView; the !! uses below throw
        // if the layout lacks any of these ids.
        val rlUnpin: RelativeLayout? = optionDialogs!!.findViewById(R.id.rlUnpin)
        val llPopOut: RelativeLayout? = optionDialogs!!.findViewById(R.id.rlPopOut)
        val itemView: View? = optionDialogs!!.findViewById(R.id.viewView)
        val llDownload: RelativeLayout? = optionDialogs!!.findViewById(R.id.rlDownloadView)
        val downloadView: View? = optionDialogs!!.findViewById(R.id.viewDownload)
        val llMessage: RelativeLayout? = optionDialogs!!.findViewById(R.id.rlMessageView)

        // The pop-out row appears only for messageType 1, 23, 26 or 28.
        llPopOut!!.visibility =
            if (pinMessage.messageType == 1 || pinMessage.messageType == 23 || pinMessage.messageType == 26
                || pinMessage.messageType == 28
            )
                View.VISIBLE
            else
                View.GONE

        // The download row and its divider follow pop out: they appear only for those types and
        // only while isDownloaded is not 1. For other types, the viewView divider is hidden as
        // well.
        if (llPopOut.visibility == View.VISIBLE) {
            llDownload!!.visibility =
                if (pinMessage.isDownloaded == 1)
                    View.GONE
                else
                    View.VISIBLE
            downloadView!!.visibility =
                if (pinMessage.isDownloaded == 1)
                    View.GONE
                else
                    View.VISIBLE
        } else {
            itemView!!.visibility = View.GONE
            downloadView!!.visibility = View.GONE
            llDownload!!.visibility = View.GONE
        }

        // An ID of 0 also hides download. Example: type 23 with isDownloaded 0 and ID 0 shows pop
        // out but no download row, while the same item with ID 7 shows both.
        if (llDownload!!.visibility == View.VISIBLE) {
            if (pinMessage.ID == 0L) {
                llDownload.visibility = View.GONE
            }
        }

        // The menu closes first. With a connected socket, pinOrUnPinMessage emits and the labeled
        // return skips the toast. With a null or disconnected socket, only the network toast is
        // shown.
        rlUnpin!!.setOnClickListener(View.OnClickListener {
            optionDialogs!!.dismiss()
            MessengerApplication.mSocket?.let {
                if (it.connected()) {
                    pinOrUnPinMessage(pinMessage.messageID)
                    return@OnClickListener
                }
            }
            Utils.showToast(requireActivity(),getString(R.string.Check_network_connection))
        })

        // Pop out acts only for file type codes 1 to 7 and 15 taken from the attachment path; any
        // other code just closes the menu. A stored Messenger row opens the gallery viewer with a
        // one-item JSON list; otherwise filePath is opened with ACTION_VIEW.
        llPopOut.setOnClickListener {
            optionDialogs!!.dismiss()
            when (FileFormatHelper.getInstance()
                .getFileTypeCodeFromPath(pinMessage.attachment)
            ) {
                1, 2, 3, 4, 5, 6, 7, 15 -> {
                    val messenger: Messenger? =  MessengerApplication.dataBase.messengerDAO.getMessageDataByMessageID(pinMessage.messageID,WORKSPACEID)
                    if (messenger != null) {
                        val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                        val list: MutableList<Messenger?> =
                            ArrayList<Messenger?>()
                        list.add(messenger)
                        intent.putExtra(
                            "data",
                            Gson().toJson(list)
                        )
                        // The title comes from the static OtherProfileActivity.userProfileName,
                        // not from this fragment's state.
                        intent.putExtra("group_name", OtherProfileActivity.userProfileName)
                        startActivity(intent)
                    } else {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(
                            pinMessage.filePath))
                        startActivity(i)
                    }
                }
            }
        }

        llDownload.setOnClickListener(View.OnClickListener {
            optionDialogs!!.dismiss()
            val filetype =
                FileFormatHelper.getInstance()
                    .getFileIconPath(pinMessage.attachment)
            // The permission check receives the workspace's permission object, userRole as a
            // string, the message type, the icon type code from getFileIconPath and the action
            // name.
            if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(WORKSPACEID),
                    userRole.toString(),
                    pinMessage.messageType,
                    filetype,
                    "download"
                )){
                // A positive ID goes to DownloadService through downloadMessage. Otherwise
                // AttachmentDownloader gets a Messenger built from the pin's fields, with the
                // workspace id trimmed.
                if (pinMessage.ID>0) {
                    val idList = ArrayList<Long>()
                    idList.add(pinMessage.ID)
                    downloadMessage(idList)
                } else {
                    val downloader = AttachmentDownloader(requireActivity())
                    val messenger = Messenger()
                    messenger.workspace_id=(WORKSPACEID.trim())
                    messenger.sender_id=(pinMessage.senderId)
                    messenger.receiver_id=(pinMessage.receiverId)
                    messenger.ID=(pinMessage.ID)
                    messenger.message_id=(pinMessage.messageID)
                    messenger.sender_name=pinMessage.pinnedUserName
                    messenger.attachment = pinMessage.attachment
                    downloader.downloadAttachment(messenger)
                }
            } else {
                // When download is refused, the file is still opened the same way as pop out for
                // codes 1 to 7 and 15. A toast chosen by the icon type code (1, 2, 3 or any other)
                // then names the restriction.
                when (FileFormatHelper.getInstance()
                    .getFileTypeCodeFromPath(pinMessage.attachment)) {
                    1, 2, 3, 4, 5, 6, 7, 15 -> {
                        val messenger: Messenger? =  MessengerApplication.dataBase.messengerDAO.getMessageDataByMessageID(pinMessage.messageID,WORKSPACEID)
                        if (messenger != null) {
                            val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                            val list: MutableList<Messenger?> =
                                ArrayList<Messenger?>()
                            list.add(messenger)
                            intent.putExtra(
                                "data",
                                Gson().toJson(list)
                            )
                            intent.putExtra("group_name", OtherProfileActivity.userProfileName)
                            startActivity(intent)
                        } else {
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(
                                pinMessage.filePath))
                            startActivity(i)
                        }
                    }
                }
                when (filetype) {
                    1 -> Utils.showToast(requireActivity(),
                        getString(R.string.Downloading_Image_file_is_restricted))
                    2 -> Utils.showToast(requireActivity(),
                        getString(R.string.Downloading_video_is_restricted))
                    3 -> Utils.showToast(requireActivity(),
                        getString(R.string.Downloading_audio_is_restricted))
                    else -> Utils.showToast(requireActivity(),
                        getString(R.string.Downloading_document_file_is_restricted))
                }
            }
        })

        // Go to message closes the host activity either way. When coming from a chat, the open
        // conversation gets what 1232 with the messageID through conversationHandler, and nothing
        // is sent if that handler is null. Otherwise Navigation.openChat opens a chat for ENTITYID
        // with the workspace ids and the messageID as its last argument.
        llMessage!!.setOnClickListener(View.OnClickListener {
            optionDialogs!!.dismiss()
            if (OtherProfileActivity.fromChat) {
                requireActivity().finish()
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler
                        .obtainMessage(1232, pinMessage.messageID).sendToTarget()
                }
            } else {
                requireActivity().finish()
                Navigation.openChat(
                    requireActivity(),
                    ENTITYID,
                    1,
                    0,
                    WORKSPACEID,
                    1146,
                    "",
                    false,
                    null,
                    WORKSPACEUSERID,
                    false,
                    false,
                    pinMessage.messageID
                )
            }
        })
        optionDialogs!!.show()
    }

    /**
     * Hands attachment ids to DownloadService. A stopped service is started with the list as the
     * ids extra. A running one gets what 1 through HandlerHolder.downloadService, with ids as the
     * list's string form; for example, a list holding 42 becomes "[42]". If the service runs but
     * no handler is registered, nothing is sent.
     */
    private fun downloadMessage(idList: ArrayList<Long>) {
        if (!Helper.isMyServiceRunning(DownloadService::class.java, requireActivity())) {
            var serviceIntent = Intent(requireActivity(), DownloadService::class.java).apply {
                putExtra("ids", idList)
            }
            requireActivity().startService(serviceIntent)
        } else {
            if (HandlerHolder.downloadService != null) {
                var downloadObject = JSONObject().apply {
                    put("ids", idList.toString())
                }
                HandlerHolder.downloadService.obtainMessage(1, downloadObject).sendToTarget()
            }
        }
    }

    /**
     * Sends an unpin (pin 0) for ENTITYID with entity_type 1. Local state changes only inside the
     * ack: the database row gets the converted current time, then, on the main thread, the first
     * matching entry leaves the list. The ack's args are not read, so this runs whatever the
     * server answers.
     */
    private fun pinOrUnPinMessage(message_id: Long) {
        var pinObject =  JSONObject()
        pinObject.put("message_id",message_id)
        pinObject.put("entity_id",ENTITYID)
        pinObject.put("entity_type",1)
        pinObject.put("pin", 0)
        pinObject.put("workspace_id", WORKSPACEID)
        MessengerApplication.mSocket!!.emit(
            "pin_message",
            pinObject,
            Ack { args ->
                val sfd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
                val pinnedAt: String = Helper.localTimeToIndiaTime(sfd.format(Calendar.getInstance().time))!!
                // The database write happens on the ack's thread, before the list change is posted
                // to the UI thread.
                MessengerApplication.dataBase.messengerDAO.updatePinMessage(
                    WORKSPACEID,
                    0,
                    WORKSPACEUSERID,
                    message_id,
                    pinnedAt
                )
                // activity?. skips the list change once the fragment is detached, while the
                // database write above has already happened.
                activity?.runOnUiThread {
                    for (i in 0 until pinMessagesList.size) {
                        if (pinMessagesList[i].messageID == pinObject.optLong("message_id")) {
                            pinMessagesList.remove(pinMessagesList[i])
                            if (adapterNew != null) {
                                if (pinMessagesList.size>1)
                                {
                                    pinMessagesList.sortByDescending {
                                        it.pinnedAt
                                    }
                                }
                                adapterNew!!.pinMessagesList = pinMessagesList
                                if (pinMessagesList.size>0) {
                                    lastMessageId = pinMessagesList.get(pinMessagesList.size-1).messageID.toString()
                                }
                                adapterNew!!.notifyDataSetChanged()
                                binding.noData.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE
                                binding.tvNoDataTextView.visibility = if (pinMessagesList.size>0) View.GONE else View.VISIBLE
                            }
                            break
                        }
                    }
                }
            })
    }

    /**
     * Loads the next local page when the user nears the end. Example: with 50 items and the last
     * visible position at 40, 50 - 10 = 40 <= 40 triggers a load. The load also needs more than 40
     * entries loaded, ChatActivity.loadData false and noMoreData false. Scrolling up or down alone
     * does nothing.
     */
    var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScrollUp() {}
        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            try {
                if (linearLayoutManager!!.itemCount - 10 <= linearLayoutManager!!.findLastVisibleItemPosition() && ChatActivity.loadData == false && pinMessagesList != null && pinMessagesList.size > 40 && !noMoreData) {
                    fetchPinMessages()
                }
            } catch (e: Exception) {
                // Any exception from the check or the load is logged, and scrolling carries on.
                Helper.printExceptions(e)
            }
        }

        override fun onScrollDown() {}
    }

    override fun onDestroy() {
        // Clears the shared handler only if it still belongs to this fragment, so a newer instance
        // that has registered its own handler keeps it.
        if (HandlerHolder.pinMessageHandler == uiHandler) HandlerHolder.pinMessageHandler = null
        super.onDestroy()
    }
}
