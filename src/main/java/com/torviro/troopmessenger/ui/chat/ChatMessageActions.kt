package com.torviro.troopmessenger.ui.chat

import android.content.Intent
import android.view.View

import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.MessageEditViewBinding
import com.torviro.troopmessenger.ui.Activity.ChatGalleryViewerActivty
import com.torviro.troopmessenger.ui.Activity.SelectContactToShareActivity

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * What the chat screen does with messages already in the list. Edit (the selection bar's actionEdit, or 1205 from
 * the attachment viewer with the row's ID) puts one's own text or caption back in the composer, shown in
 * message_edit_view, and the next send emits edit_message; the server tells every device of the chat, whose
 * listener (MessageEdit.kt) stores the new text. Forward (actionForward, or 18 from the full-message dialog) picks
 * the chats in SelectContactToShareActivity (request 8, as the attachment viewer does) and emits
 * forward_message_new with a local row for each copy. The dialog's delete (24, the row's ID) deletes for oneself.
 * A picture or video tapped in a row (6, 4) opens in the attachment viewer.
 */
internal fun ChatActivity.editTheSelected() {
    val selected = chatAdapter.snapshot().items.filter { it.isSelected == 1 }
    clearTheSelection()
    if (selected.size == 1) startTheEdit(selected[0]) else Utils.showToast(this, getString(R.string.Not_applicable))
}

/** The selection bar's info (groupMessageInfo): one's own sent message opens its info, as the full-message dialog's does. */
internal fun ChatActivity.infoOfTheSelected() {
    val selected = chatAdapter.snapshot().items.filter { it.isSelected == 1 }
    clearTheSelection()
    if (selected.size == 1 && selected[0].message_id > 0 && selected[0].sender_id.toString() == ChatActivity.WORKSPACEUSERID) ShowFullMessageDialog.showTheInfo(this, selected[0])
    else Utils.showToast(this, getString(R.string.Not_applicable))
}

/** The attachment viewer's edit (1205) names the row by its local ID. */
internal fun ChatActivity.editTheMessage(rowId: Long) {
    chatAdapter.snapshot().items.firstOrNull { it.ID == rowId }?.let { startTheEdit(it) }
}

/**
 * One's own sent text (type 0) or file caption (1, 28), not recalled and no trumpet, within the workspace's edit
 * time: minutes, 0 for no limit, -1 for the default of five (as the attachment viewer counts it).
 */
internal fun canEdit(message: Messenger): Boolean = ChatActivity.convmessageEditEnabled &&
        message.sender_id.toString() == ChatActivity.WORKSPACEUSERID && message.message_id > 0 && message.status == 1 &&
        message.is_trumpet != 1 && message.message_type in listOf(0, 1, 28) &&
        Helper.timeCalculate(message.created_at ?: "", if (ChatActivity.convmessageEditTime == -1) 5 else ChatActivity.convmessageEditTime)

private fun ChatActivity.startTheEdit(message: Messenger) {
    if (!canEdit(message) || !canWrite()) {
        Utils.showToast(this, getString(R.string.Not_applicable))
        return
    }
    editMessage = message
    replyMessage = null
    binding.replayMessageHolder.visibility = View.GONE
    val text = Helper.replaceSpecialChar(if (message.message_type == 0) message.message else message.caption).toString()
    binding.newMesg.setText(text)
    binding.newMesg.setSelection(text.length)
    binding.newMesg.requestFocus()
    binding.llMetaAndReplyView.findViewById<View>(R.id.clMessageEditView)?.let { binding.llMetaAndReplyView.removeView(it) }
    val view = MessageEditViewBinding.inflate(layoutInflater, binding.llMetaAndReplyView, true)
    view.tvMessageSenderName.text = getString(R.string.Myself)
    view.tvchatEditMessage.text = text
    view.ivEditMessageClose.setOnClickListener { endTheEdit() }
    binding.llMetaAndReplyView.visibility = View.VISIBLE
}

internal fun ChatActivity.endTheEdit() {
    editMessage = null
    binding.newMesg.setText("")
    binding.llMetaAndReplyView.findViewById<View>(R.id.clMessageEditView)?.let { binding.llMetaAndReplyView.removeView(it) }
}

/** The composer's text replaces the edited text (or caption); a text may not become empty. */
internal fun ChatActivity.sendTheEdit() {
    val message = editMessage ?: return
    val text = binding.newMesg.text.toString().trim()
    if (text.isEmpty() && message.message_type == 0) return
    val data = JSONObject().put("message_id", message.message_id).put("workspace_id", ChatActivity.WORKSPACEID)
        .put("sender_id", ChatActivity.WORKSPACEUSERID).put("receiver_id", ChatActivity.ENTITY_ID)
        .put("entity", ChatActivity.ENTITY_TYPE).put("is_group", ChatActivity.ENTITY_TYPE - 1).put("message_type", message.message_type)
    if (message.message_type == 0) data.put("message", text) else data.put("message", message.message ?: "").put("caption", text)
    if (emitOrWarn("edit_message", data)) endTheEdit()
}

