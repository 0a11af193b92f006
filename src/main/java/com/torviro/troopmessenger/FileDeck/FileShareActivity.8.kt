package com.torviro.troopmessenger.FileDeck

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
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
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONObject

class FileShareActivity : BaseAppCompactActivity() {
    private var isForwardEnabled: Boolean = false
    private var selectedContactList = ArrayList<ForkoutModel>()
    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    private var mediaContent = ArrayList<ShareMedia>()
    private var is_forward_mark: Boolean = true    // add to forward/share marker
    private var is_multiple: Boolean = false
    private var messageType: Int = 0
    private var action: String? = null
    private var type: String? = null
    private var selectedMessageIds: JSONObject? = null
    var count: Int = 0

    companion object {
        /**
         * These companion values are shared by every instance of this activity, so a new instance
         * sees what the last one stored.
         */
        private var WORKSPACEID = ""
        private var WORKSPACEUSERID = ""
        private var planType = 0
        private var isplanExpired: Boolean = false
    }

    /**
     * method to return the selected receivers to the calling activity as the result
     */
    fun sendShareMessages() {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE return a result; for any other action this
        // does nothing and the screen stays open.
        try {
            if (Intent.ACTION_SEND == action || Intent.ACTION_SEND_MULTIPLE == action) {
                // The chosen receivers are added to the caller's message payload under
                // "forward_to", and the whole object goes back as a string extra.
                selectedMessageIds!!.put(
                    "forward_to",
                    contactsAdapter!!.getSelectedUserIdsForForward()
                )
                // The result reuses the intent this activity was started with, so its original
                // extras travel back with the added ones.
                intent.putExtra("media_share", true)
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * method to show or hidden actionsend button based on no of counts
     */
    fun setSelectedCount(count: Int) {
        // The count argument is not read; visibility follows selectedContactList.size, which is
        // copied into this.count.
        try {
            if (selectedContactList != null) {
                this.count = selectedContactList.size
            }
            if (this.count != -1) {
                if (this.count > 0) {
                    if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                        findViewById<PoppinsMediumTextView>(R.id.actionSend)
                            .setVisibility(View.VISIBLE)
                        // The forward marker appears only when forwarding is enabled and at least
                        // one receiver is selected.
                        if (isForwardEnabled) {
                            findViewById<RelativeLayout>(R.id.rl_marker).setVisibility(View.VISIBLE)//  marker show
                        }
                    }

                } else {
                    if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                        findViewById<PoppinsMediumTextView>(R.id.actionSend).setVisibility(View.GONE)
                    }
                    // Hiding the send button also clears the forward marker flag, so an empty
                    // selection never keeps the marker on.
                    is_forward_mark = false
                    if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                        findViewById<RelativeLayout>(R.id.rl_marker).setVisibility(View.GONE)//  marker hide
                    }
                }
            } else {
                if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                    findViewById<PoppinsMediumTextView>(R.id.actionSend).setVisibility(View.GONE)
                }
                is_forward_mark = false
                if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                    findViewById<RelativeLayout>(R.id.rl_marker).setVisibility(View.GONE)//  marker hide
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * method to remove selected users from list
     */
    fun removeMemberintoList(item: ForkoutModel) {
        try {
            // The selection list and views are changed on the UI thread because callers may run
            // elsewhere.
            runOnUiThread(Runnable {
                try {
                    // Selecting the whole search text means the next keystroke replaces the old
                    // query instead of adding to it.
                    if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).getText().toString().length > 0) {
                        findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                        findViewById<EditText>(R.id.search).selectAll()
                    }
                    if (selectedContactList != null && selectedContactList.size > 0) {
                        // Only the first entry with a matching entity_id is removed; the break
                        // stops the loop before removal shifts later indices.
                        for (i in 0 until selectedContactList.size) {
                            if (selectedContactList[i].entity_id == item.entity_id) {
                                selectedContactList.removeAt(i)
                                break
                            }
                        }
                        // Once the last receiver is gone, the selected strip is hidden and the
                        // contacts list loses its margin so it fills that space.
                        if (selectedContactList != null && selectedContactList.size == 0) {
                            val params: ViewGroup.MarginLayoutParams =
                                findViewById<RecyclerView>(R.id.contactsList).getLayoutParams() as ViewGroup.MarginLayoutParams
                            params.setMargins(0, 0, 0, 0)
                            findViewById<LinearLayout>(R.id.selected_list_view).setVisibility(View.GONE)
                        }

                        setSelectedCount(selectedContactList.size)
                        // The selected-receivers adapter is created on first use and only
                        // refreshed after that.
                        if (contactSelectedAdapter == null) {
                            contactSelectedAdapter = ForkoutContactSelectedAdapter(
                                this,
                                selectedContactList
                            );
                            findViewById<RecyclerView>(R.id.selected_contact_list).setAdapter(
                                contactSelectedAdapter
                            );
                        } else {
                            contactSelectedAdapter!!.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            })
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun hideTheListView() {
        try {
            // The list and the no-data label switch only when the list is visible, so repeated
            // calls leave the views unchanged.
            if (findViewById<RecyclerView>(R.id.contactsList) != null && findViewById<RecyclerView>(
                    R.id.contactsList
                ).getVisibility() === View.VISIBLE
            ) {
                findViewById<RecyclerView>(R.id.contactsList).setVisibility(View.GONE)
                findViewById<PoppinsMediumTextView>(R.id.noData).setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun showTheListView() {
        try {
            // The reverse switch happens only while the no-data label is showing.
            if (findViewById<PoppinsMediumTextView>(R.id.noData) != null && findViewById<PoppinsMediumTextView>(
                    R.id.noData
                ).getVisibility() === View.VISIBLE
            ) {
                findViewById<RecyclerView>(R.id.contactsList).setVisibility(View.VISIBLE)
                findViewById<PoppinsMediumTextView>(R.id.noData).setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * method to redirect another activity based on selected logic
     */
    fun sendDataToActivity(forkoutModel: ForkoutModel) {
        // This work runs off the UI thread because it reads the plan, role and permission tables
        // from the database.
        Thread {
            if (isplanExpired) {
                Utils.showToast(
                    this,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
            } else {
                // For groups with group_type 2, the user's member role must be 1 or 3, and the
                // plan must be above PREMIUM; the role check runs first, so its message wins when
                // both fail.
                if (forkoutModel.entity_type == 1 && forkoutModel.group_type == 2) {
                    val role: Int =
                        MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(
                            WORKSPACEUSERID,
                            WORKSPACEID,
                            forkoutModel.entity_id.toString()
                        )
                    if (role != 1 && role != 3) {
                        Utils.showToast(
                            this,
                            getString(R.string.Cannot_share_to_Airtime_group)
                        )
                        return@Thread
                    }
                    if (planType <= PlanAndPriceConstants.PREMIUM) {
                        Utils.showToast(
                            this,
                            getString(R.string.You_cannot_share_in_this_group)
                        )
                        return@Thread
                    }
                }
                if (!isplanExpired) {
                    if (type!!.trim { it <= ' ' }.startsWith("text")) {
                        sendMessageToChatActivity(forkoutModel)
                    } else if (type!!.trim { it <= ' ' }
                            .startsWith("text/x-vcard")) {
                        if (mediaContent != null) {
                            for (share in mediaContent!!) {
                                if (share.contactPhone != null && share.contactPhone.trim { it <= ' ' }
                                        .isNotEmpty() && (share.contactPhone.trim { it <= ' ' } != "null")) {
                                    sendContactMessageToChatActivity(
                                        forkoutModel,
                                        share.contactName,
                                        share.contactPhone
                                    )
                                } else {
                                    sendAttachments(forkoutModel)
                                }
                            }
                        }
                    } else {
                        val globalPermission =
                            MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(
                                WORKSPACEID
                            )
                        // The "!!" makes an unparsable permission string throw here instead of
                        // passing on a null object.
                        val permissionObject =
                            Helper.stringToJsonObject(globalPermission.permission)!!
                        var role: Int
                        val isOrangeuser: Int =
                            MessengerApplication.dataBase.workspaceDAO.isOrangeMember(
                                WORKSPACEID
                            )
                        // Orange members are checked as role 4; other users get their stored role,
                        // with 4 moved to 5.
                        if (isOrangeuser == 1) {
                            role = 4
                        } else {
                            role =
                                MessengerApplication.dataBase.userDAO.getTheUserRole(
                                    WORKSPACEID,
                                    WORKSPACEUSERID
                                )
                            if (role == 4) {
                                role = 5        //   if role == 4 means change it to 5 for set user member
                            }
                        }
                        var isDownloadenable = true
                        // Message type 23 is checked as a voice message with category 23 and
                        // sub-type 3; if it is refused, the screen closes without sending.
                        if (messageType == 23) {
                            //Check voice message permission
                            isDownloadenable =
                                Helper.checkIsDownloadPermissionEnabled(
                                    permissionObject,
                                    role.toString(),
                                    23,
                                    3,
                                    "share"
                                )
                            if (!isDownloadenable) {
                                Utils.showToast(
                                    this,
                                    getString(R.string.Voice_message_is_disabled)
                                )
                                finish()
                            }
                        } else {
                            //Check File Upload Permission
                            if (mediaContent != null && mediaContent.size > 0) {
                                // Every file is checked by its own type, so one blocked file stops
                                // the whole share even when the others are allowed.
                                for (i in mediaContent.indices) {
                                    val fileType =
                                        FileFormatHelper.getInstance()
                                            .getFileIconPath(mediaContent[i].filePath)
                                    if (!Helper.checkIsDownloadPermissionEnabled(
                                            permissionObject,
                                            role.toString(),
                                            1,
                                            fileType,
                                            "share"
                                        )
                                    ) {
                                        // File types 1, 2 and 3 get image, video and audio
                                        // messages; any other type gets the document message.
                                        when (fileType) {
                                            1 -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Image_file_uploading_file_is_disabled)
                                                )
                                            }

                                            2 -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Video_file_uploading_file_is_disabled)
                                                )
                                            }

                                            3 -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Audio_file_uploading_file_is_disabled)
                                                )
                                            }

                                            else -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Document_file_uploading_is_disabled)
                                                )
                                            }
                                        }
                                        // finish() does not end this loop; isDownloadenable
                                        // staying false is what stops sendAttachments below.
                                        finish()
                                        isDownloadenable = false
                                    }
                                }
                            }
                        }
                        if (isDownloadenable) {
                            sendAttachments(forkoutModel)
                        }
                    }
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                }
            }
        }.start()
    }

