package com.torviro.troopmessenger.NewCall

import android.os.Bundle
import com.torviro.troopmessenger.HandlerHolder
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.Helper.HomeWatcher
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.database.PlanTable
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import com.torviro.troopmessenger.socket.AppSocket
import io.socket.client.Ack
import io.socket.client.Socket
import java.util.ArrayList
import java.util.Timer
import org.json.JSONObject

class NewCallActivityKt : BaseAppCompactActivity(),PeerconnectionListeners {

    private lateinit var participentsObject: JSONObject

    private lateinit var jointCodeUrl: String
    private lateinit var peerconnectionObject: JSONObject

    private var isvideostreaming=false
    private var planType = 0

    private var _Request_Trip_Timer: Timer?=null

    private var planTable: PlanTable? = null

    private var mHomeWatcher: HomeWatcher? = null

    private var CALL_TYPE: Int = 0
    private var joinClick = false
    private var meCalling = false
    private var isHost = false
    private var is_emitted = false
    private var count_of_call_disconnect = 0
    private var mSocket: Socket? = null
    private var timer: Timer? = null
    private var connect_timer: Timer? = null
    private var reconnected_time_count = 0
    private var updateCount=0

    fun getReconnected_time_count(): Int {
        return reconnected_time_count
    }

    fun setReconnected_time_count(reconnected_time_count: Int) {
        this.reconnected_time_count = reconnected_time_count
    }

    fun getCount_of_call_disconnect(): Int {
        return count_of_call_disconnect
    }

    fun setCount_of_call_disconnect(count_of_call_disconnect: Int) {
        this.count_of_call_disconnect = count_of_call_disconnect
    }

    fun getMSocket(): Socket? {
        return mSocket
    }

    fun setMSocket(mSocket: Socket?) {
        this.mSocket = mSocket
    }

    fun getTimer(): Timer? {
        return timer
    }

    fun setTimer(timer: Timer?) {
        this.timer = timer
    }

    fun getConnect_timer(): Timer? {
        return connect_timer
    }

    fun setConnect_timer(connect_timer: Timer?) {
        this.connect_timer = connect_timer
    }

    companion object {
        private var streamingObject = JSONObject()
    }

    fun getMHomeWatcher(): HomeWatcher? {
        return mHomeWatcher
    }

    fun setMHomeWatcher(mHomeWatcher: HomeWatcher?) {
        this.mHomeWatcher = mHomeWatcher
    }

    fun getPlanTable(): PlanTable? {
        return planTable
    }

    fun setPlanTable(planTable: PlanTable?) {
        this.planTable = planTable
    }

    fun get_Request_Trip_Timer(): Timer? {
        return _Request_Trip_Timer
    }

    fun set_Request_Trip_Timer(_Request_Trip_Timer: Timer?) {
        this._Request_Trip_Timer = _Request_Trip_Timer
    }

    fun getIsvideostreaming(): Boolean {
        return isvideostreaming
    }

    fun setIsvideostreaming(isvideostreaming: Boolean) {
        this.isvideostreaming = isvideostreaming
    }

    fun getPeerconnectionObject(): JSONObject {
        return peerconnectionObject
    }

    fun setPeerconnectionObject(peerconnectionObject: JSONObject) {
        this.peerconnectionObject = peerconnectionObject
    }

    fun getJointCodeUrl(): String {
        return jointCodeUrl
    }

    fun setJointCodeUrl(jointCodeUrl: String) {
        this.jointCodeUrl = jointCodeUrl
    }

    fun getParticipentsObject(): JSONObject {
        return participentsObject
    }

    fun setParticipentsObject(participentsObject: JSONObject) {
        this.participentsObject = participentsObject
    }

    fun getUpdateCount(): Int {
        return updateCount
    }

    fun setUpdateCount(updateCount: Int) {
        this.updateCount = updateCount
    }