/** The selected sent messages, with their captions when any has one; recalled ones and text the admin keeps in are refused. */
internal fun ChatActivity.forwardTheSelected() {
    val ids = chatAdapter.getSelectedMessagesIds()
    val withCaption = chatAdapter.isCaptionAvialble()
    val allowed = chatAdapter.isTextMessageForwardable() && !chatAdapter.isRecalledMessage()
    clearTheSelection()
    if (!allowed) Utils.showToast(this, getString(R.string.TM_Admin_disabled_this_feature))
    else forwardTheMessages(ids, withCaption)
}

internal fun ChatActivity.forwardTheMessages(ids: List<String>, withCaption: Boolean) {
    if (ids.isEmpty() || ChatActivity.isBurnoutActive) return
    startActivityForResult(Intent(this, SelectContactToShareActivity::class.java).setAction("com_torviro_troopmessenger_forward_message")
        .putExtra("workspace_id", ChatActivity.WORKSPACEID).putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID)
        .putExtra("com_torviro_troopmessenger_action_data", JSONObject().put("message_id", Helper.arrayToString(ids)).toString())
        .putExtra("withcaption", withCaption), 8)
}

/**
 * The chosen chats (forward_to: entity, receiver_id, status) get a local row for each message, named to the server
 * by "<message id>_<entity>_<receiver>" (android_dev_msg_id), so that message_sent marks each row sent.
 */
internal fun ChatActivity.sendTheForward(data: Intent) {
    val action = Helper.stringToJsonObject(data.getStringExtra("com_torviro_troopmessenger_action_data")) ?: return
    val ids = Helper.stringToArray(action.optString("message_id"))
    val targets = action.optJSONArray("forward_to") ?: return
    val mark = if (data.getBooleanExtra("is_forward_mark", false)) 1 else 0
    val withCaption = data.getBooleanExtra("is_forward_caption", false)
    Thread {
        val devIds = JSONObject()
        for (id in ids) {
            val source = MessengerApplication.dataBase.messengerDAO.getMessageDataByMessageID(id.toLong(), ChatActivity.WORKSPACEID) ?: continue
            for (k in 0 until targets.length()) {
                val target = targets.getJSONObject(k)
                val copy = ownMessage(source.message_type, source.attachment)
                copy.message = source.message
                copy.is_downloaded = source.is_downloaded
                copy.caption = if (withCaption) source.caption else ""
                copy.is_forward = mark
                copy.is_trumpet = 0
                copy.status = target.optInt("status", 1)
                copy.is_group = target.optInt("entity") - 1
                copy.receiver_id = target.optLong("receiver_id")
                val rowId = SocketClass.insertForkOutMessage(copy, copy.is_group == ChatActivity.ENTITY_TYPE - 1 && copy.receiver_id.toString() == ChatActivity.ENTITY_ID)
                devIds.put("${id}_${target.optInt("entity")}_${target.optString("receiver_id")}", Helper.getTheDeviceID(rowId))
            }
        }
        val socket = MessengerApplication.mSocket
        if (devIds.length() == 0 || socket == null || !socket.connected()) return@Thread
        socket.emit("forward_message_new", JSONObject().put("message_id", JSONArray(ids)).put("forward_to", targets)
            .put("android_dev_msg_id", devIds).put("is_forward", mark).put("with_caption", if (withCaption) 1 else 0)
            .put("platform", 3).put("sender_id", ChatActivity.WORKSPACEUSERID).put("workspace_id", ChatActivity.WORKSPACEID))
    }.start()
}

/** The full-message dialog's delete: the message goes for oneself, as the selection bar's delete does. */
internal fun ChatActivity.deleteTheMessage(rowId: Long) {
    val message = chatAdapter.snapshot().items.firstOrNull { it.ID == rowId } ?: return
    emitForTheMessages("delete_message", JSONArray().put(message.message_id.toString()))
}

/**
 * A row's picture (6) or video (4), {path, rowid}: the viewer pages the chat's files on the device, so one that is not
 * there yet is downloaded first (DownloadService, once the files permission is given) and shows when it is in. Where
 * the workspace keeps such files from being downloaded, the gallery viewer shows it from the server instead.
 */
internal fun ChatActivity.openTheMedia(file: JSONObject) {
    val message = chatAdapter.snapshot().items.firstOrNull { it.ID == file.optLong("rowid") } ?: return
    if (message.is_downloaded != 1 || !File(message.attachment ?: "").exists()) {
        val image = FileFormatHelper.getInstance().getFileIconPath(message.attachment) == 1
        if (!(if (image) ChatActivity.convimageDownload else ChatActivity.convvideoDownload)) {
            startActivity(Intent(this, ChatGalleryViewerActivty::class.java).putExtra("data", Gson().toJson(listOf(message)))
                .putExtra("group_name", ChatActivity.convName))
            return
        }
        if (!Utils.checkStoragePermissions(this)) return askForTheFiles()
        startService(Intent(this, DownloadService::class.java).putExtra("ids", arrayListOf(message.ID)))
    }
    Navigation.openImageViewerPage(this, file, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID, ChatActivity.ENTITY_ID,
        ChatActivity.ENTITY_TYPE, true, ChatActivity.isBurnoutActive)
}

/** A download needs the files permission first (1202 from a row's download); the user taps again once it is given. */
internal fun ChatActivity.askForTheFiles() =
    ActivityCompat.requestPermissions(this, Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
