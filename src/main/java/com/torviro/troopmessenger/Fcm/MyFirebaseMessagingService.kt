/*
 * Handles Firebase Cloud Messaging callbacks: a new token is saved to shared preferences, and each
 * data push is turned into a JSONObject and routed by its message_type and payload fields.
 * onMessageReceived acts only when the stored loginStatus and restoreStatus flags are both true.
 * It then renames msg_type to message_type and records the sender and group flag. Finally it picks
 * one branch: post to a handler in HandlerHolder, recall or delete rows through
 * MessengerApplication.dataBase, set alarms, show notifications, or start an activity. Several
 * branches return early while MessengerApplication.mSocket is connected. Database work mostly runs
 * on plain Threads that capture the context field set at the start of onMessageReceived.
 */
package com.torviro.troopmessenger.Fcm

import android.content.Context
import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.torviro.troopmessenger.BridgeCall.BridgeCallJoinView
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Connectivity
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Setting
import com.torviro.troopmessenger.ui.main.HomeActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The Firebase SDK calls onNewToken and onMessageReceived; every other method here is private or a
 * helper reached from those two callbacks. State is shared through static holders
 * (MessengerApplication, HandlerHolder, Helper) rather than fields of this instance.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Holds the most recent token given to onNewToken on this instance; the persisted copy lives
     * under the fcm_token preference.
     */
    var token: String = ""
    private val TAG = "MyFirebaseMsgService"
    /**
     * Set on every onMessageReceived call before any branch runs. Methods and Thread bodies that
     * read this field need onMessageReceived to have run first, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var count: Int = 0

    /**
     * Saves the new token before calling super; sendRegistrationToServer catches its own
     * exceptions, so super is reached even if saving fails.
     */
    override fun onNewToken(p0: String) {

        token = p0;

        sendRegistrationToServer(p0)

        super.onNewToken(p0)
    }

    /**
     * A null token is ignored. Otherwise the token is written to shared preferences under
     * fcm_token, which clearData keeps when it wipes the other preferences.
     */
    private fun sendRegistrationToServer(token: String?) {
        if (token != null) {
            try {
                // The shared preferences reference may still be null here. It is created with the
                // same file name used in onMessageReceived, clearData and downloadFile, so all of
                // them read one store.
                if (MessengerApplication.sharedPreferences == null) {
                    MessengerApplication.sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE)
                }

                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so a later read in this process sees the new token.
                MessengerApplication.sharedPreferences?.edit()?.putString("fcm_token", token)?.apply()

                MessengerApplication.sharedPreferences?.edit()?.putString("fcm_token", token)?.apply()


                if (MessengerApplication.sharedPreferences!!.getBoolean("loginStatus", false)) {

                    val jsonObject = JSONObject()
                    jsonObject.put("device_id", token)
                    jsonObject.put("device_type", 0)
                    jsonObject.put("_it", MessengerApplication.sharedPreferences!!.getString("IDENTITY_KEYS", ""))
                    jsonObject.put("workspace_id", MessengerApplication.sharedPreferences!!.getString("workspace_ids", ""))
                }
            } catch (e: Exception) {
                // Exceptions are logged and swallowed, so a failure here never propagates back
                // into the Firebase SDK from onNewToken.
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Silently ignores any push unless loginStatus and restoreStatus are both true and the data
     * map is non-empty. After renaming msg_type, it takes the first matching branch of the if/else
     * chain below.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        context = this
        // This overwrites the service reference assigned on the previous line, so the field holds
        // the application context. Threads capture that context, and activities started from it
        // need FLAG_ACTIVITY_NEW_TASK, which every Intent below adds.
        context = applicationContext
        if (MessengerApplication.sharedPreferences == null) {
            MessengerApplication.sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE)
        }
        // Both flags default to false, so a missing key counts the same as logged out or not
        // restored.
        if (MessengerApplication.sharedPreferences!!.getBoolean("loginStatus", false)) {
            if (MessengerApplication.sharedPreferences!!.getBoolean("restoreStatus", false)) {
                // Helper.storeTime runs whenever no live socket exists: either mSocket is null or
                // it is not connected. A connected socket skips it.
                if (MessengerApplication.mSocket != null) {
                    if (!MessengerApplication.mSocket!!.connected()) {
                        Helper.storeTime()
                    }
                } else {
                    Helper.storeTime()
                }
                // A push with an empty data map does nothing beyond the storeTime step above.
                val data = remoteMessage.data
                if (data.isNotEmpty()) {
                    // Gson serialises the Map<String, String> data as a flat JSON object whose
                    // values are all strings. Numeric fields therefore arrive as text, and optInt
                    // parses them: "payload":"17" gives 17, while a missing or non-numeric value
                    // gives 0.
                    val json: String = Gson().toJson(remoteMessage.data)
                    var msgObject = JSONObject(json)
                    // optString returns "" rather than null for a missing key, so the blank and
                    // literal "null" checks on the next line decide whether the rename happens.
                    if (msgObject.optString("msg_type") != null) {
                        val type = msgObject.optString("msg_type")
                        if (type.trim().isNotEmpty() && msgObject.optString("msg_type") != "null")
                            try {
                                // remove() returns the old value, which put() stores under the new
                                // key. For example, {"msg_type":"-1","payload":"6"} becomes
                                // {"message_type":"-1","payload":"6"}. Without msg_type, any
                                // message_type already in the push is used unchanged.
                                msgObject.put("message_type", msgObject.remove("msg_type"))
                            } catch (e: JSONException) {
                                Helper.printExceptions(e)
                            }
                    }
                    // Stored for every data push before dispatch, overwriting the previous values.
                    // A missing sender_id stores "", and a missing is_group stores 0.
                    MessengerApplication.sharedPreferences!!.edit().putString("fcm_sender_id", msgObject.optString("sender_id")).apply()
                    MessengerApplication.sharedPreferences!!.edit().putInt("fcm_is_group", msgObject.optInt("is_group")).apply()
                    // The branches are tested in order and the first match wins. The bare
                    // message_type == -1 branch further down catches every payload not listed
                    // before it, including a missing payload (optInt gives 0). Any new payload
                    // branch must therefore sit above that one.
                    if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 17) {
                        // While the socket is connected, this push is not processed at all.
                        if (MessengerApplication.mSocket != null) {
                            if (MessengerApplication.mSocket!!.connected()) {
                                return
                            }
                        }
                        // If applicationHandler is null, the push is dropped. receiver_id arrives
                        // as JSON text after the Gson flattening, so it is parsed back into an
                        // object before the whole message is posted as what 1207.
                        if (HandlerHolder.applicationHandler != null) {
                            val receiverId = msgObject.optString("receiver_id")
                            msgObject.put("receiver_id", Helper.stringToJsonObject(receiverId))
                            HandlerHolder.applicationHandler.obtainMessage(1207, msgObject).sendToTarget()
                        }
                    } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 6) {
                        if (MessengerApplication.mSocket != null) {
                            if (MessengerApplication.mSocket!!.connected()) {
                                return
                            }
                        }
                        // The audit date is computed on the receiving thread before the worker
                        // starts, so it reflects the arrival time, not the time the database write
                        // happens. A null from localTimeToIndiaTime throws at the !! here.
                        val endedTime: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime())
                        val newAuditDate = Helper.localTimeToIndiaTime(endedTime)!!
                        // The database recall runs off the receiving thread. If the workspace or
                        // entity lookup throws, the error is logged and the recall continues with
                        // whatever ids were set, possibly "".
                        Thread {
                            var workspaceId = ""
                            var entityId = ""
                            try {
                                workspaceId = Helper.getTheWorkspaceid(context, msgObject.optString("workspace_id").trim { it <= ' ' })!!
                                entityId = Helper.getTheuserIdFromWorkspaceId(workspaceId.trim { it <= ' ' })!!
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                            // message_id carries JSON array text, for example ["m1","m2"]. It is
                            // parsed and turned into a string array so messageRecall can update
                            // every listed message in one call.
                            val msgIds = msgObject.optString("message_id")
                            val msgDuplicateArray: JSONArray = Helper.stringToJsonArray(msgIds)!!
                            val msgIdsToDelete = Helper.toStringArray(msgDuplicateArray)
                            val userDetailsObject = JSONObject()
                            // If the push has no member_name, the name is looked up in the local
                            // user table. It is written back into msgObject, so the details JSON
                            // below always includes a name field.
                            if (!msgObject.has("member_name")) {
                                val memberName = MessengerApplication.dataBase.userDAO.getTheUseName(workspaceId.trim { it <= ' ' }, msgObject.optString("user_id"))
                                msgObject.put("member_name", memberName)
                            }
                            userDetailsObject.put("name", msgObject.optString("member_name"))
                            userDetailsObject.put("user_id", msgObject.optString("user_id"))
                            MessengerApplication.dataBase.messengerDAO.messageRecall(msgIdsToDelete, workspaceId, newAuditDate, userDetailsObject.toString())
                            // update count and roocount for recallmessage notifcicaton
                            if (msgObject.has("entity_id")) {
                                // These counts and the notification are refreshed only when
                                // entity_id is present; entity_type defaults to 0 when missing.
                                val entityIdd = msgObject.optString("entity_id")
                                val entityType = msgObject.optInt("entity_type")
                                Helper.updateTheCounts(entityType, entityIdd, workspaceId, entityId);
                                NotificationHelper.sendNotification(MessengerApplication.context, true, true, true)
                            }
                        }.start()
                    } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 1) {
                        // Workspace removal runs on a new thread. This try only covers creating
                        // and starting that thread, because checkAndDeleteTheWorkspaces catches
                        // its own errors.
                        try {
                            Thread {
                                checkAndDeleteTheWorkspaces(msgObject, context)
                            }.start()
                        } catch (e: Exception) {
                            Helper.printExceptions(e);
                        }
                    } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 7) {
                        // Unlike payload 8, the workspace and user lookups and the time check run
                        // before the socket test. A null from either helper throws here, on the
                        // receiving thread.
                        val requestTime = msgObject.optString("request_time");
                        var workspaceId = ""
                        var entityId = ""
                        workspaceId = msgObject.optString("workspace_id")
                        workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                        val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                        val currentTime = Helper.localDateToIndiaDate(Helper.getDate(System.currentTimeMillis()))
                        val diff = Helper.getDifferenceBet(requestTime, currentTime)
                        // The push is acted on only when getDifferenceBet between request_time and
                        // the converted current time is below 25; anything else is ignored.
                        if (diff < 25) {
                            // entityId is set to the party in the push that is not the logged-in
                            // user. For example, with userId "u1", user_id "u1" and entity_id
                            // "u2", entityId becomes "u2". If both fields equal userId, entityId
                            // stays "".
                            if (msgObject.optString("user_id") != userId) {
                                entityId = msgObject.optString("user_id");
                            } else if (msgObject.optString("entity_id") != userId) {
                                entityId = msgObject.optString("entity_id");
                            }
                            // This check comes after the time window and other-party selection, so
                            // those steps run even when the push is then dropped.
                            if (MessengerApplication.mSocket != null) {
                                if (MessengerApplication.mSocket!!.connected()) {
                                    return
                                }
                            }
                            //BURNOUT NOTIFICATION
                            Thread {
                                // The name lookup, alarm and notification run on a worker thread.
                                // The alarm's third flag is false here, while payload 8 passes
                                // true.
                                val senderName = MessengerApplication.dataBase.userDAO.getTheUseName(workspaceId, entityId);
                                Helper.addTheAlaram(context, entityId, workspaceId, userId, true, true, false);
                                NotificationHelper.burnoutNotification(context, entityId, 1, workspaceId, senderName)
                            }.start()
                        }
                    } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 8) {
                        // Here the socket test comes first, so nothing is computed while the
                        // socket is connected. The rest runs synchronously on the receiving thread
                        // with no worker Thread.
                        if (MessengerApplication.mSocket != null) {
                            if (MessengerApplication.mSocket!!.connected()) {
                                return
                            }
                        }

                        // The same request_time window and other-party selection as payload 7
                        // apply here.
                        val requestTime = msgObject.optString("request_time");
                        var workspaceId = ""
                        var entityId = ""
                        workspaceId = msgObject.optString("workspace_id")
                        workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                        val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                        val currentTime = Helper.localDateToIndiaDate(Helper.getDate(System.currentTimeMillis()))
                        val diff = Helper.getDifferenceBet(requestTime, currentTime)
                        if (diff < 25) {
                            if (msgObject.optString("user_id") != userId) {
                                entityId = msgObject.optString("user_id");
                            } else if (msgObject.optString("entity_id") != userId) {
                                entityId = msgObject.optString("entity_id");
                            }
                            // The push's "type" value is passed as the start argument of
                            // pushLocationTrackingNotification; it is 0 when missing.
                            val start = msgObject.optInt("type")
                            Helper.addTheAlaram(context, entityId, workspaceId, userId, true, true, true);
                            NotificationHelper.pushLocationTrackingNotification(context, entityId, 1, 0, workspaceId, start, "");
                        }

                    } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 12) {
                        //handle the conference message
                        val createdAt = msgObject.optString("time");
                        // getDate may return null, in which case indiatime stays null and is
                        // passed on as null.
                        val currentTime = Helper.getDate(System.currentTimeMillis())
                        var indiatime: String? = null
                        if (currentTime != null) {
                            indiatime = Helper.localDateToIndiaDateTime(currentTime)
                        }
                        Helper.getDifferenceBet(createdAt, indiatime)
                        // Whether anything happens is decided inside moveToVideoConfActivity,
                        // based on foreground state and a handler.
                        moveToVideoConfActivity(context, msgObject)
                    } else if (msgObject.optInt("message_type") == -1 && (msgObject.optInt("payload") == 15 || msgObject.optInt("payload") == 16)) {
                        // call center notifications trigger;
                        showCcNotification(context, msgObject);
                    } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 18) {
                        // bridge call join view open from notification
                        try {
                            // Without call_data this payload does nothing. call_data arrives as
                            // JSON text; it is parsed and put back as an object, and call_type is
                            // copied to the top level.
                            if (msgObject.has("call_data")) {
                                val call_intent = Intent(applicationContext, BridgeCallJoinView::class.java)
                                var workspaceId: String? = ""
                                workspaceId = Helper.getTheWorkspaceid(context, msgObject.optString("workspace_id"))
                                val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId);
                                val callDataObject = JSONObject(msgObject.optString("call_data"))
                                msgObject.put("call_type", callDataObject.optInt("call_type"))
                                msgObject.put("call_data", callDataObject)
                                // workspace_id is replaced with the id resolved by
                                // getTheWorkspaceid, and workspace_userid is added. The whole
                                // object is then passed as one string extra.
                                msgObject.put("workspace_id", workspaceId)
                                msgObject.put("workspace_userid", userId)
                                call_intent.putExtra("bridge_call_data", msgObject.toString())
                                call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // The activity is started straight from the service, with no
                                // foreground or socket check.
                                startActivity(call_intent)
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e);
                        }
                    } else if (msgObject.optInt("message_type") == -1) {
                        //handle the call activity
                        try {

                            // state decides whether moveToCallActivity runs. It becomes true when
                            // call_data is present, or when a flat push has call_type above 0. For
                            // example, call_type "0" or a missing call_type starts nothing.
                            var state = false;
                            if (msgObject.has("call_data")) {
                                // The nested call fields are copied to the top level and call_data
                                // is removed, so moveToCallActivity always sees one flat shape.
                                // participants comes from participants_data, and join_call is set
                                // to 1.
                                val callDataObject = JSONObject(msgObject.optString("call_data"))
                                msgObject.put("initiator_id", callDataObject.optString("initiator_id"))
                                msgObject.put("participants", callDataObject.optJSONObject("participants_data"))
                                msgObject.put("time", callDataObject.optString("time"))
                                msgObject.put("call_type", callDataObject.optInt("call_type"))
                                msgObject.put("call_id", callDataObject.optString("call_id"))
                                msgObject.put("join_call", 1)
                                // initiator_workspace_id wins whenever the key exists, even if its
                                // value is empty; otherwise the nested workspace_id is used.
                                if (callDataObject.has("initiator_workspace_id"))
                                    msgObject.put("workspace_id", callDataObject.optString("initiator_workspace_id"))
                                else
                                    msgObject.put("workspace_id", callDataObject.optString("workspace_id"))
                                msgObject.remove("call_data")
                                state = true;
                            } else {
                                if (msgObject.optInt("call_type") > 0) {
                                    state = true;
                                }
                            }
                            if (state) {
                                // moveToCallActivity reads the settings and user tables, so it
                                // runs on a new thread.
                                Thread {
                                    moveToCallActivity(context, msgObject);
                                }.start()
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }

                    } else if (msgObject.optInt("message_type") != -1) {
                        val array = JSONArray();
                        array.put(msgObject);
                        // The handler null check comes first, then the socket check, so with a
                        // connected socket the message is dropped even when a handler exists.
                        if (HandlerHolder.applicationHandler != null) {
                            if (MessengerApplication.mSocket != null) {
                                if (MessengerApplication.mSocket!!.connected()) {
                                    return
                                }
                            }
                            HandlerHolder.applicationHandler.obtainMessage(17, array).sendToTarget()
                        }
                    }


                }


            }
        }
    }

    /**
     * Picks a status from the logged-in user's role. If the user is not the sender, delivery
     * status is sent. If the user is both sender and receiver and SOCKET_OPENED_ACTIVITY is not 4,
     * seen status is sent. For example, userId "u1" with sender_id "u2" gives delivery; sender_id
     * and receiver_id both "u1" gives seen.
     */
    private fun callApiToSendReadOrDelivered(msgObject: JSONObject?) {
        if (msgObject != null) {
            try {
                var workspaceId: String? = msgObject.optString("workspace_id")
                workspaceId = Helper.getTheWorkspaceid(context, workspaceId!!.trim { it <= ' ' })!!
                val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                if (userId != null && userId != msgObject.optString("sender_id")) {
                    // getInt("is_group") throws JSONException when the key is missing or not
                    // numeric; the catch below logs it and no status is sent. The seen branch uses
                    // optInt, which gives 0 instead.
                    sendDeliveryStatus(msgObject.optString("message_id"), msgObject.getInt("is_group"), msgObject.optString("sender_id"), msgObject.optInt("message_type"), workspaceId)
                } else if (MessengerApplication.SOCKET_OPENED_ACTIVITY != 4 && userId == msgObject.optString("sender_id") && userId == msgObject.optString("receiver_id")) {
                    sendSeenStatus(msgObject.optString("message_id"), msgObject.optInt("is_group"), msgObject.optString("sender_id"), msgObject.optInt("message_type"), workspaceId, msgObject.optString("receiver_id"), userId)
                }
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e);
            }
        }
    }

    /**
     * Used for payloads 15 and 16. With a connected socket the notification is shown here, and
     * receiverNoti is true only for payload 15. Without a connected socket, the message is posted
     * as what 48 to the application handler instead. This is the opposite of most other branches,
     * which skip work while connected.
     */
    private fun showCcNotification(context: Context, msgObject: JSONObject) {
        try {
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                var receiverNoti:Boolean = false
                if (msgObject.optInt("payload") == 15){
                    receiverNoti = true
                }
                NotificationHelper.showNotification(context, msgObject, true, receiverNoti);
            } else {
                // With no application handler and no connected socket, the push has no effect.
                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(48, msgObject).sendToTarget()
                }
                return
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e);
        }
    }

    /**
     * Acts only while the app is not in the foreground and newmessageUiHandler is null; otherwise
     * the push is ignored. On API 26 (O) and above a call notification is posted with the key flag
     * false. Below that, HomeActivity is started with videoconf true.
     */
    private fun moveToVideoConfActivity(context: Context, msgObject: JSONObject) {
        try {
            if (!Helper.isAppForground(context) && HandlerHolder.newmessageUiHandler == null) {
                var workspaceId = ""
                workspaceId = msgObject.optString("workspace_id")
                // The resolved workspace id goes into the pre-O intent. called_userid is added to
                // msgObject for both paths.
                workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                val logginUSerId = Helper.getTheuserIdFromWorkspaceId(msgObject.optString("workspace_id"))!!;
                msgObject.put("called_userid", logginUSerId)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationHelper.pushCallNotification(context, msgObject, false);
                } else {
                    val ii = Intent(context, HomeActivity::class.java)
                    ii.putExtra("user_id", msgObject.optString("user_id"))
                    ii.putExtra("called_userid", msgObject.optString("called_userid"))
                    ii.putExtra("share_user_id", msgObject.optString("share_user_id"))
                    ii.putExtra("workspace_id", workspaceId)
                    ii.putExtra("notification", true)
                    ii.putExtra("screen_share", false)
                    ii.putExtra("audiocall", false)
                    ii.putExtra("videocall", false)
                    ii.putExtra("videoconf", true)

                    ii.putExtra("call", false)
                    ii.putExtra("call_type", -1)
                    ii.putExtra("fcmnotification", false)
                    ii.putExtra("single_notification", false)
                    ii.putExtra("share", false)
                    // Rewritten before serialising, so the callObject extra carries the resolved
                    // workspace id. This happens only on the pre-O path.
                    msgObject.put("workspace_id", workspaceId)
                    ii.putExtra("callObject", msgObject.toString())
                    ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(ii)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e);

        }
    }

    /**
     * The locked-device setting row 1 is read only when Helper.isUnLocked() is false. isKey is
     * true only if that row exists with status 1. For example, on an unlocked device the setting
     * stays null and isKey is false. Two paths follow: foreground with newmessageUiHandler set, or
     * everything else.
     */
    private fun moveToCallActivity(context: Context, msgObject: JSONObject) {
        try {
            var setting: Setting? = null;
            if (!Helper.isUnLocked()) {
                setting = MessengerApplication.dataBase.settingDAO.getSettings(1)
            }
            var isKey = false
            isKey = setting != null && setting.status == 1;
            if (Helper.isAppForground(context) && HandlerHolder.newmessageUiHandler != null) {
                // In the foreground path, an incoming call push is ignored while a call preview is
                // showing or a call is in progress. The background path below has no such check.
                if (!Helper.iscallPreview && !Helper.isInCall()) {
                    var workspaceId = ""

                    workspaceId = msgObject.optString("workspace_id")
                    workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                    val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!;

                    val logginUSerId = Helper.getTheuserIdFromWorkspaceId(msgObject.optString("workspace_id"))!!;
                    // called_userid is the logged-in user id for the push's workspace; the pre-O
                    // intent reads it back from msgObject.
                    msgObject.put("called_userid", logginUSerId)
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // "name" is looked up for logginUSerId in the resolved workspace, so it is
                        // the called user's name as stored locally.
                        msgObject.put("name", MessengerApplication.dataBase.userDAO.getTheUseName(workspaceId, logginUSerId))
                        NotificationHelper.pushCallNotification(context, msgObject, isKey);
                    } else {
                        // The extras mirror the flattened call fields. join_call is read with
                        // optString, so the Int 1 stored earlier arrives as the string "1".
                        val ii = Intent(context, HomeActivity::class.java)
                        ii.putExtra("user_id", userId)
                        ii.putExtra("initiator_id", msgObject.optString("initiator_id"))
                        ii.putExtra("called_userid", msgObject.optString("called_userid"))
                        ii.putExtra("call_type", msgObject.optInt("call_type"))
                        ii.putExtra("participants", msgObject.optString("participants"))
                        ii.putExtra("call_id", msgObject.optString("call_id"))
                        ii.putExtra("join_call", msgObject.optString("join_call"))
                        ii.putExtra("call", true)
                        ii.putExtra("workspace_id", workspaceId)
                        ii.putExtra("notification", true)
                        ii.putExtra("screen_share", false)
                        ii.putExtra("videoconf", false)
                        ii.putExtra("audiocall", false)
                        ii.putExtra("videocall", false)
                        ii.putExtra("fcmnotification", false)
                        ii.putExtra("single_notification", false)
                        ii.putExtra("share", false)
                        ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(ii)
                    }
                }
            } else {
                // Reached when the app is in the background or newmessageUiHandler is null. Unlike
                // the foreground path, no call-preview or in-call check applies.
                var workspaceId = ""
                workspaceId = msgObject.optString("workspace_id")
                workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!;

                val logginUSerId = Helper.getTheuserIdFromWorkspaceId(msgObject.optString("workspace_id"))!!;
                msgObject.put("called_userid", logginUSerId)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    val callerId: String = msgObject.optString("initiator_id")
                    msgObject.put("name", MessengerApplication.dataBase.userDAO.getTheUseName(workspaceId, logginUSerId))
                    NotificationHelper.pushCallNotification(context, msgObject, isKey);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    val callerId: String = msgObject.optString("initiator_id")
                    msgObject.put("name", MessengerApplication.dataBase.userDAO.getTheUseName(workspaceId, logginUSerId))
                    NotificationHelper.pushCallNotification(context, msgObject, isKey);
                } else {
                    val ii = Intent(context, HomeActivity::class.java)
                    ii.putExtra("user_id", userId)
                    ii.putExtra("initiator_id", msgObject.optString("initiator_id"))
                    ii.putExtra("called_userid", msgObject.optString("called_userid"))
                    ii.putExtra("call_type", msgObject.optInt("call_type"))
                    ii.putExtra("participants", msgObject.optString("participants"))
                    ii.putExtra("call_id", msgObject.optString("call_id"))
                    ii.putExtra("join_call", msgObject.optString("join_call"))
                    ii.putExtra("call", true)
                    ii.putExtra("workspace_id", workspaceId)
                    ii.putExtra("notification", true)
                    ii.putExtra("screen_share", false)
                    ii.putExtra("videoconf", false)
                    ii.putExtra("audiocall", false)
                    ii.putExtra("videocall", false)
                    ii.putExtra("fcmnotification", false)
                    ii.putExtra("single_notification", false)
                    ii.putExtra("share", false)
                    ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(ii)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e);
        }


    }

    /**
     * Auto-downloads an attachment according to three per-category network preferences, read fresh
     * from the preferences file. Nothing happens when all three are 0, when there is no
     * connection, or when message_type is not 1, 26, 23 or 28.
     */
    private fun downloadFile(msgObject: JSONObject?) {
        if (msgObject != null) {
            val mPreferences = applicationContext
                    .getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE)
            val imageDownloadNetworkStatus = mPreferences.getInt("image_download_network_status", 0)
            val videoDownloadNetworkStatus = mPreferences.getInt("video_download_network_status", 0)
            val docsDownloadNetworkStatus = mPreferences.getInt("docs_download_network_status", 0)
            // If any one category is non-zero, the method continues. A category whose own setting
            // is 0 still matches no branch below. For example, image 0 and docs 3 means an image
            // attachment is not downloaded.
            if (imageDownloadNetworkStatus == 0 && videoDownloadNetworkStatus == 0 && docsDownloadNetworkStatus == 0)
                return

            if (Connectivity.isConnected(applicationContext)) {
                if (msgObject.optInt("message_type") == 1 || msgObject.optInt("message_type") == 26 || msgObject.optInt("message_type") == 23 || msgObject.optInt("message_type") == 28) {
                    // 1 = image, 2 = video, anything else is handled as a document;
                    // network status 1 = mobile, 2 = wifi, 3 = any network
                    when (FileFormatHelper.getInstance().getFileIconPath(msgObject.optString("attachment"))) {
                        // Every download branch reads the same five fields from msgObject and
                        // hands them to downloaFile; only the network condition differs.
                        1 -> when (imageDownloadNetworkStatus) {
                            1 -> if (Connectivity.isConnectedMobile(applicationContext)) {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                            2 -> if (Connectivity.isConnectedWifi(applicationContext)) {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                            3 -> {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                        }
                        2 -> when (videoDownloadNetworkStatus) {
                            1 -> if (Connectivity.isConnectedMobile(applicationContext)) {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                            2 -> if (Connectivity.isConnectedWifi(applicationContext)) {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                            3 -> {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                        }
                        else -> when (docsDownloadNetworkStatus) {
                            1 -> if (Connectivity.isConnectedMobile(applicationContext)) {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                            2 -> if (Connectivity.isConnectedWifi(applicationContext)) {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                            3 -> {
                                val attachment = msgObject.optString("attachment")
                                val message_id = msgObject.optString("message_id")
                                val sender_id = msgObject.optString("sender_id")
                                val entity = msgObject.optInt("entity")
                                val receiver_id = msgObject.optString("receiver_id")
                                downloaFile(attachment, message_id, sender_id, entity, receiver_id)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Removes one workspace and its rows from every workspace-scoped table, then rewrites the
     * workspace_ids preference. Afterwards it either logs out or tells the main screen to refresh.
     * It runs on the thread started for payload 1, and any exception stops the remaining deletions
     * and is logged.
     */
    private fun checkAndDeleteTheWorkspaces(msgObject: JSONObject, context: Context) {
        try {
            // A null from getTheWorkspaceid throws at !! and skips everything. A resolved value
            // that is blank or the text "null" falls back to the raw workspace_id from the push.
            var workspaceId = Helper.getTheWorkspaceid(context, msgObject.optString("workspace_id"))!!;
            workspaceId = workspaceId.trim { it <= ' ' }
            if (workspaceId.isEmpty() || workspaceId == "null") {
                workspaceId = msgObject.optString("workspace_id")
            }
            MessengerApplication.dataBase.workspaceDAO.removeWorkspace(workspaceId.trim { it <= ' ' })
            val list: List<String> = MessengerApplication.dataBase.workspaceDAO.getTheWorkspaceIds()
            // List.toString gives "[w1, w2]"; removing the brackets and spaces stores "w1,w2".
            // checkIfLoginEmployeeisExits splits on that comma.
            MessengerApplication.sharedPreferences!!.edit().putString("workspace_ids", list.toString().replace("[", "").replace("]", "").replace(" ", "")).apply()
            var isThere = false;
            // These deletes run in sequence on the current thread, each with the trimmed id. If
            // one throws, the deletes after it are not run.
            MessengerApplication.dataBase.userDAO.removeWorksapecUsers(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.planDAO.removeWorksapecPlans(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.permissionDAO.removeWorksapecPermission(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFolderTagsDAO.removeWorksapecMydeckFolderTags(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFolderPathsDAO.removeWorksapecMydeckFolderPaths(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFolderDAO.removeWorksapecMydeckFolder(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFolderCommentsDAO.removeWorksapecMydeckFolderCommentes(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFileTagsDAO.removeWorksapecMydeckFileTags(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFileCommentsDAO.removeWorksapecMydeckFileCommentes(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.myDeckFileDao.removeWorksapecMydeckFile(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.messengerDAO.removeWorkspaceMessages(workspaceId.trim { it <= ' ' })
            MessengerApplication.dataBase.groupMemberDAO.removeWorkspaceGroupMembers(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.groupDAO.removeWorkspaceGroup(workspaceId.trim { it <= ' ' });
            MessengerApplication.dataBase.fileDeckMetaDAO.removeWorkspaceFileDeckMeta(workspaceId.trim { it <= ' ' })
            MessengerApplication.dataBase.notifyDAO.removeWorkspaceNotify(workspaceId.trim { it <= ' ' })
            // The active-user check runs on another thread. apply() on the workspace_ids edit
            // above has already updated the in-memory preferences, so that check reads the
            // shortened list.
            Thread {
                isThere = checkIfLoginEmployeeisExits();
                if (!isThere) {
                    clearDataFromApp(context)
                    Navigation.openLoginPage(context)
                } else {
                    // If an active user remains in some workspace, the app stays logged in and the
                    // main screen, if present, receives what 1137.
                    if (HandlerHolder.mainActivityUiHandler != null) {
                        HandlerHolder.mainActivityUiHandler.obtainMessage(1137).sendToTarget()
                    }
                }
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e);
        }
    }

    /**
     * Returns true as soon as one workspace listed in workspace_ids has an active logged-in user
     * (isUserActive == 1). For example, "w1,w2" with w1 inactive and w2 active gives true. Any
     * exception leaves false, which the caller treats as no active user and logs out.
     */
    private fun checkIfLoginEmployeeisExits(): Boolean {
        var isThereUser = false;
        try {
            val workspaceIds = MessengerApplication.sharedPreferences!!.getString("workspace_ids", "");
            // A value without a comma, including "" after the last workspace is removed, takes the
            // single-id path below.
            if (workspaceIds!!.contains(",")) {
                val list = workspaceIds.split(",");
                list.forEach {
                    val userId = Helper.getTheuserIdFromWorkspaceId(it)!!;
                    // The preference value was written without spaces, and the DAO call trims the
                    // id as well.
                    val isthere_user = MessengerApplication.dataBase.userDAO.isUserActive(userId, it.trim { it <= ' ' })
                    isThereUser = isthere_user == 1
                    if (isThereUser) {
                        // forEach is inline, so this return exits checkIfLoginEmployeeisExits
                        // itself rather than just the lambda.
                        return isThereUser
                    }
                }
            } else {
                val userId = Helper.getTheuserIdFromWorkspaceId(workspaceIds)!!;
                // The active check here uses MessengerApplication.WORKSPACE_ID, while the user id
                // comes from the workspace_ids value.
                val isthere_user = MessengerApplication.dataBase.userDAO.isUserActive(userId, MessengerApplication.WORKSPACE_ID)
                isThereUser = isthere_user == 1
            }


        } catch (e: Exception) {
            Helper.printExceptions(e);
        }
        return isThereUser;
    }

    fun clearDataFromApp(context: Context?) {
        clearData(context)
    }

    /**
     * Clears every preference except nine kept keys: token values, the user email, the update
     * flag, the download, compression and notification settings. loginStatus is among the cleared
     * keys, so onMessageReceived ignores pushes afterwards.
     */
    private fun clearData(context: Context?) {
        try {
            if (MessengerApplication.sharedPreferences == null) {
                MessengerApplication.sharedPreferences = context!!.getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE)
            }

            // The kept values are read before clearing. Missing keys are written back as "" or 0,
            // so after this call every kept key exists.
            val fcmToken: String? = MessengerApplication.sharedPreferences!!.getString("fcm_token", "")
            val multidencyToken: String? = MessengerApplication.sharedPreferences!!.getString("multidency_token", "")
            val userEmail: String? = MessengerApplication.sharedPreferences!!.getString("user_email", "")
            val updateState: Int = MessengerApplication.sharedPreferences!!.getInt("new_update", 0)
            val imageDownloadPass: Int = MessengerApplication.sharedPreferences!!.getInt("image_download_network_status", 0)
            val videoDownloadPass: Int = MessengerApplication.sharedPreferences!!.getInt("video_download_network_status", 0)
            val docsDownloadPass: Int = MessengerApplication.sharedPreferences!!.getInt("docs_download_network_status", 0)
            val imageStatus: Int = MessengerApplication.sharedPreferences!!.getInt("image_compression_status", 0)
            val notificationStatus = MessengerApplication.sharedPreferences!!.getInt("notification_status", 0)
            // The clear and the re-puts use two editors applied in this order, so the in-memory
            // state ends with only the kept keys.
            MessengerApplication.sharedPreferences!!.edit().clear().apply()
            val editor = MessengerApplication.sharedPreferences!!.edit()
            editor.putString("user_email", userEmail)
            editor.putString("fcm_token", fcmToken)
            editor.putString("multidency_token", multidencyToken)
            editor.putInt("image_compression_status", imageStatus)
            editor.putInt("video_download_network_status", videoDownloadPass)
            editor.putInt("image_download_network_status", imageDownloadPass)
            editor.putInt("docs_download_network_status", docsDownloadPass)
            editor.putInt("notification_status", notificationStatus)
            editor.putInt("new_update", updateState)
            editor.apply()
        } catch (e: Exception) {
            Helper.printExceptions(e);
        }
    }

    /**
     * Starts HomeActivity with audiocall true only when the app is not in the foreground and
     * mainActivityUiHandler is null. workspace_id is passed as it came in the push, without
     * resolving it through getTheWorkspaceid.
     */
    private fun moveToAudioCallActivity(context: Context, msgObject: JSONObject) {
        try {
            if (!Helper.isAppForground(context) && HandlerHolder.mainActivityUiHandler == null) {
                val ii = Intent(context, HomeActivity::class.java)
                ii.putExtra("user_id", msgObject.optString("user_id"))
                ii.putExtra("share_user_id", msgObject.optString("share_user_id"))
                ii.putExtra("workspace_id", msgObject.optString("workspace_id"))
                ii.putExtra("notification", true)
                ii.putExtra("screen_share", false)
                ii.putExtra("videocall", false)
                ii.putExtra("videoconf", false)
                ii.putExtra("audiocall", true)
                ii.putExtra("call", false)
                ii.putExtra("call_type", -1)
                ii.putExtra("fcmnotification", false)
                ii.putExtra("single_notification", false)
                ii.putExtra("share", false)
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(ii)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e);

        }
    }

    /**
     * The same gate as the audio variant applies, but workspace_id is resolved through
     * getTheWorkspaceid before it goes into the intent, and videocall is true.
     */
    private fun moveToVideoCallActivity(context: Context, msgObject: JSONObject) {
        try {
            if (!Helper.isAppForground(context) && HandlerHolder.mainActivityUiHandler == null) {
                var workspaceId = ""
                workspaceId = msgObject.optString("workspace_id")
                workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                val ii = Intent(context, HomeActivity::class.java)
                ii.putExtra("user_id", msgObject.optString("user_id"))
                ii.putExtra("share_user_id", msgObject.optString("share_user_id"))
                ii.putExtra("workspace_id", workspaceId)
                ii.putExtra("notification", true)
                ii.putExtra("screen_share", false)
                ii.putExtra("audiocall", false)
                ii.putExtra("videocall", true)
                ii.putExtra("videoconf", false)
                ii.putExtra("fcmnotification", false)
                ii.putExtra("call", false)
                ii.putExtra("call_type", -1)
                ii.putExtra("single_notification", false)
                ii.putExtra("share", false)
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(ii)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e);
        }
    }

    /**
     * The gate checks newmessageUiHandler rather than mainActivityUiHandler. The intent uses the
     * resolved workspace id with screen_share true.
     */
    private fun moveToScreenShareActivity(context: Context, msgObject: JSONObject) {
        try {
            if (!Helper.isAppForground(context) && HandlerHolder.newmessageUiHandler == null) {
                var workspaceId = ""

                workspaceId = msgObject.optString("workspace_id")
                workspaceId = Helper.getTheWorkspaceid(context, workspaceId)!!
                val ii = Intent(context, HomeActivity::class.java)
                ii.putExtra("user_id", msgObject.optString("user_id"))
                ii.putExtra("share_user_id", msgObject.optString("share_user_id"))
                ii.putExtra("workspace_id", workspaceId)
                ii.putExtra("notification", true)
                ii.putExtra("screen_share", true)
                ii.putExtra("audiocall", false)
                ii.putExtra("videocall", false)
                ii.putExtra("videoconf", false)
                ii.putExtra("call", false)
                ii.putExtra("call_type", -1)
                ii.putExtra("fcmnotification", false)
                ii.putExtra("single_notification", false)
                ii.putExtra("share", false)
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(ii)
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun downloaFile(attachment: String, message_id: String, sender_id: String, entity: Int, receiver_id: String) {

    }

    fun sendDeliveryStatus(msgId: String, is_group: Int, senderId: String, message_type: Int, workspace_id: String) {

    }

    fun sendSeenStatus(tempMessageId: String, is_group: Int, sender_id: String, message_type: Int, workspace_id: String, receiver_id: String, workspace_userid: String) {

    }

}
