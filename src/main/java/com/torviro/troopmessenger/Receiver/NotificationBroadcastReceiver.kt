/*
 * Handles the two actions a chat notification can send, "Reply" and "Read", and does the database
 * and network work for them on background threads. Both actions copy the notification extras into
 * the receiver's fields, dismiss or update the notification, and then mark the conversation read
 * through sendTheunreadMessages. A reply is first checked with checkChatPermission and its
 * helpers, which read the workspace's "orange" flags and the JSON permission block "4". It is then
 * stored locally and, when the socket is down but the device is online, also posted through the
 * REST client. Read status goes out over the socket when it is connected, otherwise over the API,
 * with Helper.storeOfflineReadMessages keeping the ids when that path fails.
 */
package com.torviro.troopmessenger.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.RemoteInput
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import io.socket.client.Socket
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fields below are written by onReceive and its worker thread, then passed as arguments to
 * sendTheunreadMessages.
 */
class NotificationBroadcastReceiver: BroadcastReceiver(){

    /**
     * Set on every onReceive before any thread starts, so the worker threads and Retrofit
     * callbacks can use it after onReceive has returned.
     */
    lateinit var context: Context
    /**
     * Action names compared against intent.action to choose the branch. Any other action is
     * ignored.
     */
    var reply="Reply"
    var read="Read"

