package com.torviro.troopmessenger.ui.Activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils.Companion.getConnectivityStatus
import com.torviro.troopmessenger.Utils.Utils.Companion.showToast
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel

class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener{

    // Popup window for displaying the more options
    private var popupWindow: PopupWindow? = null

    private var WORKSPACEID: String = ""

    private var WORKSPACEUSERID: String = ""

    private var ENTITYID: String = ""

    private var ENTITY_TYPE: Int = 0

    private var GROUP_TYPE: Int = 0

    private var GROUP_MEMBER_ROLE: Int = 0

    /**
     * When 1, viewing info for another sender's message also needs Helper.getPermissionStatus.
     */
    private var meOrangeMember: Int = 0

    // Position of the selected item in galleryModels
    private var share_position: Int = 0

    private var fromChat: Boolean = false

    private var galleryModels: ArrayList<GalleryModel> = ArrayList()

    private var isMessageDeleteEnabled: Boolean = true

    private var burnoutActive: Boolean = false

    private var PLANTYPE : Int = 0

    // messageInfoEnabled - 0 - false ,1- true
    private var messageInfoEnbaled: Int = 1
    /**
     * Used when ENTITY_TYPE is 1; the group toggle below is used when ENTITY_TYPE is 2.
     */
    private var messageInfoEnbaledUser: Int = 1
    private var messageInfoEnbaledGroup: Int = 1

