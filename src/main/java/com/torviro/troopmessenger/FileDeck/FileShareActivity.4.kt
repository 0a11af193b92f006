package com.torviro.troopmessenger.FileDeck

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.SendForkoutAttachments
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * File-level, so every instance of this activity shares it. It must hold a numeric id, because it
 * is parsed with toLong() when rows are built.
 */
private var WORKSPACEUSERID = ""

private var isplanExpired = false

private var WORKSPACEID = ""

class FileShareActivity : BaseAppCompactActivity() {

    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    var usertouserchatEnabled = false
    private var isMyDeck = false
    private var is_forward_mark = true
    private var contactList = ArrayList<ForkoutModel>()
    private var originalContacts= ArrayList<ForkoutModel>()
    private var mediaContent = ArrayList<ShareMedia>()
    private var SELECTED_TAB = 1
    private var messagesIdsArray: JSONArray = JSONArray()
    var havingbject:JSONObject=JSONObject()


    private fun clearContactList() {
        // Skips the adapter refresh when the list is already empty.
        if (contactList.size>0){
            contactList.clear()
            contactsAdapter?.setList(contactList)
            contactsAdapter?.notifyDataSetChanged()
        }
    }

   /**
    * Reloads whichever tab is currently selected.
    */
   private fun reloadContactList(){
        addContactList(SELECTED_TAB,0)
    }

