package com.torviro.troopmessenger

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.Model.LocationSharingData
import com.torviro.troopmessenger.dataBase.MessengerDataBase
import com.torviro.troopmessenger.dataBase.Workspace
import io.socket.client.Socket
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.RtpParameters

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Each DAO gets the trimmed id, so stray spaces around it still match stored rows. deleteData
     * passes its id through unchanged.
     */
    fun removeTableDataBasedonWorspace(worksapce_id: String) {
        dataBase.getUserDAO().removeWorksapecUsers(worksapce_id.trim())
        dataBase.getPlanDAO().removeWorksapecPlans(worksapce_id.trim())
        dataBase.getPermissionDAO().removeWorksapecPermission(worksapce_id.trim())
        dataBase.getMyDeckFolderTagsDAO().removeWorksapecMydeckFolderTags(worksapce_id.trim())
        dataBase.getMyDeckFolderPathsDAO().removeWorksapecMydeckFolderPaths(worksapce_id.trim())
        dataBase.getMyDeckFolderDAO().removeWorksapecMydeckFolder(worksapce_id.trim())
        dataBase.getMyDeckFolderCommentsDAO().removeWorksapecMydeckFolderCommentes(worksapce_id.trim())
        dataBase.getMyDeckFileTagsDAO().removeWorksapecMydeckFileTags(worksapce_id.trim())
        dataBase.getMyDeckFileCommentsDAO().removeWorksapecMydeckFileCommentes(worksapce_id.trim())
        dataBase.getMyDeckFileDao().removeWorksapecMydeckFile(worksapce_id.trim())
        dataBase.getMessengerDAO().removeWorkspaceMessages(worksapce_id.trim())
        dataBase.getGroupMemberDAO().removeWorkspaceGroupMembers(worksapce_id.trim())
        dataBase.getGroupDAO().removeWorkspaceGroup(worksapce_id.trim())
        dataBase.getFileDeckMetaDAO().removeWorkspaceFileDeckMeta(worksapce_id.trim())
        dataBase.getNotifyDAO().removeWorkspaceNotify(worksapce_id.trim())

        // Code 32 is posted to the application handler once the rows are gone. It is queued, not
        // run inline, and is skipped when no handler is registered.
        if (HandlerHolder.applicationHandler != null) {
            HandlerHolder.applicationHandler!!.obtainMessage(32)
                .sendToTarget()
        }

        // This checks whether any remaining workspace still has an active user. If none does,
        // preferences are wiped, every table is cleared on a separate thread, and the login page
        // opens without waiting for that clear to finish.
        if (!checkIfLoginEmployeeisExits()) {
            sharedPreferences.edit().clear().apply()
            Thread {
                dataBase.clearAllTables()
            }.start()
            Navigation.openLoginPage(this)
        } else {
            // With value 3, the current screen is told through its own handler using the same code
            // 32, and no navigation happens. Any other value reopens the home page.
            if (SOCKET_OPENED_ACTIVITY == 3) {
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler!!.obtainMessage(32)
                        .sendToTarget()
                }
            } else {
                Navigation.openHomePage(this)
            }
        }
    }

    /**
     * Any exception, including a null user id hitting !!, is caught here and leaves the result
     * false. An exception can only happen before a true result has been assigned.
     */
    fun checkIfLoginEmployeeisExits(): Boolean {
        var isloginUserExits = false
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(
                    "com.torviro.troopmessenger_SP",
                    Context.MODE_PRIVATE
                )
            }
            // The stored value is a comma-separated list of workspace ids. With no comma, the
            // whole string, even when empty, is treated as a single id.
            val user_ids = sharedPreferences.getString("workspace_ids", "")
            if (user_ids!!.contains(",")) {
                val userArray: Array<String> = user_ids.split(",".toRegex()).toTypedArray()
                for (user in userArray) {
                    val userId: String? = Helper.getTheuserIdFromWorkspaceId(user)
                    // Only a return value of 1 counts as active. The loop stops at the first
                    // active workspace, so the result is true if any entry matches.
                    isloginUserExits = dataBase.getUserDAO().isUserActive(userId!!, user) == 1
                    if (isloginUserExits) {
                        break
                    }
                }
            } else {
                val userId: String? = Helper.getTheuserIdFromWorkspaceId(user_ids)
                isloginUserExits = dataBase.getUserDAO().isUserActive(userId!!, user_ids) == 1
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return isloginUserExits
    }

    /**
     * Files are removed first because their paths are read from the message and deck rows deleted
     * just after. Reversing the order would leave the files on disk with no record of them.
     */
    fun deleteData(workspace_id: String) {
        removeFolder(workspace_id)
        removeGrit(workspace_id)
        dataBase.getMessengerDAO().removeWorkspaceMessages(workspace_id)
        dataBase.getFileDeckMetaDAO().removeWorkspaceFileDeckMeta(workspace_id)
        dataBase.getMyDeckFolderDAO().removeWorksapecMydeckFolder(workspace_id)
        dataBase.getMyDeckFolderPathsDAO().removeWorksapecMydeckFolderPaths(workspace_id)
        dataBase.getMyDeckFolderCommentsDAO().removeWorksapecMydeckFolderCommentes(workspace_id)
        dataBase.getMyDeckFolderTagsDAO().removeWorksapecMydeckFolderTags(workspace_id)
        dataBase.getMyDeckFileDao().removeWorksapecMydeckFile(workspace_id)
        dataBase.getMyDeckFileCommentsDAO().removeWorksapecMydeckFileCommentes(workspace_id)
        dataBase.getMyDeckFileTagsDAO().removeWorksapecMydeckFileTags(workspace_id)
    }

    /**
     * Only the paths the DAOs report as downloaded are touched. Missing paths are skipped, and the
     * result of delete is ignored, so a failed delete passes silently.
     */
    private fun removeGrit(workspace_id: String) {
        val folderPaths: List<String> =
            dataBase.getMyDeckFolderDAO().fetchDownloadedFolders(workspace_id)
        for (i in folderPaths.indices) {
            val test = File(folderPaths[i])
            if (test.exists()) {
                test.delete()
            }
        }
        val filePaths: List<String> =
            dataBase.getMyDeckFileDao().fetchDownloadedFiles(workspace_id)
        for (i in filePaths.indices) {
            val test = File(filePaths[i])
            if (test.exists()) {
                test.delete()
            }
        }
    }

    private fun removeFolder(workspace_id: String) {
        val folderPaths: List<String> =
            dataBase.getMessengerDAO().fetchDownloadedFiles(workspace_id)
        for (i in folderPaths.indices) {
            val test = File(folderPaths[i])
            if (test.exists()) {
                test.delete()
            }
        }
    }

    /**
     * Children are deleted before their parent because a directory must be empty to be removed. If
     * listFiles returns null, the exception is logged and that directory stays.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) deleteRecursive(
                child
            )
            fileOrDirectory.delete()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The access token comes from the TOKENS JSON in preferences, and the same object is handed to
     * the callback. If stringToJsonObject yields null, !! throws here, outside any try.
     */
    fun fetchIdentityToken() {
        val tokens: JSONObject? =
            Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""))
        val apiService = BaseRetrofitClient.getInstance()
        apiService.fetchIdentityToken(
            tokens!!.optString("access_token"),
            "identity_token",
            0,
            3
        )
            .enqueue(FetchIdentityTokenCallback(tokens))
    }

    /**
     * The same TOKENS object supplies refresh_token. The callback also receives this application
     * instance.
     */
    fun fetchNewAccesToken() {
        val tokens: JSONObject? =
            Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""))
        val apiService = BaseRetrofitClient.getInstance()
        apiService.refreshToken(
            tokens!!.optString("refresh_token"),
            0,
            3
        )
            .enqueue(FetchNewAccesTokenCallback(tokens, this))
    }

    fun callServerMaintainPage() {
    }

    fun fetchGroupChatHistory(group_id: Long, workspace_id: String) {
    }

    companion object {
        /**
         * This must be assigned before any method above runs, or the first access throws.
         */
        lateinit var dataBase: MessengerDataBase
        var mSocket: Socket? = null

        var callSocket: Socket? = null

        var activeUserCallObject = JSONObject()

        var activeBridgeCallData = JSONObject()

        /**
         * removeTableDataBasedonWorspace compares this with 3 to decide between notifying the open
         * screen and reopening home.
         */
        @Suppress("PropertyName")
        var SOCKET_OPENED_ACTIVITY = 0
        lateinit var context: Context

        lateinit var sharedPreferences: SharedPreferences

        var userStatus = JSONObject()

        var programmingLanguages = JSONObject()

        // S3 User Media Variables
        var AWS_ACCESS_KEY: String? = null
        var AWS_SECRET_KEY: String? = null
        var AWS_ANDROID_FILE_PATH: String? = null
        var AWS_REGION: String? = null
        var AWS_BUCKET_NAME: String? = null
        var AWS_RESIZE_BUCKET_NAME: String? = null
        var AWS_END_POINT: String? = null
        var AWS_FILE_KEY: String? = null
        var device_fcm_token: String? = null
        var bitrates = ArrayList<RtpParameters.Encoding>()
        var activeBurnoutUserList = ArrayList<BurnoutData>()
        var activeLocationTrackUserList = ArrayList<LocationSharingData>()
        var jsonArray = JSONArray()
        var workspaceArray: List<Workspace?> = ArrayList()
        var planLimitExceeded = false

        private fun callSignalLambda167(args: Array<Any?>) {

        }

        private fun addvideoconferenceusersLambda131(args: Array<Any?>) {

        }

        private fun stopvideoconferenceLambda125(args: Array<Any?>) {
        }

        private fun leavevideoconferenceLambda126(args: Array<Any?>) {
        }

        private fun joinScreenshareCallLambda71(args: Array<Any?>) {
        }

        private fun joinAudioCallLambda70(args: Array<Any?>) {
        }

        private fun joinVideoCallLambda69(args: Array<Any?>) {
        }

        private fun verifyengageLambda72(args: Array<Any>) {

        }


        private fun registerEventLambda68(args: Array<Any>) {

        }

        private fun allUsersUnreadMsgcountLambda60(args: Array<Any>) {

        }
        private fun offlineMessageLambda56(args: Array<Any?>) {

         }

         private fun signupEventLambda67(args: Array<Any?>) {

        }

         private fun checkprivateChatLambda94(args: Array<Any?>) {

        }

        private fun forceUpdateLambda83(args: Array<Any?>) {

        }

        private fun appversionManagementLambda82(args: Array<Any?>) {

        }

        private fun deleteMessageOfflineLambda80(args: Array<Any?>) {

        }

        private fun socketEmitCancelPrivateChatLambda87(args: Array<Any?>) {

        }

        private fun checkLocationTrackingLambda101(args: Array<Any?>) {
        }

        private fun videoconferenceaudiomutedLambda129(args: Array<Any?>) {

        }

        private fun videoconferenceparticipantaccessupdatedLambda127(args: Array<Any?>) {

        }

        private fun videoconfmuterequestLambda135(args: Array<Any?>) {
        }

        private fun videoconferenceupdateleadLambda130(args: Array<Any?>) {
        }

        private fun videoconferencevideomutedLambda128(args: Array<Any?>) {
        }

        private fun videoconferencenewParticipantLambda123(args: Array<Any?>) {
        }

        private fun videoconferencepermissionLambda124(args: Array<Any?>) {
        }

        private fun removevideoconferenceusersLambda132(args: Array<Any?>) {
        }

        private fun emitAddWorksapceLambda200(args: Array<Any?>) {
        }

        private fun emitAddWorksapceLambda199(args: Array<Any?>) {
        }

        private fun emitWorkspaceEventLambda213(args: Array<Any>) {
        }

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
