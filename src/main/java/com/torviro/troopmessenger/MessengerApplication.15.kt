package com.torviro.troopmessenger

import android.app.Application
import android.os.Build
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.dataBase.Permission
import com.torviro.troopmessenger.ui.chat.ChatActivity
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Socket event listeners for burnout, location tracking, orange member and permission events.
// The members used here and declared elsewhere in the class are:
//   private fun setRemaindercountDownTimer(receiverId: String, entityType: Int, workspace_id: String, workspaceId: String, isLocationTracking: Boolean)
//   private fun setTheAlaramManager(start_time: String, time: String, workspace_id: String, workspace_userid: String, isLocationTracking: Boolean, alaram_id: String)
//   private fun updateTheLocationTrackList(entityId: String, status: Boolean, statusPending: Int, workspaceId: String, workspaceUserid: String)
//   private fun updateUserLastKnowLocation(locationTrackSignalObject: JSONObject)
//   private fun emitAddWorksapce(orangememberObject: JSONObject)
//   private fun emitRemoveWorkspace(orangememberObject: JSONObject)
//   fun fetchNewWorkspaceData(jsonObject: JSONObject)
//   fun removeTheWorkspace(jsonObject: JSONObject)
//   fun fetchIdentityToken()
//   val sharedPreferences: SharedPreferences
//   val dataBase: MessengerDataBase
class MessengerApplication : Application(),Application.ActivityLifecycleCallbacks {

   /**
    * Shared by every instance and replaced wholesale on each burnout list event, so it only ever
    * holds the latest list from the server.
    */
   companion object{
       private  var activeBurnoutUserList=ArrayList<BurnoutData>()
   }


       private val getAllBunrnoutList = Emitter.Listener { args ->

           val allLocationTrackingListObject=args[0] as JSONObject

           // Each event carries the full list, so old entries are dropped before rebuilding rather
           // than merged.
           if(activeBurnoutUserList.size>0){
                activeBurnoutUserList.clear()
           }

           val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
           Helper.localTimeToIndiaTime(localTime)

           var theWorkspaceUUId=Helper.getTheWorkspaceid(this,allLocationTrackingListObject.optString("workspace_id"))!!

           val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

           if (allLocationTrackingListObject.has("data") && allLocationTrackingListObject.optJSONArray("data").length()>0){
                   val jsonArray=allLocationTrackingListObject.optJSONArray("data")
                   for (i in 0 until jsonArray.length()){
                       // A row can name either party. When entity_id is the current user, the
                       // other party is in user_id, so the stored entity_id is always the other
                       // user.
                       var entity_id=jsonArray.optJSONObject(i).optString("entity_id")
                       if(entity_id==myUserID){
                           entity_id=jsonArray.optJSONObject(i).optString("user_id")
                       }
                       var locationtrackingObject=BurnoutData()
                       locationtrackingObject.status=jsonArray.optJSONObject(i).optInt("status")
                       locationtrackingObject.workspace_id=theWorkspaceUUId.trim()
                       locationtrackingObject.workspace_userid=myUserID
                       locationtrackingObject.user_id=myUserID
                       locationtrackingObject.entity_id=entity_id
                       // Every rebuilt entry is marked as a one-to-one user entity.
                       locationtrackingObject.entity_type=1
                       activeBurnoutUserList.add(locationtrackingObject)
                   }
           }


       }


       private val initLocationTracking = Emitter.Listener { args ->

           val initLocationtracking=args[0] as JSONObject

           val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
           Helper.localTimeToIndiaTime(localTime)

           val theWorkspaceUUId=Helper.getTheWorkspaceid(this,initLocationtracking.optString("workspace_id"))!!

           val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

           var senderEntityID=""
           // entity_id takes precedence and user_id is the fallback. Either way it is swapped to
           // user_id when it turns out to be the current user.
           if(initLocationtracking.has("entity_id")){
               senderEntityID=initLocationtracking.optString("entity_id")
           }else{
               senderEntityID=initLocationtracking.optString("user_id")
           }
           if(senderEntityID==myUserID){
               senderEntityID=initLocationtracking.optString("user_id")
           }

           val isOtherUserTrackingMine=initLocationtracking.optInt("type")

           if (HandlerHolder.conversationHandler != null) {
               // alaram_id carries the other party's id, and workspace_id is replaced with the
               // resolved local id, for code 105. The same object is mutated, so these keys stay
               // set for the later calls.
               initLocationtracking.put("alaram_id",senderEntityID)
               initLocationtracking.put("workspace_id",theWorkspaceUUId)
               initLocationtracking.put("workspace_userid",myUserID)
               HandlerHolder.conversationHandler.obtainMessage(105, initLocationtracking)
                   .sendToTarget()

           }
           // The user name lookup runs on its own thread, so the socket callback is not blocked by
           // the database.
           Thread {
               val dbUserName=dataBase.userDAO.getTheUseName(theWorkspaceUUId,senderEntityID)
               // No notification is shown while the app is in the foreground and ChatActivity is
               // resumed, unless that screen is a one-to-one chat with a known id other than this
               // sender.
               if (!Helper.isAppOnForeground() || !ChatActivity.isResume() || (ChatActivity.ENTITY_TYPE == 1  && ChatActivity.ENTITY_ID!= null && ChatActivity.ENTITY_ID !=senderEntityID)) {
                   NotificationHelper.pushLocationTrackingNotification(applicationContext,senderEntityID,1,0,theWorkspaceUUId,isOtherUserTrackingMine,dbUserName!!)
               }
           }.start()

            // Status pending 2 is recorded before the reminder timer is started for this sender.
            updateTheLocationTrackList(senderEntityID,true,2,theWorkspaceUUId,myUserID)
            setRemaindercountDownTimer(senderEntityID,1,theWorkspaceUUId,myUserID,true)

        }