    fun setCALL_TYPE(CALL_TYPE: Int) {
        this.CALL_TYPE = CALL_TYPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_call_layout)
        getBundleData()
    }

    private fun getBundleData() {
        // Without intent extras nothing is set up, and the lateinit fields stay unset, so their
        // getters would throw UninitializedPropertyAccessException.
        if(intent!=null&&intent.extras!=null){
            if(planTable==null) {
                planTable= PlanTable.getInstance(applicationContext)

            }
            // The participant list is static and shared across instances, so entries from an
            // earlier call are cleared before this call's participants are added.
            if (NewCallActivity.partcipantList != null && NewCallActivity.partcipantList.size > 0) {
                NewCallActivity.partcipantList.clear();
            }

            if (NewCallActivity.partcipantList == null) {
                NewCallActivity.partcipantList = ArrayList();
            }
            peerconnectionObject= JSONObject()
            // streamingObject lives in the companion object and is shared by every instance, so it
            // is reset for each new call.
            streamingObject= JSONObject()

            NewCallActivity.WORKSPACEID=intent.getStringExtra("workspace_id")
            NewCallActivity.MEETING_ID=intent.getStringExtra("meeting_id")
            NewCallActivity.ID=intent.getStringExtra("id")
            NewCallActivity.waitformore=intent.getBooleanExtra("waitformore",false)
            NewCallActivity.WORKSPACE_USERID=intent.getStringExtra("workspace_userid")
            if(NewCallActivity.WORKSPACE_USERID != null && !NewCallActivity.WORKSPACE_USERID!!.trim().isNullOrEmpty()) {
                if(NewCallActivity.WORKSPACE_USERID!!.trim() == ""){
                    NewCallActivity.WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(NewCallActivity.WORKSPACEID)
                }
            }
            else{
                // A missing or blank workspace user id falls back to a lookup by workspace id.
                NewCallActivity.WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(NewCallActivity.WORKSPACEID)
            }
            NewCallActivity.CALL_ID=intent.getStringExtra("call_id")
            CALL_TYPE=intent.getIntExtra("call_type",0)
            joinClick=intent.getBooleanExtra("joincall",false)

            // The live socket's plan type is used only when it belongs to the same workspace.
            // Otherwise the stored plan row is used, and planType stays 0 if there is no row.
            if(NewCallActivity.WORKSPACEID!=null&&AppSocket.WORKSPACE_ID!=null&&AppSocket.WORKSPACE_ID== NewCallActivity.WORKSPACEID) {
                planType=AppSocket.PLAN_TYPE
            } else{
                // planTable was assigned above, so the non-null assertion holds here.
                val thePlan =planTable!!.getThePlanData(
                    NewCallActivity.WORKSPACEID)
                if (thePlan != null) {
                    thePlan.optString("valid_to")
                    planType = thePlan.optInt("plan_type")

                }

            }

            // String templates render a null workspace or call id as the text "null".
            jointCodeUrl="https://www.chat-service.example/api/mobile/jointly-code?workspace_id=${NewCallActivity.WORKSPACEID}&call_id=${NewCallActivity.CALL_ID}"
            participentsObject=Helper.stringToJsonObject(intent.getStringExtra("participants"))
            if(participentsObject!=null){
                addPartcipantList(participentsObject,false)
            }

            meCalling=intent.getBooleanExtra("isAmCalling",false)
            // These are cleared back to "" in disconnect, so they are non-empty only during a
            // call.
            Helper.callUserID=NewCallActivity.CALL_ID
            Helper.callUserWorkspaceID=NewCallActivity.WORKSPACEID
            // A missing, blank or "null" workspace id ends the call right away
            if(NewCallActivity.WORKSPACEID!=null && !NewCallActivity.WORKSPACEID!!.trim().isEmpty() && NewCallActivity.WORKSPACEID!!.trim() != "null") {

            } else {
                stopServices()
                // Passing false tears down locally without emitting end_call or leave_call or
                // storing end data.
                disconnect(false)
            }
            // Type 1 sets only the screen-share flag and type 4 only the jointly-code flag. Other
            // types change neither, so earlier values remain.
            if(CALL_TYPE==1)
            {
                NewCallActivity.isScreenShareVisible = true
            }
            else if(CALL_TYPE==4) {
                NewCallActivity.isJointlycodeVisible =true
            }
            // Only the caller is treated as host, which decides between end_call and leave_call on
            // disconnect.
            isHost=meCalling

        }
    }

    private fun stopServices(){
        if(HandlerHolder.previewpage!=null){
            HandlerHolder.previewpage.sendEmptyMessage(1)
        }
    }

    /**
     * disconnect clears the shared call state in Helper and HandlerHolder before the activity
     * finishes, so other screens stop treating a call as active.
     */
    private fun disconnect(iam:Boolean=true){
        try {
            if (HandlerHolder.floatinservice != null) {
                val msg = HandlerHolder.floatinservice.obtainMessage(1)
                msg.sendToTarget()
            }
            // count_of_call_disconnect grows on every call to this method, so repeated calls are
            // counted.
            is_emitted = true
            count_of_call_disconnect += 1
            Helper.isFullScreen = false
            Helper.isInCall= false
            Helper.callUserID=""
            Helper.callUserWorkspaceID=""
            if (HandlerHolder.mainActivityUiHandler != null) {
                val msg = HandlerHolder.mainActivityUiHandler.obtainMessage(19)
                msg.sendToTarget()
            }
            HandlerHolder.callerView = null

            if(HandlerHolder.dummyViewerActivity!=null){
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
            }

            if (iam) {
                //Stopping all calls
                if (mSocket != null && mSocket!!.connected()) {
                    val json = JSONObject()
                    json.put("workspace_id", NewCallActivity.WORKSPACEID)
                    json.put("call_id", NewCallActivity.CALL_ID)
                    // The host ends the call for everyone, while other participants only leave it.
                    if (isHost) {

                        mSocket!!.emit("end_call", json, Ack { os ->

                        })
                    } else {
                        mSocket!!.emit("leave_call", json, Ack { os ->

                        })
                    }


                }else {
                    // With no connected socket, the end of the call is recorded through
                    // storeCallEndData instead of being emitted.
                    storeCallEndData()
                }
            }

            //Destroying Activity
            closeTheService()

            finish()

        }catch (e:OutOfMemoryError){
            // An OutOfMemoryError is only logged, and the activity is not finished on that path.
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
            // On any other exception, the activity still finishes and the homepage handler is
            // signalled again, because the earlier signal may not have been reached.
            finish()

            //Restoring the homepage
            if(HandlerHolder.dummyViewerActivity!=null){
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
            }
        }


    }


}
