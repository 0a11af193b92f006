package com.torviro.troopmessenger

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.Utils.Utils
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.helper.StringUtil

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        lateinit var context: Context
        private var mActivityReferences: HashMap<String, Int> = HashMap()
        lateinit var workspaceMap: HashMap<String, String>
        lateinit var dataBase: MessengerDataBase
        private  var activeUserCallObject:JSONObject = JSONObject()
        private var userStatus = JSONObject()
        private var ipBlockObject:JSONObject = JSONObject()
        lateinit var sharedPreferences: SharedPreferences
        val enableLogShaker:Int = BuildConfig.DO_LOGS_FUNCTION

    }
    var autoDeleteHistory = Emitter.Listener {
        if (it[0]!=null){
            try {
                val jsonObject = it[0] as JSONObject
                if (jsonObject.has("workspace_id")){
                    val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))
                    removeMessages(jsonObject,workspaceId!!,"")
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    // Deletes the messages selected by the "communication_with" and "type" filters of the given object
    fun removeMessages(jsonObject: JSONObject, workspaceId:String, lastMessageID: String) {
        // Builds one WHERE clause that is used twice, in the UPDATE and in the DELETE, so
        // placeholders and arguments must stay in the same order: user ids, then group ids, then
        // lastMessageID, then workspaceId.
        var whereCondition: String = "("
        val whereArgs = ArrayList<Any?>()
        if (jsonObject.has("communication_with")) {
            if (jsonObject.optJSONObject("communication_with").optInt("all_users") == 1) {
                whereCondition += "(is_group=0)"
            } else if (jsonObject.optJSONObject("communication_with").optJSONArray("users").length() > 0
            ) {
                // The users array is bound twice, once for sender_id and once for receiver_id, so
                // users [5,7] give "?,?" in each list and the arguments 5,7,5,7.
                whereCondition += "(is_group=0 AND sender_id IN (" + appendPlaceholders(jsonObject.optJSONObject("communication_with")
                    .optJSONArray("users"), whereArgs) + ")" +
                        " OR receiver_id IN (" + appendPlaceholders(jsonObject.optJSONObject("communication_with")
                    .optJSONArray("users"), whereArgs) + "))"
            }

            // Adds " OR " only when both a user part and a group part were written; otherwise the
            // clause would hold a dangling OR.
            if ((jsonObject.optJSONObject("communication_with").optInt("all_users") == 1 || jsonObject.optJSONObject(
                    "communication_with"
                ).optJSONArray("users").length() > 0) &&
                (jsonObject.optJSONObject("communication_with").optInt("all_groups") == 1 || jsonObject.optJSONObject(
                    "communication_with"
                ).optJSONArray("groups").length() > 0)
            ) {
                whereCondition += " OR "
            }
            if (jsonObject.optJSONObject("communication_with").optInt("all_groups") == 1) {
                whereCondition += "(is_group=1)"
            } else if (jsonObject.optJSONObject("communication_with").optJSONArray("groups").length() > 0
            ) {
                whereCondition += "(is_group=1 AND receiver_id IN (" + appendPlaceholders(jsonObject.optJSONObject("communication_with")
                    .optJSONArray("groups"), whereArgs) + "))"
            }
        }
        whereCondition += ")"
        // Type 2 keeps messages of types 1, 23, 26 and 28, and type 3 deletes only those types;
        // any other type applies no message_type filter.
        if (jsonObject.optInt("type") == 2) {
            whereCondition += " AND message_type NOT IN (1,23,26,28)"
        } else if (jsonObject.optInt("type") == 3) {
            whereCondition += " AND message_type IN (1,23,26,28)"
        }
        // A blank lastMessageID puts no upper bound on message_id, so every matching message in
        // the workspace is removed.
        if (lastMessageID.trim().length > 0) {
            whereCondition += " AND message_id <= ?"
            whereArgs.add(lastMessageID)
        }
        // the workspace id is passed as a bound argument
        whereCondition += " AND workspace_id =?"
        whereArgs.add(workspaceId)
        val boundArgs: Array<Any?> = whereArgs.toTypedArray()
        val query: String = "DELETE FROM messenger WHERE " + whereCondition
        // The deletion runs off the socket thread; the UI handlers get 1203 only after both
        // statements have run.
        Thread(Runnable {
            try {
                // Type 2 keeps messages of types 1, 23, 26 and 28, and the files are not fetched
                // and deleted for it.
                if (jsonObject.optInt("type") != 2) {
                    Helper.fetchAndDeleteFiles(jsonObject.optInt("type"), workspaceId, lastMessageID)
                }
                // This must run before the DELETE, because its subquery selects the messages that
                // the DELETE removes. The same boundArgs fit because whereCondition appears here
                // unchanged.
                val sbquery =
                    "UPDATE messenger SET orizinal_message='{}' WHERE original_message_id IN (SELECT message_id FROM messenger WHERE " + whereCondition + ")"
                val sbQuery1: SupportSQLiteQuery = SimpleSQLiteQuery(sbquery, boundArgs)
                val cursor1 = dataBase.query(sbQuery1)
                if (cursor1.moveToFirst()) {
                    cursor1.close()
                }
                val sbQuery: SupportSQLiteQuery = SimpleSQLiteQuery(query, boundArgs)
                val cursor = dataBase.query(sbQuery)
                if (cursor.moveToFirst()) {
                    cursor.close()
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(1203).sendToTarget()
                }
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(1203).sendToTarget()
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }).start()
    }

    /**
     * Adds one "?" and one bound value per element, so the ids never enter the SQL text. A JSON
     * null binds as SQL NULL, numbers and strings are bound unchanged, and anything else is bound
     * as its string form.
     */
    private fun appendPlaceholders(array: JSONArray, args: MutableList<Any?>): String {
        val marks = ArrayList<String>()
        for (i in 0 until array.length()) {
            val value = array.opt(i)
            args.add(
                when {
                    value == null || value == JSONObject.NULL -> null
                    value is Number || value is String -> value
                    else -> value.toString()
                }
            )
            marks.add("?")
        }
        return marks.joinToString(",")
    }
    var accessPemissionStatusUpate =
        Emitter.Listener {
            // Stored block state is a JSON object keyed by workspace id.
            val ipaddressString = sharedPreferences.getString("IP_ADRESS_BLOCKED", "{}")
            val ipObject = Helper.stringToJsonObject(ipaddressString)
            if (it[0] != null) {
                try {
                    if (it[0].toString().contains("{")) {
                        val jsonObject = it[0] as JSONObject
                        val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                        // A known workspace keeps its stored entry and only "restricted" is
                        // overwritten; an unknown one stores the whole payload.
                        if (ipObject!!.has(workspaceId)){
                            ipObject.optJSONObject(workspaceId).put("restricted", jsonObject.optInt("restricted"))
                        }else{
                            ipObject.put(workspaceId,jsonObject)
                        }
                    } else if (it[1].toString().contains("{")) {
                        val jsonObject = it[1] as JSONObject
                        val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                        if (ipObject!!.has(workspaceId)){
                            ipObject.optJSONObject(workspaceId).put("restricted", jsonObject.optInt("restricted"))
                        }else{
                            ipObject.put(workspaceId,jsonObject)
                        }
                    }
                    // The in-memory copy and the stored copy are updated together so both stay the
                    // same.
                    ipBlockObject = ipObject!!
                    sharedPreferences.edit().putString("IP_ADRESS_BLOCKED", ipObject.toString()).apply()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }

            // Handlers get 22151 even when the payload was missing or failed to parse.
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(22151).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(22151).sendToTarget()
            }
        }

    var deleteMessageHistory = Emitter.Listener {
        if (it[0]!=null){
            val jsonObject = it[0] as JSONObject
            val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
            Thread(Runnable {
                deleteData(workspaceId)
            }).start()
            try{
                val manager: NotificationManager? =
                    Notifcationmanager.getNotifcationManager(applicationContext)
                // Cancels every notification of the app, not only those of the cleared workspace.
                manager?.cancelAll()
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    var archivedMessages = Emitter.Listener {
        if (it[0]!=null){
            val jsonObject = it[0] as JSONObject
            val workspaceId =  Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))
            val guid = Helper.getTheuserIdFromWorkspaceId(workspaceId!!)
            Helper.archiveMessages(jsonObject,workspaceId, guid!!)
        }
    }

    var onConnect = Emitter.Listener {
        emitWorkspaceEvent()
    }
    var onCallConnect = Emitter.Listener {
        emitWorkspaceCallEvent()
    }
    var onCallDisconnect = Emitter.Listener {
        // Clears the call state so a reconnect starts without stale active calls.
        activeUserCallObject = JSONObject()
    }
    var onDisconnect = Emitter.Listener {
        Helper.setSocketConnected(false)
        Helper.storeTime()
        // Presence is dropped on disconnect because online states cannot be trusted until
        // reconnect.
        userStatus = JSONObject()
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(20).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(20).sendToTarget()
            }
            // The upload service gets 7 only when the device itself has no connectivity, not on
            // every socket drop.
            if (HandlerHolder.attachmnetUploadService != null){
                if (!Utils.getConnectivityStatus(context))
                    HandlerHolder.attachmnetUploadService.obtainMessage(7).sendToTarget()
            }
        }

    var error = Emitter.Listener {
        val errorObject = it[0]
    }
    var onConnectError = Emitter.Listener {
        if (it[0] != null){
            try {
                if (it[0].toString().contains("{")) {
                    val jsonObject = it[0] as JSONObject
                    // A new token is fetched only for these two exact server messages; other
                    // connect errors are ignored.
                    if (jsonObject.has("message")&&(jsonObject.optString("message")=="Access Token is expired" ||
                                jsonObject.optString("message")=="Bearer token is required")){
                        Thread(Runnable {
                            fetchNewAccesToken()
                        }).start()
                    }
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    var newOnline = Emitter.Listener { updateUserStatus(it[0] as JSONObject, 1) }

    var onReceiveMessage = Emitter.Listener {
        val messageArray = it[0] as JSONArray
        if (messageArray.length() > 0) {
            messageSentUpdateOrAdd(messageArray, false)
        }
    }

    var errorWhileSendingMessage = Emitter.Listener {
        try {
        if (it!=null){
            if (it[0]!=null){
                val jsonObject = it[0] as JSONObject?
                if (jsonObject!=null){

                    Thread(Runnable {
                        // The id is this device's device_id plus uuid_number followed by the local
                        // message id, so "dev"+"u1"+"42" = "devu142" leaves "42" once the prefix
                        // is removed.
                        val androidDevId = jsonObject.optString("android_dev_msg_id")
                        val deviceID =
                            sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "")
                        if (androidDevId.contains(deviceID)) {
                            val replacedId = androidDevId.replace(deviceID, "")
                            // Only a numeric remainder is taken as a local id; anything else is
                            // left alone.
                            if (replacedId != null && replacedId!!.trim().length > 0 && StringUtil.isNumeric(
                                    replacedId
                                )
                            ) {
                                val workspaceId = dataBase.messengerDAO.fetchWorkspaceIdFromLocalID(replacedId!!.toLong())
                                if (workspaceId != null && !workspaceId.trim().isEmpty()) {
                                    dataBase.messengerDAO.deleteMessageWhileSendingError(replacedId!!.toLong(),workspaceId.trim())
                                }
                            }
                        }
                    }).start()

                }
            }
        }} catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    var onMessageSent = Emitter.Listener {
        val messageArray = it[0] as JSONArray
        if (messageArray.length() > 0) {
            messageSentUpdateOrAdd(messageArray, false)
            for (i in 0 until messageArray.length()) {
                val messageObject = messageArray.optJSONObject(i)
                val workspaceId =  Helper.getTheWorkspaceid(applicationContext, messageObject.optString("workspace_id"))!!
                    // The trumpet service handles the update when it is running; otherwise it is
                    // applied here directly.
                    if (HandlerHolder.trumpetService != null) {
                        HandlerHolder.trumpetService.obtainMessage(
                            4,
                            messageObject
                        ).sendToTarget()
                    } else {
                        updateTheTrumpetMessage(4, messageObject, workspaceId)
                    }
                }
            }
        }


    var onMessageRead = Emitter.Listener {
        val readObject = it[0] as JSONObject
        updateTheMessageReadStatus(readObject)
    }

    var onMessageDelivered = Emitter.Listener {
        val deliveredObject = it[0] as JSONObject
        updateTheMessageDeliveredStatus(deliveredObject)
    }

}
