package com.torviro.troopmessenger.ui.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.opensooq.supernova.gligar.GligarPicker
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Service.AttachmentUploadingService
import com.torviro.troopmessenger.Service.SendForkoutAttachments
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.LayoutAddAttachmentNewViewBinding
import com.torviro.troopmessenger.ui.Activity.ForkoutActivity
import com.torviro.troopmessenger.ui.Activity.MobileContactActivity
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.MobileContact
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.Utils.FileFormatHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * What the chat screen sends besides typed text. The attachment preview (Navigation.openAttachmentPreview,
 * request 7) hands back its files: they are stored as own messages and uploaded by AttachmentUploadingService, or,
 * forked out, by SendForkoutAttachments to every chosen chat. A share from another app (SelectContactToShareActivity,
 * extra media_share) brings text, a contact card or files; MobileContactActivity (request 13) brings contact cards;
 * ForkoutActivity (request 111) brings the chats that the typed text is forked out to.
 * The picked or photographed images (request 1), video (2) or document (5) go to the preview first.
 */
internal fun ChatActivity.onSendResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode != Activity.RESULT_OK || data == null) return
    if (requestCode == 1 || requestCode == 2 || requestCode == 5) {
        val paths = if (requestCode == 5) listOfNotNull(data.data?.let { FileFormatHelper.getInstance().getTheFilePath(this, it).path })
            else data.getStringArrayExtra("images")?.toList() ?: listOf()
        if (paths.isNotEmpty()) Navigation.openAttachmentPreview(this, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID,
            ChatActivity.ENTITY_ID, ChatActivity.ENTITY_TYPE, ArrayList(paths), ChatActivity.isBurnoutActive)
        return
    }
    if (requestCode == 13 && !data.getBooleanExtra("forkout", false)) {
        @Suppress("UNCHECKED_CAST")
        val contacts = data.getSerializableExtra("com_torviro_troopmessengercontacts") as? ArrayList<MobileContact> ?: return
        for (contact in contacts) sendTheContact(JSONObject().put("contact_name", contact.name).put("contact_number", contact.phone)
            .put("phone", contact.phone_numbers).put("email", contact.email))
    }
    if (requestCode == 111 && data.getBooleanExtra("send", false)) {
        @Suppress("UNCHECKED_CAST")
        val chats = data.getSerializableExtra("com_torviro_troopmessenger_action_data") as? ArrayList<ForkoutModel> ?: return
        val text = data.getStringExtra("message") ?: ""
        if (text.isNotBlank()) forkOutTheText(text, chats, data.getBooleanExtra("is_forkout_mark", false))
        binding.newMesg.setText("")
    }
    if (requestCode != 7) return
    val media = data.getParcelableArrayListExtra<ShareMedia>("media_data") ?: return
    if (data.getBooleanExtra("forkout", false)) {
        @Suppress("UNCHECKED_CAST")
        val chats = data.getSerializableExtra("com_torviro_troopmessenger_action_data") as? ArrayList<ForkoutModel> ?: return
        forkOutTheAttachments(media, chats, data.getBooleanExtra("is_forkout_mark", false))
    } else sendTheAttachments(media)
}

internal fun ChatActivity.shareTheMedia(intent: Intent) {
    val media = intent.getParcelableArrayListExtra<ShareMedia>("media_data") ?: ArrayList()
    val type = intent.getStringExtra("data_type") ?: ""
    if (type.startsWith("text/x-vcard")) {
        sendTheContact(JSONObject().put("contact_name", intent.getStringExtra("contact_name"))
            .put("contact_number", intent.getStringExtra("contact_phone")).put("email", intent.getStringExtra("contact_email"))
            .put("phone", intent.getStringExtra("phone")))
    } else if (type.startsWith("text")) {
        media.filter { !it.message.isNullOrBlank() }.forEach { sendTheMessage(it.message, null) }
    } else sendTheAttachments(media)
}

/** A contact card (message type 2), as a reply when one is chosen; the server builds the card from the contact's fields. */
internal fun ChatActivity.sendTheContact(contact: JSONObject) {
    val messenger = ownMessage(2, "")
    messenger.message = contact.toString()
    replyMessage?.let {
        messenger.is_reply = 1
        messenger.original_message_id = it.message_id
    }
    replyMessage = null
    Thread { SocketClass.insertContactMessage(messenger, contact) }.start()
}

