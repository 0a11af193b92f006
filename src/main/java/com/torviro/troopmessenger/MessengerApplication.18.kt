package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Each handler below runs on the socket's thread and reaches screens only by posting a message
 * code to whichever HandlerHolder handler is currently non-null; a screen that isn't open simply
 * misses the event.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

  companion object{
    /**
     * Kept in the companion so it is shared by every instance. It starts as an empty object, not
     * null, so the end-call check on it passes from the start.
     */
    private var activeCallObject: JSONObject? = JSONObject()
  }

  var stopJoincallrequest : Emitter.Listener = Emitter.Listener { os -> stopJoinCallRequestListener(os) }


    private fun messageEditListener(
        messengerApplication: MessengerApplication,
        os: Array<out Any?>
    ) {
        var message = os[0] as JSONObject
        if (message.optInt("message_type")==27){ //meeting event
            if (HandlerHolder.upcomingMeetingHanlder != null) {
                HandlerHolder.upcomingMeetingHanlder.obtainMessage(1).sendToTarget()
            }
        }
        val workspace_id =
            Helper.getTheWorkspaceid(messengerApplication.applicationContext,message.optString("workspace_id"))!!
        // "SSSSSS" still prints milliseconds, only zero-padded to six digits: 123 ms gives
        // "000123", not microseconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val now: Date = Calendar.getInstance().time
        val time = format.format(now)
        val date = Helper.localTimeToIndiaTime(time)
        val userId =
            Helper.getTheuserIdFromWorkspaceId(workspace_id)!!
        message.put("workspace_id", workspace_id)

        GlobalScope.launch(block = messageEditUpdate(message, workspace_id, date,os,messengerApplication))

    }

    private fun initVideoConferenceListener(os: Array<out Any?>) {
        NotificationHelper.pushConferenceNotification() //pushing the conference notification
    }

    private fun participantStatusUpdateListener(os: Array<out Any?>) {
        if(HandlerHolder.videoConferenceHandler!=null) {
            HandlerHolder.videoConferenceHandler.obtainMessage(711, os[0]).sendToTarget()
        }
    }

    private fun stopJoinCallRequestListener(os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            // With no current call id every event is forwarded; with one, only the event whose
            // call_id matches it is, so another call's stop request can't close this screen.
            if(CallService.getCALLID()!= null && CallService.getCALLID().trim().isNotEmpty() && CallService.getCALLID().trim()!="")
            {
                var jsoncallObject = os[0] as JSONObject
                if(jsoncallObject.optString("call_id")!=CallService.getCALLID())
                {
                    return
                }

            }
            HandlerHolder.callerView.obtainMessage(141, os[0]).sendToTarget()
        }
    }

   private fun callRequestListener(
        messengerApplication: MessengerApplication,
        os: Array<out Any?>
    ) {
      val  jsoncallObject = os[0] as JSONObject
        // The contact lookup reads the database, so this work runs on its own thread instead of
        // the socket's.
        Thread {
            callRequestWork(messengerApplication, jsoncallObject, os)
        }.start()
   }

   private fun callRequestWork(
       messengerApplication: MessengerApplication,
       jsoncallObject: JSONObject,
       os: Array<out Any?>
   ) {
           val thereceiverworkspaceid = Helper.getTheWorkspaceid(
               messengerApplication.applicationContext,
               jsoncallObject.optString("workspace_id")
           )!!
           val theuserId =
               Helper.getTheuserIdFromWorkspaceId(jsoncallObject.optString("workspace_id"))!!
           jsoncallObject.put("called_userid", theuserId)
           val thereceiveruserId =
               Helper.getTheuserIdFromWorkspaceId(thereceiverworkspaceid)!!
           val calleinfo = Companion.dataBase.userDAO.getTheContact(
            thereceiverworkspaceid,
               jsoncallObject.optString("initiator_id")
           )
           if (calleinfo != null) {
               val name = calleinfo.name
               jsoncallObject.put("name",name!!)
               val image =  calleinfo.user_avatar
               jsoncallObject.put("image",image!!)
           }
           // A room left started from an earlier call would make the initialize step below be
           // skipped, so it is released first, but only while no call or preview is showing.
           if (Helper.isInCall() == false && Helper.getIscallPreview() == false) {
               if (MediaRoom.isAlreadyStarted) {
                   MediaRoom.getInstance().release(false)
               }
           }
           NotificationHelper.pushCallNotification(messengerApplication,
               os[0] as JSONObject, false)
           // Media flags by call_type: 3 gives audio only; 2 gives audio plus data; any other type
           // takes them from this receiver's entry in "participants", which must then be present.
           var audio = false
           var datamode = true
           if (jsoncallObject.optInt("call_type") === 3) {
               audio = true
               datamode = false
           } else if (jsoncallObject.optInt("call_type") === 2) {
               audio = true
           } else {
               val participants = jsoncallObject.optJSONObject("participants")
               var userId: String? = null
               val it = participants.keys()
               while (it.hasNext()) {
                   val key = it.next()
                   // Keys are compared after trimming, so " 42" matches user id "42"; the original
                   // key is kept for the lookup below.
                   if (key.trim() == thereceiveruserId.trim()) {
                       userId = key
                       break
                   }
               }
               // Receiver not listed: both flags stay false. Listed without "video_active": data
               // is off and audio stays false.
               if (userId == null) {
                   audio = false
                   datamode = false
               } else {
                   val participantobject = participants.optJSONObject(userId)
                   if (participantobject != null && participantobject.has("video_active")) {
                       // video_active 1 turns on audio and data; otherwise data is off and audio
                       // follows audio_active.
                       if (participantobject.optInt("video_active") === 1) {
                           audio = true
                       } else {
                           if (participantobject.optInt("audio_active") === 1) {
                               audio = true
                           }
                           datamode = false
                       }
                   } else {
                       datamode = false
                   }
               }
           }
           if (!MediaRoom.isAlreadyStarted) {
               MediaRoom.getInstance().initialize(
                   thereceiveruserId,
                   jsoncallObject.optString("call_id"),
                   jsoncallObject.optInt("call_type"),
                   false,
                   audio,
                   datamode
               )
           }
       }

    private fun  callPermissionListener(messengerApplication: MessengerApplication, os: Array<out Any>){
        if (os[0] != null) {
            var jsoncallObject = os[0] as JSONObject
            try {
                // Removal is attempted only on API 23 and up; any failure is logged so the
                // permission reply is still forwarded to the preview.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Helper.isCallNotification() == true) {
                        Helper.removeCallNotification(
                            messengerApplication.applicationContext,
                            311212.toString(), "troopmessengercall"
                        )
                    }
                }
            } catch (e: Exception) { Helper.printExceptions(e) }

            if(Helper.getIscallPreview() && HandlerHolder.callPreview != null) {
                // Permission 0 is a rejection (message 6), 1 an acceptance (7), 2 busy (3); any
                // other value is ignored.
                when (jsoncallObject.optInt("permission")) {
                    0 -> {
                        var string =  messengerApplication.getString(R.string.User_Rejected_Call)
                        messengerApplication.showToast(string)
                        HandlerHolder.callPreview.obtainMessage(6, jsoncallObject).sendToTarget()
                    }
                    1 -> {
                        HandlerHolder.callPreview.obtainMessage(7, jsoncallObject).sendToTarget()
                    }
                    2 -> {
                        var string = messengerApplication.getString(R.string.User_is_busy)
                        messengerApplication.showToast(string)
                        HandlerHolder.callPreview.obtainMessage(3, jsoncallObject).sendToTarget()
                    }

                }
            }
        }
    }

    public fun showToast(message: String) {
        // Callers run off the main thread, so the toast is posted to the main looper, which Toast
        // needs.
        val handler = Handler(Looper.getMainLooper())
        handler.post { showToastOnMain(this,message) }
    }

    private fun showToastOnMain(messengerApplication: MessengerApplication, msg: String) {
        Toast.makeText(messengerApplication.applicationContext, msg, Toast.LENGTH_LONG).show()

    }

    private fun endCallListener(messengerApplication: MessengerApplication, os: Array<out Any>){
        try {
            var jsoncallObject = os[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(
                messengerApplication.applicationContext,
                jsoncallObject.optString("workspace_id")
            )
            jsoncallObject.put("workspace_id", workspace_id)
            if(activeCallObject != null)
            {
                // The shared active call is cleared only when the ids match, but the chat list is
                // told to refresh for any ended call.
                if(activeCallObject!!.optString("call_id")==jsoncallObject.optString("call_id"))
                {
                    activeCallObject = JSONObject()
                }
                if(HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler.obtainMessage(1228).sendToTarget()
            }

            if(CallService.getCALLID()!= null && CallService.getCALLID().trim().isNotEmpty() && CallService.getCALLID().trim()!="") {
                // This return leaves the whole method, so for another call's end event the
                // preview, media room and caller screen below are never touched.
                if(jsoncallObject.optString("call_id")!=CallService.getCALLID())
                {
                    return
                }
            }

            // Stored call data is reset to an empty object "{}", not removed.
            sharedPreferences.edit().putString("call_data",JSONObject().toString()).apply()
            if (HandlerHolder.floatinservice != null) HandlerHolder.floatinservice.obtainMessage(1).sendToTarget()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Helper.isCallNotification() == true) {
                    Helper.removeCallNotification(messengerApplication.applicationContext,311212.toString(),"troopmessengercall")
                }
            }

            if (HandlerHolder.meetingDialogHandler != null) {
                HandlerHolder.meetingDialogHandler.obtainMessage(158,os[0]).sendToTarget()
            }
            if (HandlerHolder.bridgeCallHandler != null) {
                HandlerHolder.bridgeCallHandler.obtainMessage(1228,jsoncallObject).sendToTarget()
            }
            if (HandlerHolder.waitingScreenHandler != null) {
                HandlerHolder.waitingScreenHandler.obtainMessage(158,os[0]).sendToTarget()
            }
            // workspace_id may be null here; the exception that follows is caught, and the release
            // and screen updates below still run.
            messengerApplication.checkBridgeCall(jsoncallObject,workspace_id!!)

        } catch (e: Exception) { Helper.printExceptions(e)
        }

       if (Helper.getIscallPreview()&&HandlerHolder.callPreview!=null){
           HandlerHolder.callPreview.obtainMessage(5).sendToTarget()

       }
        if (MediaRoom.isAlreadyStarted) {
            MediaRoom.getInstance().release(false)
        }
        try {
            // If a join-call message is being tracked it is marked call_ended and sent to the chat
            // screens; otherwise the conversation only gets the general 1167 notice.
            if (Helper.getJoincallMessageID() != null) {
                Helper.getJoincallMessageID().put("call_ended",1)
                if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(1112, Helper.getJoincallMessageID()).sendToTarget()
                if (HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler.obtainMessage(79,Helper.getJoincallMessageID()).sendToTarget()
            } else {
                if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(1167).sendToTarget()
            }
        } catch (e: Exception) {  Helper.printExceptions(e)
        }

        // The final active-call check runs on its own thread so the 3 s wait does not block this
        // listener.
        Thread(Runnable {   endCallDelayed(messengerApplication)}).start()

        if (Helper.getIscallPreview() && HandlerHolder.callPreview != null) {
            HandlerHolder.callPreview.obtainMessage(1).sendToTarget()
        }else if (Helper.isInCall() && HandlerHolder.callerView != null){
            HandlerHolder.callerView.obtainMessage(128).sendToTarget()
        }
    }

    private fun endCallDelayed(messengerApplication: MessengerApplication){

        Thread.sleep(3000L)
        messengerApplication.checkCallActives()
    }

    private fun requestStreamListener( os: Array<out Any?>){
        if (Helper.isInCall() == true&&os[0] != null && HandlerHolder.callerView != null) {
            var jsonObject = os[0] as JSONObject
            HandlerHolder.callerView.obtainMessage(600004, jsonObject).sendToTarget()
        }
    }

    private fun streamPermissionListener(messengerApplication: MessengerApplication, os: Array<out Any?>) {
        if (Helper.isInCall() == true) {
            if (HandlerHolder.floatinservice != null) HandlerHolder.floatinservice.obtainMessage(1).sendToTarget()
            var jsonObject = os[0] as JSONObject
            var string =  messengerApplication.getString(R.string.User_Rejected_Call)
            if (jsonObject.optInt("permission") == 0) {
                // call_type 1 is screen share, 2 video, 3 audio; any other type keeps the generic
                // rejection text.
                string = when(jsonObject.optInt("call_type")){
                    1->{
                        "User rejected screen share request"
                    }
                    2->{
                        "User rejected video request"
                    }
                    3->{
                        "User rejected audio request"
                    }
                    else->{
                        string
                    }
                }
                messengerApplication.showToast(string)
            }
            // The reply goes to the caller screen whether or not it was a rejection; only a
            // rejection shows a toast.
            if (Helper.isInCall() == true&&os[0] != null && HandlerHolder.callerView != null) HandlerHolder.callerView.obtainMessage(131,jsonObject).sendToTarget()
        }
    }

    private fun endCallStreamListener( os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(600006, os[0]).sendToTarget()
        }
    }

    private fun joinCallListener( os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(11, os[0]).sendToTarget()
        }
    }

    private fun muteAudioCallListener( os: Array<out Any?>){
        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(122, os[0]).sendToTarget()
        }
    }

    private fun muteVideoCallListener( os: Array<out Any?>){

        if (Helper.isInCall() == true && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(125, os[0]).sendToTarget()
        }
    }

    private fun endScreenShareListener( os: Array<out Any>?){

        // Unlike the other call listeners, these two do not check that a call is in progress
        // before forwarding.
        if (os != null && os[0] != null && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(138).sendToTarget()
        }
    }

    private fun callStreamRequestListener(os: Array<out Any>?){

        if (os != null && os[0] != null && HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(136, os[0]).sendToTarget()
        }
    }

    private fun callMuteRequestListener(os: Array<out Any?>?){
        if (os != null && os[0] != null && Helper.isInCall() == true) {
            if (HandlerHolder.callerView !=  null){
                HandlerHolder.callerView.obtainMessage(144, os[0]).sendToTarget()
            }
        }
    }
}