       private val locationTrackingPermission = Emitter.Listener { args ->

           val locationTrackPermisionObject=args[0] as JSONObject

           val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
           Helper.localTimeToIndiaTime(localTime)

           var theWorkspaceUUId=Helper.getTheWorkspaceid(this,locationTrackPermisionObject.optString("workspace_id"))!!
           val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

           var senderEntityID=locationTrackPermisionObject.optString("entity_id")

           if(senderEntityID==myUserID){
               senderEntityID=locationTrackPermisionObject.optString("user_id")
           }
           if (HandlerHolder.conversationHandler != null) {
               locationTrackPermisionObject.put("alaram_id",senderEntityID)
               locationTrackPermisionObject.put("workspace_id",theWorkspaceUUId)
               locationTrackPermisionObject.put("workspace_userid",myUserID)
               HandlerHolder.conversationHandler.obtainMessage(106, locationTrackPermisionObject)
                   .sendToTarget()

           }

           // Tracking user data, with the stored device id, is saved only for an accepted
           // permission with request_type 2.
           if(locationTrackPermisionObject.optInt("permission")==1 && locationTrackPermisionObject.optInt("request_type")==2){
               val deviceId= sharedPreferences.getString("device_id","")
               Helper.addTheTrackingUserData(applicationContext,locationTrackPermisionObject.optString("start_time"),locationTrackPermisionObject.optString("time"),theWorkspaceUUId,myUserID,senderEntityID,locationTrackPermisionObject.optInt("request_type"),deviceId!!)
           }

            // The list entry is active only when permission is 0. The permission value itself is
            // passed as the pending status.
            updateTheLocationTrackList(senderEntityID,locationTrackPermisionObject.optInt("permission")==0,locationTrackPermisionObject.optInt("permission"),theWorkspaceUUId,myUserID)

           // Any accepted permission schedules the tracking alarm, whatever the request_type.
           if(locationTrackPermisionObject.optInt("permission")==1){
               val start_time=locationTrackPermisionObject.optString("start_time")
               val time=locationTrackPermisionObject.optString("time")
               setTheAlaramManager(start_time,time,theWorkspaceUUId,myUserID,true,senderEntityID)
           }
       }




       private val stopLocationTracking = Emitter.Listener { args ->

           val locationTrackPermisionObject=args[0] as JSONObject

           val localTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",Locale.getDefault()).format(Calendar.getInstance().time)
           Helper.localTimeToIndiaTime(localTime)

           var theWorkspaceUUId=Helper.getTheWorkspaceid(this,locationTrackPermisionObject.optString("workspace_id"))!!
           val myUserID=Helper.getTheuserIdFromWorkspaceId(theWorkspaceUUId)!!

           var senderEntityID=locationTrackPermisionObject.optString("entity_id")

           if(senderEntityID==myUserID){
               senderEntityID=locationTrackPermisionObject.optString("user_id")
           }
           if (HandlerHolder.conversationHandler != null) {
               locationTrackPermisionObject.put("alaram_id",senderEntityID)
               locationTrackPermisionObject.put("workspace_id",theWorkspaceUUId)
               locationTrackPermisionObject.put("workspace_userid",myUserID)
               HandlerHolder.conversationHandler.obtainMessage(107, locationTrackPermisionObject)
                   .sendToTarget()

           }

           // The same mutated object is sent to both handlers under code 107. These puts repeat
           // values that may already be set above.
           if (HandlerHolder.mapUiHandler != null) {
               locationTrackPermisionObject.put("alaram_id",senderEntityID)
               locationTrackPermisionObject.put("workspace_id",theWorkspaceUUId)
               locationTrackPermisionObject.put("workspace_userid",myUserID)
               HandlerHolder.mapUiHandler.obtainMessage(107, locationTrackPermisionObject)
                   .sendToTarget()

           }


           // From API 23 the notification is matched by the string id "<workspace>_<entity>_1".
           // Below that it is cancelled by a numeric id. For example, entity "42" gives 42 + 99999
           // = 100041, and Integer.parseInt throws NumberFormatException for a non-numeric id.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               val notificationIdWithCurrentId= "${theWorkspaceUUId}_${senderEntityID}_1"
               Helper.checkAndUpdateTheNotifications(applicationContext,senderEntityID,notificationIdWithCurrentId)
           }else{
               Notifcationmanager.getNotifcationManager(applicationContext).cancel(Integer.parseInt(senderEntityID) + 99999)
           }