/**
 * The attach button's menu (layout_add_attachment_new_view): images (request 1) and a video (2) are picked with
 * GligarPicker, a photo (1) with its camera, a document (5) with the system chooser, a contact card in
 * MobileContactActivity (request 13); a location is where the device is. Fork-out opens ForkoutActivity (request 111)
 * on the typed text.
 */
internal fun ChatActivity.showTheAttachmentMenu(anchor: View) {
    val menu = LayoutAddAttachmentNewViewBinding.inflate(layoutInflater)
    val popup = PopupWindow(menu.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    menu.rlTopView.setOnClickListener { popup.dismiss() }
    joinTheRequestEntries(menu, popup)
    menu.pickContact.setOnClickListener {
        popup.dismiss()
        startActivityForResult(Intent(this, MobileContactActivity::class.java).putExtra("workspace_id", ChatActivity.WORKSPACEID)
            .putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID).putExtra("entity_id", ChatActivity.ENTITY_ID)
            .putExtra("entity_type", ChatActivity.ENTITY_TYPE).putExtra("is_burnout", ChatActivity.isBurnoutActive)
            .putExtra("is_rely", replyMessage != null).putExtra("is_read_receipt", readReceiptUsers.isNotEmpty())
            .putExtra("com_torviro_troopmessenger_action_data", ArrayList<ForkoutModel>()), 13)
    }
    menu.pickImage.setOnClickListener {
        popup.dismiss()
        GligarPicker().limit(5).disableCamera(false).cameraDirect(false).requestCode(1).imageVideoDoc(0).withActivity(this).show()
    }
    menu.openCamera.setOnClickListener {
        popup.dismiss()
        GligarPicker().limit(1).disableCamera(false).cameraDirect(true).requestCode(1).imageVideoDoc(0).withActivity(this).show()
    }
    menu.picForkout.setOnClickListener {
        popup.dismiss()
        startActivityForResult(Intent(this, ForkoutActivity::class.java).putExtra("workspace_id", ChatActivity.WORKSPACEID)
            .putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID).putExtra("entity_id", ChatActivity.ENTITY_ID)
            .putExtra("entity_type", ChatActivity.ENTITY_TYPE).putExtra("message_type", 0)
            .putExtra("message", binding.newMesg.text.toString().trim()), 111)
    }
    menu.pickVideo.setOnClickListener {
        popup.dismiss()
        GligarPicker().limit(1).disableCamera(false).cameraDirect(false).requestCode(2).imageVideoDoc(1).withActivity(this).show()
    }
    menu.pickDocument.setOnClickListener {
        popup.dismiss()
        startActivityForResult(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE), "Documents"), 5)
    }
    menu.pickLocation.setOnClickListener {
        popup.dismiss()
        shareTheLocation()
    }
    popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
}

/** The device's last known position (network, else GPS) as a location message (type 3), once location may be read. */
internal fun ChatActivity.shareTheLocation() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 14)
        return
    }
    val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        ?: manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: return
    val place = JSONObject().put("location_latitude", location.latitude).put("location_longitude", location.longitude)
    val messenger = ownMessage(3, "")
    messenger.message = place.toString()
    Thread { SocketClass.insertLocationMessage(messenger, place) }.start()
}

/** An own message of this chat, not yet sent, as sendTheMessage builds it. */
internal fun ChatActivity.ownMessage(type: Int, attachment: String?): Messenger {
    val messenger = Messenger()
    messenger.message = ""
    messenger.message_type = type
    messenger.isMine = 1
    messenger.sender_id = ChatActivity.WORKSPACEUSERID.toLong()
    messenger.receiver_id = ChatActivity.ENTITY_ID.toLong()
    messenger.is_group = ChatActivity.ENTITY_TYPE - 1
    messenger.attachment = attachment
    messenger.message_id = 0L
    messenger.status = if (ChatActivity.isBurnoutActive) 3 else 1
    messenger.is_trumpet = if (ChatActivity.isTrumpet) 1 else 0
    messenger.workspace_id = ChatActivity.WORKSPACEID.trim()
    val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
    messenger.created_at = Helper.localTimeToIndiaTime(timestamp)
    return messenger
}

