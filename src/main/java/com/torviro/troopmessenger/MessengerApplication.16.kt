package com.torviro.troopmessenger

import android.app.Application
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.dataBase.Plan
import com.torviro.troopmessenger.dataBase.User
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Set only here and never cleared in this class, so one limit error keeps the flag true
         * for the life of the process.
         */
        private var planLimitExceeded = false
        var WORKSPACE_ID = ""
    }

    private val planupdate = Emitter.Listener { o: Array<Any> ->
        val obj = (o[0] as JSONObject)
        val workspceId = Helper.getTheWorkspaceid(
            this,
            obj.optString("workspace_id")
        )!!
        // Writes the resolved, trimmed id back into the payload before parsing, so the saved plan
        // carries the same key used for the lookups below.
        obj.put("workspace_id", workspceId.trim())
        val plan: Plan = Gson().fromJson(obj.toString(), Plan::class.java)

        GlobalScope.launch {
            val workspace_id = dataBase.planDAO.isPlanExists(workspceId.trim())
            // The existence check may return null, blank or the literal text "null"; all three
            // mean no stored row, so the plan is inserted.
            if (workspace_id == null || workspace_id.trim().length == 0 || workspace_id == "null") {
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.insert(plan)
            } else {
                // Copies the stored row's ID onto the parsed plan so the update overwrites that
                // row instead of adding a second one.
                plan.ID = dataBase.planDAO.isPlanID(workspceId.trim())
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.update(plan)
            }
            // Reads the plan of the active workspace, not necessarily the one just updated, so the
            // globals always describe the workspace on screen.
            val thePlanData = dataBase.planDAO.getThePlanData(WORKSPACE_ID.trim())
            thePlanData?.let {
                PLAN_TYPE = it.plan_type
                // A free plan never counts as expired, whatever its valid_to.
                if(PLAN_TYPE == PlanAndPriceConstants.FREE_PLAN){
                    messengerPlanExpired = false
                }else{
                    messengerPlanExpired = Helper.checkThePlanExpired(it.valid_to)
                }

            }
        }
    }

    private val planError = Emitter.Listener { o: Array<Any> ->
        val obj = (o[0] as JSONObject)
        val errorCode = obj.optInt("errorCode")
        if (errorCode == 26) {
            planLimitExceeded = true
        }
        val silent = obj.optInt("silent")
        // optInt gives 0 for a missing key, so the toast shows unless the payload sets silent to a
        // non-zero value.
        if (silent == 0) {
            showToast(obj.optString("message"))
        }
    }

    private val planExpired = Emitter.Listener { o: Array<Any> ->
        val obj = (o[0] as JSONObject)
        val workspceId = Helper.getTheWorkspaceid(
            this,
            obj.optString("workspace_id")
        )!!
        val plan: Plan = Gson().fromJson(obj.toString(), Plan::class.java)
        GlobalScope.launch {
            val workspace_id = dataBase.planDAO.isPlanExists(workspceId)
            if (workspace_id == null || workspace_id.trim().length == 0 || workspace_id == "null") {
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.insert(plan)
            } else {
                plan.ID = dataBase.planDAO.isPlanID(workspceId.trim())
                plan.workspace_id = plan.workspace_id!!.trim()
                dataBase.planDAO.update(plan)
            }
        }
    }

    private val userdataupdate = Emitter.Listener { o: Array<Any> ->

            if (o[0]!=null) {
                val obj = o[0] as JSONObject
                val wokspaceIdFromResponse = (obj.optJSONObject("user").optString("workspace_id"))
                val workspaceId = Helper.getTheWorkspaceid(
                    applicationContext,
                    wokspaceIdFromResponse
                )

                val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId!!)!!
                obj.put("workspace_id", workspaceId!!)
                // role_data is saved only when the update concerns the signed-in user of that
                // workspace.
                if (obj.optJSONObject("user").optString("user_id") == userId){
                    val roledata = obj.optJSONObject("user").optString("role_data")
                    sharedPreferences.edit().putString("role_data",roledata).apply()
                }
                Thread
                {
                    // Local time with microseconds, converted by the helper before it is stored.
                    val timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault())
                        .format(Calendar.getInstance().time)
                    val timeToUpdateInLocalDB = Helper.localTimeToIndiaTime(timeStamp)!!

                    val user = obj.optJSONObject("user")
                    val userOb = User()
                    userOb.workspace_id = workspaceId.trim()
                    userOb.name = user.optString("name")
                    userOb.email = user.optString("email")
                    userOb.user_id = user.optLong("user_id")
                    userOb.user_avatar = user.optString("user_avatar")
                    userOb.mobile = user.optString("mobile")
                    userOb.designation_id = user.optString("designation_id")
                    userOb.designation_name = user.optString("designation_name")
                    userOb.user_status = user.optInt("status")
                    userOb.user_role = user.optInt("user_role")
                    userOb.is_orange_member = user.optInt("is_orange_member")
                    userOb.is_muted = user.optInt("is_muted")
                    userOb.user_label = user.optString("user_label")
                    userOb.is_favourite = user.optInt("is_favourite")
                    // Both timestamps get the same value on update as well, so created_at is
                    // overwritten too.
                    userOb.created_at = timeToUpdateInLocalDB
                    userOb.updated_at = timeToUpdateInLocalDB
                    userOb.company = user.optString("company")
                    userOb.company_city = user.optString("company_city")
                    if (dataBase.userDAO.checkUserExists(
                            user.optString("user_id"),
                            workspaceId.trim()
                        ) <= 0
                    ) {
                        dataBase.userDAO.insert(userOb)
                    } else {
                        // Reuses the existing row's ID so update replaces that user row.
                        userOb.ID = dataBase.userDAO.getTheUser(
                            workspaceId.trim(),
                            user.optString("user_id"),
                        ).ID
                        dataBase.userDAO.update(userOb)
                    }

                    if(HandlerHolder.signupVerify!=null){

                        // o[0] is the same object as obj, so handlers also see the workspace_id
                        // written above.
                        HandlerHolder.signupVerify.obtainMessage(500001,o[0]).sendToTarget()
                    }
                    if(HandlerHolder.newmessageUiHandler!=null){
                        HandlerHolder.newmessageUiHandler.obtainMessage(500001,o[0]).sendToTarget()
                    }

                }.start()

                // Posted from the socket thread, so this can arrive before the database write on
                // the background thread finishes.
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(30, obj).sendToTarget()
                }
            }

    }

    private val isfavourite = Emitter.Listener { o: Array<Any?> ->
        val obj = o[0] as JSONObject
        val wokspaceIdFromResponse = obj.optString("workspace_id")
        val workspaceId = Helper.getTheWorkspaceid(
            applicationContext,
            wokspaceIdFromResponse
        )
        val time = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSSSSS",
            Locale.getDefault()
        ).format(Calendar.getInstance().time)
        var timeToUpdateInLocalDB = Helper.localTimeToIndiaTime(time)
        val userId = Helper.getTheuserIdFromWorkspaceId((workspaceId!!))!!
        obj.put("workspace_id", workspaceId!!)
        if (HandlerHolder.newmessageUiHandler != null) {
            // The list handler is told only when the change belongs to the active workspace; the
            // profile handlers below are told regardless.
            if (workspaceId.trim() == WORKSPACE_ID.trim()) {
                HandlerHolder.newmessageUiHandler.obtainMessage(51, obj).sendToTarget()
            }
        }

        if (obj.optInt("entity_type") == 1) {
            if (HandlerHolder.otherProfileHanlder != null) {
                HandlerHolder.otherProfileHanlder.obtainMessage(51, obj)
                    .sendToTarget()
            }
        }
        if (obj.optInt("entity_type") == 2) {

            if (HandlerHolder.groupproileUiHandle != null) {
                HandlerHolder.groupproileUiHandle.obtainMessage(51, obj)
                    .sendToTarget()
            }
        }
        GlobalScope.launch {
            // Any entity_type other than 1 updates the group table, even though only type 2
            // notifies the group profile screen.
            if (obj.optInt("entity_type") == 1) {
                dataBase.userDAO.updateUserFavouriteStatus(
                    obj.optString("entity_id"),
                    obj.optInt("is_favourite"), workspaceId, timeToUpdateInLocalDB!!
                )
            } else {
                dataBase.groupDAO.updateGroupFavouriteStatus(
                    obj.optString("entity_id"),
                    obj.optInt("is_favourite"), workspaceId!!, timeToUpdateInLocalDB!!
                )

            }
        }
    }


}
