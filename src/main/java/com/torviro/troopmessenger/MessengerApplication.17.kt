package com.torviro.troopmessenger

import android.app.Application
import android.content.Intent
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.syntax.ServerUpdateActivity
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks
{
    companion object {
        private var WORKSPACE_ID = ""

        private var serverUpdateCalled: Boolean = false
    }

    private val servercheck = Emitter.Listener {
        callServerMaintainPage()
    }

    private val readReceipt = Emitter.Listener { args ->

        val messageObject = args[0] as JSONObject
        // The !! throws if the workspace cannot be resolved, which ends the listener before any
        // write.
        var theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,messageObject.optString("workspace_id"))!!
        theWorkspaceid = theWorkspaceid.trim()
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        val theuserid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        var entitiy_id = messageObject.optString("receiver_id")
        // In a one-to-one chat where the receiver is this user, the other party is the sender, so
        // the counter belongs to the sender's conversation. Groups always keep receiver_id.
        if(entitiy_id.equals(theuserid) && messageObject.optInt("is_group")==0){
            entitiy_id = messageObject.optString("sender_id")
        }

            // The receipt is stored only when everyone has read the message or the event is about
            // this user's own reading. Other partial reads change nothing.
            if(messageObject.optInt("is_read_by_all")==1 || theuserid.equals(messageObject.optString("user_id"))){
                GlobalScope.launch {
                    dataBase.messengerDAO.updateMessageReadReceiptStatus(messageObject.optString("message_id"),theWorkspaceid,createdAt!!)

                    // The count is recomputed from the stored messages after the update, so the
                    // conversation counter always matches the rows. It is never adjusted by one.
                    val readCount = if(messageObject.optInt("is_group")==0) dataBase.messengerDAO.getTheUserUnreadReadReceiptCount(theWorkspaceid,theuserid, entitiy_id)
                              else dataBase.messengerDAO.getTheGroupUnreadReadReceiptCount(theWorkspaceid,theuserid, entitiy_id)

                    if(messageObject.optInt("is_group")==0) dataBase.userDAO.updateUserReadReceiptCount(readCount,entitiy_id,theWorkspaceid)
                    else                                    dataBase.groupDAO.updateGroupReadReceiptCount(readCount,entitiy_id,theWorkspaceid)
                }
            }
    }


    // Passes the mute change to the open chat and info screens, then stores it
    private val ismuted = Emitter.Listener { args ->
        val messageObject = args[0] as JSONObject
        val theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,messageObject.optString("workspace_id"))!!
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        // This overwrites workspace_id with the resolved id, so the UI handlers receive the
        // resolved value.
        messageObject.put("workspace_id",theWorkspaceid)
        // The open chat screen only gets the change when it shows the same workspace. The info
        // screens are matched by entity type alone.
        if (HandlerHolder.newmessageUiHandler != null && theWorkspaceid.trim().toString().equals(WORKSPACE_ID.trim().toString())){
            HandlerHolder.newmessageUiHandler.obtainMessage(50,messageObject).sendToTarget()
        }
        if(messageObject.optInt("entity_type")==1 && HandlerHolder.userinfouiHandler!=null){
            HandlerHolder.userinfouiHandler.obtainMessage(50,messageObject).sendToTarget()
        }
        if(messageObject.optInt("entity_type")==2 && HandlerHolder.groupinfoUiHandle!=null){
           HandlerHolder.groupinfoUiHandle.obtainMessage(50,messageObject).sendToTarget()
        }

        GlobalScope.launch {
            // Any entity_type other than 1 is stored as a group mute.
            if(messageObject.optInt("entity_type")==1)
                dataBase.userDAO.updateUserMuteStatus(messageObject.optString("entity_id"),messageObject.optInt("is_muted"),theWorkspaceid,createdAt!!)
            else
                dataBase.groupDAO.updateGroupMuteStatus(messageObject.optString("entity_id"),messageObject.optInt("is_muted"),theWorkspaceid,createdAt!!)
        }


    }


    private val globalconstantsUpdate = Emitter.Listener {
        GlobalScope.launch {
            globalconstantsUpdate(this@MessengerApplication)
        }
    }

    private val flagmessage = Emitter.Listener { args ->
        val messageObject = args[0] as JSONObject
        val theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,messageObject.optString("workspace_id"))!!
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        messageObject.put("workspace_id",theWorkspaceid)

        GlobalScope.launch {
            dataBase.messengerDAO.updateMessageFlagStatus(messageObject.optInt("flag"),messageObject.optLong("message_id"),theWorkspaceid,createdAt!!)
        }

    }

    private val respondLater = Emitter.Listener { args ->
        val respondLaterMessageObject = args[0] as JSONObject
        val theWorkspaceid: String = Helper.getTheWorkspaceid(applicationContext,respondLaterMessageObject.optString("workspace_id"))!!
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val createdAt = Helper.localTimeToIndiaTime(currentTime)
        val theuserid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        respondLaterMessageObject.put("workspace_id",theWorkspaceid)

        GlobalScope.launch {
            dataBase.messengerDAO.updateMessageRespondLaterStatus(respondLaterMessageObject.optInt("is_respond_later"),respondLaterMessageObject.optLong("message_id"),theWorkspaceid,createdAt!!)
            val messageData = dataBase.messengerDAO.getMessageDataByMessageID(respondLaterMessageObject.optLong("message_id"),theWorkspaceid)

            if(messageData!=null){
                // This uses the same partner rule as readReceipt: in a one-to-one chat received by
                // this user, the counter is kept under the sender.
                var userId = messageData.receiver_id.toString()
                if (messageData.is_group == 0 && userId.equals(theuserid)) {
                    userId = messageData.sender_id.toString()
                }
                val responderlatercount = if(messageData.is_group==0) dataBase.messengerDAO.getTheUserRespondLaterCount(theuserid,userId,theWorkspaceid)
                else dataBase.messengerDAO.getTheGroupRespondLaterCount(theuserid,userId,theWorkspaceid)

                if(messageData.is_group==0)    dataBase.userDAO.updateUserRespondLaterCount(responderlatercount,userId,theWorkspaceid)
                else                           dataBase.groupDAO.updateGroupRespondLaterCount(responderlatercount,userId,theWorkspaceid)
            }
        }
    }

    fun getServerMaintainApiResponce(jsonObject: JSONObject){
        try {
            val success = jsonObject.optBoolean("success")
            if(success){
             val data =  jsonObject.optInt("status")
                // A status of 0 on a successful response is taken as maintenance. Other status
                // values leave the stored flags untouched.
                if(data==0){
                    // The text and the flag are persisted even when the app is in the background.
                    // Only the screen launch depends on being in the foreground.
                    sharedPreferences.edit().putString("server_under_maintenance_text",jsonObject.optString("message")).apply()
                    sharedPreferences.edit().putBoolean("server_under_maintenance",true).apply()
                    serverUpdateCalled = true
                    // The screen is started only while the app is in the foreground.
                    if(Helper.isAppForground(applicationContext)) {
                        val intent = Intent(applicationContext, ServerUpdateActivity::class.java)
                        intent.putExtra("message", jsonObject.optString("message"))
                        intent.putExtra("type",2)
                        intent.putExtra("call_api",false)
                        // NEW_TASK is needed to start from the application context. CLEAR_TASK
                        // with it drops the existing back stack, so Back cannot return behind the
                        // maintenance screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    }
                }

            }
        }catch (e:Exception){

            Helper.printExceptions(e)

        }
    }
}