    private fun sendContactMessageToChatActivity(
        item: ForkoutModel,
        contactName: String?,
        contactPhone: String
    ) {
        // This opens the chat with the contact's name and phone along with the same share extras
        // sendMessageToChatActivity uses.
        val intent = Intent(this@FileShareActivity, ChatActivity::class.java);
        intent.putExtra("contact_name", contactName);
        intent.putExtra("contact_phone", contactPhone);
        intent.putExtra("media_share", true)
        intent.putExtra("isFromHomePage", false)
        intent.putExtra("data_type", type!!)
        intent.putParcelableArrayListExtra("media_data", mediaContent)
        intent.putExtra("entity_id", item.entity_id.toString())
        intent.putExtra("entity_type", item.entity_type)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        // A pinMessageID of 0 means no pinned message is opened with the chat.
        intent.putExtra("pinMessageID", 0L)
        // The share screen finishes after starting the chat, so going back does not return to it.
        startActivity(intent)
        finish()
    }

    /**
     * method to send data to chatActivity
     */
    private fun sendMessageToChatActivity(item: ForkoutModel) {
        val intent = Intent(this@FileShareActivity, ChatActivity::class.java)
        intent.putExtra("media_share", true)
        intent.putExtra("isFromHomePage", false)
        intent.putExtra("data_type", type!!)
        intent.putParcelableArrayListExtra("media_data", mediaContent)
        intent.putExtra("entity_id", item.entity_id.toString())
        intent.putExtra("entity_type", item.entity_type)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("pinMessageID", 0L)
        startActivity(intent)
        finish()
    }


    fun closeTheProcess() {
        runOnUiThread(Runnable {
            Utils.showToast(
                this@FileShareActivity,
                getString(R.string.Attachments_are_blocked)
            )
            // The two-second wait runs on its own thread so the toast can be seen before the
            // activity closes, without blocking the UI thread.
            Thread(Runnable {
                try {
                    Thread.sleep(2000)
                    finish()
                } catch (e: InterruptedException) {
                    Helper.printExceptions(e)
                }
            }).start()
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked; an empty result array, which Android returns
        // when the request is interrupted, counts as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                // Code 123 resumes file sharing, one file or many depending on is_multiple.
                123 -> {
                    try {
                        if (!is_multiple) {
                            handleSingleFile()
                        } else {
                            handleSendMultipleImages()
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }

                // Code 121 resumes sharing contact data.
                121 -> {
                    try {
                        handleContactSendData()
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        } else {
            // Any denial closes the activity, because the share cannot continue without the
            // permission.
            finish()
        }
    }

    fun removeMemberintoContactList(item: ForkoutModel) {
        // The removal helper runs on the UI thread because it changes list and view state.
        runOnUiThread {
            removeMemberintoContactList_lambda_58(
                item,
                this
            )
        }
    }
}
