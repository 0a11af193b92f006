package com.torviro.troopmessenger.ui.Activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.chat.ChatActivity

class SelectContactToShareActivity : BaseAppCompactActivity() {

    private var selectedContactList = ArrayList<ForkoutModel>()
    var count = 0
    private var INTENT_ACTION: String = ""
    private var INTENT_TYPE: String = ""
    private var mediaContent = ArrayList<ShareMedia>()
    private var messageType = -1
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    private var isForwardEnabled = false
    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""
    private var planType = 0
    private var isplanExpired = false
    private var withcaption = false


    private fun addMemberintoListHelper(activity: SelectContactToShareActivity, newMember: ForkoutModel){

        // Selecting any typed search text makes the next keystroke replace the old query instead
        // of adding to it.
        if (activity.findViewById<EditText>(R.id.search) != null) {
            val data = activity.findViewById<EditText>(R.id.search)!!.text.toString()
            if (data.length>0){
                activity.findViewById<EditText>(R.id.search)!!.setSelectAllOnFocus(true);
                activity.findViewById<EditText>(R.id.search).selectAll()
            }
        }
        // Shows the selected-contacts strip again if an earlier removal hid it.
        if (activity.findViewById<LinearLayout>(R.id.selected_list_view) == null
            || activity.findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility == LinearLayout.GONE) {
            activity.findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility = LinearLayout.VISIBLE
        }
        activity.selectedContactList.add(newMember)

        // The adapter wraps selectedContactList itself, so later adds only need
        // notifyDataSetChanged.
        if (activity.contactSelectedAdapter == null) {
            activity.contactSelectedAdapter = ForkoutContactSelectedAdapter(
                activity,
                activity.selectedContactList
            )
            activity.findViewById<RecyclerView>(R.id.selected_contact_list)!!.adapter = activity.contactSelectedAdapter
        } else {
            activity.contactSelectedAdapter!!.notifyDataSetChanged()
        }
        activity.findViewById<RecyclerView>(R.id.selected_contact_list)!!
            .smoothScrollToPosition(activity.selectedContactList.size)

        // setSelectedCount reads selectedContactList.size itself and does not use the argument.
        activity.setSelectedCount(activity.selectedContactList.size)
    }

    fun checkUserPermission(item: ForkoutModel): Boolean {

        // Same rule as in sendDataToActivity: in a group_type 2 group only roles 1 and 3 may
        // share, and only with a planType above PREMIUM.
        if (item.entity_type == 1 && item.group_type == 2){
            val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID,WORKSPACEID,item.entity_id.toString())
            if (role != 1 && role != 3){

                runOnUiThread {

                    // The role toast wording depends on whether the action is a forward or a
                    // share; the plan toast below always uses the forward wording.
                    Utils.showToast(this,getString(if(INTENT_ACTION == "com_torviro_troopmessenger_forward_message") R.string.You_cannot_forward_in_this_group else{
                        R.string.You_cannot_share_in_this_group
                    }))


                }
                return false
            }
            else{
                if (planType <= PlanAndPriceConstants.PREMIUM){

                    Utils.showToast(this,getString(R.string.You_cannot_forward_in_this_group))
                    return false


                }
            }
        }