    /**
     * The -1 sentinel survives only when the intent has no extras, because Bundle.getInt returns 0
     * for a missing key. In that case the notification is left untouched.
     */
    var notification_id=-1
    var receiver_id=""
    var entity_type=""
    var status=0
    var workspace_id:String?=null
    var notification_tag:String?=null
    var isConf:Boolean=false
    /**
     * context is forced non-null. The reply branch does all its work off the main thread. The read
     * branch dismisses the notification inline and moves only the read-status work to a thread.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        this.context=context!!
        if(intent!=null&&reply.equals(intent.action)){

            // Pulls the typed text out of the RemoteInput results under the key "Reply", which
            // must match the key the notification action was built with.
            val msg=getReplyMessage(intent)!!
            // Database and network calls run here instead of in onReceive. onReceive therefore
            // returns at once, before the message is stored.
            Thread(
                Runnable {

                    if(intent.extras!=null){
                        // entity_type arrives as an Int and is kept as a String. Later code calls
                        // toInt(), treating 1 as a one-to-one chat and 2 as a group.
                        receiver_id=intent.extras!!.getString("receiver_id")!!

                        entity_type= intent.extras!!.getInt("entity_type").toString()

                        notification_id=intent.extras!!.getInt("notification_id")
                        status=intent.extras!!.getInt("status")


                        workspace_id=intent.extras!!.getString("workspace_id")
                        notification_tag=intent.extras!!.getString("notification_tag")
                        isConf=intent.extras!!.getBoolean("isConf")
                    }


                    // On API 23 and above Helper updates the notifications for this receiver by
                    // tag. Below that the single notification with this tag and id is cancelled
                    // directly.
                    if(notification_id!=-1){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Helper.checkAndUpdateTheNotifications(
                                this@NotificationBroadcastReceiver.context,
                                receiver_id,
                                notification_tag!!
                            )
                        }else{
                            val notification_manager =
                                Notifcationmanager.getNotifcationManager(this@NotificationBroadcastReceiver.context)!!
                            notification_manager.cancel(notification_tag,notification_id)
                        }

                    }


                    // Stops before sending when the receiver id is blank or the literal text
                    // "null", so no message is built for an unknown chat.
                    if(receiver_id==null || receiver_id.trim().isEmpty() || receiver_id.trim().toString()=="null"){
                        return@Runnable
                    }

                    val theUserId=Helper.getTheuserIdFromWorkspaceId(workspace_id)!!
                    // Only one-to-one chats (entity_type 1) are gated. The receiver must be active
                    // in the workspace (isUserActive returns 1) and pass checkChatPermission. Any
                    // other entity type may always send.
                    val canSend= if(entity_type.toInt()==1){

                        val isActiveUser= MessengerApplication.dataBase.userDAO.isUserActive(receiver_id,workspace_id!!)==1
                        if(isActiveUser) {
                            checkChatPermission(
                                workspace_id,
                                receiver_id,
                                theUserId,
                                this@NotificationBroadcastReceiver.context
                            )
                        }else false
                    }else{
                        true
                    }
                    if(canSend){
                        val messageobject = Messenger()
                        messageobject.message = msg.toString()
                        messageobject.message_type = 0
                        messageobject.mine = 1
                        messageobject.sender_id = theUserId.toLong()
                        messageobject.receiver_id = receiver_id.toLong()
                        // Maps entity_type back to the stored flag: 1 gives is_group 0 and 2 gives
                        // is_group 1. The API call below adds 1 again to send the entity type.
                        messageobject.is_group = entity_type.toInt() - 1
                        messageobject.attachment = ""
                        messageobject.is_reply = 0
                        messageobject.message_id = 0L
                        // burnout chats are stored with status 3
                        messageobject.status = if (Helper.getTheBurnoutUserAvailable(receiver_id, entity_type.toInt(), workspace_id!!)) 3 else 1
                        messageobject.workspace_id = workspace_id!!.trim().toString()

                        // The local time is formatted and then passed through
                        // Helper.localTimeToIndiaTime, so created_at holds the converted time and
                        // not the device's local time.
                        val timestamp: String =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().time)

                        var realtime=Helper.localTimeToIndiaTime(timestamp)
                        messageobject.created_at=realtime!!
                        val socket_client: Socket? = MessengerApplication.mSocket
                        // When the socket is missing or disconnected and the network is up, the
                        // message goes through the REST API. Otherwise SocketClass.insertMessage
                        // is used, both when offline and when the socket is connected.
                        if (socket_client == null || !socket_client!!.connected()) {
                            if (Utils.getConnectivityStatus(this@NotificationBroadcastReceiver.context)) {

                                // insertForkOutMessage stores the message first and returns an id,
                                // which Helper.getTheDeviceID turns into the device id sent with
                                // the request.
                                val message_id=SocketClass.insertForkOutMessage(messageobject,false)
                                val device_name =
                                    Build.MANUFACTURER + " " + Build.DISPLAY + " " + Build.VERSION.RELEASE

                                val scketAppApiService  = SocketPathAppAPiRetrofiltClient.getInstance()
                                scketAppApiService.sendMessage(
                                    0,
                                    "0",
                                    messageobject.sender_id.toString(),
                                    messageobject.receiver_id.toString(),
                                    msg.toString(),0,"",Helper.getTheDeviceID(message_id),
                                    messageobject.is_group+1,workspace_id!!,messageobject.status,0,3,device_name).enqueue(
                                    object: Callback<String> {
                                        override fun onResponse(
                                            call: Call<String>,
                                            response: Response<String>
                                        ) {
                                            // The response is parsed and its success flag is read,
                                            // but neither result changes the stored message, and
                                            // onFailure does nothing.
                                            if (response.isSuccessful) {
                                                val responce_body = response.body()
                                                val response_object =
                                                    if (responce_body != null) Helper.stringToJsonObject(responce_body) else null
                                                if (response_object != null) {
                                                    val success =
                                                        response_object.optBoolean("success")
                                                }
                                            }

                                        }

                                        override fun onFailure(
                                            call: Call<String>,
                                            t: Throwable
                                        ) {

                                        }
                                    }
                                )


                            } else {
                                SocketClass.insertMessage(messageobject)
                            }
                        } else {

                            SocketClass.insertMessage(messageobject)
                        }

                        // After the reply is handled, the conversation is marked read on a
                        // separate thread, just as the "Read" action does.
                        Thread(
                            Runnable {
                                sendTheunreadMessages(receiver_id,entity_type,notification_id,status,workspace_id,notification_tag)
                            }
                        ).start()

                    }

                }

            ).start()

        }else if (intent!=null&&read.equals(intent.action)){
            // Same extraction as the reply branch, except isConf, which only the reply branch
            // reads.
            if(intent.extras!=null){
                receiver_id=intent.extras!!.getString("receiver_id")!!

                entity_type= intent.extras!!.getInt("entity_type").toString()

                notification_id=intent.extras!!.getInt("notification_id")
                status=intent.extras!!.getInt("status")
                workspace_id=intent.extras!!.getString("workspace_id")
                notification_tag=intent.extras!!.getString("notification_tag")

                if(notification_id!=-1){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Helper.checkAndUpdateTheNotifications(
                            this@NotificationBroadcastReceiver.context,
                            receiver_id,
                            notification_tag!!
                        )
                    }else{
                        val notification_manager =
                            Notifcationmanager.getNotifcationManager(this@NotificationBroadcastReceiver.context)!!
                        notification_manager.cancel(notification_tag,notification_id)
                    }

                }
                // Only the read-status work runs on a background thread. The dismissal above runs
                // on the thread that delivered the broadcast.
                Thread(
                    Runnable {
                        sendTheunreadMessages(
                            receiver_id,
                            entity_type,
                            notification_id,
                            status,
                            workspace_id,
                            notification_tag
                        )
                    }
                ).start()

            }
        }
    }

    /**
     * Marks every unread incoming message in the chat as read in the local database, clears the
     * chat's unread counter and then reports the read to the server. Exceptions are caught and
     * printed, so a failure partway through leaves the earlier database updates in place.
     */
    private fun sendTheunreadMessages(receiverId: String, entityType: String, notificationId: Int, status: Int,workspaceId:String?,notificationTag:String?) {
        try{

            // Resolves the current user's id for this workspace. It is used both to pick unread
            // messages addressed to this user and as the reader id in the API call and socket
            // event.
            val theUserId=Helper.getTheuserIdFromWorkspaceId(workspaceId!!)!!

            if(entityType.toInt()==1){
                Helper.getTheBurnoutUserAvailable(receiverId,entityType.toInt(),workspaceId!!.trim().toString())
            }
            // Users (entity type 1) and groups use different DAO queries and different unread
            // counters. Both counters are reset to 0 whether or not any ids come back.
            var unreadList: List<Long> = arrayListOf()
            if(entityType.toInt()==1){
                unreadList = MessengerApplication.dataBase.messengerDAO.getUnreadUserMessagesList(receiverId,theUserId,workspaceId!!.trim().toString())!!
                MessengerApplication.dataBase.userDAO.updateUserUnreadCount(0,receiverId,workspaceId!!.trim().toString())
            }else{
                unreadList = MessengerApplication.dataBase.messengerDAO.getUnreadGroupMessagesList(receiverId,theUserId,workspaceId!!.trim().toString())!!
                MessengerApplication.dataBase.groupDAO.updateGroupUnreadCount(0,receiverId,workspaceId!!.trim().toString())
            }
            // All ids share one timestamp, produced the same way as created_at in onReceive.
            if(unreadList.isNotEmpty()){

                val timestamp: String =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
                val realtime=Helper.localTimeToIndiaTime(timestamp!!)
                for(messageid in unreadList){
                    MessengerApplication.dataBase.messengerDAO.updateMessageReadStatus(messageid,realtime,workspace_id!!)
                }
            }

            val socket_client: Socket? = MessengerApplication.mSocket
            // Same connection rule as for sending. The socket is used when connected, the API when
            // only the network is up, and the offline store when neither is available, so the ids
            // can be reported later.
            if (socket_client == null || !socket_client!!.connected()) {
                if (Utils.getConnectivityStatus(this.context)) {
                    // socket not connected: report the read status over the API
                    val scketAppApiService = SocketPathAppAPiRetrofiltClient.getInstance()

                    // The receiver id goes into the user slot for chats and into the group slot
                    // for groups (entity type 2). The other slot gets "". Example: group 42 gives
                    // user "" , is_group 1, group "42".
                    scketAppApiService.readMessage(theUserId,if(entity_type.toInt()==2) "" else receiverId,entity_type.toInt()-1,if(entity_type.toInt()==2) receiverId else "",workspaceId,0,3).enqueue(object:
                        Callback<String> {
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if(response.isSuccessful){
                                try{
                                    val response_body=response.body()!!
                                    val json_object=Helper.stringToJsonObject(response_body)
                                    if(json_object!=null){
                                        val success=json_object.optBoolean("success")
                                        // Ids are queued offline when the body cannot be parsed,
                                        // reports success false, or the HTTP status is not
                                        // successful.
                                        if(!success){
                                            Helper.storeOfflineReadMessages(unreadList,workspaceId!!.trim().toString())
                                        }
                                    }else{
                                        Helper.storeOfflineReadMessages(unreadList,workspaceId!!.trim().toString())
                                    }

                                }catch (e: java.lang.Exception){
                                    Helper.printExceptions(e)
                                }
                            }else{
                                Helper.storeOfflineReadMessages(unreadList,workspaceId!!.trim().toString())
                            }
                        }

                        // A transport failure also queues the same unread ids, so no path reports
                        // a read that was never delivered.
                        override fun onFailure(call: Call<String>, t: Throwable) {
                            Helper.storeOfflineReadMessages(unreadList,workspaceId!!.trim().toString())
                        }
                    })

                } else {
                    Helper.storeOfflineReadMessages(unreadList,workspaceId!!.trim().toString())
                }
            }else{

                //sending event object...
                val eventobject=JSONObject()
                // The socket payload names the reader as receiver_id. A group read adds group_id.
                // A one-to-one read names the other person as sender_id, the author of the
                // messages being read.
                if(entity_type.toInt()==2){
                    eventobject.put("receiver_id",theUserId)
                    eventobject.put("group_id",receiverId)
                    eventobject.put("is_group",1)
                }else{
                    eventobject.put("sender_id",receiverId)
                    eventobject.put("receiver_id",theUserId)
                    eventobject.put("is_group",0)
                }

                eventobject.put("workspace_id", workspaceId!!.trim().toString())

                // The earlier null and connected check ensures the socket is available here.
                MessengerApplication.mSocket!!.emit("message_read", eventobject)
            }

        }catch (e: java.lang.Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Returns null when the intent carries no RemoteInput results, for example a broadcast not
     * started from the inline reply action.
     */
    private fun getReplyMessage(intent: Intent): CharSequence? {
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        return if (remoteInput != null) {
            remoteInput.getCharSequence("Reply")
        } else null
    }

    /**
     * Decides whether the current user (workspace_userid) may message receiver_id. Self-chats,
     * null ids and a blank or "null" workspace id are refused first.
     */
    private fun checkChatPermission(workspace_id:String?,receiver_id:String?,workspace_userid:String?,context: Context): Boolean{
        if(workspace_userid==null||receiver_id==null||workspace_userid==receiver_id){
            return false
        }
        if(workspace_id==null||workspace_id!!.trim().isEmpty()||workspace_id.trim().toString()=="null"){
            return false
        }
        if(workspace_id!!.trim().toString()==workspace_id!!.trim().toString()){

            // Both flags are true only when the DAO returns 1. The workspace flag decides which
            // permission set is read: the sender's when it is set, the receiver's when only the
            // receiver is flagged. Without either flag, sending is allowed.
            val isWorkspaceIsorange= MessengerApplication.dataBase.workspaceDAO.isOrangeMember(workspace_id)==1
            val isUserIsOrange=MessengerApplication.dataBase.userDAO.isOrangeMember(workspace_id,receiver_id)==1
            return if(isWorkspaceIsorange){
                checkUserPermissions(receiver_id,isUserIsOrange,context,workspace_id,workspace_userid)
            }else{
                if(isUserIsOrange){
                    checkTheReciverandSenderPermission(receiver_id,context,workspace_id,workspace_userid)
                }else{
                    true
                }
            }
        }
        return false
    }

    /**
     * Reads the receiver's permissions and checks whether the current user is among those the
     * receiver may talk to. Any exception makes it return false.
     */
    private fun checkTheReciverandSenderPermission(
        userId: String?,
        context: Context,
        workspace_id: String?,
        workspace_userid:String?
    ): Boolean {
        try{
            val userpermission = Helper.getTheUserPermission(workspace_id,userId)!!
            // The receiver's permission block "4" with no communication_with entry means no restriction.
            // all_users 1 allows everyone; otherwise workspace_userid must appear in "users".
            if (userpermission != null && userId!=null && userpermission.has("4")) {
                var isAllowed=false
                val messageobject = userpermission.optJSONObject(
                    "4"
                )
                // Without a communication_with object, block "4" sets no limit on who can be
                // messaged.
                if (messageobject.optJSONObject("communication_with") == null) {
                    return true
                } else {
                    val allusersobject =
                        userpermission.optJSONObject("4")
                            .optJSONObject(
                                "communication_with"
                            )
                    if (allusersobject != null) {

                        // The users list is consulted only when all_users is 0.
                        if (allusersobject.optInt("all_users") == 0) {
                            if (allusersobject.optJSONArray(
                                    "users"
                                ).length()>0
                            ) {
                                val dataArrlen = allusersobject.optJSONArray(
                                    "users"
                                ).length()
                                for (i in 0 until dataArrlen) {

                                    // Each entry is turned into text and has one leading and one
                                    // trailing double quote removed, so "15" and 15 compare the
                                    // same. Example: users ["12","15"] with workspace_userid "15"
                                    // gives true.
                                    val id =
                                        allusersobject.optJSONArray(
                                            "users"
                                        ).get(i)
                                            .toString().replace("^\"|\"$".toRegex(), "")
                                    if (id == workspace_userid) {
                                        isAllowed = true
                                        break
                                    }
                                }
                            }
                        }

                        // all_users 1 allows everyone even when no list matched.
                        if (!isAllowed) {
                            if(allusersobject.optInt("all_users")==1){
                                isAllowed=true
                            }
                        }

                    }

                    return isAllowed

                }
            }else{
                return true
            }
        }catch (e: java.lang.Exception){
            Helper.printExceptions(e)
        }
        // Reached only when an exception was caught above.
        return false
    }

    /**
     * Reads the sender's own permission block "4" and checks whether it lets them reach user_id.
     * The receiver's orange status decides which "all" flag can grant access. Missing permissions,
     * a missing block "4" or a missing communication_with all allow the message.
     */
    private fun checkUserPermissions(
        user_id: String?,
        isOragnge: Boolean,
        context: Context,workspace_id:String,workspace_userid:String
    ): Boolean {
        try{

            val userpermission = Helper.getTheUserPermission(workspace_id,workspace_userid)!!

            if (userpermission != null && user_id != null) {
                if (userpermission.has("4")) {
                    var isAllowed = false
                    val messageobject = userpermission.optJSONObject(
                        "4"
                    )
                    if (messageobject.optJSONObject("communication_with") == null) {
                        return true;
                    } else {
                        val allusersobject = userpermission.optJSONObject(
                            "4"
                        ).optJSONObject(
                            "communication_with"
                        )
                        if (allusersobject != null) {
                            // First match: the orange_users list, checked only when
                            // all_orange_users is 0.
                            if (allusersobject.optInt("all_orange_users") == 0) {

                                if (allusersobject.optJSONArray(
                                        "orange_users"
                                    ).length()>0
                                ) {
                                    val dataArrlen = allusersobject.optJSONArray(
                                        "orange_users"
                                    ).length()
                                    for (i in 0 until dataArrlen) {

                                        val id = allusersobject.optJSONArray(
                                            "orange_users"
                                        ).get(i)
                                            .toString()
                                            .replace("^\"|\"$".toRegex(), "")
                                        if (id == user_id) {
                                            isAllowed = true
                                            break
                                        }
                                    }
                                }

                            }

                            // Second match: the plain users list, checked only when nothing
                            // matched yet and all_users is 0.
                            if (!isAllowed && allusersobject.optInt("all_users") == 0 && allusersobject.optJSONArray("users").length() > 0
                            ) {

                                val dataArrlen = allusersobject.optJSONArray("users").length()
                                for (i in 0 until dataArrlen) {

                                    val id = allusersobject.optJSONArray("users").get(i).toString()
                                        .replace("^\"|\"$".toRegex(), "")
                                    if (id.equals(user_id)) {
                                        isAllowed = true
                                        break;
                                    }
                                }
                            }



                            // Without a list match, a receiver that is not orange is allowed only
                            // by all_users 1, and an orange receiver only by all_orange_users 1.
                            // Example: orange receiver, all_users 1, all_orange_users 0, not in
                            // either list, gives false.
                            return if (!isAllowed && !isOragnge) {
                                if (allusersobject.optInt("all_users") == 1) {
                                    isAllowed = true
                                }
                                isAllowed
                            } else if (isOragnge) {

                                if (allusersobject.optInt("all_orange_users") == 1) {
                                    isAllowed = true
                                }
                                isAllowed
                            } else {
                                isAllowed
                            }

                        } else {
                            return true;
                        }


                    }

                } else {
                    return true
                }
            } else {
                return true
            }

        }catch (e: java.lang.Exception){
            Helper.printExceptions(e)
        }
        // Reached only after a caught exception, so a malformed permission object refuses sending.
        return false
    }


}
