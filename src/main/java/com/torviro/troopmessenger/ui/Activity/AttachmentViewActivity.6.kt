package com.torviro.troopmessenger.ui.Activity

import android.app.Activity
import android.content.Intent
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.MessageInfoActivity
import io.socket.client.Ack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    private var ENTITY_TYPE = 0
    private var isPlanExpired = false
    private var canReplyInAirtimeGroup: Boolean = false


    private var share_position: Int = 0
    private var WORKSPACEID = ""
    private var WORKSPACEUSERID = ""
    private var ENTITYID = ""

    private var galleryModels: ArrayList<GalleryModel> = ArrayList()

    /******************************
     * this method used to pin the message based on the value
     ***********/
    private fun pinOrUnPinMessage(pinorunpin: Int, messageid: Long) {
        val jsonObject = JSONObject()
        jsonObject.put("message_id", messageid)
        jsonObject.put("entity_id", ENTITYID)
        jsonObject.put("entity_type", ENTITY_TYPE)
        jsonObject.put("pin", pinorunpin)
        jsonObject.put("workspace_id", WORKSPACEID)
        MessengerApplication.mSocket!!.emit("pin_message", jsonObject, Ack {
            // The pin time is taken when the acknowledgement arrives, formatted with microseconds
            // and then converted to India time.
            val pin_at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(
                Calendar.getInstance().time)
            val indianTime = Helper.localTimeToIndiaTime(pin_at)
            MessengerApplication.dataBase.getMessengerDAO()
                .updatePinMessage(WORKSPACEID, pinorunpin, WORKSPACEUSERID, messageid, indianTime!!)
            // This runs inside the socket acknowledgement, so share_position is read when the
            // reply arrives, not when the pin was requested.
            galleryModels[share_position].pin = pinorunpin
        })

    }

    /******************************
     * this method used to show the info of the message
     ***********/
    private fun getMessageInfo(messageid: String) {
        try {
            val thread = Thread {
                val message = MessengerApplication.dataBase.getMessengerDAO()
                    .getMessageDataByMessageLocalID(messageid.toLong(), WORKSPACEID)
                if (message != null) {
                    val senderId = message.sender_id.toString()
                    // The sender id comes from toString, so a null sender shows up as the text
                    // "null". Messages with no sender, or sent by this user, open their info
                    // without a permission check.
                    if (senderId == null || senderId.trim().isEmpty() || senderId.toString() == "null" || senderId.toString() == WORKSPACEUSERID) {
                        val intent = Intent(this, MessageInfoActivity::class.java)
                        intent.putExtra("message", message)
                        intent.putExtra("entity_type", ENTITY_TYPE)
                        intent.putExtra("workspace_userid", WORKSPACEUSERID)
                        intent.putExtra("workspace_id", WORKSPACEID)
                        startActivity(intent)
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
                    } else {
                        // Messages from other users need permission type 3. The check reads the
                        // database, so it belongs on this worker thread.
                        if (checkPermissions(3)) {
                            val intent = Intent(this, MessageInfoActivity::class.java)
                            intent.putExtra("message", message)
                            intent.putExtra("entity_type", ENTITY_TYPE)
                            intent.putExtra("workspace_userid", WORKSPACEUSERID)
                            intent.putExtra("workspace_id", WORKSPACEID)
                            startActivity(intent)
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
                        } else {
                            Utils.showToast(this, getString(R.string.You_cannot_see_info_for_this_message))
                        }
                    }
                }
            }
            thread.start()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

    }

    /******************************
     * this method used to checking the airtime reply permission methos and stored in the variable
     ***********/
    private fun checkAirtimeReplyPermission() {
        try {
            // The permission path is workspace id, then "24", then "can_reply", which must equal
            // 1. If any level is missing, canReplyInAirtimeGroup keeps its previous value, which
            // starts as false.
            if (MessengerApplication.permissionObject != null && MessengerApplication.permissionObject.has(WORKSPACEID)) {
                val permObj = MessengerApplication.permissionObject.optJSONObject(WORKSPACEID)
                if (permObj != null) {
                    if (permObj.has("24")) {
                        if (permObj.optJSONObject("24") != null) {
                            val jsonObject = permObj.optJSONObject("24")
                            canReplyInAirtimeGroup = jsonObject!!.optInt("can_reply") == 1
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /******************************
     * this method used to  check the permission for view the info
     ***********/
    private fun checkPermissions(permissiontype: Int): Boolean {
        try {
            // Only users marked as orange members (value 1) are checked against workspace
            // permissions, and everyone else passes. Any exception denies access.
            val isorangemember = MessengerApplication.dataBase.getUserDAO().isOrangeMember(WORKSPACEID, WORKSPACEUSERID)
            if (isorangemember == 1) {
                return Helper.getPermissionStatus(
                    permissiontype,
                    WORKSPACEID, WORKSPACEUSERID, 1
                )
            }
            return true
        } catch (ex: java.lang.Exception) {
            Helper.printExceptions(ex)
        }
        return false
    }

    /******************************
     * this method used to change the flag state method
     * if return type is 1 - flag mesage 2- respond later msg
     ***********/
    private fun updateTheMessageFlag(message_id: String, flagstate: Int, returntype: Int) {
        // The parameter is shadowed so it can be reassigned.
        var flagstate = flagstate
        // The incoming value is the current state and is toggled here: 1 becomes 0, and any other
        // value becomes 1.
        flagstate = if (flagstate == 1) 0 else 1
        val createdAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indianTimeFormat = Helper.localTimeToIndiaTime(createdAt)
        Thread {
            if (returntype == 1) {
                MessengerApplication.dataBase.getMessengerDAO().updateMessageFlagStatus(
                    flagstate,
                    message_id.toLong(),
                    WORKSPACEID, indianTimeFormat
                )
            } else {
                MessengerApplication.dataBase.getMessengerDAO().updateMessageRespondLaterStatus(
                    flagstate,
                    message_id.toLong(),
                    WORKSPACEID, indianTimeFormat
                )
            }
            // The local database is written first, then the server is told, then the open screens
            // are notified. All three steps run on this worker thread.
            emitToFlagOrRespondLatermessage(message_id, flagstate, returntype)
            updateTheMessageWithFlagOrRespondLaterState(message_id, flagstate, returntype)
        }.start()
    }

    /******************************
     * this method used to emit to server the
     * flag message update
     * if return type is 1 - flag mesage 2- respond later msg
     ***********/
    private fun emitToFlagOrRespondLatermessage(message_id: String?, flagstate: Int, returntype: Int ) {
        // A blank id, the text "null" or "0" returns before anything else runs. In that case
        // galleryModels is not updated either.
        if (message_id == null || message_id.trim().isEmpty() || message_id.trim() == "null" || message_id == "0") {
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("message_id", message_id)
            jsonObject.put("workspace_id", WORKSPACEID)
            when (returntype) {
                1 -> {
                    jsonObject.put("flag", flagstate)
                    MessengerApplication.mSocket!!.emit("flag_message", jsonObject, Ack { })
                }
                2 -> {
                    jsonObject.put("respond_later", flagstate)
                    MessengerApplication.mSocket!!.emit("respond_later", jsonObject, Ack { })
                }
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        // The in-memory gallery state is updated even when building or emitting the payload threw.
        when (returntype) {
            1 -> {
                galleryModels[share_position].is_flag = flagstate
            }
            2 -> {
                galleryModels[share_position].is_respond_later = flagstate
            }
        }

    }

    /******************************
     * this method used to update the message with flag or respond later
     * if return type is 1 - flag mesage 2- respond later msg
     ***********/
    private fun updateTheMessageWithFlagOrRespondLaterState(message_id: String, flagstate: Int, returntype: Int) {
        if (returntype == 2) {
            // The respond-later count is only recomputed and pushed to the new-message screen, as
            // message 70, for the workspace that is currently active.
            if (WORKSPACEID != null && WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
                val count = if (ENTITY_TYPE == 1) {
                    MessengerApplication.dataBase.getMessengerDAO()
                        .getTheUserRespondLaterCount(WORKSPACEUSERID, ENTITYID, WORKSPACEID)
                } else {
                    MessengerApplication.dataBase.getMessengerDAO()
                        .getTheGroupRespondLaterCount(WORKSPACEUSERID, ENTITYID, WORKSPACEID)
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("entity_id", ENTITYID)
                        jsonObject.put("entity_type", ENTITY_TYPE)
                        jsonObject.put("count", count)
                        jsonObject.put("workspace_id", WORKSPACEID)
                        HandlerHolder.newmessageUiHandler.obtainMessage(70, jsonObject).sendToTarget()
                    } catch (ex: java.lang.Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            }
        }
        if (HandlerHolder.conversationHandler != null) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("workspace_id", WORKSPACEID)
                jsonObject.put("message_id", message_id)
                // Flag changes go out as 1149 and respond-later changes as 1150. Both put the new
                // state under the "flag" key.
                when (returntype) {
                    1 -> {
                        jsonObject.put("flag", flagstate)
                        HandlerHolder.conversationHandler.obtainMessage(1149, jsonObject).sendToTarget()
                    }
                    2 -> {
                        jsonObject.put("flag", flagstate)
                        HandlerHolder.conversationHandler.obtainMessage(1150, jsonObject).sendToTarget()
                    }
                }
            } catch (ex: java.lang.Exception) {
                Helper.printExceptions(ex)
            }

        }
    }

    /******************************
     * this method used to redirect to forawrd message option
     ***********/
    private fun setActionForwardMessages(messageid: String, caption: String?) {
        try {
            var jsonObject = JSONObject()
            val selectedIds = ArrayList<String>()
            selectedIds.add(messageid)
            var withcaption = false
            // A caption that is null, blank or the literal "null" counts as no caption.
            withcaption = if (caption == null || caption.trim().isEmpty() || caption.trim() == "null") {
                false
            } else true
            jsonObject.put("message_id", Helper.arrayToString(selectedIds))

            if (selectedIds.size > 0) {
                val intent = Intent(this, SelectContactToShareActivity::class.java)
                intent.action = "com_torviro_troopmessenger_forward_message";
                intent.putExtra("workspace_id", WORKSPACEID)
                intent.putExtra("workspace_userid", WORKSPACEUSERID)
                intent.putExtra("com_torviro_troopmessenger_action_data", jsonObject.toString())
                intent.putExtra("withcaption", withcaption)
                // Request code 8 is the one onActivityResult handles to send the forward.
                startActivityForResult(intent, 8)
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /******************************
     * this method used to select the v=redirected user or group for the forward message
     ***********/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result that carries data is acted on. Sending runs on a new thread
        // because it does database inserts for every message and target.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    8 -> {
                        try {
                            Thread {
                                sendForwardMessages(data)
                            }.start()
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            }
        }
    }
    private fun sendForwardMessages(data: Intent?) {
        data?.let {
            val datas = data.getStringExtra("com_torviro_troopmessenger_action_data")
            val dataobj = Helper.stringToJsonObject(datas)
            val is_forward_mark = if (data.getBooleanExtra("is_forward_mark", false)) 1 else 0
            val is_forward_caption = data.getBooleanExtra("is_forward_caption", false)
            // Both !! operators throw if the action data is missing or has no parsable
            // "message_id" list.
            val message_ids: List<String> = Helper.stringToArray(dataobj!!.optString("message_id"))!!
            var size = 0
            var i = 0
            val isValidToShare = isShareEnablesOrNot(message_ids, false, true, true)
            if (isValidToShare) {
                Utils.showToast(this, getString(R.string.sending))
                val forward_to_jsonrray = dataobj.getJSONArray("forward_to");
                val initialNumberForMessageID = ArrayList<Any?>()
                val againstMessageIDs = JSONObject()
                size = message_ids.size
                i = 0
                // One local row is inserted per source message per target, so 2 messages sent to 3
                // targets give 6 rows. These rows are written before the plan and socket checks
                // below.
                while (i < size) {
                    var k = 0
                    while (k < forward_to_jsonrray.length()) {
                        val createdAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                            Calendar.getInstance().time
                        )
                        val indianTimeFormat = Helper.localTimeToIndiaTime(createdAt)
                        val messageObj =
                            MessengerApplication.dataBase.getMessengerDAO().getMessageDataByMessageID(message_ids[i].toLong(), WORKSPACEID)
                        var message = Messenger()
                        message.message = messageObj.message
                        message.attachment = messageObj.attachment
                        message.message_type = messageObj.message_type
                        message.is_downloaded = messageObj.is_downloaded

                        // The target's "entity" value is shifted down by one to get is_group, so
                        // entity 1 gives is_group 0 and entity 2 gives is_group 1. This matches
                        // ENTITY_TYPE 1 being counted as a user conversation elsewhere in this
                        // class.
                        message.is_group = forward_to_jsonrray.optJSONObject(k).optInt("entity") - 1
                        message.is_sync = 0
                        message.is_delivered = 0
                        message.is_read = 0
                        message.is_reply = 0
                        message.original_message_id = 0
                        message.message_id = 0
                        message.read_receipt_status = 0
                        message.read_receipt_users = ""
                        message.is_read_receipt = 0
                        message.is_forkout = 0
                        // Captions are cleared only when the user chose not to forward them.
                        if (!is_forward_caption) {
                            message.caption = ""
                        }
                        message.is_forward = is_forward_mark
                        message.status = forward_to_jsonrray.optJSONObject(k).optInt("status")
                        message.receiver_id = forward_to_jsonrray.optJSONObject(k).optLong("receiver_id")
                        // toLong throws if WORKSPACEUSERID is empty or not numeric. That aborts
                        // the thread part way through the loop, after earlier rows were already
                        // inserted.
                        message.sender_id = WORKSPACEUSERID.toLong()
                        message.workspace_id = WORKSPACEID.trim()
                        message.created_at = indianTimeFormat
                        val msgid: Long = SocketClass.insertForkOutMessage(message, true)
                        initialNumberForMessageID.add(Helper.getTheDeviceID(msgid))
                        // The key joins the source message id, the target entity and the receiver
                        // id, for example "42_2_15", and maps it to the local device id. This lets
                        // each forwarded copy be matched to its own local row.
                        againstMessageIDs.put(
                            message_ids[i].toString() + "_" + forward_to_jsonrray.getJSONObject(k).optInt("entity") + "_" + forward_to_jsonrray.getJSONObject(k).getString("receiver_id"),
                            Helper.getTheDeviceID(msgid)
                        )
                        k++
                    }
                    i++
                }
                // When the plan has expired, the limit is exceeded with a single company, or the
                // socket is down, the local rows stay inserted but nothing is emitted.
                if (isPlanExpired) {
                    Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                } else if (MessengerApplication.planLimitExceeded && Helper.companiesCount() == 1) {

                } else if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    if (initialNumberForMessageID.size > 0) {
                        try {

                            val joawhomap = Helper.stringToJsonObject(data.getStringExtra("com_torviro_troopmessenger_action_data"))
                            val forward_to = joawhomap!!.getJSONArray("forward_to")

                            val jsonObject = JSONObject()
                            jsonObject.put("message_id", JSONArray(message_ids))
                            jsonObject.put("forward_to", forward_to)
                            jsonObject.put("android_dev_msg_id", againstMessageIDs)
                            if (is_forward_mark != 0) {
                                jsonObject.put("is_forward", 1)
                            } else {
                                jsonObject.put("is_forward", 0)
                            }
                            jsonObject.put("with_caption", if (is_forward_caption) 1 else 0)
                            jsonObject.put("platform", 3)
                            jsonObject.put("sender_id", WORKSPACEUSERID)
                            jsonObject.put("workspace_id", WORKSPACEID)
                            MessengerApplication.mSocket!!.emit("forward_message_new", jsonObject)
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            }
        }
    }
}
