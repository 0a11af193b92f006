package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Helper.Companion.checkIfAppisInRecentAppList
import com.torviro.troopmessenger.Constants.Helper.Companion.getTheDeviceID
import com.torviro.troopmessenger.Constants.Helper.Companion.getTheuserIdFromWorkspaceId
import com.torviro.troopmessenger.Constants.Helper.Companion.isMyServiceRunning
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Helper.Companion.reduceDataOneMinute
import com.torviro.troopmessenger.Constants.Helper.Companion.stringToJsonArray
import com.torviro.troopmessenger.Constants.Helper.Companion.stringToJsonObject
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.Service.MyDeckFileUploadsService
import com.torviro.troopmessenger.Service.UnsentAttachmentUploadService
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.MyDeckFile
import io.socket.client.Ack
import io.socket.client.Socket
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        lateinit var context: Context
        private var mSocket: Socket? = null
        private var activeBurnoutUserList = arrayListOf<BurnoutData>()
        private var WORKSPACE_USERID = ""
        private var WORKSPACE_ID = ""
    }


    /**
     * Time of the last accepted sync request, in elapsedRealtime milliseconds, used by
     * syncMessages to ignore repeats.
     */
    var mLastClickTime: Long = 0

    private fun updateTheBurnoutMessages(object1: JSONObject?) {
        if (object1 != null && object1.optBoolean("success")) {
            val array = object1.optJSONArray("data")
            if (array != null && array.length() > 0) {
                val length = array.length()
                for (i in 0 until length) {
                    val burnoutData = BurnoutData()
                    burnoutData.status = array.optJSONObject(i).optInt("status")
                    val workspaceUserId =
                        getTheuserIdFromWorkspaceId(
                            Helper.getTheWorkspaceid(
                                this@MessengerApplication, array.optJSONObject(i).optString("workspace_id")
                            )!!
                        )!!
                    burnoutData.workspace_id = array.optJSONObject(i).optString("workspace_id")
                    burnoutData.user_id = workspaceUserId
                    // If the row's user_id is someone other than the current workspace user, that
                    // user becomes the entity; otherwise the row's own entity_id is used.
                    if (array.optJSONObject(i).optString("user_id") != null && array.optJSONObject(i)
                            .optString("user_id") != workspaceUserId
                    ) {
                        burnoutData.entity_id = array.optJSONObject(i).optString("user_id")
                    } else {
                        burnoutData.entity_id = array.optJSONObject(i).optString("entity_id")
                    }
                    burnoutData.entity_type = 1
                    // Entries are only appended, never cleared here, and the list lives in the
                    // companion, so it is shared across the process.
                    activeBurnoutUserList.add(burnoutData)
                }
            } else {
                // A successful response with no data clears burnout status for WORKSPACE_ID
                // instead of adding entries.
                dataBase.messengerDAO.updateAllBurnoutMessageStatus(WORKSPACE_ID)
            }
        }
    }

    private fun sendUnsentMessages() {
        try {
            val mySpaceList = stringToJsonArray(
                sharedPreferences.getString(
                    "workspace_ids_array", ""
                )!!.replace(" ", "")
            )!!
            val unsentMessageList = arrayListOf<Messenger>()
            if (mySpaceList != null && mySpaceList.length() > 0) {
                val unreadWorkspaceListLength = mySpaceList.length()
                for (k in 0 until unreadWorkspaceListLength) {
                    // A null user id or a non-numeric one at toLong() throws, and the catch below
                    // then abandons the whole pass, including the MyDeck file upload.
                    val workspaceUserId =
                        getTheuserIdFromWorkspaceId(
                            mySpaceList.get(k).toString()
                        )!!

                    unsentMessageList.addAll(
                        dataBase.messengerDAO.fetchUnSendMessages(
                            workspaceUserId.toLong(),
                            mySpaceList.get(k).toString().trim()
                        )
                    )
                }

                if (unsentMessageList.isNotEmpty()) {
                    sendMessageToSyncOffline(unsentMessageList)
                }

                // MyDeck files are only checked when at least one workspace id was found.
                val unsendMyDeckfile = dataBase.myDeckFileDao.fetchUnsendFiles()
                if (unsendMyDeckfile != null && unsendMyDeckfile.isNotEmpty()) {
                    if (!isMyServiceRunning(
                            MyDeckFileUploadsService::class.java,
                            applicationContext
                        )
                    ) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            startForegroundService(
                                Intent(
                                    this,
                                    MyDeckFileUploadsService::class.java
                                )
                            )
                        } else {
                            startService(Intent(this, MyDeckFileUploadsService::class.java))
                        }
                    }
                    // Give the upload service time to start before handing it the files
                    Thread {
                        Thread.sleep(1000)
                        sendMyDeckFies(unsendMyDeckfile)
                    }.start()
                }
            }
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    private fun sendMyDeckFies(unsendMyDeckfile: List<MyDeckFile>?) {
        // A null list throws here, and this runs on its own thread, outside the try/catch in
        // sendUnsentMessages.
        for (i in unsendMyDeckfile!!.indices) {
            val file = File(unsendMyDeckfile[i].file_path)
            // Missing paths, directories and empty files are skipped without notice.
            if (file.isFile) {
                if (file.length() > 0) {
                    val data = JSONObject()
                    data.put("folder_id", unsendMyDeckfile[i].folder_id)
                    data.put("file_path", unsendMyDeckfile[i].file_path)
                    data.put("relative_path", unsendMyDeckfile[i].relative_path)
                    data.put("workspace_id", unsendMyDeckfile[i].workspace_id)
                    data.put("reference_id", unsendMyDeckfile[i].reference_id)
                    // Size is sent in whole KiB, truncated, so a 1536-byte file is reported as 1.
                    data.put("size", (file.length() / (1024)).toInt())
                    // A file is only handed over when the service handler exists, the network is
                    // up and the socket is connected; otherwise it is skipped on this pass.
                    if (HandlerHolder.mydeckFileUploadService != null && Utils.getConnectivityStatus(
                            applicationContext
                        ) && mSocket != null && mSocket!!.connected()
                    ) {
                        HandlerHolder.mydeckFileUploadService.obtainMessage(1181, data).sendToTarget()
                    }
                }
            }
        }

    }

    private fun sendMessageToSyncOffline(unsentMessageList: List<Messenger>) {
        val offlineMessageArray = JSONArray()
        val offlineMessageAttachmentArray = JSONArray()
        for (i in unsentMessageList.indices) {
            val offlineData = JSONObject()
            offlineData.put("platform", 3)
            offlineData.put("device_type", 0)
            // Maps is_group to the server's entity code, so is_group 0 is sent as 1 and is_group 1
            // as 2.
            offlineData.put("entity", unsentMessageList[i].is_group + 1)
            offlineData.put("ID", unsentMessageList[i].ID)
            offlineData.put("message_type", unsentMessageList[i].message_type)
            offlineData.put("android_dev_msg_id", getTheDeviceID(unsentMessageList[i].ID))
            offlineData.put("is_trumpet", unsentMessageList[i].is_trumpet)
            offlineData.put("is_reply", unsentMessageList[i].is_reply)
            offlineData.put("status", unsentMessageList[i].status)
            offlineData.put("sender_id", unsentMessageList[i].sender_id)
            offlineData.put("receiver_id", unsentMessageList[i].receiver_id)
            offlineData.put("message", unsentMessageList[i].message)
            offlineData.put("caption", unsentMessageList[i].caption)
            offlineData.put("is_forward", unsentMessageList[i].is_forward)
            offlineData.put("is_forkout", unsentMessageList[i].is_forkout)
            offlineData.put("workspace_id", unsentMessageList[i].workspace_id)
            if (unsentMessageList[i].read_receipt_users != null) {
                // Blank values and the literal string "null" are left out of the payload.
                if (unsentMessageList[i].read_receipt_users!!.trim().isNotEmpty()
                    && unsentMessageList[i].read_receipt_users!!.trim() != "null"
                )
                    offlineData.put(
                        "read_receipt_users",
                        stringToJsonArray(unsentMessageList[i].read_receipt_users!!)
                    )
            }
            // Only replies carry message_id, taken from original_message_id.
            if (unsentMessageList[i].is_reply == 1)
                offlineData.put("message_id", unsentMessageList[i].original_message_id)


            // Contact and location messages keep their fields as a JSON string in message, and
            // these fields are flattened into the payload; a null parse throws through !! into the
            // caller's catch.
            when (unsentMessageList[i].message_type) {
                2 -> {
                    val contactMessage = stringToJsonObject(unsentMessageList[i].message)!!
                    offlineData.put("contact_name", contactMessage.optString("contact_name"))
                    offlineData.put("contact_number", contactMessage.optString("contact_number"))
                    // email and phone default to empty arrays when the key is absent.
                    offlineData.put("email", if (contactMessage.has("email")) stringToJsonArray(contactMessage.optString("email"))!! else JSONArray())
                    offlineData.put("phone", if (contactMessage.has("phone")) stringToJsonArray(contactMessage.optString("phone"))!! else JSONArray())
                }

                3 -> {
                    val locationMessage = stringToJsonObject(unsentMessageList[i].message)!!
                    offlineData.put("location_latitude", locationMessage.optString("location_latitude"))
                    offlineData.put("location_longitude", locationMessage.optString("location_longitude"))
                    offlineData.put("location_address", locationMessage.optString("location_address"))
                    offlineData.put("location_name", locationMessage.optString("location_name"))
                }
            }
            // Attachment messages are uploaded by the service, the rest are synced over the socket
            when (unsentMessageList[i].message_type) {
                1, 23, 26, 28 -> {
                    offlineData.put("attachment", unsentMessageList[i].attachment)
                    offlineMessageAttachmentArray.put(offlineData)
                }
                else -> {
                    offlineMessageArray.put(offlineData)
                }
            }
        }
        if (offlineMessageAttachmentArray.length() > 0) {
            if (!isMyServiceRunning(UnsentAttachmentUploadService::class.java, this)) {
                val service = Intent(this, UnsentAttachmentUploadService::class.java)
                service.putExtra("com_torviro_troopmessenger_action_data", offlineMessageAttachmentArray.toString())
                // From Android O, a service started from the background must be started with
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(service)
                } else {
                    startService(service)
                }
            } else {
                // If the service is already running, the array goes to its handler instead of an
                // intent extra; with no handler, these attachments are not sent on this pass.
                if (HandlerHolder.unsentAttachmentService != null) {
                    HandlerHolder.unsentAttachmentService.obtainMessage(12, offlineMessageAttachmentArray).sendToTarget()
                }
            }
        }
        if (offlineMessageArray.length() > 0) {
            // The emit sends no ack, and a null socket throws into the caller's catch.
            mSocket!!.emit("sync_offline_messages", offlineMessageArray)
            // The delayed check runs only when no attachments were queued; after 15 seconds it
            // posts 1200 if the app is not in the recent apps list.
            if (offlineMessageAttachmentArray.length() == 0) {
                Thread {
                    Thread.sleep(1000 * 15)
                    if (!checkIfAppisInRecentAppList(applicationContext)) {
                        HandlerHolder.applicationHandler.obtainMessage(1200).sendToTarget()
                    }
                }.start()
            }
        }
    }

    private fun syncMessages() {
        // Ignore repeated sync requests within 800 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // An empty or literal "null" preference falls back to the newest update time in the
        // database.
        var lastUpdatedTime: String? = sharedPreferences.getString("sync_messages_by_time", "")!!
        if (lastUpdatedTime.trim().isNotEmpty()) {
            if (lastUpdatedTime.trim() == "null") {
                lastUpdatedTime = dataBase.messengerDAO.fetchLastUpdatedTime()
            }
        } else {
            lastUpdatedTime = dataBase.messengerDAO.fetchLastUpdatedTime()
        }
        // Without a usable timestamp nothing is requested.
        if (lastUpdatedTime != null && lastUpdatedTime.trim().isNotEmpty() && lastUpdatedTime.trim() != "null") {
            val data = JSONObject()
            data.put("time", lastUpdatedTime?.let { reduceDataOneMinute(it) })
            // JSONArray throws on an empty or malformed workspace_ids_array string, and
            // syncMessages has no catch of its own, so the exception reaches the caller.
            data.put(
                "workspace_id", JSONArray(
                    sharedPreferences.getString("workspace_ids_array", "")!!
                        .replace(" ", "")
                )
            )
            // With no connected socket the sync is dropped, with no retry here.
            if (mSocket != null && mSocket!!.connected()) {
                mSocket!!.emit("sync_messages_by_time", data,
                    Ack { response ->
                        val dataResult = response[0] as JSONObject
                        if (dataResult.optBoolean("success")) {
                            val messageArray = dataResult.optJSONArray("data")
                            if (messageArray != null && messageArray.length() > 0) {
                                Thread {
                                    updateOrInsertMessages(messageArray)
                                }.start()
                            }
                        }
                    })
            }
        }
    }

    private fun messageSentUpdateOrAdd(messageArray: JSONArray?, sync: Boolean) {
        // GlobalScope uses Dispatchers.Default and is not tied to any lifecycle, so this work
        // keeps running after the caller is gone.
        kotlinx.coroutines.GlobalScope.launch {
            messageSentUpdateOrAdd1(messageArray,this@MessengerApplication)
        }

    }
}
