/*
 * Shows a group's pinned messages in a list built from the local database and the server, and
 * keeps that list current from socket events. onViewCreated wires the adapter to the shared
 * pinMessagesList, starts a server fetch when online, and loads local rows; scrolling near the end
 * loads more. After adding or removing entries, the code re-sorts newest-pinned first, moves
 * lastMessageId to the last item as the server cursor, and toggles the empty-state views.
 * uiHandler is registered in HandlerHolder from onCreateView until onDestroy and receives pin
 * changes and download results. adapterHanlder opens the options sheet for unpinning, opening,
 * downloading, or jumping to the message in chat.
 */
package com.torviro.troopmessenger.ui.group.Fragments

import android.annotation.SuppressLint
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
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import io.socket.client.Ack

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The three ids scope every DAO query, API call, socket payload and handler event that this
 * fragment accepts.
 */
class GroupPinFragment(var WORKSPACEID:String = "",var WORKSPACEUSERID:String = "",var ENTITYID:String = "") :Fragment() {

    lateinit var binding: PinMessageLayoutBinding
    var viewModel: RecentChatViewModel? = null
    /**
     * Set only when the server answers successfully with an empty or absent messages array. Once
     * set, scrolling stops paging and fetchPinMessages stops calling the server.
     */
    var noMoreData = false
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Kept in a field so that updatePinMessage can close a sheet that is still open when a pin
     * change arrives.
     */
    var optionDialogs: BottomSheetDialog? = null
    var adapterNew: PinMessageNewApdapter? = null
    /**
     * The adapter is given this same instance, and each refresh reassigns it to the adapter.
     * Changes made here are therefore what the adapter draws after the next notify.
     */
    var pinMessagesList:ArrayList<PinMessages> = ArrayList()
    /**
     * Server paging cursor sent to fetchPinnedMessages. It starts at "0" and then holds the
     * messageID of the last item in the sorted list.
     */
    var lastMessageId: String = "0"
    /**
     * Passed as text to Helper.checkIsDownloadPermissionEnabled when the download option is
     * chosen.
     */
    var userRole = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fragment the system restores (rotation, process death) is made without ids, after the
        // host's handleIntent has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = GroupProfileActvity.WORKSPACEID
            WORKSPACEUSERID = GroupProfileActvity.WORKSPACEUSERID
            ENTITYID = GroupProfileActvity.ENTITYID
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.pin_message_layout, container, false)
        viewModel = RecentChatViewModel()
        // From here until onDestroy, code that posts to HandlerHolder.pinMessageHandler reaches
        // uiHandler in this fragment.
        HandlerHolder.pinMessageHandler = uiHandler
        return binding.root
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linearLayoutManager = LinearLayoutManager(requireActivity())
        binding.rcvPinMessageList.layoutManager = linearLayoutManager
        // With no item animator, the full-list refreshes below redraw without change animations.
        binding.rcvPinMessageList.itemAnimator = null
        binding.rcvPinMessageList.isNestedScrollingEnabled = true
        // The adapter reports option taps back through adapterHanlder.
        adapterNew = PinMessageNewApdapter(
            requireActivity(),
            pinMessagesList,
            adapterHanlder
        )
        binding.rcvPinMessageList.adapter = adapterNew
        binding.rcvPinMessageList.addOnScrollListener(recyclerScrollListener)
        binding.tvNoDataTextView.text=getString(R.string.No_Pinned_Messages)
        // When isOrangeMember returns 1, the role is fixed at 4. Otherwise a stored role of 4 is
        // changed to 5, so the value 4 comes only from the isOrangeMember branch.
        if (MessengerApplication.dataBase.userDAO.isOrangeMember(WORKSPACEID, WORKSPACEUSERID) == 1) {
            userRole = 4
        }else{
            userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
            if (userRole == 4) userRole = 5
        }
        if (Utils.getConnectivityStatus(requireActivity()))
            // The server call starts first, and the database rows are loaded after it. Both append
            // to the same list. Only the server path skips ids that are already present.
            Thread { fetchApiPinMessages() }.start()
        fetchPinMessages()

    }


    /**
     * what 1234 carries a download result and what 1233 carries a pin or unpin event. Both send a
     * JSONObject in obj, and any other code is ignored.
     */
    var uiHandler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1234 -> updateMessageDownloadStatus(msg.obj as JSONObject)
                1233 -> updatePinMessage(msg.obj as JSONObject)
            }
        }

    }
    /**
     * Applies a pin event only when its trimmed workspace_id equals this fragment's WORKSPACEID.
     * pin 0 removes the matching entry. pin 1 loads the message from the database and adds it if
     * it belongs to this group. Any other pin value changes nothing.
     */
    private fun updatePinMessage(jsonObject: JSONObject) {
        val workspaceID = jsonObject.optString("workspace_id")
        if (workspaceID!=null && workspaceID.trim()==WORKSPACEID.trim()){
            // Closes any open options sheet first, because it may show a message whose pin state
            // has just changed.
            if (optionDialogs!=null && optionDialogs!!.isShowing) optionDialogs!!.dismiss()
            val pin = jsonObject.optInt("pin")
            if (pin==0){
                val index = pinMessagesList.size
                // The loop bound is the size before removal. Without the break, continuing after
                // remove would read past the shortened list and throw. Only the first entry with
                // that message_id is removed.
                for (i in 0 until index){
                    //find the index of the message in the list
                    if (pinMessagesList[i].messageID == jsonObject.optLong("message_id")){
                        pinMessagesList.remove(pinMessagesList[i])
                        // The list has already changed on the calling thread. Only sorting, the
                        // cursor update and the view updates are posted to the UI thread.
                        requireActivity().runOnUiThread {
                            if (adapterNew != null) {
                                // pinnedAt is compared as text, so newest-first order holds only
                                // while all timestamps share one zero-padded layout.
                                if (pinMessagesList.size > 1) pinMessagesList.sortByDescending { it.pinnedAt }
                                adapterNew!!.pinMessagesList = pinMessagesList
                                // After a descending sort, the last item is the oldest pin. Its id
                                // becomes the cursor for the next server page.
                                if (pinMessagesList.size > 0) lastMessageId = pinMessagesList[pinMessagesList.size - 1].messageID.toString()
                                adapterNew!!.notifyDataSetChanged()
                                binding.noData.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                                binding.tvNoDataTextView.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                            }
                        }
                        break
                    }
                }
            }else if (jsonObject.optInt("pin")==1){
                val pinMessage = MessengerApplication.dataBase.messengerDAO.fetchPinMessageByMessageId(jsonObject.optLong("message_id"),WORKSPACEID)!!
                // Accepts only database rows flagged isGroup 1 where this group is either the
                // sender or the receiver. A pin in another conversation of the same workspace is
                // dropped.
                if (pinMessage.isGroup==1 && (pinMessage.senderId.toString()==ENTITYID || pinMessage.receiverId.toString()==ENTITYID)){
                    // Inserted at the front, but the sort that follows decides its final position.
                    pinMessagesList.add(0,pinMessage)
                    requireActivity().runOnUiThread {
                        if (adapterNew != null) {
                            if (pinMessagesList.size > 1) pinMessagesList.sortByDescending { it.pinnedAt }
                            adapterNew!!.pinMessagesList = pinMessagesList
                            if (pinMessagesList.size > 0) lastMessageId = pinMessagesList[pinMessagesList.size - 1].messageID.toString()
                            adapterNew!!.notifyDataSetChanged()
                            binding.noData.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                            binding.tvNoDataTextView.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    private fun fetchApiPinMessages(){
        // The 2 here is the same value that pinOrUnPinMessage sends as entity_type. lastMessageId
        // asks the server for the page after the entries already held.
        val getPindetails = BaseRetrofitClient.instance.fetchPinnedMessages(ENTITYID,WORKSPACEID, 2, lastMessageId)
        getPindetails.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // An empty body is treated like no change: the list, the cursor and noMoreData are
                // left as they were.
                val result = response.body() ?: return
                val resultJsonObject = Helper.stringToJsonObject(result)
                if (resultJsonObject!=null && resultJsonObject.optBoolean("success")){
                    val messagesJsonArray = resultJsonObject.optJSONArray("messages")
                    // Becomes true only when at least one new message was added, so a page made
                    // only of duplicates causes no refresh.
                    var cActivity = false
                    if (messagesJsonArray!=null && messagesJsonArray.length()>0){
                        for (i in 0 until messagesJsonArray.length()){
                            val eachData = messagesJsonArray.optJSONObject(i)
                            // Skips ids that are already listed, for example ones loaded from the
                            // database or from an earlier page.
                            val exists = checkIfMessageExists(eachData.optLong("message_id"))
                            if (!exists){
                                val objData = PinMessages()
                                objData.messageID = eachData.optLong("message_id")
                                objData.message = eachData.optString("message")
                                objData.messageType = eachData.optInt("message_type")
                                // Server rows are marked isGroup 2, unlike the isGroup 1 that
                                // updatePinMessage requires of database rows.
                                objData.isGroup = 2
                                // The server's created_at becomes the sort key, and sender_id
                                // fills both pinnedBy and senderId.
                                objData.pinnedAt = eachData.optString("created_at")
                                objData.pinnedBy = eachData.optLong("sender_id")
                                objData.senderId = eachData.optLong("sender_id")
                                objData.receiverId = eachData.optLong("receiver_id")
                                objData.caption = eachData.optString("caption")
                                objData.attachment = eachData.optString("attachment")
                                objData.pinnedUserName = eachData.optString("sender_name")
                                objData.isDownloaded = 0
                                // filePath is built from the download base URL plus the attachment
                                // path. The pop-out option opens it when no local message row
                                // exists.
                                objData.filePath = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + eachData.optString("attachment")
                                objData.workspaceid = WORKSPACEID
                                cActivity = true
                                pinMessagesList.add(objData)
                            }
                        }
                        if (adapterNew != null && cActivity) {
                            if (pinMessagesList.size > 1) pinMessagesList.sortByDescending { it.pinnedAt }
                            adapterNew!!.pinMessagesList = pinMessagesList
                            if (pinMessagesList.size > 0) lastMessageId = pinMessagesList[pinMessagesList.size - 1].messageID.toString()
                            // If the fragment is no longer attached, the list and cursor are still
                            // updated, but the notify and view changes are skipped.
                            if (isAdded)
                                requireActivity().runOnUiThread {
                                    adapterNew!!.notifyDataSetChanged()
                                    binding.noData.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                                    binding.tvNoDataTextView.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                                }

                        }
                    }else {
                        // An empty page marks the end, so later scroll or database-empty checks
                        // make no further server calls.
                        noMoreData = true
                    }

                }
            }

            // A failed call changes nothing, and noMoreData stays false, so a later
            // fetchPinMessages that finds no local rows may try again.
            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })
    }

    /**
     * Linear scan that stops at the first match. The cost grows with the list, and the method runs
     * once per server message.
     */
    private fun checkIfMessageExists(messageId:Long):Boolean{
        val index = pinMessagesList.size
        var exists = false
        var i = 0
        while (i<index){
            if (pinMessagesList[i].messageID == messageId) {
                exists = true
                break
            }
            i++
        }
        return exists

}
    private fun fetchPinMessages() {
        // The current list size goes to the DAO. The result is appended without a duplicate check,
        // and the cast requires the DAO to return an ArrayList.
        val pinMessages = MessengerApplication.dataBase.messengerDAO.fetchGroupPinnedMessage(WORKSPACEID, ENTITYID,pinMessagesList.size) as ArrayList
        pinMessagesList.addAll(pinMessages)
        if (pinMessagesList.size>1)pinMessagesList.sortByDescending { it.pinnedAt }
        adapterNew!!.pinMessagesList = pinMessagesList
        if (pinMessagesList.size > 0)
            lastMessageId = pinMessagesList[pinMessagesList.size - 1].messageID.toString()
        // This runs directly on the caller's thread. It is the main thread from onViewCreated and
        // from the scroll callback.
        adapterNew!!.notifyDataSetChanged()
        requireActivity().runOnUiThread {
            binding.noData.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
            binding.tvNoDataTextView.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
        }
        // Goes to the server only when the database returned no rows, the end has not been reached
        // and the device is online. For example, 0 new local rows while noMoreData is false starts
        // a server page.
        if (!noMoreData && pinMessages.size==0 && Utils.getConnectivityStatus(requireActivity()))
           Thread{ fetchApiPinMessages() }.start()
    }
    var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScrollUp() {
        }

        override fun onScrollDown() {
        }

        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            try {
                // Triggers when the last visible position is within 10 of the item count. For
                // example, with 50 items, position 40 or later satisfies 50 − 10 ≤ 40.
                if (linearLayoutManager!!.itemCount - 10 <= linearLayoutManager!!.findLastVisibleItemPosition()) {
                    // Lists of 40 items or fewer never page from scrolling. Those lists rely on
                    // the initial loads and on pin events.
                    if (pinMessagesList.size>40) {
                        if (!noMoreData) {
                            fetchPinMessages()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception here, such as a missing layout manager, is logged and scrolling
                // continues.
                Helper.printExceptions(e)
            }
        }
    }


    /**
     * The adapter posts what 1 with the tapped PinMessages in obj. Any other code is ignored.
     */
    private val adapterHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    //options message
                    showPinMessageOptions(msg.obj as PinMessages)
                }
            }
        }
    }

    private fun showPinMessageOptions(pinMessage: PinMessages){
        // Creates a new sheet on every tap and replaces the previous reference.
        optionDialogs = BottomSheetDialog(requireActivity())
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contactView = inflater.inflate(R.layout.pin_message_options, null)


        optionDialogs!!.setContentView(contactView)

        // The screen-share permission is checked against
        // FileDectAllUsersFilesActivity.WORKSPACEID, not this fragment's WORKSPACEID. When it is
        // not granted, FLAG_SECURE keeps the sheet out of screenshots and screen recordings.
        if (!Helper.checkScreensharePermission(FileDectAllUsersFilesActivity.WORKSPACEID)) {
            optionDialogs!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            optionDialogs!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        val parentView: View = contactView.parent as View
        parentView.setBackgroundColor(getResources().getColor(android.R.color.transparent))
        val parent = contactView.getParent() as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)

        // The peek height is set to the content's height once shown, so the whole option list is
        // visible without dragging.
        optionDialogs!!.setOnShowListener { dialog ->
            bottomSheetBehavior.peekHeight = contactView.height
        }

        val rlUnpin = optionDialogs!!.findViewById<RelativeLayout>(R.id.rlUnpin)
        val rlPopOut = optionDialogs!!.findViewById<RelativeLayout>(R.id.rlPopOut)
        val viewView = optionDialogs!!.findViewById<View>(R.id.viewView)
        val rlDownloadView = optionDialogs!!.findViewById<RelativeLayout>(R.id.rlDownloadView)
        val viewDownload = optionDialogs!!.findViewById<View>(R.id.viewDownload)
        val rlMessageView = optionDialogs!!.findViewById<RelativeLayout>(R.id.rlMessageView)
        // Pop-out is offered only for message types 1, 23, 26 and 28. When it is hidden, the
        // download row and both dividers are hidden too.
        rlPopOut!!.visibility = if ((pinMessage.messageType==1 || pinMessage.messageType==23 || pinMessage.messageType==26 || pinMessage.messageType == 28)) View.VISIBLE else View.GONE
        if (rlPopOut.visibility==View.VISIBLE){
            rlDownloadView!!.visibility = if (pinMessage.isDownloaded==1) View.GONE else View.VISIBLE
            viewDownload!!.visibility = if (pinMessage.isDownloaded==1) View.GONE else View.VISIBLE
        }else {
            viewView!!.visibility = View.GONE
            viewDownload!!.visibility = View.GONE
            rlDownloadView!!.visibility = View.GONE
        }
        // Even when the download row would otherwise show, it is hidden for an entry whose ID is
        // 0.
        if (rlDownloadView.visibility==View.VISIBLE)rlDownloadView.visibility = if (pinMessage.ID==0L) View.GONE else View.VISIBLE

        rlUnpin!!.setOnClickListener{
            optionDialogs!!.dismiss()
            // Unpinning needs a connected socket. Otherwise only a network toast is shown and
            // nothing is sent.
            if (MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected()) {
                Utils.showToast(requireActivity(),getString(R.string.Check_network_connection))
            } else pinOrUnPinMessage(pinMessage.messageID)
        }
        rlPopOut.setOnClickListener{
            optionDialogs!!.dismiss()
            // Only file type codes 1–7 and 15 open a viewer. For other codes, tapping pop-out just
            // closes the sheet.
            when (FileFormatHelper.getInstance().getFileTypeCodeFromPath(pinMessage.attachment)) {
                1, 2, 3, 4, 5, 6, 7, 15 -> {
                    // When the full message is stored locally, it goes to the gallery viewer as a
                    // one-element JSON list.
                    val data = MessengerApplication.dataBase.messengerDAO.getMessageDataByMessageID(pinMessage.messageID,WORKSPACEID)
                    if (data!=null){
                        val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                        val data1 = ArrayList<Messenger>()
                        data1.add(data)
                        intent.putExtra("data", Gson().toJson(data1))
                        intent.putExtra("group_name", OtherProfileActivity.userProfileName)
                        startActivity(intent)
                    }else {
                        // With no local row, the remote filePath is handed to whichever app
                        // handles ACTION_VIEW for that URL.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pinMessage.filePath)))
                    }
                }
            }
        }
        rlDownloadView.setOnClickListener {
            optionDialogs!!.dismiss()
            val iconPath = FileFormatHelper.getInstance().getFileIconPath(pinMessage.attachment)
            // The check combines this workspace's permission object, userRole, the message type
            // and the file icon code for the "download" action.
            if (Helper.checkIsDownloadPermissionEnabled(
                    MessengerApplication.permissionObject.optJSONObject(
                        WORKSPACEID
                    ), userRole.toString(), pinMessage.messageType, iconPath, "download"
                )
            ) {
                // An entry with a positive ID is queued through DownloadService. Any other entry
                // is downloaded directly from a Messenger built from the pin's fields.
                if (pinMessage.ID>0){
                    val ids = ArrayList<Long>()
                    ids.add(pinMessage.ID)
                    downloadMessage(ids)
                }else {
                    AttachmentDownloader(requireActivity()).downloadAttachment(Messenger().apply {
                        workspace_id = WORKSPACEID.trim()
                        sender_id = pinMessage.senderId
                        receiver_id = pinMessage.receiverId
                        ID = pinMessage.ID
                        message_id = pinMessage.messageID
                        sender_name = pinMessage.pinnedUserName
                        attachment = pinMessage.attachment
                    })
                }
            } else {
                // When download is denied, viewable types still open in the same viewer as
                // pop-out, and then a restriction toast follows.
                when (FileFormatHelper.getInstance().getFileTypeCodeFromPath(pinMessage.attachment)) {
                    1, 2, 3, 4, 5, 6, 7, 15 -> {
                        val data = MessengerApplication.dataBase.messengerDAO.getMessageDataByMessageID(pinMessage.messageID,WORKSPACEID)
                        if (data!=null){
                            val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                            val data1 = ArrayList<Messenger>()
                            data1.add(data)
                            intent.putExtra("data", Gson().toJson(data1))
                            intent.putExtra("group_name", OtherProfileActivity.userProfileName)
                            startActivity(intent)
                        }else {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pinMessage.filePath)))
                        }
                    }
                }
                // The icon code chooses the toast: 1 uses the image text, 2 the video text, 3 the
                // audio text, and any other value the document text.
                when (iconPath) {
                    1 -> {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Downloading_Image_file_is_restricted)
                        )
                    }
                    2 -> {
                        Utils.showToast(requireActivity(), getString(R.string.Downloading_video_is_restricted))
                    }
                    3 -> {
                        Utils.showToast(requireActivity(), getString(R.string.Downloading_audio_is_restricted))
                    }
                    else -> {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Downloading_document_file_is_restricted)
                        )
                    }
                }
            }
        }
        rlMessageView!!.setOnClickListener {
            optionDialogs!!.dismiss()
            // When opened from a chat, the host closes and the existing conversation handler
            // receives what 1232 with the message id. Otherwise the host closes and a chat is
            // opened with the message id as its last argument.
            if (GroupProfileActvity.fromChat){
                requireActivity().finish()
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(
                        1232,
                        pinMessage.messageID
                    ).sendToTarget()
                }
            }else {
                requireActivity().finish()
                Navigation.openChat(requireActivity(), ENTITYID,2,0, WORKSPACEID, 1146, "", false, null, WORKSPACEUSERID, false, false,pinMessage.messageID)
            }
        }
        optionDialogs!!.show()
    }

    /**
     * Marks the first entry whose messageID equals the event's "id" as downloaded and stores the
     * event's path as its attachment. Events from other workspaces are ignored.
     */
    private fun updateMessageDownloadStatus(`object`: JSONObject) {
        val workspaceID = `object`.optString("workspace_id")
        // Unlike updatePinMessage, this compares workspace ids without trimming, so an id with
        // surrounding spaces does not match.
        if (WORKSPACEID == workspaceID) {
            for (i in pinMessagesList.indices) {
                val pinMessage = pinMessagesList[i]
                if (`object`.optLong("id") == pinMessage.messageID) {
                    pinMessagesList[i].isDownloaded = 1
                    pinMessagesList[i].attachment = `object`.optString("path")
                    val index = i
                    requireActivity().runOnUiThread {
                        // Passing the item as payload lets the adapter update that one row in
                        // place instead of rebinding everything.
                        if (adapterNew != null) adapterNew!!.notifyItemChanged(
                            index,
                            pinMessagesList[index]
                        )
                    }
                    // Returns after the first match, so only one entry is updated per event.
                    return
                }
            }
        }
    }

    /**
     * When the service is not running, the ids start it as a Serializable extra. When it is
     * running, they are posted to its handler as what 1. If that handler is null, nothing is sent.
     */
    private fun downloadMessage(ids: ArrayList<Long>) {
        if (!Helper.isMyServiceRunning(DownloadService::class.java, requireActivity())) {
            val intent = Intent(requireActivity(), DownloadService::class.java)
            intent.putExtra("ids", ids as Serializable)
            requireActivity().startService(intent)
        } else {
            if (HandlerHolder.downloadService != null) {
                val `object` = JSONObject()
                // The list is sent as its text form. For example, ids [42] becomes the string
                // "[42]" under "ids".
                `object`.put("ids", ids.toString())
                HandlerHolder.downloadService.obtainMessage(1, `object`).sendToTarget()
            }
        }
    }

    /**
     * Always sends pin 0, so this path only unpins. The database and list are updated after the
     * server acknowledges, not before.
     */
    private fun pinOrUnPinMessage(message_id: Long) {
        val `object` = JSONObject()
        `object`.put("message_id", message_id)
        `object`.put("entity_id", ENTITYID)
        `object`.put("entity_type", 2)
        `object`.put("pin", 0)
        `object`.put("workspace_id", WORKSPACEID)
        // The ack runs off the main thread. The database is updated there, and the list and view
        // changes go through runOnUiThread.
        MessengerApplication.mSocket!!.emit("pin_message", `object`, Ack { _ ->
            @SuppressLint("SimpleDateFormat") val updatedAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().time)
            // In SimpleDateFormat, S counts milliseconds, so SSSSSS pads them to six digits; for
            // example, 45 ms becomes 000045. The text is converted with
            // Helper.localTimeToIndiaTime before the DAO stores it.
            val updatedAtTime = Helper.localTimeToIndiaTime(updatedAt)
            // The database row is unpinned even when the fragment has already left its activity.
            MessengerApplication.dataBase.messengerDAO.updatePinMessage(WORKSPACEID, 0, WORKSPACEUSERID, message_id, updatedAtTime!!)
            // If the fragment is detached, activity is null, and the list and views are left
            // unchanged.
            activity?.runOnUiThread {
                val index = pinMessagesList.size
                var i = 0
                while (i<index){
                    // Matches on the message_id placed in the payload. If a pin event already
                    // removed the entry, no entry matches and nothing changes.
                    if (pinMessagesList[i].messageID == `object`.optLong("message_id")) {
                        //find the index of the message,
                        pinMessagesList.remove(pinMessagesList[i])
                        if (adapterNew != null) {
                            if (pinMessagesList.size > 1) pinMessagesList.sortByDescending { it.pinnedAt }
                            adapterNew!!.pinMessagesList = pinMessagesList
                            if (pinMessagesList.size > 0) lastMessageId = pinMessagesList[pinMessagesList.size - 1].messageID.toString()
                            adapterNew!!.notifyDataSetChanged()
                            binding.noData.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                            binding.tvNoDataTextView.visibility = if (pinMessagesList.size > 0) View.GONE else View.VISIBLE
                        }
                        break
                    }
                    i++
                }
            }
        })
    }
    /**
     * Unregisters uiHandler so that later pin and download events no longer reach this destroyed
     * fragment.
     */
    override fun onDestroy() {
        HandlerHolder.pinMessageHandler = null
        super.onDestroy()
    }

}