/**
 * Each file becomes an own message (type 1, a voice note 23) with its caption; the service uploads them and sends
 * each one when it is up.
 */
internal fun ChatActivity.sendTheAttachments(media: List<ShareMedia>, type: Int = 1) {
    val reply = replyMessage
    Thread {
        val files = JSONArray()
        for (item in media) {
            val path = item.filePath ?: continue
            if (!File(path).exists()) continue
            val messenger = ownMessage(type, path)
            messenger.caption = item.message ?: ""
            messenger.is_downloaded = 1
            if (reply != null) {
                messenger.is_reply = 1
                messenger.original_message_id = reply.message_id
            }
            val id = SocketClass.insertForkOutMessage(messenger, true)
            files.put(JSONObject().put("lastid", id).put("status", messenger.status).put("path", path).put("caption", messenger.caption)
                .put("is_trumpet", messenger.is_trumpet))
        }
        if (files.length() == 0) return@Thread
        startService(Intent(this, AttachmentUploadingService::class.java)
            .putExtra("workspace_id", ChatActivity.WORKSPACEID).putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID)
            .putExtra("entity_id", ChatActivity.ENTITY_ID).putExtra("entity_type", ChatActivity.ENTITY_TYPE)
            .putExtra("message_type", type).putExtra("is_reply", reply != null)
            .putExtra("message_id", (reply?.message_id ?: 0L).toString())
            .putExtra("com_torviro_troopmessenger_action_data", files.toString()))
    }.start()
    replyMessage = null
}

/**
 * One own message per file and chosen chat (ForkoutModel.entity_type 0 a user, 1 a group); the service uploads each
 * file once and emits fork_out with every message once all are up.
 */
internal fun ChatActivity.forkOutTheAttachments(media: List<ShareMedia>, chats: List<ForkoutModel>, mark: Boolean) {
    Thread {
        val messages = JSONArray()
        val paths = ArrayList<String>()
        for (item in media) {
            val path = item.filePath ?: continue
            if (!File(path).exists()) continue
            paths.add(path)
            for (chat in chats) {
                val messenger = ownMessage(1, path)
                messenger.caption = item.message ?: ""
                messenger.receiver_id = chat.entity_id
                messenger.is_group = chat.entity_type
                messenger.is_forkout = if (mark) 1 else 0
                messages.put(forkOutMessage(messenger))
            }
        }
        if (paths.isEmpty() || MessengerApplication.mSocket == null) return@Thread
        startService(Intent(this, SendForkoutAttachments::class.java)
            .putExtra("forkout", messages.toString()).putStringArrayListExtra("attachments", paths))
    }.start()
}

/** The typed text as an own message to every chosen chat, all emitted at once in fork_out. */
internal fun ChatActivity.forkOutTheText(text: String, chats: List<ForkoutModel>, mark: Boolean) {
    Thread {
        val messages = JSONArray()
        for (chat in chats) {
            val messenger = ownMessage(0, "")
            messenger.message = text
            messenger.receiver_id = chat.entity_id
            messenger.is_group = chat.entity_type
            messenger.is_forkout = if (mark) 1 else 0
            messages.put(forkOutMessage(messenger))
        }
        MessengerApplication.mSocket?.emit("fork_out", messages)
    }.start()
}

/** Stores one message of a fork-out (shown at once when it is to this chat) and gives its fork_out entry. */
private fun forkOutMessage(messenger: Messenger): JSONObject {
    val id = SocketClass.insertForkOutMessage(messenger, messenger.receiver_id.toString() == ChatActivity.ENTITY_ID &&
        messenger.is_group == ChatActivity.ENTITY_TYPE - 1)
    return JSONObject().put("sender_id", messenger.sender_id).put("receiver_id", messenger.receiver_id)
        .put("entity", messenger.is_group + 1).put("message", messenger.message).put("message_type", messenger.message_type)
        .put("attachment", messenger.attachment).put("caption", messenger.caption).put("android_dev_msg_id", Helper.getTheDeviceID(id))
        .put("workspace_id", messenger.workspace_id).put("status", messenger.status).put("is_forkout", messenger.is_forkout)
        .put("platform", 3)
}
