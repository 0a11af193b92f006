package com.torviro.troopmessenger

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Message
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Utils.LocaleHelper
import com.torviro.troopmessenger.ui.chat.Model.Alarm
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Application-wide hub that owns the socket event listeners and a handler. The handler routes
 * numbered requests, identified by Message.what, to socket, sync and notification work.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    private val TAG = "ApplicationClass"
    var previousPermissionObject = JSONObject()
    var previousUserChatEnabled = true
    var previousExitGroupEnabled = true
    /**
     * Assigned once in the init block below. Every Message.what that the rest of the app posts
     * must match a branch there, or the message is silently ignored.
     */
    private val uiHanlder: Handler

    init {
        // Handler() with no Looper binds to the thread that runs this constructor. Branches that
        // run inline therefore block that thread, which is why the heavier ones start their own
        // Thread.
        uiHanlder =
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Unmatched codes fall through the when without any effect or log.
                    when (msg.what) { 
                        // Fetches workspace data with mode 1 on a background thread. Unlike code
                        // 28 below, it does not open the socket afterwards.
                        32 -> {
                            Thread(Runnable {
                                fetchWorkspaceData(1)
                            }).start()
                        }
                         // These four calls run in this order on one background thread, so each
                         // call finishes before the next one starts.
                         39 ->
                            Thread(Runnable {
                                checkCallActives()
                                fetchTmCallActiveUsers(true)
                                getTheallBurnoutUserList()
                                conditions(1)
                            }).start()

                         // A null obj is skipped. A non-null obj that is not a JSONObject throws a
                         // ClassCastException on the handler's thread.
                         1207 ->
                            if (msg.obj != null)
                                newNotifyMessage(msg.obj as JSONObject)
                       

                         // Re-applies the locale that LocaleHelper has stored for the base
                         // context.
                         12255 ->
                            setLocale(LocaleHelper.getLanguage(baseContext))
                       
                        // Codes 1114, 1115, 1134 and 1135 all cancel a private chat for the Alarm
                        // carried in obj. The cast sits inside the try, so a missing or wrong obj
                        // is logged instead of crashing the handler thread.
                        1114 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        } 1115 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        } 1134 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        } 1135 -> {
                            try{
                                socketEmitCancelPrivateChat(msg.obj as Alarm)
                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }
                            }

                        // These three steps run sequentially on one background thread, in the
                        // order shown.
                        1215 -> Thread(Runnable {
                            constatntFileRegex()
                            listTheTimeZoneModel()
                            updateTheProgrmaFileData()
                        }).start()

                        // The socket is always turned off first. Its listeners are removed only
                        // when the user is no longer logged in.
                        1200 -> {
                        socketOffFunction()
                            // A missing "loginStatus" key reads as false, so listener removal also
                            // happens before any login has been recorded.
                            if(!sharedPreferences.getBoolean("loginStatus",false))
                            calSocketOffListner()  }

                        49 -> {
                            // The cast runs on the handler thread before the worker starts, so a
                            // non-JSONObject obj fails here rather than in the background. Missing
                            // keys become "" for workspace_id, null for having, and false for
                            // permssionChange.
                            val jsonObj = msg.obj as JSONObject
                            Thread(Runnable {
                                callMentionsList(jsonObj.optString("workspace_id"), jsonObj.optJSONObject("having"),jsonObj.optBoolean("permssionChange"),false)
                            }).start()
                        }




                        // Guards against opening a second call socket when this code is posted
                        // more than once.
                        1214 -> if (callSocket == null) createCallSocketConnection()

                        // Clears the cached permission snapshot, so the next permission comparison
                        // starts from an empty object.
                        1176 -> {
                            previousPermissionObject = JSONObject()
                            // Notification channels exist only from API 26 (O). On older devices
                            // this step is skipped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()
                        }


                        1212 -> setAwsKeys()

                        1199 -> createSocketConnection()

                        // Runs on the handler thread. obj must be a non-null JSONObject, or the
                        // cast throws here.
                        48 ->
                            remainderNotification(msg.obj as JSONObject)


                        1224 -> Thread(Runnable {
                            callServerMaintainPage() }).start()


                        // Starts the workspace fetch (mode 2) in the background, then opens the
                        // socket immediately on this thread. The socket does not wait for the
                        // fetch to finish.
                        28 -> {
                            Thread(Runnable {
                                fetchWorkspaceData(2)
                            }).start()
                            createSocketConnection()
                        }


                        17 ->  // to handle message send and update
                            messageSentUpdateOrAdd(
                                msg.obj as JSONArray,
                                false
                            )




                    }


                }
            }
    }

    /**
     * Each socket event has two members: a listener field, and a named function that holds the
     * body. Every field captures this as self, so self and this are the same object. A listener
     * that reads args[0] throws when the event arrives with no arguments or with a different type,
     * unless it is wrapped in try.
     */
    private var socketOnBridgeCallToHost: Emitter.Listener =
        Emitter.Listener { args -> socketOnBridgeCallToHostLambda16(this,args) }

    fun socketOnBridgeCallToHostLambda16(self: MessengerApplication,args: Array<Any?>){
        self.callOnBridgeCallToHostRoom(args[0] as JSONObject)
    }


    private var socketOnBridgeCallInitiated: Emitter.Listener =
        Emitter.Listener { args -> socketOnBridgeCallInitiatedLambda17(this,args) }

    fun socketOnBridgeCallInitiatedLambda17(self: MessengerApplication,args: Array<Any?>){
        self.callOnBridgeCallInitiated(args[0] as JSONObject)
    }

    private var socketOnMessagePin: Emitter.Listener =
        Emitter.Listener { args ->socketOnMessagePinLambda18(this,args) }

    fun socketOnMessagePinLambda18(self: MessengerApplication, args: Array<Any?>){
        self.callOnSocketMessagePin(args[0] as JSONObject)
    }

    /**
     * Stores the event's Boolean payload. joincall below delivers join updates only while this
     * flag is true.
     */
    private var socketOnonCall: Emitter.Listener =
        Emitter.Listener { args -> socketOnonCallLambda19(args) }

    fun socketOnonCallLambda19(args: Array<Any?>){
        // The payload must be a Boolean; a number or a string throws ClassCastException.
        callActives = args[0] as Boolean
    }

    private var notifyRead =
        Emitter.Listener { args -> notifyReadLambda21(this,args) }

    fun notifyReadLambda21( self: MessengerApplication,args: Array<Any?>){
        self.OnNotifyRead(args[0] as JSONObject)
    }


    private var notifyRecall =
        Emitter.Listener { args -> notifyRecallLambda23(this,args) }

    fun notifyRecallLambda23(self: MessengerApplication,args: Array<Any?>){
        self.OnNotifyRecall(args[0] as JSONObject)
    }


    private var notify =
        Emitter.Listener { args -> notifyLambda24(this,args) }

    fun notifyLambda24(self: MessengerApplication,args: Array<Any?>){
        self.OnNotify(args[0] as JSONObject)
    }



    private var userPlatFormUpdated =
        Emitter.Listener { args -> userPlatFormUpdatedLambda26(this,args) }

    fun userPlatFormUpdatedLambda26(self: MessengerApplication,args: Array<Any?>){
        self.onPlatFormUpdated(args[0] as JSONObject)
    }


    /**
     * The listener may be unset; the safe call then skips the update. Cast failures are logged.
     */
    private var newProducers =
        Emitter.Listener { args -> newProducersLambda27(args) }

    fun newProducersLambda27(args: Array<Any?>){
        try {
            listener?.updatedConsumerWhileJoiningActiveCall(
                args[0] as JSONObject
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private var consumerClosed =
        Emitter.Listener { args -> consumerClosedLambda28(args) }

    fun consumerClosedLambda28(args: Array<Any?>){
        try {
            listener?.consumerClosed(
                args[0] as JSONObject
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    private var autoDeleteHistory: Emitter.Listener =
        Emitter.Listener { args -> autoDeleteHistoryLambda29(this,args) }

    fun autoDeleteHistoryLambda29(self: MessengerApplication,args: Array<Any?>){
        // The only handler here that tolerates an empty argument array. With no payload, the event
        // is ignored.
        if(args.isNotEmpty())
            self.onAutoDeleteHistory(args[0] as JSONObject)
    }


    private var accessPemissionStatusUpate: Emitter.Listener =
        Emitter.Listener { args -> accessPemissionStatusUpateLambda31(this,args) }

    fun accessPemissionStatusUpateLambda31(self: MessengerApplication,args: Array<Any?>){
        // This checks only for a null first element. An empty array still throws here.
        if (args[0] != null) {
            self.onAccessPermissionStatusUpdate(args[0] as JSONObject)
        }
    }

    private var deleteMessageHistory: Emitter.Listener =
        Emitter.Listener { args -> deleteMessageHistoryLambda33(this,args) }

    fun deleteMessageHistoryLambda33(self: MessengerApplication,args: Array<Any?>){
        self.onDeleteMessageHistory(args[0] as JSONArray)
    }


    private var archivedMessages: Emitter.Listener =
        Emitter.Listener { args -> archivedMessagesLambda34(this,args) }

    fun archivedMessagesLambda34(self: MessengerApplication,args: Array<Any?>){
        self.onArchivedMessages(args[0] as JSONObject)
    }


    /**
     * Any exception thrown while handling a connect is logged and goes no further than this
     * listener.
     */
    private val onConnect: Emitter.Listener =
        Emitter.Listener { args -> onConnectLambda35(this,args) }

    fun onConnectLambda35(self: MessengerApplication,args: Array<Any?>){
        try {
            self.onConnect(args)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val onCallConnect: Emitter.Listener =
        Emitter.Listener { args -> onCallConnectLambda36(this,args) }

    fun onCallConnectLambda36(self: MessengerApplication,args: Array<Any?>){
        try {
            self.onCallConnect(args)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val onCallDisconnect: Emitter.Listener =
        Emitter.Listener { args -> onCallDisconnectLambda37(args) }

    fun onCallDisconnectLambda37(args: Array<Any?>){
        try {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    private val onDisconnect: Emitter.Listener =
        Emitter.Listener { args -> onDisconnectLambda38(args) }

    fun onDisconnectLambda38(args: Array<Any?>){
        try {
        } catch (e: Exception) {
        }
    }

    private val error: Emitter.Listener = Emitter.Listener { args -> errorLambda39(args) }

    fun errorLambda39(args: Array<Any?>){
    }

    private val onConnectError: Emitter.Listener =
        Emitter.Listener { args -> onConnectErrorLambda41(this,args)  }

    fun onConnectErrorLambda41(self: MessengerApplication,args: Array<Any?>){
        try {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val newOnline: Emitter.Listener =
        Emitter.Listener { args ->  newOnlineLambda42(this,args) }

    fun newOnlineLambda42(self: MessengerApplication,args: Array<Any?>){
        try {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val onReceiveMessage: Emitter.Listener =  Emitter.Listener { args ->  onReceiveMessageLambda43(this,args) }

    fun onReceiveMessageLambda43(self: MessengerApplication,args: Array<Any?>){
       self.onReceiveMessage(args)
    }

    private val errorWhileSendingMessage: Emitter.Listener =  Emitter.Listener { args -> errorWhileSendingMessageLambda45(args) }

    fun errorWhileSendingMessageLambda45(args: Array<Any?>){
    }


    private val onMessageSent: Emitter.Listener =    Emitter.Listener { args -> onMessageSentLambda46(this,args) }

    fun onMessageSentLambda46(self: MessengerApplication,args: Array<Any?>){
        self.onMessageSent(args)
    }

    private val onMessageRead: Emitter.Listener = Emitter.Listener { args -> onMessageReadLambda47(this,args) }

    fun onMessageReadLambda47(self: MessengerApplication,args: Array<Any?>){
        self.onMessageRead(args[0] as JSONArray)
         }

    private val onMessageDelivered: Emitter.Listener =
        Emitter.Listener { args -> onMessageDeliveredLambda48(this,args) }

    fun onMessageDeliveredLambda48(self: MessengerApplication,args: Array<Any?>){
        self.onMessageDelivered(args[0] as JSONArray)
    }


    private val onGroupCreated =
        Emitter.Listener { args -> onGroupCreatedLambda49(this,args) }

    fun onGroupCreatedLambda49(self: MessengerApplication,args: Array<Any?>){
        self.onGroupCreated(args)
    }

    private val onGroupUpdated =
        Emitter.Listener { args -> onGroupUpdatedLambda51(this,args) }

    fun onGroupUpdatedLambda51(self: MessengerApplication,args: Array<Any?>){
        self.onGroupUpdated(args[0] as JSONObject)
    }

    private val onTyping: Emitter.Listener = Emitter.Listener { args -> onTypingLambda52(args) }

    fun onTypingLambda52(args: Array<Any?>){
        onTyping(args)
    }

    private val newuseradded: Emitter.Listener =
        Emitter.Listener { args -> newuseraddedLambda54(this,args) }

    fun newuseraddedLambda54(self: MessengerApplication,args: Array<Any?>){
        try {
            self.onNewUserAdded(args)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val getusersLastSeen: Emitter.Listener =
        Emitter.Listener { args -> getusersLastSeenLambda55(args) }

    /**
     * Any failure, including a non-object payload, is dropped without logging.
     */
    fun getusersLastSeenLambda55(args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "getusersLastSeen: " + args[0])
            onGetUsersLastSeen(args[0] as JSONObject)
        } catch (e: Exception) {
        }
    }

    private val offlineMessage: Emitter.Listener =
        Emitter.Listener { args -> offlineMessageLambda56(args) }

    fun offlineMessageLambda56(args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "offlineMessage: " + args[0])
            onOfflineMessage(args[0] as JSONObject)
        } catch (e: Exception) {
        }
    }

    private val logout: Emitter.Listener =
        Emitter.Listener { args -> logoutLambda58(this,args) }

    /**
     * The payload is logged before the cast, so a malformed logout event still leaves a trace in
     * the logs.
     */
    fun logoutLambda58(self: MessengerApplication,args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "logout: " + args[0])
            self.onlogout(args[0] as JSONObject)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val getmissingmessages: Emitter.Listener =
        Emitter.Listener { args -> getmissingmessagesLambda59(this,args) }

    fun getmissingmessagesLambda59(self: MessengerApplication,args: Array<Any?>){
        self.onGetMissingMessages(args[0] as JSONObject)
    }


    private val all_users_unread_msgcount: Emitter.Listener =
        Emitter.Listener { args -> all_users_unread_msgcountLambda60(args) }

    fun all_users_unread_msgcountLambda60(args: Array<Any?>){
        try {
            Helper.printLogs(TAG, "all_users_unread_msgcount: " + args[0])
            onGetAllUsersUnreadMsgCount(args[0] as JSONObject)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val userpicupdate: Emitter.Listener =
        Emitter.Listener { args -> userpicupdateLambda61(this,args) }

    fun userpicupdateLambda61(self: MessengerApplication,args: Array<Any?>){
        self.onMyProfileUpdate(args[0] as JSONObject)
    }


    private val getactivedevice: Emitter.Listener =
        Emitter.Listener { args -> getactivedeviceLambda62(args) }

    fun getactivedeviceLambda62(args: Array<Any?>){
        onGetActiveDevice(args[0] as JSONObject)
    }

    private val getaccountverified: Emitter.Listener =
        Emitter.Listener { args -> getaccountverifiedLambda63(args) }

    fun getaccountverifiedLambda63(args: Array<Any?>){
        onGetAccountVerified(args[0] as JSONObject)
    }


    private val userStatusUpdated: Emitter.Listener =
        Emitter.Listener { args -> userStatusUpdatedLambda66(this,args) }

    /**
     * Status is applied first. If helper is null, the !! throws only after the update has already
     * happened, and the exception is logged.
     */
    fun userStatusUpdatedLambda66(self: MessengerApplication,args: Array<Any?>){
        try {
            self.onUserStatusUpdated(args)
            self.helper!!.printErrorLogs(self, "statusupdated", "statusupdated")
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private val signupEvent: Emitter.Listener =
        Emitter.Listener { args -> signupEventLambda67(args) }

    /**
     * Logging of the payload happens on a new thread, so the socket callback returns right away.
     * The same applies to registerEvent below.
     */
    fun signupEventLambda67(args: Array<Any?>){
        Thread(Runnable { Helper.printLogsFormatted(TAG,args[0],"args0") }).start( )
    }


    private val registerEvent: Emitter.Listener =
        Emitter.Listener { args -> registerEventLambda68(args) }

    fun registerEventLambda68(args: Array<Any?>){
        Thread(Runnable { Helper.printLogsFormatted(TAG,args[0],"args00") }).start( )
    }

    private val joinVideoCall: Emitter.Listener = Emitter.Listener{args -> joinVideoCallLambda69(args) }

    /**
     * Video join updates go to the registered listener. Audio and screenshare joins below go
     * through this class's own onTmJoinCallUpdate instead.
     */
    fun joinVideoCallLambda69(args: Array<Any?>){
        try{
            listener?.onTmJoinCallUpdate(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val joinAudioCall: Emitter.Listener = Emitter.Listener{ args ->joinAudioCallLambda70(args) }

    fun joinAudioCallLambda70(args: Array<Any?>){
        try{
            onTmJoinCallUpdate(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val joinScreenshareCall: Emitter.Listener = Emitter.Listener { args -> joinScreenshareCallLambda71(args) }

    fun joinScreenshareCallLambda71(args: Array<Any?>){
        try{
            onTmJoinCallUpdate(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val verifyengage: Emitter.Listener = Emitter.Listener{args -> verifyengageLambda72(args) }

    fun verifyengageLambda72(args: Array<Any?>){
        try{
            Helper.printLogs(TAG,"verifyengage", args[0])
            onVerifyengage(args[0] as JSONObject)

        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }


    private val newOffline: Emitter.Listener = Emitter.Listener{args -> newOfflineLambda73(this,args) }

    /**
     * The user id arrives as a bare String, not a JSONObject.
     */
    fun newOfflineLambda73(self: MessengerApplication,args: Array<Any?>){
        try{
            // The stored reminder list is rewritten only when it holds entries. The offline status
            // update below runs either way.
            if(remainderJsonarrayList.length()!=0) {
                remainderJsonarrayList.remove(args[0] as String)
                // commit() writes synchronously, so the preference is on disk before the status
                // broadcast goes out.
                self.sharedPrefEditor.putString(Constants.RemainderInfo, remainderJsonarrayList.toString())
                self.sharedPrefEditor.commit()
            }
            self.onlineStatusUpdate(args[0] as String, Constants.LocalBroadCast.UserStatus.OFFLINE)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val newdnd: Emitter.Listener = Emitter.Listener{args -> newdndLambda74(this,args) }

    fun newdndLambda74(self: MessengerApplication,args: Array<Any?>){
        try{
            self.onlineStatusUpdate(args[0] as String, Constants.LocalBroadCast.UserStatus.DND)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val newuseravailablestatus: Emitter.Listener = Emitter.Listener{ args -> newuseravailablestatusLambda75(this,args) }

    fun newuseravailablestatusLambda75(self: MessengerApplication,args: Array<Any?>){
        try{
            self.onlineStatusUpdate(args[0] as String, Constants.LocalBroadCast.UserStatus.ONLINE)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }



    /**
     * statusOptionOne and statusOptionTwo handle their payloads identically. Missing keys become
     * "" through optString. A null onlineStatusChange throws at !!, and that exception is logged.
     */
    private val statusOptionOne: Emitter.Listener = Emitter.Listener{args -> statusOptionOneLambda76(this,args) }

    fun statusOptionOneLambda76(self: MessengerApplication,args: Array<Any?>){
        try{
            val jsonObject = args[0] as JSONObject
            val onlineStatusThread = self.onlineStatusChange!!.initilize(jsonObject.optString("user_id"), jsonObject.optString("workspaceId"),jsonObject.optString("statusType"))
            // initilize returns a thread that is started here, so the status change runs off the
            // socket callback.
            onlineStatusThread.start()
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val statusOptionTwo: Emitter.Listener = Emitter.Listener{args -> statusOptionTwoLambda77(this,args) }

    fun statusOptionTwoLambda77(self: MessengerApplication,args: Array<Any?>){
        try{
            val jsonObject = args[0] as JSONObject
            val onlineStatusThread = self.onlineStatusChange!!.initilize(jsonObject.optString("user_id"), jsonObject.optString("workspaceId"),jsonObject.optString("statusType"))
            onlineStatusThread.start()
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }


    private val statusOptionThree: Emitter.Listener = Emitter.Listener{args -> statusOptionThreeLambda78(this,args) }

    fun statusOptionThreeLambda78(self: MessengerApplication,args: Array<Any?>){
        try{
            self.onUserStatusChanged(args)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private val deleteMessage: Emitter.Listener =  Emitter.Listener{args -> deleteMessageLambda79(this,args) }

    fun deleteMessageLambda79(self: MessengerApplication,args: Array<Any?>){
        self.onDeleteMessage(args[0] as JSONObject)
    }

    private val deleteMessageOffline: Emitter.Listener =   Emitter.Listener{ args -> deleteMessageOfflineLambda80(args)  }

    fun deleteMessageOfflineLambda80(args: Array<Any?>){
        onDeleteMessageOffline(args[0] as JSONObject)
    }

    private val recallMessage: Emitter.Listener = Emitter.Listener{ args -> recallMessageLambda81(this,args)   }

    fun recallMessageLambda81(self: MessengerApplication,args: Array<Any?>){
        self.recallMessage(args[0] as JSONObject)
    }

    private val appversion_management: Emitter.Listener = Emitter.Listener{ args -> appversion_managementLambda82(args)  }

    fun appversion_managementLambda82(args: Array<Any?>){
        onAppversion_management(args[0] as JSONObject)
    }
    private val forceUpdate: Emitter.Listener = Emitter.Listener{ args -> forceUpdateLambda83(args)    }

    fun forceUpdateLambda83(args: Array<Any?>){
        onforceUpdate(args[0] as JSONObject)
    }

    private val initprivateChat: Emitter.Listener = Emitter.Listener{args -> initprivateChatLambda86(this,args)  }

    fun initprivateChatLambda86(self: MessengerApplication,args: Array<Any?>){
        self.checkPermissionPrivateChat(args[0] as JSONObject)
    }
    /**
     * This takes non-null Array<Any>, unlike most handlers here, and passes the whole array
     * through without reading an element.
     */
    private val privateChatpermission: Emitter.Listener = Emitter.Listener{args -> privateChatpermissionLambda91(self = this, args )    }

    fun privateChatpermissionLambda91(self: MessengerApplication, args: Array<Any>) =  self.privateChatpermission(args)

    private val endprivateChat: Emitter.Listener = Emitter.Listener{ args -> endprivateChatLambda93(this,args)  }

    fun endprivateChatLambda93(self: MessengerApplication,args: Array<Any?>){
        self.onEndprivateChat(args[0] as JSONObject)
    }

    private val checkprivateChat: Emitter.Listener = Emitter.Listener{args -> checkprivateChatLambda94(args)  }

    fun checkprivateChatLambda94(args: Array<Any?>){
        oncheckprivateChat(args[0] as JSONObject)
    }

    private val getAllBunrnoutList: Emitter.Listener = Emitter.Listener{ args -> getAllBunrnoutListLambda95(this,args)  }

    fun getAllBunrnoutListLambda95(self: MessengerApplication,args: Array<Any?>){
        self.onBunroutStatusChange(args)
    }


    private val initLocationTracking: Emitter.Listener =   Emitter.Listener{args -> initLocationTrackingLambda97(this,args)  }

    fun initLocationTrackingLambda97(self: MessengerApplication,args: Array<Any?>){
        self.checkLocationTrackingPermission(args[0] as JSONObject)
    }


    private val locationTrackingPermission: Emitter.Listener = Emitter.Listener{args -> locationTrackingPermissionLambda98(this,args)  }

    fun locationTrackingPermissionLambda98(self: MessengerApplication,args: Array<Any?>){
        self.locationTrackingPermission(args)
    }


    private val stopLocationTracking: Emitter.Listener = Emitter.Listener{args -> stopLocationTrackingLambda99(this,args)  }

    fun stopLocationTrackingLambda99(self: MessengerApplication,args: Array<Any?>){
        self.onEndLocationTracking(args[0] as JSONObject)
    }

    private val locationTrackingSignal: Emitter.Listener = Emitter.Listener{ args ->locationTrackingSignalLambda100(this,args)  }

    fun  locationTrackingSignalLambda100(self: MessengerApplication,args: Array<Any?>){
        self.locationTrackingSignal(args)
    }

    private val checkLocationTracking: Emitter.Listener = Emitter.Listener{args -> checkLocationTrackingLambda101(args)  }

    fun checkLocationTrackingLambda101(args: Array<Any?>){
        CheckLocationTracking(args[0] as JSONObject)
    }

    private val orangememberAdded: Emitter.Listener =   Emitter.Listener{ args -> orangememberAddedLambda104(this,args)  }

    fun orangememberAddedLambda104(self: MessengerApplication,args: Array<Any?>){
        self.onOrgMemberAdded(args[0] as JSONObject)
    }

    private val orangememberRemoved: Emitter.Listener = Emitter.Listener{args -> orangememberRemovedLambda106(this,args)   }

    fun orangememberRemovedLambda106(self: MessengerApplication,args: Array<Any?>){
        self.onOrgMemberRemoved(args[0] as JSONObject)
    }

    private val permissionUpdated: Emitter.Listener =   Emitter.Listener{ args -> permissionUpdatedLambda107(this,args)  }

    fun permissionUpdatedLambda107(self: MessengerApplication,args: Array<Any?>){
        self.onPermissionUpdated(args[0] as JSONObject)
    }

    private val globalPermissionUpdated: Emitter.Listener =   Emitter.Listener{ args -> globalPermissionUpdatedLambda108(this,args)  }

    fun globalPermissionUpdatedLambda108(self: MessengerApplication,args: Array<Any?>){
        self.onGlobalPermissionUpdated(args)
    }

    private val planupdate: Emitter.Listener =   Emitter.Listener{ args -> planupdateLambda109(this,args)  }

    fun planupdateLambda109(self: MessengerApplication,args: Array<Any?>){
        self.onPlanUpdated(args[0] as JSONObject)
    }

    /**
     * planError and planExpired share one handler and pass the whole argument array.
     */
    private val planError: Emitter.Listener =   Emitter.Listener{args -> planErrorLambda110(this,args)  }

    fun planErrorLambda110(self: MessengerApplication,args: Array<Any?>){
        self.onPlanError(args)
    }

    private val planExpired: Emitter.Listener =   Emitter.Listener{args -> planExpiredLambda111(this,args)  }

    fun planExpiredLambda111(self: MessengerApplication,args: Array<Any?>){
        self.onPlanError(args)
    }

    private val userdataupdate: Emitter.Listener =   Emitter.Listener{ args -> userdataupdateLambda113(this,args)  }

    fun userdataupdateLambda113(self: MessengerApplication,args: Array<Any?>){
        all_users_data_update(args)
    }

    private val isfavourite: Emitter.Listener =   Emitter.Listener{ args -> isfavouriteLambda114(this,args)  }

    fun isfavouriteLambda114(self: MessengerApplication,args: Array<Any?>){
        onMarkOrUnmarkAsFavourite(args[0] as JSONObject)
    }

    private val ismuted: Emitter.Listener =   Emitter.Listener{ args -> ismutedLambda115(this,args)  }

    fun ismutedLambda115(self: MessengerApplication,args: Array<Any?>){
        onMuteOrUnmuteNotification(args[0] as JSONObject)
    }

    private val servercheck: Emitter.Listener = Emitter.Listener{ args -> servercheckLambda116(this,args)  }

    fun servercheckLambda116(self: MessengerApplication,args: Array<Any?>){
        self.onServerCheck(args)
    }

    private val readReceipt: Emitter.Listener =   Emitter.Listener{ args -> readReceiptLambda117(this,args)  }

    fun readReceiptLambda117(self: MessengerApplication,args: Array<Any?>){
        onReadReceiptUpdated(args[0] as JSONObject)
    }

    private val globalconstantsUpdate: Emitter.Listener =   Emitter.Listener{ args -> globalconstantsUpdateLambda118(this,args)  }

    fun globalconstantsUpdateLambda118(self: MessengerApplication,args: Array<Any?>){
        oncGlobalconstantsUpdate(args)
    }

    private val flagmessage: Emitter.Listener =   Emitter.Listener{ args -> flagmessageLambda119(this,args)  }

    fun flagmessageLambda119(self: MessengerApplication,args: Array<Any?>){
        onflagmessage(args[0] as JSONObject)
    }

    private val respondLater: Emitter.Listener =   Emitter.Listener{args -> respondLaterLambda120(this,args)  }

    fun respondLaterLambda120(self: MessengerApplication,args: Array<Any?>){
        onrespondLater(args[0] as JSONObject)
    }

    private val message_edit: Emitter.Listener =   Emitter.Listener{ args -> message_editLambda121(this,args)  }

    fun message_editLambda121(self: MessengerApplication,args: Array<Any?>){
        onmessage_edit(args[0] as JSONObject)
    }

    //VideoConference Apis Started
    private val initvideoconference: Emitter.Listener =   Emitter.Listener{args -> initvideoconferenceLambda122(args)  }

    fun initvideoconferenceLambda122(args: Array<Any?>){
        oninitvideoconference(args[0] as JSONObject)
    }

    private val videoconferencenewParticipant: Emitter.Listener =   Emitter.Listener{ args -> videoconferencenewParticipantLambda123(args)  }

    fun videoconferencenewParticipantLambda123(args: Array<Any?>){
        onvideoconferencenewParticipant(args)
    }

    private val videoconferencepermission: Emitter.Listener =   Emitter.Listener{ args -> videoconferencepermissionLambda124(args)  }

    fun videoconferencepermissionLambda124(args: Array<Any?>){
        onvideoconferencepermission(args)
    }

    private val stopvideoconference: Emitter.Listener =   Emitter.Listener{ args -> stopvideoconferenceLambda125(args)  }

    fun stopvideoconferenceLambda125(args: Array<Any?>){
      onstopvideoconference(args[0] as JSONObject)
    }


    private val leavevideoconference: Emitter.Listener =   Emitter.Listener{args -> leavevideoconferenceLambda126(args)  }

    fun leavevideoconferenceLambda126(args: Array<Any?>){
        onleavevideoconference(args[0] as JSONObject)
    }

    private val videoconferenceparticipantaccessupdated: Emitter.Listener =   Emitter.Listener{ args -> videoconferenceparticipantaccessupdatedLambda127(args)  }

    fun videoconferenceparticipantaccessupdatedLambda127(args: Array<Any?>){
        onvideoconferenceparticipantaccessupdated(args[0] as JSONObject)
    }

    private val videoconferencevideomuted: Emitter.Listener =   Emitter.Listener{args -> videoconferencevideomutedLambda128(args)  }

    fun videoconferencevideomutedLambda128(args: Array<Any?>){
        onvideoconferencevideomuted(args[0] as JSONObject)
    }

    private val videoconferenceaudiomuted: Emitter.Listener =   Emitter.Listener{args -> videoconferenceaudiomutedLambda129(args)  }

    fun videoconferenceaudiomutedLambda129(args: Array<Any?>){
        onvideoconferenceaudiomuted(args[0] as JSONObject)
    }

    private val videoconferenceupdatelead: Emitter.Listener =   Emitter.Listener{ args -> videoconferenceupdateleadLambda130(args)  }

    fun videoconferenceupdateleadLambda130(args: Array<Any?>){
        onvideoconferenceupdatelead(args[0] as JSONObject)
    }

    private val addvideoconferenceusers: Emitter.Listener =   Emitter.Listener{args -> addvideoconferenceusersLambda131(args)  }

    fun addvideoconferenceusersLambda131(args: Array<Any?>){
        onvideoconferenceusers(args[0] as JSONObject)
    }

    private val removevideoconferenceusers: Emitter.Listener =   Emitter.Listener{ args -> removevideoconferenceusersLambda132(args)  }

    fun removevideoconferenceusersLambda132(args: Array<Any?>){
        onvideoconferenceRemoveUsers(args[0] as JSONObject)
    }

    private val particpantStatusUpdate: Emitter.Listener =   Emitter.Listener{args -> particpantStatusUpdateLambda133(args)  }

    fun particpantStatusUpdateLambda133(args: Array<Any?>){
        try{
            onupdatePartcipantStatus(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    private var stopJoincallrequest: Emitter.Listener = Emitter.Listener{args -> stopJoincallrequestLambda134(args)}

    fun stopJoincallrequestLambda134(args: Array<Any?>){
        onstopJoincallrequest(args)
    }

    private var videoconfmuterequest: Emitter.Listener = Emitter.Listener{args -> videoconfmuterequestLambda135(args)}

    fun videoconfmuterequestLambda135(args: Array<Any?>){
        onvideoconfmuterequest(args[0] as JSONObject)
    }

    private var callRequest: Emitter.Listener = Emitter.Listener{ args -> callRequestLambda137(this,args)}

    fun callRequestLambda137(self: MessengerApplication, args: Array<Any>)  = self.callRequest(args[0] as JSONObject)

    var callPermission: Emitter.Listener = Emitter.Listener{args -> callPermissionLambda138(this,args)}

    fun callPermissionLambda138(self: MessengerApplication, args: Array<Any>) =  self.callPermission(args[0] as JSONObject)

    var endCall: Emitter.Listener =Emitter.Listener{args -> endCallLambda141(this,args)}

    /**
     * The whole argument array is passed together with the fixed value 4.
     */
    fun endCallLambda141(self: MessengerApplication, args: Array<Any?>)  = self.onEndCall(args,4)

    var reqestStream: Emitter.Listener =Emitter.Listener{args -> reqestStreamLambda142(args)}

    fun reqestStreamLambda142(args: Array<Any?>){
        // This checks the first element for null, but it still fails on an empty array. The safe
        // call skips the request when no listener is set.
        if (args[0] != null) {
            listener?.onScreenStreamingRequest(args[0] as JSONObject)
        }
    }

    var streamPermission: Emitter.Listener =Emitter.Listener{args -> streamPermissionLambda143(this,args)}

    fun streamPermissionLambda143(self: MessengerApplication, args: Array<Any?>)  = self.screenShareStreamUpdate(args[0] as JSONObject)

    var endCallStream: Emitter.Listener =Emitter.Listener{args -> endCallStreamLambda144(args)}

    fun endCallStreamLambda144(args: Array<Any?>){
        listener?.endScreenshare(args[0] as JSONObject, Constants.LocalBroadCast.End_Screen_Share_Call)
    }

    var joincall: Emitter.Listener =Emitter.Listener{args -> joincallLambda145(args)}

    fun joincallLambda145(args: Array<Any?>) {
        // The update is delivered only when a listener exists and the callActives flag, set by
        // socketOnonCall, is true.
        if (listener != null && callActives) {
            listener!!.updateJoinCall(args[0] as JSONObject)
        }
    }

    var muteAudioCall: Emitter.Listener =Emitter.Listener{args -> muteAudioCallLambda146(args)}

    fun  muteAudioCallLambda146(args: Array<Any?>){
        if (args[0] != null) {
            // These handlers assume a listener is registered. With none, the !! throws out of this
            // callback with nothing to catch it. The same holds for the other !! handlers below
            // that have no try.
            listener!!.muteListener(args[0] as JSONObject, Constants.LocalBroadCast.Mute_IV)
        }
    }

    var muteVideoCall: Emitter.Listener =Emitter.Listener{args -> muteVideoCallLambda147(args)}

    fun muteVideoCallLambda147(args: Array<Any?>){
        if (args[0] != null) {
            listener!!.videoMuteListener(args[0] as JSONObject, Constants.LocalBroadCast.Mute_IV)
        }
    }

    var endScreenShare: Emitter.Listener = Emitter.Listener{args -> endScreenShareLambda148(args)}

    fun endScreenShareLambda148(args: Array<Any?>){
        if (listener != null) {
            listener!!.endScreenshare(args[0] as JSONObject, Constants.LocalBroadCast.End_Screen_Share_IV)
        }
    }

    var callStreamRequest: Emitter.Listener = Emitter.Listener{args -> callStreamRequestLambda149(args)}

    /**
     * This is the same request as reqestStream above, but it requires a listener instead of
     * skipping when none is set.
     */
    fun callStreamRequestLambda149(args: Array<Any?>){
        if (args[0] != null) {
            listener!!.onScreenStreamingRequest(args[0] as JSONObject)
        }
    }

    var callMuteRequest: Emitter.Listener = Emitter.Listener{args -> callMuteRequestLambda150(args)}

    fun callMuteRequestLambda150(args: Array<Any?>){
        // !== null behaves the same as != null for a null check.
        if (args[0] !== null) {
            listener?.onCallMuteRequest(args[0] as JSONObject)
        }
    }
    var callRemoveUser: Emitter.Listener= Emitter.Listener{args -> callRemoveUserLambda151(this,args)}

    fun callRemoveUserLambda151(self: MessengerApplication, args: Array<Any?>)  = self.onRemoveCallUser(args[0] as JSONObject)

    var callNewParicipants: Emitter.Listener = Emitter.Listener{args -> callNewParicipantsLambda152(args)}

    fun callNewParicipantsLambda152(args: Array<Any?>){
        if (listener != null) {
            listener!!.addParticipants(args[0] as JSONObject)
        }   }

    var callUpdatedHostUpdated: Emitter.Listener = Emitter.Listener{ args -> callUpdatedHostUpdatedLambda153(args)}

    fun callUpdatedHostUpdatedLambda153(args: Array<Any?>){
        // There is no guard and no try here. A missing listener or a non-object payload throws out
        // of the callback.
        listener!!.callUpdatedhostUpdate(args[0] as JSONObject)   }

    var callUserVideoStatusUpdated: Emitter.Listener = Emitter.Listener{args -> callUserVideoStatusUpdatedLambda154(args)}

    fun callUserVideoStatusUpdatedLambda154(args: Array<Any?>){
        listener!!.callUserVideoStatusUpdated(args[0] as JSONObject)   }

    var leaveCall: Emitter.Listener =Emitter.Listener{args -> leaveCallLambda155(args)}

    fun leaveCallLambda155(args: Array<Any?>){
        // Unlike the bare !! handlers, a missing listener or a bad payload here is logged and
        // contained.
        try {
            listener!!.updateLeaveCall(args[0] as JSONObject)
        }catch (e: Exception){Helper.printExceptions(e) }
    }

    var requestJoinCall: Emitter.Listener             = Emitter.Listener { args -> requestJoinCallLambda156(args) }

    fun requestJoinCallLambda156(args: Array<Any?>)=        onRequestJoinCall(args[0] as JSONObject)

    var joinCallPermission: Emitter.Listener             = Emitter.Listener { args -> joinCallPermissionLambda159(this,args) }

    fun joinCallPermissionLambda159(self: MessengerApplication, args: Array<Any?>) = self.onJoinCallPermission(args[0] as JSONObject)

    var callParticipantStatusUpdate: Emitter.Listener             = Emitter.Listener { args-> callParticipantStatusUpdateLambda161(args) }

    fun callParticipantStatusUpdateLambda161(args: Array<Any?>)
    {
        try {
            listener!!.UpdateParticipantStatus(args[0] as JSONObject)
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    var      hostMuteAudio    : Emitter.Listener = Emitter.Listener { args ->hostMuteAudioLambda162(args) }

    fun hostMuteAudioLambda162( args: Array<Any?>) =listener!!.onHostMuteAudio(args[0] as JSONObject)

    var      hostMuteVideo    : Emitter.Listener = Emitter.Listener {args -> hostMuteVideoLambda163( args) }

    fun hostMuteVideoLambda163( args: Array<Any?>) =listener!!.onHostMuteVideo(args[0] as JSONObject)

    var      stopJointlyCode    : Emitter.Listener = Emitter.Listener { args -> stopJointlyCodeLambda164(args) }

    fun stopJointlyCodeLambda164( args: Array<Any?>) = listener!!.StopJointlyCode(args)

    var      callRemainder    : Emitter.Listener = Emitter.Listener {args -> callRemainderLambda165(this,args)  }

    fun callRemainderLambda165(self: MessengerApplication, args: Array<Any?>) = self.onCallRemainder(args)

    var      meetingStarted    : Emitter.Listener = Emitter.Listener {args -> meetingStartedLambda166(this,args)  }

    fun meetingStartedLambda166(self: MessengerApplication, args: Array<Any?>) =  self.onMeetingStarted()

    var      call_signal    : Emitter.Listener = Emitter.Listener {args -> call_signalLambda167(args)  }

    fun call_signalLambda167(args: Array<Any?>){
        listener!!.onCallSignal(args[0] as JSONObject)   }



    private var socketOnActiveCall =
        Emitter.Listener { args -> socketOnActiveCallLambda169(this,args) }

    fun socketOnActiveCallLambda169(self: MessengerApplication,args: Array<Any?>){
        self.onEmitOrListenActiveCalls(args)
    }

    //Fille deck Implementation
    private var fileDeckTagUpdated = Emitter.Listener { args -> fileDeckTagUpdatedLambda170(this,args)   }

    fun fileDeckTagUpdatedLambda170(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckTagUpdated(args)
    }

    private var fileDeckNewComment = Emitter.Listener { args -> fileDeckNewCommentLambda171(this,args)   }

    fun fileDeckNewCommentLambda171(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckNewComment(args[0] as JSONObject)
    }

    private var fileDeckFileNameEdited = Emitter.Listener { args -> fileDeckFileNameEditedLambda172(this,args)   }

    fun fileDeckFileNameEditedLambda172(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckFileNameEdited(args)
    }

    private var fileDeckTagRemoved = Emitter.Listener { args -> fileDeckTagRemovedLambda173(this,args)   }

    fun fileDeckTagRemovedLambda173(self: MessengerApplication,args: Array<Any?>){
        self.onFileDeckTagRemoved(args)
    }

    private var myDeckNewFolderCreated =
        Emitter.Listener { args -> myDeckNewFolderCreatedLambda174(this,args) }

    fun myDeckNewFolderCreatedLambda174(self: MessengerApplication,args: Array<Any?>)
    {
        self.onMyDeckNewFolderCreated(args[0] as JSONObject)
    }

    /**
     * Subfolder creation reuses the new-folder handler, so both events update the same state.
     */
    private var myDeckSubFolderCreated =
        Emitter.Listener { args -> myDeckSubFolderCreatedLambda175(this,args)  }

    fun myDeckSubFolderCreatedLambda175(self: MessengerApplication,args: Array<Any?>)
    {
        self.onMyDeckNewFolderCreated(args[0] as JSONObject)
    }

    private var myDeckFoldersDeleted =
        Emitter.Listener { args ->myDeckFoldersDeletedLambda176(this,args)  }

    fun myDeckFoldersDeletedLambda176(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFoldersDeleted(args[0] as JSONObject)
    }

    private var myDeckFolderNameEdited =
        Emitter.Listener { args ->myDeckFolderNameEditedLambda177(this,args)  }

    fun myDeckFolderNameEditedLambda177(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFolderNameEdited(args[0] as JSONObject)
    }

    private var myDeckNewFolderComment =
        Emitter.Listener { args ->myDeckNewFolderCommentLambda178(this,args)  }

    fun myDeckNewFolderCommentLambda178(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckNewFolderComment(args[0] as JSONObject)
    }

    private var myDeckFolderTagAdded =
        Emitter.Listener { args ->myDeckFolderTagAddedLambda179(this,args)  }

    fun myDeckFolderTagAddedLambda179(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFolderTagAdded(args[0] as JSONObject)
    }

    private var myDeckFolderTagRemoved =
        Emitter.Listener { args ->myDeckFolderTagRemovedLambda180(this,args)  }

    fun myDeckFolderTagRemovedLambda180(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFolderTagRemoved(args[0] as JSONObject)
    }

    private var myDeckFilesDeleted =
        Emitter.Listener { args ->myDeckFilesDeletedLambda181(this,args)  }

    fun myDeckFilesDeletedLambda181(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFilesDeleted(args[0] as JSONObject)
    }

    private var myDeckFileNameEdited =
        Emitter.Listener { args ->myDeckFileNameEditedLambda182(this,args)  }

    fun myDeckFileNameEditedLambda182(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFileNameEdited(args[0] as JSONObject)
    }

    private var myDeckNewFileComment =
        Emitter.Listener { args ->myDeckNewFileCommentLambda183(this,args)  }

    fun myDeckNewFileCommentLambda183(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckNewFileComment(args[0] as JSONObject)
    }

    private var myDeckFileTagAdded =
        Emitter.Listener { args ->myDeckFileTagAddedLambda184(this,args)  }

    fun myDeckFileTagAddedLambda184(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFileTagAdded(args[0] as JSONObject)
    }

    private var myDeckFileTagRemoved =
        Emitter.Listener { args ->myDeckFileTagRemovedLambda185(this,args)  }

    fun myDeckFileTagRemovedLambda185(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFileTagRemoved(args[0] as JSONObject)
    }

    private var myDeckFileUpload =
        Emitter.Listener { args ->myDeckFileUploadLambda186(this,args)  }

    fun myDeckFileUploadLambda186(self: MessengerApplication,args: Array<Any?>){
        self.onMyDeckFileUpload(args[0] as JSONArray)
    }

    private var attachmentPlaceHolderDeleted =
        Emitter.Listener { args ->attachmentPlaceHolderDeletedLambda187(this,args)  }

    fun attachmentPlaceHolderDeletedLambda187(self: MessengerApplication,args: Array<Any?>){
        self.onAttachmentPlaceHolderDeleted(args[0] as JSONObject)
    }


    var unauthorized: Emitter.Listener = Emitter.Listener { args -> unauthorizedLambda188(this,args) }

    fun unauthorizedLambda188(self: MessengerApplication, args: Array<Any?>) =  self.unauthorized(args[0] as String)

     var serverTime: Emitter.Listener = Emitter.Listener{args -> serverTimeLambda189(this,args) }

    /**
     * The date parse runs on its own thread. The try here covers only creating and starting that
     * thread.
     */
    fun serverTimeLambda189(self:MessengerApplication , args: Array<Any?>) {
        try {
            Thread(Runnable {
                 // The result is written to self.date from the background thread, after the
                 // callback has already returned.
                 self.date = dateFromString(args[0] as String, Constants.DAY_TIME)

            }).start( )
        } catch (e: Exception) {
        }
    }

}
