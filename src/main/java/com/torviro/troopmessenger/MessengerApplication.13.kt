package com.torviro.troopmessenger

import android.app.Application
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.dataBase.User
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each event handler takes its payload from args[0]. A missing argument throws
 * ArrayIndexOutOfBoundsException, and a payload of the wrong type throws ClassCastException.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * These are shared by all instances. havingbject and havingCondition are rebuilt only when
         * an event's resolved workspace equals WORKSPACE_ID.
         */
        private var WORKSPACE_ID = ""
        private var WORKSPACE_USERID = ""

        private var havingbject = JSONObject()
        private var havingCondition = ""
    }

    private fun onGroupCreatedEvent(application: MessengerApplication, vararg args: Any) {
        val groupObject = args[0] as JSONObject
        GlobalScope.launch {
            onGroupCreatedTask(groupObject, application)
        }
    }

    private fun onGroupUpdatedEvent(application: MessengerApplication, vararg args: Any) {

        val groupObject = args[0] as JSONObject

        // Both lookups must resolve. A null result throws here, before any thread or write is
        // started.
        val workspaceId =
            Helper.getTheWorkspaceid(application.applicationContext, groupObject.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!

        // Payload 9 gets both the resolved workspace id and the raw one from the event. The other
        // branch overwrites the raw id before passing the object on.
        if (groupObject.optInt("payload") == 9) {

            Thread {
                application.updateTheGroupMessages(
                    groupObject.optLong("group_id"),
                    groupObject.optInt("type"),
                    workspaceId,
                    loginuserId, groupObject.optString("workspace_id")
                )
            }.start()

        } else {
            groupObject.put("workspace_id", workspaceId)
            application.groupUpdated(
                groupObject,
                workspaceId,
                loginuserId
            )
        }

    }

    private fun onTypingEvent(vararg args: Any) {
        // The same payload goes to every handler that is currently registered. A null payload is
        // dropped.
        if (args[0] != null) {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(82, args[0]).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(82, args[0]).sendToTarget()
            }
        }
    }

    private fun newUserAddedEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject

        // SimpleDateFormat's S counts milliseconds, so six S's pad them to six digits. For
        // example, 45 ms becomes "000045".
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val jsonArray = jsonObject.getJSONArray("users")
        if (jsonArray.length() > 0) {
            val users: MutableList<User> = java.util.ArrayList()
            for (i in 0 until jsonArray.length()) {
                val `object` = jsonArray.optJSONObject(i)

                val workspaceUserId = Helper.getTheWorkspaceid(
                    application,
                    `object`.optString("workspace_id")
                )!!
                // These puts must come before the Gson parse below, because the User is built from
                // this edited JSON. Trimming keeps the id equal to the one used in the existence
                // check.
                `object`.put("workspace_id", workspaceUserId.trim())
                `object`.put("updated_at", sentDate)
                // This copies "status" under the key "user_status" so the parsed User carries it.
                `object`.put("user_status", `object`.optInt("status"))

                val user = Gson().fromJson(`object`.toString(), User::class.java)

                Thread {
                    // The refresh happens only for the current workspace. Orange members are
                    // appended to a comma-separated list, e.g. "4,7" plus user 12 gives "4,7,12".
                    if (workspaceUserId == WORKSPACE_ID) {
                        havingbject = Helper.getHavingConditionWithUserids(WORKSPACE_ID, WORKSPACE_USERID)
                        havingCondition = Helper.getHavingCondition(WORKSPACE_ID, WORKSPACE_USERID)
                        if (`object`.optInt("is_orange_member") == 1) {
                            var orange = havingbject.optString("orange")
                            orange += "," + `object`.optInt("user_id")
                            havingbject.put("orange", orange)
                        }
                    }
                    // This acts as an upsert keyed by user_id and trimmed workspace_id: a count of
                    // zero or less inserts, anything else updates.
                    if (dataBase.userDAO.checkUserExists(
                            `object`.optString("user_id"),
                            `object`.optString("workspace_id").trim()
                        ) <= 0
                    ) {
                        dataBase.userDAO.insert(user)
                    } else {
                        dataBase.userDAO.update(user)
                    }
                }.start()
            }
        }
    }

    private fun lastSeenEvent(vararg args: Any) {
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(17, args[0]).sendToTarget()
        }
    }

    private fun logoutEvent(application: MessengerApplication, vararg args: Any) {
        sharedPreferences.edit().clear().apply()

        // The tables are cleared on a separate thread, and the login page opens without waiting
        // for that to finish.
        Thread {
            dataBase.clearAllTables()
        }.start()

        Navigation.openLoginPage(application)
    }

    private fun missingMessagesEvent(application: MessengerApplication, vararg args: Any) {
        val messageArray = args[0] as (JSONArray)
        // An empty array is ignored.
        if (messageArray.length() > 0) {
            application.messageSentUpdateOrAdd(messageArray, true)
        }
    }

    private fun userPicUpdateEvent(application: MessengerApplication, vararg args: Any) {
        val userInfo = args[0] as JSONObject

        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, userInfo.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!
        val user_avatar = userInfo.optString("user_avatar")

        userInfo.put("workspace_id", workspaceUserId)

        // The cached picture is replaced only when the avatar belongs to the logged-in user of
        // that workspace.
        if (userInfo.optString("user_id") == loginuserId) {
            with(MessengerApplication.sharedPreferences.edit()) {
                putString("user_pic", user_avatar)
                apply()
            }
        }
        // Both updates run in one coroutine, so the notification avatar is written after the user
        // row.
        GlobalScope.launch {
            dataBase.userDAO.updateUserProfiePic(
                userInfo.optString("user_id"), userInfo.optString("user_avatar"),
                workspaceUserId,
                sentDate!!
            )

            dataBase.notifyDAO.updateSenderAvatar(
                userInfo.optString("user_avatar"),
                userInfo.optString("user_id"),
                workspaceUserId.trim()
            )

        }
        // The other-profile handler takes precedence. The own-profile handler is told only when
        // the other one is absent. The conversation handler is told whenever it exists.
        if (HandlerHolder.otherProfileHanlder != null) {
            HandlerHolder.otherProfileHanlder.obtainMessage(987, userInfo).sendToTarget()
        } else {
            if (HandlerHolder.userProfieHandler != null) {
                HandlerHolder.userProfieHandler.obtainMessage(987, userInfo).sendToTarget()
            }
        }
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(987, userInfo).sendToTarget()
        }
    }

    private fun activeDeviceEvent(vararg args: Any) {
        if (HandlerHolder.activtyHandler != null) {
            HandlerHolder.activtyHandler.obtainMessage(14, args[0]).sendToTarget()
        }
    }

    private fun accountVerifiedEvent(vararg args: Any) {
        sharedPreferences.edit().putInt("isaccount_verified", 1).apply()
    }

    private fun userStatusUpdatedEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject

        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, jsonObject.optString("workspace_id"))!!
        jsonObject.put("workspace_id", workspaceUserId)
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!

        Thread {
            if (workspaceUserId == WORKSPACE_ID) {
                havingbject = Helper.getHavingConditionWithUserids(WORKSPACE_ID, WORKSPACE_USERID)
                havingCondition = Helper.getHavingCondition(WORKSPACE_ID, WORKSPACE_USERID)
            }
            dataBase.userDAO.updateUserStatus(
                jsonObject.optString("user_id"),
                jsonObject.optInt("status"),
                workspaceUserId,
                sentDate
            )
        }.start()
        // Only a status of 1 counts as active. Any other value for the logged-in user removes the
        // workspace.
        val status: Boolean = jsonObject.optInt("status") == 1

        // The logged-in user was deactivated in this workspace
        if (!status && jsonObject.optString("user_id") == loginuserId) {
            Thread {
                application.removeTheWorkspace(jsonObject)
            }.start()
        }
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(86, jsonObject).sendToTarget()
        }
    }

    /**
     * These handlers differ only in the fixed code they pass to updateUserStatus.
     */
    private fun offlineEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 6)
    }

    private fun dndEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 0)
    }

    private fun availableStatusEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), -1)
    }

    private fun statusOneEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 2)
    }

    private fun statusTwoEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 3)
    }

    private fun statusThreeEvent(application: MessengerApplication, vararg args: Any) {
        application.updateUserStatus((args[0]) as (JSONObject), 4)
    }

    private fun deleteMessageEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject

        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        // The timestamp is taken when the event arrives, not when the coroutine later runs.
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, jsonObject.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!

        GlobalScope.launch {
            deleteMessageTask(
                jsonObject,
                workspaceUserId,
                sentDate,
                loginuserId,
                args,
                application
            )
        }
    }

    private fun recallMessageEvent(application: MessengerApplication, vararg args: Any) {
        val jsonObject = args[0] as JSONObject
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val sentDate = Helper.localTimeToIndiaTime(currentTime)

        val workspaceUserId =
            Helper.getTheWorkspaceid(application, jsonObject.optString("workspace_id"))!!
        val loginuserId = Helper.getTheuserIdFromWorkspaceId(workspaceUserId)!!

        GlobalScope.launch {
            recallMessageTask(
                jsonObject, workspaceUserId, sentDate, loginuserId, application, args
            )
        }
    }

}