        return true
    }

    fun removeMemberintoList(item: ForkoutModel){
        try {


            runOnUiThread {
                try {
                    if (findViewById<EditText>(R.id.search) != null) {
                        val data = findViewById<EditText>(R.id.search)!!.text.toString()
                        if (data.length>0){
                            findViewById<EditText>(R.id.search)!!.setSelectAllOnFocus(true);
                            findViewById<EditText>(R.id.search).selectAll()
                        }
                    }
                    // With an empty list nothing is removed and the count is not updated.
                    if (selectedContactList.size > 0) {
                        // The loop breaks right after removeAt because the indices range was fixed
                        // before the removal, and going on would read past the shortened list.
                        // Only the first entry with a matching entity_id is removed.
                        for (x in selectedContactList.indices) {

                            if (selectedContactList.get(x).entity_id == item.entity_id) {
                                selectedContactList.removeAt(x)
                                break
                            }
                        }

                        // Once the last contact is removed, the contact list loses its margins and
                        // the selected strip is hidden.
                        if (selectedContactList.size == 0) {
                            val layoutParams =
                                findViewById<RecyclerView>(R.id.contactsList)!!.layoutParams
                            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                0,
                                0,
                                0,
                                0
                            )
                            findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility =
                                LinearLayout.GONE
                        }

                        // The adapter is created lazily the first time; after that the shared list
                        // is changed in place and the adapter is only notified.
                        if (contactSelectedAdapter == null) {
                            contactSelectedAdapter = ForkoutContactSelectedAdapter(
                                this,
                                selectedContactList
                            )
                            findViewById<RecyclerView>(R.id.selected_contact_list)!!.adapter = contactSelectedAdapter
                        } else {
                            contactSelectedAdapter!!.notifyDataSetChanged()
                        }
                        setSelectedCount(selectedContactList.size)
                        return@runOnUiThread
                    }

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }

        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Only the forward action changes the send controls; for any other action these views are left
     * as they are.
     */
    fun setSelectedCount(count:Int){
        try {
            this.count = selectedContactList.size
            // count comes from a list size, so it cannot be -1 and the else branch is never
            // reached.
            if (this.count != -1) {
                if ("com_torviro_troopmessenger_forward_message" == INTENT_ACTION) {
                    if (this.count > 0) {
                        if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {

                            findViewById<PoppinsMediumTextView>(R.id.actionSend)!!.visibility = View.VISIBLE
                            // The marker row appears only when forwarding is enabled, and the
                            // caption row only when withcaption is set.
                            if (isForwardEnabled) {
                                findViewById<RelativeLayout>(R.id.rl_marker)!!.visibility = View.VISIBLE
                            }

                             if (findViewById<RelativeLayout>(R.id.rl_caption) != null) {
                                 findViewById<RelativeLayout>(R.id.rl_caption)!!.visibility = if (withcaption) View.VISIBLE else View.GONE
                             }
                        }
                    } else {
                        if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                            findViewById<PoppinsMediumTextView>(R.id.actionSend)!!.visibility = View.GONE
                        }

                        if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                            findViewById<RelativeLayout>(R.id.rl_marker)!!.visibility = View.GONE

                        }

                        if (findViewById<RelativeLayout>(R.id.rl_caption) != null) {
                            findViewById<RelativeLayout>(R.id.rl_caption)!!.visibility = View.GONE
                        }

                    }
                }
            }
            else{

                if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                    findViewById<PoppinsMediumTextView>(R.id.actionSend)!!.visibility = View.GONE
                }

                if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                    findViewById<RelativeLayout>(R.id.rl_marker)!!.visibility = View.GONE
                }

                if (findViewById<RelativeLayout>(R.id.rl_caption) != null) {
                    findViewById<RelativeLayout>(R.id.rl_caption)!!.visibility = View.GONE
                }
            }
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Does something only while the list is visible, so calling it again does not change the
     * views.
     */
    fun hideTheListView(){
        try {
            if (findViewById<RecyclerView>(R.id.contactsList) != null) {
                if (findViewById<RecyclerView>(R.id.contactsList)!!.visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.contactsList)!!.visibility = View.GONE
                    findViewById<PoppinsMediumTextView>(R.id.noData)!!.visibility =
                        View.VISIBLE

                }
            }
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Does something only while the no-data label is showing, which mirrors hideTheListView.
     */
    fun showTheListView(){
        try {
            if (findViewById<PoppinsMediumTextView>(R.id.noData) != null) {
                if (findViewById<PoppinsMediumTextView>(R.id.noData)!!.visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.contactsList)!!.visibility =
                        View.VISIBLE
                    findViewById<PoppinsMediumTextView>(R.id.noData)!!.visibility =
                        View.GONE
                }
            }
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    fun sendDataToActivity(forkoutModel: ForkoutModel) {

        // Runs on a new thread because the workspace, user and group-member lookups below query
        // the database.
        Thread({

            // With an expired plan, nothing is sent; the user only sees the upgrade toast.
            if (!isplanExpired){
                // For entity_type 1 with group_type 2, only roles 1 and 3 get past this check, and
                // even they need a planType above PREMIUM.
                if (forkoutModel.entity_type == 1 && forkoutModel.group_type == 2){

                    val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID,WORKSPACEID,forkoutModel.entity_id.toString())
                    if (role != 1 && role != 3){
                        Utils.showToast(this@SelectContactToShareActivity,getString(R.string.Cannot_share_to_Airtime_group))
                        return@Thread
                    }
                    else{
                        if (planType <= PlanAndPriceConstants.PREMIUM){

                            Utils.showToast(this@SelectContactToShareActivity,getString(R.string.You_cannot_share_in_this_group))

                            return@Thread
                        }
                    }

                }

                // "text/x-vcard" also starts with "text", so this check has to come before the
                // plain-text branch or contacts would be sent as text messages.
                if (INTENT_TYPE.trim().startsWith("text/x-vcard")) {
                    for (i in mediaContent) {
                        // A blank phone, or the literal string "null", is treated as missing, and
                        // that item goes out as an attachment instead.
                        if (i.contactPhone != null && i.contactPhone!!.trim().isNotEmpty() && i.contactPhone!!.trim()!="null") {
                            sendContactMessageToChatActivity(
                                forkoutModel,
                                i.contactName,
                                i.contactPhone!!,
                                i.awsPath!!,
                                i.attachment!!
                            )
                        } else {
                            sendAttachments(forkoutModel)
                        }
                    }
                    return@Thread
                }

                else if (INTENT_TYPE.trim().startsWith("text")) {
                    sendMessageToChatActivity(forkoutModel)
                    return@Thread
                } else {
                    // This starts true and any denied check turns it false, so one blocked file
                    // stops the whole batch; a toast is still shown for every blocked file.
                    var isAttachmentsEnabled = true

                    val isOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)

                    // Orange members are checked as role 4; a user role of 4 is checked as role 5
                    val role = if (isOrangeMember == 1) {
                        "4"
                    } else {
                        val userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEID, WORKSPACEUSERID)
                        if (userRole == 4) "5" else userRole.toString()
                    }

                    // Message type 23 is checked once as a whole, with category 23 and subtype 3;
                    // every other type is checked per file, by the icon type of its path.
                    if (messageType == 23){
                        if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(WORKSPACEID), role, 23, 3, "share")) {
                        }else{
                            Utils.showToast(
                                this@SelectContactToShareActivity,
                                getString(R.string.Voice_message_is_disabled)
                            )
                            isAttachmentsEnabled = false
                        }
                    }
                    else{
                        // With an empty mediaContent no check runs, so the flag stays true and
                        // sendAttachments is called.
                        if (mediaContent.size>0){
                            for (j in mediaContent.indices){
                                val type = FileFormatHelper.getInstance().getFileIconPath(mediaContent[j].filePath)
                                if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(WORKSPACEID), role, 1, type, "share")){

                                }
                                else{
                                    // Types 1, 2 and 3 have their own messages; every other type
                                    // uses the document message.
                                    when (type) {
                                        1 -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Image_file_uploading_file_is_disabled)
                                        )
                                        2 -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Video_file_uploading_file_is_disabled)
                                        )
                                        3 -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Audio_file_uploading_file_is_disabled)
                                        )
                                        else -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Document_file_uploading_is_disabled)
                                        )
                                    }
                                    isAttachmentsEnabled = false
                                }
                            }
                        }
                    }
                    if (isAttachmentsEnabled){
                        sendAttachments(forkoutModel)
                    }
                }
            }
            else{
                Utils.showToast(
                    this@SelectContactToShareActivity,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
            }

        }).start()

    }

    /**
     * The call site passes contactPhone, awsPath and attachment, in that order, into phone,
     * phone_number and email.
     */
    private fun sendContactMessageToChatActivity(forkoutModel: ForkoutModel, name:String?, phone:String, phone_number:String, email:String){
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("media_share", true)
        intent.putExtra("data_type", INTENT_TYPE)
        intent.putExtra("search_text", "")
        intent.putExtra("is_contact_clicked",false)
        intent.putExtra("isGroupChatHistory", false)
        intent.putExtra("isFromHomePage",false)
        intent.putExtra("unread_count",0)
        intent.putExtra("pinMessageID",0L)
        intent.putExtra("filter_type",1146)
        intent.putParcelableArrayListExtra("media_data", mediaContent)
        intent.putExtra("entity_id", forkoutModel.entity_id.toString())
        // ChatActivity receives the entity type plus one, so entity_type 1 is sent as 2.
        intent.putExtra("entity_type", forkoutModel.entity_type+1)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("contact_name", name)
        intent.putExtra("contact_phone", phone)
        intent.putExtra("contact_email", email)
        intent.putExtra("phone", phone_number)
        // Calling finish after startActivity removes this screen from the back stack, so going
        // back from the chat skips it.
        startActivity(intent)
        finish()
    }

    private fun sendMessageToChatActivity(forkoutModel: ForkoutModel){
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("media_share", true)
        intent.putExtra("data_type", INTENT_TYPE)
        intent.putParcelableArrayListExtra("media_data",mediaContent)
        intent.putExtra("search_text", "")
        intent.putExtra("is_contact_clicked",false)
        intent.putExtra("isGroupChatHistory", false)
        intent.putExtra("isFromHomePage",false)
        intent.putExtra("unread_count",0)
        intent.putExtra("pinMessageID",0L)
        intent.putExtra("filter_type",1146)
        intent.putExtra("entity_id", forkoutModel.entity_id.toString())
        intent.putExtra("entity_type", forkoutModel.entity_type+1)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        startActivity(intent)
        finish()

    }

    fun closeTheProcess(){
        // The toast is shown on the UI thread, and closeTheProcessWorker then runs on a separate
        // thread.
        runOnUiThread(Runnable {
            Utils.showToast(this, getString(R.string.Attachments_are_blocked))
            Thread(Runnable { closeTheProcessWorker(this) }).start()
        })
    }
}