    // Method to open popup window with more options
    private fun openPopupWindow(v: View?) {

        // Check if the activity is finishing, return if true
        if (isFinishing) return

        try {

            // Initialize and configure the popup window
            popupWindow = PopupWindow(this)
            val customView: View =
                layoutInflater.inflate(R.layout.image_more_options, null)
            popupWindow!!.contentView = customView
            popupWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
            popupWindow!!.width = WindowManager.LayoutParams.WRAP_CONTENT
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
            // A background drawable is set so that outside touches dismiss the popup on older
            // Android versions.
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            // Displays the popup window as a dropdown of the selected view
            popupWindow!!.showAsDropDown(v)

            // Initialize text views for different actions
            val actionForward: TextView = customView.findViewById(R.id.actionForward)
            val actionPin: TextView = customView.findViewById(R.id.actionPin)
            val actionShare: TextView = customView.findViewById(R.id.actionShare)
            val actionDelete: TextView = customView.findViewById(R.id.actionDelete)
            val actionReport: TextView = customView.findViewById(R.id.actionReport)
            val actionFlag: TextView = customView.findViewById(R.id.actionFlag)
            val actionRespondLater: TextView = customView.findViewById(R.id.actionRespondLater)
            val actionInfo: TextView = customView.findViewById(R.id.actionInfo)
            val actionPinNew: TextView = customView.findViewById(R.id.actionPinNew)


            var forwardPermission = checkOptionsEnableOrNot(0)
            var sharePermission = checkOptionsEnableOrNot(1)
            var deletePermission = checkOptionsEnableOrNot(2)
            var reportPermission = checkOptionsEnableOrNot(3)
            var flagPermission = checkOptionsEnableOrNot(4)
            var pinMessagePermission = checkOptionsEnableOrNot(6)
            var respondLaterPermission = checkOptionsEnableOrNot(5)
            // share_position must index galleryModels; the popup is already shown at this point,
            // so an exception from here on leaves it visible without handlers.
            var is_respond_later = galleryModels[share_position].is_respond_later()
            var flagstatus = galleryModels[share_position].is_flag()

            var pin: Int = 0
            var Messageid: Long = 0

            // Pin is dimmed for a one-to-one chat where the entity is the user's own id, in
            // burnout mode, or for an unsynced message; pin and Messageid then stay 0.
            if ((ENTITY_TYPE == 1)&&(WORKSPACEUSERID==ENTITYID)||(burnoutActive)
                ||galleryModels[share_position].is_sync()!=1){
                actionPinNew.alpha = 0.5f
            }else {
                pin = galleryModels[share_position].pin
                Messageid = galleryModels[share_position].message_id
                actionPinNew.alpha = 1.0f
                actionPinNew.text =  if (pin==0) getString(R.string.Pin) else getString(R.string.UnPin)
            }

            // Forward and share are offered only when opened from a chat.
            actionForward.visibility = if (fromChat) View.VISIBLE else View.GONE
            actionShare.visibility = if (fromChat) View.VISIBLE else View.GONE

            // In groups of type 2, only roles 1 and 3 keep forward and report.
            if (GROUP_TYPE==2){
                if(GROUP_MEMBER_ROLE != 1 && GROUP_MEMBER_ROLE != 3) {
                    actionForward.visibility = View.GONE
                    actionReport.visibility = View.GONE
                }

            }

            val isSync = galleryModels[share_position].is_sync() == 1

            // Burnout mode overrides the permission checks, and only share stays enabled.
            if (burnoutActive)
            {
                flagPermission = false
                reportPermission   = false
                respondLaterPermission   = false
                forwardPermission   = false
                sharePermission   = true
                deletePermission   = false

            }
            // Click handlers treat an alpha above 0.5 as "enabled", so these alpha values are the
            // only enabled state the handlers see; changing the dimmed value to something above
            // 0.5 would unlock the actions.
            actionForward.alpha = if (pinMessagePermission && isSync) 1.0f else 0.5f
            actionPin.alpha = if (forwardPermission && !(burnoutActive)) 1.0f else 0.5f
            actionShare.alpha = if (sharePermission) 1.0f else 0.5f
            actionDelete.alpha = if (deletePermission) 1.0f else 0.5f
            actionReport.alpha = if (reportPermission && !(burnoutActive)) 1.0f else 0.5f
            actionFlag.alpha = if (flagPermission && !(burnoutActive)) 1.0f else 0.5f
            actionRespondLater.alpha = if (respondLaterPermission && !(burnoutActive)) 1.0f else 0.5f

            actionRespondLater.text =     if (is_respond_later == 1) getString(R.string.clear) else getString(R.string.Respond_Later)
            actionFlag.text =  if (flagstatus==1) getString(R.string.UnFlag) else getString(R.string.Flag)

            actionShare.visibility = if (fromChat) View.VISIBLE else View.GONE
            actionInfo.alpha = if (isSync) 1.0f else 0.5f
            actionPin.setOnClickListener {
                if (actionPin.alpha > 0.5f) {
                    val sharedMsgIdList = mutableListOf<String>()
                    sharedMsgIdList.add(galleryModels[share_position].message_id.toString())
                    val isShareEnabled = isShareEnablesOrNot(sharedMsgIdList, true, true, true)
                    if (isShareEnabled) {
                        if (ENTITY_TYPE == 2 && GROUP_TYPE == 2) {
                            // Only plans strictly above PREMIUM may use this in a group of type 2.
                            if (PLANTYPE > PlanAndPriceConstants.PREMIUM) {
                                setActionForwardMessages(galleryModels[share_position].message_id.toString(), galleryModels[share_position].caption!!)
                            } else {
                                showToast(this, getString(R.string.You_cannot_forward_in_this_group))
                            }
                        } else {
                            setActionForwardMessages(galleryModels[share_position].message_id.toString(), galleryModels[share_position].caption!!)
                        }
                    }
                }
                popupWindow!!.dismiss()
            }

            actionShare.setOnClickListener {
                if (actionShare.alpha>0.5f) {
                    // Notify the conversation screen about the selected message
                    if (HandlerHolder.conversationHandler!=null)
                    HandlerHolder.conversationHandler.obtainMessage(
                        1183,
                        galleryModels[share_position].message_id.toString())
                        .sendToTarget()
                    finish()
                }
                popupWindow!!.dismiss()
            }
            actionDelete.setOnClickListener {
                if (actionDelete.alpha > 0.5f) {
                    // The admin-disabled toast is shown whether or not delete is dimmed.
                    if (isMessageDeleteEnabled)
                        showConfirmToDeleteDialog(0)
                    else
                        showToast(this, getString(R.string.TM_Admin_disabled_this_feature))
                } else {
                    if (!isMessageDeleteEnabled)
                        showToast(this, getString(R.string.TM_Admin_disabled_this_feature))
                }
                popupWindow!!.dismiss()
            }
            actionReport.setOnClickListener {
                if (actionReport.alpha > 0.5f) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                        showConfirmToDeleteDialog(2)
                    } else {
                        showToast(this, getString(R.string.Please_check_your_internet_connection))
                    }
                }
                popupWindow!!.dismiss()
            }
            actionFlag.setOnClickListener {
                if (actionFlag.alpha>0.5f) {
                    // Flag and respond later need both a connected socket and device connectivity,
                    // while report and pin need only the socket.
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected() && getConnectivityStatus(
                            this
                        )
                    ) {
                        if (!burnoutActive){
                            // Sends the flag state captured when the popup opened; type 1 is the
                            // flag and type 2 is respond later.
                            updateTheMessageFlag(
                                message_id = galleryModels[share_position].message_id.toString(),
                                flagstatus,
                                type = 1
                            )
                        }else{
                            showToast(this, getString(R.string.Not_applicable))
                        }
                    } else {
                        showToast(this, getString(R.string.Check_network_connection))
                    }
                }
                popupWindow!!.dismiss()
            }
            actionRespondLater.setOnClickListener {
                if (actionRespondLater.alpha>0.5f) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected() && getConnectivityStatus(
                            this
                        )
                    ) {
                        if (!burnoutActive){
                            updateTheMessageFlag(
                                message_id = galleryModels[share_position].message_id.toString(),
                                is_respond_later,
                                type = 2
                            )
                        }else{
                            showToast(this, getString(R.string.Not_applicable))
                        }
                    } else {
                        showToast(this, getString(R.string.Check_network_connection))
                    }
                }
                popupWindow!!.dismiss()
            }
            actionInfo.setOnClickListener {
                if (actionInfo.alpha > 0.5f) {
                    // Info checks run in order: the permission check for other senders' messages
                    // when meOrangeMember is 1, then the global toggle, then the per-chat or
                    // per-group toggle, which applies only to messages from others.
                    if (galleryModels[share_position].sender_id.toString() != WORKSPACEUSERID && meOrangeMember==1) {

                        if(Helper.getPermissionStatus(3,WORKSPACEID,WORKSPACEUSERID,1)){

                        }else{
                            runOnUiThread {
                                showToast(this , getString(R.string.You_cannot_see_info_for_this_message)) }
                            // Returning here skips the dismiss below, so the popup stays open
                            // after the toast; the same applies to the two returns that follow.
                            return@setOnClickListener
                        }
                    }
                    if (messageInfoEnbaled == 0)  {
                        runOnUiThread { showToast(this , getString(R.string.You_dont_have_permission_to_see_message_info)) }
                        return@setOnClickListener
                    }else{
                        if (galleryModels[share_position].sender_id.toString() != WORKSPACEUSERID) {
                            if (ENTITY_TYPE == 1 && (messageInfoEnbaledUser == 0)  || (ENTITY_TYPE == 2 && (messageInfoEnbaledGroup == 0))) {
                                runOnUiThread { showToast(this , getString(R.string.You_dont_have_permission_to_see_message_info)) }
                                return@setOnClickListener
                            }
                        }
                    }
                    getMessageInfo(
                        galleryModels[share_position].ID.toString()
                    )
                }
                popupWindow!!.dismiss()
            }
            actionForward.setOnClickListener {
                // A dimmed forward shows a toast without dismissing the popup.
                if (actionForward.alpha > 0.5) {
                    // Re-checked at click time; if it now fails, nothing happens and the popup
                    // stays open.
                    if (checkOptionsEnableOrNot(6)) {
                        popupWindow!!.dismiss()
                        if (HandlerHolder.conversationHandler != null)
                            HandlerHolder.conversationHandler.obtainMessage(
                                1205,
                                galleryModels[share_position].ID)
                                .sendToTarget()
                        runOnUiThread { finish() }
                    }
                } else showToast(this, getString(R.string.Not_applicable))
            }
            actionPinNew.setOnClickListener {
                if (actionPinNew.alpha>0.5) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                        popupWindow!!.dismiss()
                        // Toggles the state read when the popup opened: pin 0 sends 1, any other
                        // value sends 0.
                        pinOrUnPinMessage(if (pin==0) 1 else 0,Messageid)
                    }else showToast(this, getString(R.string.Check_network_connection))
                }else showToast(this, getString(R.string.Not_applicable))
            }


        } catch (e: Exception) {
            // Any exception during setup is only logged.
            Helper.printExceptions(e)
        }
    }



}
