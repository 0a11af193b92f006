package com.torviro.troopmessenger.ui.Activity

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.ChatActivity
import io.socket.client.Ack
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pager screen for chat media. share_position indexes galleryModels, and every option check and
 * delete or recall acts on the item at that index.
 */
class AttachmentViewActivity : BaseAppCompactActivity(),
    PermissionDialog.DialgActionsListener {
    private var ENTITYID: String = ""
    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""
    private var PLANTYPE = 0
    private var ENTITY_TYPE = 0
    private var GROUP_MEMBER_ROLE = 0
    private var convRecallEnabled = false
    private var convmessageRecallEnabled = false
    private var convgroupAdminRecallEnabled = false
    private var isUserAvailable = false
    private var isNotGroupMember = false
    private var messageEditable = false
    private var burnoutActive = false
    var recall_lable_enabled = false
    private var share_position = 0
    private var adapter: ImagePagerAdapter? = null
    private var galleryModels = ArrayList<GalleryModel>()
    private var convmessageRecallTime: Int = -1
    private var messageEditingTime: Int = -1
    private var isMessageDeleteEnabled: Boolean = true

    /**
     * checking options enable or not for forward,delete,recall,reply
     * @param option has option type 0 for share,1 for reply,2 for delete,3 for recall
     * */
    private fun checkOptionsEnableOrNot(option:Int): Boolean{
        // A position of -1 means nothing is selected, so every option is reported enabled instead
        // of indexing the list.
        if(share_position==-1){
            return true
        }
        // An empty list also returns true, before any get(share_position) could throw on a bad
        // index.
        if(galleryModels==null||galleryModels?.size==0){
            return true
        }
        // Codes 0 to 3 follow the doc comment, and 4 to 6 are handled too. Any other value skips
        // every check and reaches the final return true.
        when (option) {
            0 -> {
                if (burnoutActive)
                    return false
                if (galleryModels?.get(share_position)?.is_sync == 0)
                    return false
                if (!isShareEnablesOrNot(
                        arrayListOf(galleryModels?.get(share_position)?.message_id.toString()), message_id = true,
                        forward = true,showToast = false
                    )) {
                    return false
                }
            }
            1 -> {
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN)
                    return false
                // && binds tighter than ||, so this reads (group and not a member) or (one-to-one
                // and user unavailable).
                if (ENTITY_TYPE == 2 && isNotGroupMember || ENTITY_TYPE == 1 && !isUserAvailable){
                    return false
                }
                // Needs both is_sync and status equal to 1. A missing model gives null != 1, which
                // also disables the option.
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
            }
            2 -> {
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN)
                    return false
                if (!isMessageDeleteEnabled){
                    return false
                }
            }
            3 -> {
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN || !convRecallEnabled){
                    return false
                }
                if (ENTITY_TYPE == 2 && isNotGroupMember || ENTITY_TYPE == 1 && !isUserAvailable){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
                // The order matters here. Role 1 with admin recall enabled returns true at once,
                // with no sender or time check. Role 1 without it is refused for other people's
                // messages.
                if (ENTITY_TYPE == 2){
                    if(GROUP_MEMBER_ROLE==1&& convgroupAdminRecallEnabled&&
                        galleryModels?.get(share_position)?.is_sync == 1){
                        return true
                    }
                    else if(GROUP_MEMBER_ROLE==1&& !convgroupAdminRecallEnabled
                        && galleryModels?.get(share_position)?.sender_id.toString() != WORKSPACEUSERID){
                        return false
                    }
                    //to make visibility recall options for group and it's admins messages
                    if (GROUP_MEMBER_ROLE != 1 && convmessageRecallTime != 0) {
                        if (!(Helper.timeCalculate(
                                galleryModels?.get(share_position)?.created_at!!,convmessageRecallTime))){
                            return false
                        }
                    }
                    // A role 1 user reaching here is the sender. Anyone else must also be the
                    // sender, and then a window of 0 means no time limit.
                    if(GROUP_MEMBER_ROLE == 1 || galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID) {

                        if(convmessageRecallTime == 0){
                            return true
                        }
                        else if(Helper.timeCalculate(galleryModels?.get(share_position)?.created_at!!,
                                convmessageRecallTime)){
                            return true
                        }
                    }
                    // Ends recall for a group message that is neither in the window nor the user's
                    // own.
                    return false
                }
                else if (galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID
                    && convmessageRecallEnabled){
                    return getTherecallOption(galleryModels?.get(share_position)!!)
                }
                else{
                    return false
                }
            }
            4 -> {
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
            }
            5 -> {
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN){
                    return false
                }
                // Option 5 applies only to messages sent by someone else.
                if (ENTITY_TYPE == 2 && isNotGroupMember || ENTITY_TYPE == 1 && !isUserAvailable){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
                if(galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID){
                    return false
                }
                return true

            }

            6 -> {
                if(!messageEditable){
                    return false
                }
                // Editing requires type 1 or 28, not a trumpet, status 1, and sent by this user.
                if(
                    (galleryModels?.get(share_position)?.message_type==1||galleryModels?.get(share_position)?.message_type==28)
                    && galleryModels?.get(share_position)?.is_trumpet!=1
                    && galleryModels?.get(share_position)?.status == 1
                    && galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID){
                    // A messageEditingTime of -1 falls back to 5. A resolved value of 0 means
                    // edits have no time limit.
                    var messageUpdatingTime: Long = 5
                    if (messageEditingTime != -1) {
                        messageUpdatingTime = messageEditingTime.toLong()
                    }

                    if (messageUpdatingTime == 0L) {
                        return true
                    }

                    if (Helper.timeCalculate(
                            galleryModels?.get(share_position)?.created_at!!,
                            messageUpdatingTime
                        )
                    ) {
                        return true
                    }
                }
                return false
            }
        }
        // Options 0, 1, 2 and 4 reach here once their checks pass.
        return true
    }

    /**
     * setting visibility for recall
     * group admins can recall any sent message,
     * others only their own messages having a valid message Id, within the recall time
     * @param galleryModel to fetching message by swipe position
     * @return boolean to show or hide recall row
     * */
    private fun getTherecallOption(galleryModel: GalleryModel): Boolean {
        // The result lives in the recall_lable_enabled field. It is reset first, and if an
        // exception is thrown, whatever value it held by then is returned.
        try {
            recall_lable_enabled = false
            // Group role 1 hides recall for status 0 or 2. Otherwise recall is shown with no
            // window check.
            if (ENTITY_TYPE == 2 && GROUP_MEMBER_ROLE == 1){
                if (galleryModel.status == 2||galleryModel.status == 0){
                    return false
                }
                recall_lable_enabled = true
            }
            else{
                if (galleryModel.status == 2){
                    recall_lable_enabled = false
                }
                if(recall_lable_enabled){
                    recall_lable_enabled = false
                }
                if (!recall_lable_enabled) {
                    // Only the user's own messages with status 1 become candidates for recall.
                    if (galleryModel.sender_id.toString() == WORKSPACEUSERID &&
                        galleryModel.status == 1 && galleryModel.message_id.toString() != null){
                        recall_lable_enabled = true
                    }
                    else if(galleryModel.sender_id.toString() != WORKSPACEUSERID||
                        galleryModel.status == 0 ||galleryModel.status == 2){
                        recall_lable_enabled = false
                    }
                }
                if (recall_lable_enabled) {
                    // A convmessageRecallTime of -1 falls back to 10, and 0 disables the time
                    // limit. For example, -1 gives a window of 10 passed to timeCalculate, while 0
                    // returns true at once.
                    var messageRecallTime: Long = 10
                    if (convmessageRecallTime != -1) {
                        messageRecallTime = convmessageRecallTime.toLong()
                    }
                    if (messageRecallTime.toInt() == 0) {
                        return true
                    }
                    if(galleryModel.sender_id.toString() == WORKSPACEUSERID){
                        // An id whose text is "0" or "null" cannot be recalled, whatever its age.
                        if (galleryModel.message_id.toString() != "0"&&galleryModel.message_id.toString() != "null"){
                            recall_lable_enabled = Helper.timeCalculate(
                                galleryModel.created_at!!, messageRecallTime)
                        }else{
                            recall_lable_enabled = false
                        }
                    }else{
                        recall_lable_enabled = false
                    }
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return recall_lable_enabled
    }

    /**
     * Shows the confirmation dialog before deleting or recalling the current media
     * @params type to show dialog msg for delete / recall
     * */
    private fun showConfirmToDeleteDialog(
        type: Int
    ) {
        var dialogMsg = getString(R.string.Do_you_want_to_delete)
        // Type 2 shows the recall text. Every other type shows the delete text, and deleteTheFile
        // treats 0 as delete.
        if (type == 2) {
            dialogMsg = getString(R.string.Do_you_want_to_recall_messages)
        }
        val style =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val builder = AlertDialog.Builder(this, style)
        builder.setTitle(dialogMsg)
        builder.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, which ->
            if(share_position>=0){
                deleteTheFile(share_position, type)
                dialog.dismiss()
            }
        }
        builder.setNegativeButton(
            getString(R.string.No)
        ) { dialog, which ->
            dialog.dismiss()
        }
        val dialog = builder.show()
        // FLAG_SECURE is applied after show(), because the window only exists then. It blocks
        // screenshots and recordings of the dialog when the workspace forbids screen sharing.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * delete or recall the media message at the given position
     * @param position taking current selected item position
     * @param type to difference delete and recall condition
     * */
    private fun deleteTheFile(
        position: Int,
        type: Int
    ) {
        // Only delete is blocked by this setting. Recall (type 2) continues.
        if (!isMessageDeleteEnabled&&type == 0){
            com.torviro.troopmessenger.Utils.Utils.showToast(this,getString(R.string.TM_Admin_disabled_this_feature))
            return
        }
        if (galleryModels != null) {
            if(galleryModels!!.size>0){
                if (galleryModels!![position] != null) {
                    // The server path needs an id that is non-blank, not "null" and not "0".
                    if (galleryModels!![position].message_id.toString() != null
                        && galleryModels!![position].message_id.toString()
                            .trim { it <= ' ' }.isNotEmpty() && galleryModels!![position].message_id.toString().trim { it <= ' ' }!=("null")
                        && galleryModels!![position].message_id.toString()
                            .trim { it <= ' ' } != ("0")
                    ) {
                        val mesageids = JSONArray()
                        mesageids.put(galleryModels!![position].message_id.toString())
                        // Delete acts locally first: the services are signalled and the item is
                        // removed before any network call, so it vanishes even when offline.
                        // Recall waits for the server ack.
                        if (type == 0)
                            /**
                             * remove from db
                             * */
                        {
                            //To delete the Message Try to Stop the Service
                            HandlerHolder.attachmnetUploadService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()
                            HandlerHolder.unsentAttachmentService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()

                            /**
                             * remove it from temp folder*/
                            HandlerHolder.forkoutAttachmentHandler?.obtainMessage(1216, galleryModels!![position].attachment)?.sendToTarget()
                            // mesageids was filled before this removal, so the emit below still
                            // carries the removed message's id.
                            updateTheViews(position, type, JSONObject())
                        }
                        // Both device connectivity and a connected socket are required. Otherwise
                        // the offline branch runs.
                        if (com.torviro.troopmessenger.Utils.Utils.getConnectivityStatus(
                                this
                            ) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()
                        ) {
                            try {
                                val data = JSONObject()
                                data.put("message_id", mesageids)
                                data.put("entity_id", ENTITYID)
                                data.put("entity_type", ENTITY_TYPE)
                                data.put("workspace_id", WORKSPACEID)
                                when (type) {
                                    0 -> {
                                        MessengerApplication.mSocket!!.emit(
                                            "delete_message",
                                            data,
                                            Ack { args ->
                                                runOnUiThread {
                                                    com.torviro.troopmessenger.Utils.Utils
                                                        .showToast(
                                                            this,
                                                            getString(R.string.Messages_Deleted)
                                                        )
                                                }
                                                // The chat handler is told only when this workspace
                                                // is the active one.
                                                if (HandlerHolder.newmessageUiHandler != null
                                                    && WORKSPACEID == MessengerApplication.WORKSPACE_ID
                                                ) {
                                                    HandlerHolder.newmessageUiHandler?.obtainMessage(1198, mesageids)
                                                        ?.sendToTarget()
                                                }


                                            }
                                        )
                                    }
                                    2 -> {
                                        MessengerApplication.mSocket!!.emit(
                                            "recall_message",
                                            data,
                                            Ack { args ->
                                                val obj = args[0] as JSONObject
                                                if (obj.optBoolean("status")) {
                                                    runOnUiThread {
                                                        com.torviro.troopmessenger.Utils.Utils.showToast(this,
                                                            getString(R.string.Messages_Recalled)
                                                        )
                                                    }
                                                    val sender = JSONObject()
                                                    try {
                                                        // Recall-by data records "me" and this user's id. It
                                                        // goes to the chat handler and to updateTheViews.
                                                        sender.put("name", "me")
                                                        sender.put("user_id", WORKSPACEUSERID)
                                                    } catch (e: Exception) {
                                                        Helper.printExceptions(e)
                                                    }
                                                    if (HandlerHolder.newmessageUiHandler != null
                                                        && ChatActivity.WORKSPACEID == MessengerApplication.WORKSPACE_ID
                                                    ) {
                                                        val jo = JSONObject()
                                                        jo.put("message", sender.toString())
                                                        jo.put("message_id", mesageids)
                                                        HandlerHolder.newmessageUiHandler?.obtainMessage(1197, jo)
                                                            ?.sendToTarget()
                                                    }
                                                    updateTheViews(position, type, sender)
                                                } else {
                                                    // On failure, the server's own message text is
                                                    // shown.
                                                    com.torviro.troopmessenger.Utils.Utils.showToast(
                                                        this,
                                                        obj.optString("message")
                                                    )
                                                }
                                            }
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        } else {
                            // Offline, recall is refused. Delete is instead queued for later
                            // through storeOfflineDeleteMessages.
                            if (type == 2) {
                                com.torviro.troopmessenger.Utils.Utils.showToast(
                                    this,
                                    getString(R.string.Please_check_your_internet_connection)
                                )
                            } else {
                                try {

                                    // Creates the shared preferences if they are still null,
                                    // before the offline queue is written.
                                    if (MessengerApplication.sharedPreferences == null) {
                                        MessengerApplication.sharedPreferences = this
                                            .getSharedPreferences(
                                                "com.torviro.troopmessenger_SP",
                                                Context.MODE_PRIVATE
                                            )
                                    }

                                    Helper.storeOfflineDeleteMessages(
                                        ENTITYID,
                                        ENTITY_TYPE.toString(), mesageids, WORKSPACEID
                                    )
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                        }
                    }
                    else if(galleryModels!![position].message_id==0L && galleryModels!![position].is_sync==0&&type == 0){
                        HandlerHolder.attachmnetUploadService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()
                        HandlerHolder.unsentAttachmentService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()
                        HandlerHolder.forkoutAttachmentHandler?.obtainMessage(1216, galleryModels!![position].attachment)?.sendToTarget()
                        updateTheViews(position, type, JSONObject())
                    }
                }
            }
        }
    }

    /**
     * update and remove that media from list
     * @param position current deleted item index
     * @param type recall or delete type
     * @param sender jsonObject to hold recalled by data
     * */
    private fun updateTheViews(
        position: Int,
        type: Int,
        sender: JSONObject
    ) {
        /**
         * update data in local db for deleting or recall local side views
         * */
        updateTheMessageStatus(
            galleryModels!![position].message_id.toString(),
            galleryModels!![position].ID.toString(), type, sender
        )

        /**
         * update the adapter, or close the screen if the list is empty.*/
        galleryModels!!.removeAt(position)
        // The item has already been removed, and its status was updated from the model before
        // removal.
        com.torviro.troopmessenger.Utils.Utils.showToast(
            this,
            getString(if (type == 2) R.string.Messages_Recalled else R.string.Message_deleted)
        )
        // finish() does not return, so the size check below keeps an empty list from being
        // refreshed.
        if (galleryModels != null && galleryModels!!.size == 0) {
            finish()
        }
        if (galleryModels != null && galleryModels!!.size > 0) {
            // After removeAt, the next item moves into the same index, and the pager is refreshed
            // on the UI thread.
            runOnUiThread {
                adapter!!.notifyDataSetChanged()
            }
        }
    }
}