    private fun onSendClick(view: View?) {
        // connected() is only reached after the null check on the socket.
        if (Utils.getConnectivityStatus(this) && MessengerApplication.getMSocket() != null && MessengerApplication.getMSocket()?.connected()!!) {
            if (!isplanExpired) {
                val selectedUserId = contactSelectedAdapter?.getSelectedUserId()
                if (selectedUserId != null) {
                    if (selectedUserId.length() > 0) {
                        // The send button is hidden before the background share starts, so an
                        // invisible button cannot take a second tap.
                        findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =View.INVISIBLE
                        // Database inserts and the socket emit run off the main thread.
                        Thread(Runnable {
                            shareToMembers(selectedUserId)
                        }).start()

                    } else {
                        Utils.showToast(this, getString(R.string.Please_select_users))
                    }

                } else {
                    Utils.showToast(this, getString(R.string.Please_select_users))
                }

            } else {
                Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            }
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }
    private fun shareToMembers(selectedUserId1: JSONArray) {
        addTheShareData(selectedUserId1)
    }

    private fun addTheShareData(selectedUserId: JSONArray) {
        try {
            if (isMyDeck) {
                Thread(Runnable {
                    shareFileInBackground(selectedUserId)
                }).start()
                // The deck branch hands its rows to a separate thread and leaves at once.
                return
            } else {
                val androidDeviceMessageIdArray: ArrayList<String> = ArrayList()
                val androidDeviceJson = JSONObject()
                if (messagesIdsArray.length() > 0) {
                    // Builds one local row per message per recipient. For example, 2 message ids
                    // and 3 recipients insert 6 rows and put 6 keys in androidDeviceJson.
                    for (i in 0 until messagesIdsArray.length()) {

                        for (j in 0 until selectedUserId.length()) {
                            // SimpleDateFormat reads S as milliseconds, so six S zero-pad the
                            // value. For example, 45 ms is written as 000045.
                            val deviceID: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                                .format(Calendar.getInstance().time)
                            val message = MessengerApplication.getDataBase().messengerDAO
                                .getMessageDataByMessageID(
                                    messagesIdsArray[i].toString().toLong(),
                                    WORKSPACEID
                                )
                            var messenger = Messenger()
                            messenger.message = message.message
                            messenger.attachment = message.attachment
                            messenger.message_type = message.message_type
                            messenger.is_downloaded = message.is_downloaded
                            // The recipient's entity is shifted down by one to get is_group, so
                            // entity 1 gives 0 and entity 2 gives 1. The forkout payload adds the
                            // one back.
                            messenger.is_group = selectedUserId.optJSONObject(j).optInt("entity") - 1
                            messenger.is_sync = 0
                            messenger.is_delivered = 0
                            messenger.is_read = 0
                            messenger.is_reply = 0
                            messenger.original_message_id = 0
                            messenger.message_id = 0
                            messenger.read_receipt_status = 0
                            messenger.read_receipt_users = ""
                            messenger.is_read_receipt = 0
                            messenger.is_forkout = 0
                            messenger.caption = ""
                            messenger.is_forward= if(is_forward_mark) 1 else 0
                            messenger.status = selectedUserId.optJSONObject(j).optInt("status")
                            messenger.receiver_id = selectedUserId.optJSONObject(j).optLong("receiver_id")
                            // A non-numeric WORKSPACEUSERID throws here. The outer catch logs it,
                            // and nothing is emitted for that share.
                            messenger.sender_id = WORKSPACEUSERID.toLong()
                            messenger.workspace_id = WORKSPACEID.trim()
                            // Throws if the conversion returns null. The outer catch handles it,
                            // so no row is added.
                            messenger.created_at = Helper.localTimeToIndiaTime(deviceID)!!

                            // The returned reference is turned into the device message id that
                            // links the local row to the server reply.
                            val refrenceID = SocketClass.insertForkOutMessage(messenger, false)

                            androidDeviceMessageIdArray.add(Helper.getTheDeviceID(refrenceID))

                            // Key is "<messageId>_<entity>_<receiverId>", value the local device message id
                            androidDeviceJson.put(messagesIdsArray[i].toString()+"_"+
                                        selectedUserId.getJSONObject(j).optInt("entity")+"_"+
                                        selectedUserId.getJSONObject(j).getString("receiver_id"),Helper.getTheDeviceID(refrenceID) )


                        }
                    }
                }



                try {
                    val forwardmessageJson = JSONObject()
                    forwardmessageJson.put("is_forward", 0)
                    forwardmessageJson.put("message_id", messagesIdsArray)
                    forwardmessageJson.put("forward_to", selectedUserId)
                    forwardmessageJson.put("android_dev_msg_id", androidDeviceJson)
                    forwardmessageJson.put("sender_id", WORKSPACEUSERID)
                    forwardmessageJson.put("workspace_id", WORKSPACEID)
                    forwardmessageJson.put("platform", 3)
                    forwardmessageJson.put("status", 1)
                    forwardmessageJson.put("with_caption", 0)

                    // If the socket is null this throws, and the inner catch logs it. The activity
                    // then stays open, because finish() below is skipped.
                    MessengerApplication.getMSocket()!!.emit("forward_message_new", forwardmessageJson)

                    // Toast and finish() run on the main thread, since this method runs on a
                    // worker thread.
                    runOnUiThread {
                        Utils.showToast(this, getString(R.string.sending))
                        finish()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // This is not reached on the deck branch, because that branch returns early.
        Helper.closeProgress(this)

    }

    private fun shareFileInBackground(selectedUserId: JSONArray) {
        shareTheFileToServer(selectedUserId,WORKSPACEUSERID,WORKSPACEID,mediaContent)
    }

    private fun shareTheFileToServer(
        selectedUserId: JSONArray?,
        userId: String,
        workspaceId: String,
        mediaContent: ArrayList<ShareMedia>?

    ) {
        if (selectedUserId != null && selectedUserId.length()>0) {
            if (mediaContent != null && mediaContent.size>0) {
                val androidDeviceMessageIdArray: ArrayList<String> = ArrayList()
                val forkoutJsonArray: JSONArray = JSONArray()

                val attachmentList: ArrayList<String> = ArrayList()
                // attachmentList holds one entry per media item. forkoutJsonArray holds one entry
                // per media item per recipient.
                for (i in 0 until mediaContent.size) {
                    attachmentList.add(mediaContent[i].attachment)
                    for (j in 0 until selectedUserId.length()) {
                        forkoutJsonArray.put(
                            sendForkoutMessage(
                                mediaContent[i].filePath,
                                selectedUserId.optJSONObject(j).optLong(
                                    "receiver_id"
                                ),
                                selectedUserId.optJSONObject(j).optInt(
                                    "entity"
                                ) - 1,
                                mediaContent[i].messageType,
                                false
                            )
                        )

                    }
                }

                if (forkoutJsonArray.length() > 0) {
                    // The local rows are already inserted at this point. When offline nothing is
                    // sent and the activity stays open.
                    if (Utils.getConnectivityStatus(this) && MessengerApplication.getMSocket() != null && (MessengerApplication.getMSocket()?.connected()!!)) {
                        // If the service is not running, it is started with the payload as extras.
                        // If it is already running, the payload goes to its handler as message 12.
                        if (!Helper.isMyServiceRunning(
                                SendForkoutAttachments::class.java,
                                this
                            )
                        ) {
                            val forkoutIntent =
                                Intent(this, SendForkoutAttachments::class.java)
                            forkoutIntent.putExtra("forkout", forkoutJsonArray.toString())
                            forkoutIntent.putStringArrayListExtra(
                                "attachments",
                                attachmentList
                            )
                            runOnUiThread {
                                // From Android O, a service started while the app may be in the
                                // background must be started with startForegroundService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(forkoutIntent)
                                } else {
                                    startService(forkoutIntent)
                                }
                            }
                        } else {
                            // If the service runs but its handler is null, the payload is not
                            // handed over.
                            if (HandlerHolder.forkoutAttachmentHandler != null) {
                                val mjsonObject = JSONObject()
                                mjsonObject.put("forkout", forkoutJsonArray.toString())
                                mjsonObject.put("attachments", attachmentList)

                                HandlerHolder.forkoutAttachmentHandler.obtainMessage(12, mjsonObject)
                                    .sendToTarget()
                            }
                        }


                        // Reached only when connected, whichever way the payload was handed over.
                        finish()
                    }

                }

            }

        }


    }
    /**
     * Inserts the local row first, because the payload needs the device message id taken from its
     * reference.
     */
    private fun sendForkoutMessage(
        attachments: String,
        receiverID: Long,
        isgroup: Int,
        msgType: Int,
        mark: Boolean
    ): JSONObject {
        val deviceID: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        var messenger = Messenger()
        messenger.message = ""
        messenger.caption = ""
        messenger.message_type = msgType
        messenger.isMine = 1
        messenger.sender_id = WORKSPACEUSERID.toLong()
        messenger.receiver_id = receiverID
        messenger.is_group= isgroup
        messenger.attachment = attachments
        messenger.is_forkout = 0
        messenger.is_reply = 0
        messenger.message_id = 0
        messenger.is_downloaded = 1
        messenger.sender_name = MessengerApplication.getSharedPreferences()
            .getString("user_f_name", "")

        messenger.workspace_id = WORKSPACEID.trim()
        messenger.created_at = Helper.localTimeToIndiaTime(deviceID)!!
        // Status is 3 when Helper.getTheBurnoutUserAvailable reports true for the receiver,
        // otherwise 1. The same check is repeated for the payload, so the two values agree.
        messenger.status = if (Helper.getTheBurnoutUserAvailable(receiverID.toString(),isgroup,WORKSPACEID)){
            3
        }else{
            1
        }
        val refrenceID = SocketClass.insertForkOutMessage(messenger, false)

        val forkoutJsonData = JSONObject()
        forkoutJsonData.put("attachment", attachments)
        forkoutJsonData.put("sender_id", WORKSPACEUSERID)
        forkoutJsonData.put("receiver_id", receiverID)
        forkoutJsonData.put("caption", "")
        forkoutJsonData.put("message_type", 23)
        forkoutJsonData.put(
            "status",
            if (Helper.getTheBurnoutUserAvailable(receiverID.toString(), isgroup, WORKSPACEID)) 3 else 1
        )

        forkoutJsonData.put("android_dev_msg_id", Helper.getTheDeviceID(refrenceID))
        // Undoes the minus one applied by the caller, so the server gets the original entity.
        forkoutJsonData.put("entity", isgroup + 1)
        forkoutJsonData.put("workspace_id", WORKSPACEID)
        forkoutJsonData.put("platform", 3)
        forkoutJsonData.put("device_type", 0)
        forkoutJsonData.put("is_forkout", if (mark) 1 else 0)
        return forkoutJsonData
    }

    /**
     * Reloads the full forkout list from the database on every call, then narrows it to the active
     * tab.
     */
    fun addContactList(actvieTab:Int, firstTime:Int) {

        val havingCondition = Helper.getHavingCondition(WORKSPACEID, WORKSPACEUSERID)

        val minCreatedTime = MessengerApplication.getDataBase().messengerDAO.mincreated
        usertouserchatEnabled =
            Helper.checkMiscllaneousPermission(
                WORKSPACEID,
                "one_one_chat"
            )

        originalContacts = Helper.fetchForkoutList(
            WORKSPACEID,
            WORKSPACEUSERID,
            havingCondition,
            minCreatedTime,
            usertouserchatEnabled
        )

        val tempTabdata = getTheListInTabType(actvieTab)


        // An empty tab result leaves the adapter untouched, so the previous list stays on screen.
        if (tempTabdata.size>0) {
            runOnUiThread {
                // The first non-empty load creates the adapter and attaches it. Later loads only
                // swap its list.
                if (contactsAdapter == null){
                     contactsAdapter = ForwardORShareAdapter(this, tempTabdata,WORKSPACEUSERID,true)
                    contactsAdapter?.setList(tempTabdata)
                    findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                }else{
                    contactsAdapter?.setList(tempTabdata)
                    contactsAdapter?.notifyDataSetChanged()

                }

            }
        }
    }

}