           Helper.removeTheObjectFromLocationTrackingUserArray(applicationContext,senderEntityID,theWorkspaceUUId)

            updateTheLocationTrackList(senderEntityID,false,0,theWorkspaceUUId,myUserID)



       }


       private val locationTrackingSignal = Emitter.Listener { args ->

           val locationTrackSignalObject=args[0] as JSONObject

           // The last known location is stored before the map is told, so the map reads the new
           // value.
           updateUserLastKnowLocation(locationTrackSignalObject)

            if (HandlerHolder.mapUiHandler != null) {
               HandlerHolder.mapUiHandler.obtainMessage(109, locationTrackSignalObject)
                   .sendToTarget()
           }

       }


       private val orangememberAdded = Emitter.Listener { args ->

           val orangememberObject=args[0] as JSONObject
           // The identity token fetch and the workspace data fetch run on separate threads with no
           // ordering between them. emitAddWorksapce runs on the socket callback thread in
           // between.
           Thread{
               fetchIdentityToken()
           }.start()
            emitAddWorksapce(orangememberObject)
           Thread{
                fetchNewWorkspaceData(orangememberObject)
           }.start()
       }

       private val orangememberRemoved = Emitter.Listener { args ->

           val orangememberObject=args[0] as JSONObject
           val workspaceIdValue=orangememberObject.optString("workspace_id")
           // Not force-unwrapped here. If the id does not resolve, org.json's put with a null
           // value removes workspace_id from the object.
           val _WorkspaceId=Helper.getTheWorkspaceid(this,workspaceIdValue)
           orangememberObject.put("workspace_id",_WorkspaceId)
          emitRemoveWorkspace(orangememberObject)
           Thread{
                removeTheWorkspace(orangememberObject)
           }.start()
       }

       private val permissionUpdated = Emitter.Listener { args ->

           val permissionObject=args[0] as JSONObject

           val workspaceIdValue=permissionObject.optString("workspace_id")
           val _WorkspaceId=Helper.getTheWorkspaceid(this,workspaceIdValue)!!

           val gson= Gson()
           // Gson maps the whole payload onto Permission. workspace_id is then overwritten with
           // the resolved local id before saving.
           val permission= gson.fromJson(permissionObject.toString(),Permission::class.java)

           GlobalScope.launch {

               val isPermissionExist=dataBase.permissionDAO.isPermissionUserExists(permissionObject.optString("user_id"),_WorkspaceId.trim())
               // The existence query returns a string, and null, blank or the literal "null" all
               // count as no row, so an insert follows.
               if(isPermissionExist==null || isPermissionExist.trim().isEmpty() || isPermissionExist=="null"){
                   permission.workspace_id=_WorkspaceId.trim()
                   dataBase.permissionDAO.insert(permission)
               }else{
                   val userPermissionData=dataBase.permissionDAO.getUserPermissionData(permissionObject.optString("user_id"),_WorkspaceId.trim())
                   permission.workspace_id=_WorkspaceId.trim()
                   // Reusing the stored ID makes the update replace the existing row instead of
                   // adding a duplicate.
                   permission.ID=userPermissionData.ID
                   dataBase.permissionDAO.update(permission)
               }

               if (HandlerHolder.applicationHandler != null ) {
                   HandlerHolder.applicationHandler.obtainMessage(39, 1)
                       .sendToTarget()
               }

               // Only permission_type "16" refreshes the new message screen. The application
               // handler is refreshed for every type.
               if (HandlerHolder.newmessageUiHandler != null &&  permissionObject.optString("permission_type")== "16") {
                   HandlerHolder.newmessageUiHandler.obtainMessage(1191)
                       .sendToTarget()
               }
           }
       }

       private val globalPermissionUpdated = Emitter.Listener { args ->
           val globalPermissionObject=args[0] as JSONObject
           val workspaceIdValue=globalPermissionObject.optString("workspace_id")
           val _WorkspaceId=Helper.getTheWorkspaceid(this,workspaceIdValue)!!
            // No row is written for a global change. Both handlers are always told to refresh.
            GlobalScope.launch(){
               if (HandlerHolder.applicationHandler != null) {
                   HandlerHolder.applicationHandler.obtainMessage(39, 1)
                       .sendToTarget()
               }

               if (HandlerHolder.newmessageUiHandler != null) {
                   HandlerHolder.newmessageUiHandler.obtainMessage(1191)
                       .sendToTarget()
               }
           }
       }

    }
