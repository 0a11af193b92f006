package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.dataBase.Workspace
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import com.torviro.troopmessenger.ui.main.ViewModel.ApplicationViewModel
import org.json.JSONObject
import kotlin.math.pow
import kotlin.math.sqrt

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        private var WORKSPACE_ID: String = ""

        private var workspaceArray: List<Workspace> = ArrayList()

        var havingCondition: String = ""
        var havingbject: JSONObject = JSONObject()

        //Screen Calculation
        var deviceWidth = 0
        var deviceHeight = 0
        var screenIntches = 0.0
        var permissionObject = JSONObject()
        var allContacts: ArrayList<ContactModel> = ArrayList()
        private var WORKSPACE_USERID: String = ""

        var mainWORKSPACE_ID: String = ""
        private var company_count = 0

        private fun observeRecentMessages(
            application1: ApplicationViewModel,
            workspace_userid: String,
            Workspace_id: String, havingobject: JSONObject) {
            // observeForever is not removed here, so this callback runs on every emission. Entries
            // are changed in place before being cached and sent.
            application1.getUserRepository().getTheRecentMessageListForMainS(
                userID = workspace_userid,
                workspaceId = Workspace_id.trim(),
                includeletterUsers = havingobject.optString(
                    "users"
                ),
                includeOrangeUsers = havingobject.optString(
                    "orange"
                ),
                allowDeletedGroup = true,
                allowUserBlocked = true
            ).observeForever { RecentMessageList: List<RecentList> ->
                if (RecentMessageList.isNotEmpty()) {
                    for (i in RecentMessageList.indices) {
                        // Type 24 messages hold a JSON body. The recent-list text becomes its
                        // "url" field. If parsing fails, the error is logged and the message stays
                        // unchanged.
                        if(RecentMessageList[i].message_type==24){
                            try{
                                val stringobject= Helper.stringToJsonObject(RecentMessageList[i].message)
                                if(stringobject!=null){
                                    RecentMessageList[i].message=stringobject.optString("url")
                                }
                            }catch(e:Exception){
                                Helper.printExceptions(e)
                            }

                        }

                        // sender_id is turned into a string, because WORKSPACE_USERID is stored as
                        // a string.
                        val isYou = "${RecentMessageList[i].sender_id}" == WORKSPACE_USERID
                        if (RecentMessageList[i].entity_type == 1 && Helper.isgroupUpdateMessage(
                                RecentMessageList[i].message_type
                            )
                        ) {
                            // Without a sender name the message is cleared
                            if (RecentMessageList[i].message_type == 25) {
                                RecentMessageList[i].message =
                                    (if (isYou) context.getString(
                                        R.string.You
                                    ) else RecentMessageList[i].sender_name)?.let { senderName ->
                                        Helper.getGroupDeleteMessage(
                                            actionjsonstring = RecentMessageList[i]
                                                .message,
                                            senderName = senderName,
                                            isYou = isYou,
                                            USERID = WORKSPACE_USERID
                                        )
                                    }
                            } else {
                                // Other group update types use the message body as the entity id.
                                // The same null-sender rule applies here.
                                RecentMessageList[i].message =
                                    (if (isYou) context.getString(
                                        R.string.You
                                    ) else RecentMessageList[i].sender_name)?.let { senderName ->
                                        Helper.getGroupNotification(
                                            msgStatus = RecentMessageList[i]
                                                .message_type,
                                            senderName = senderName,
                                            entityID = RecentMessageList[i]
                                                .message,
                                            isYou = isYou,
                                            USERID = WORKSPACE_USERID,
                                            msg_id = RecentMessageList[i].sender_id.toString()

                                        )
                                    }
                            }
                        }
                    }

                    // The list is cached only when its first entry belongs to the workspace being
                    // observed, so a list from another workspace never overwrites the cache.
                    if (RecentMessageList[0].workspace_id == Workspace_id) {
                        sharedPreferences.edit().putString(
                            "RECENT_MAIN_LIST",
                            Gson().toJson(RecentMessageList).toString()
                        ).apply()
                    }

                    // The UI handler gets code 1206 with the JSON list only when there is a single
                    // company and the list belongs to the primary WORKSPACE_ID.
                    if (company_count == 1 &&  HandlerHolder.newmessageUiHandler != null && (RecentMessageList[0].workspace_id == WORKSPACE_ID)) {
                        val msg = HandlerHolder.newmessageUiHandler.obtainMessage(1206,
                            Gson().toJson(RecentMessageList).toString())
                        msg.sendToTarget()
                    }
                } else {
                    // An empty result always overwrites the cached list, with no workspace check,
                    // because an empty list has no entry to compare.
                    sharedPreferences.edit()
                        .putString(
                            "RECENT_MAIN_LIST",
                            Gson().toJson(RecentMessageList).toString()
                        ).apply()
                    if (company_count == 1 &&  HandlerHolder.newmessageUiHandler != null ) {
                        val msg = HandlerHolder.newmessageUiHandler.obtainMessage(1206,
                            Gson().toJson(RecentMessageList).toString())
                        msg.sendToTarget()
                    }
                }
            }

        }



    }

    fun updatePermissionObject() {

        try {
            val workspaceIds = sharedPreferences.getString("workspace_ids", "")
            // workspace_ids is comma-separated. An empty preference still yields one empty id, so
            // one lookup runs with "".
            val wpaceIds = workspaceIds!!.split(",")
            for (i in wpaceIds.indices) {

                val permission = dataBase.permissionDAO.getTheGloblaPermission(
                    workspace_ids = wpaceIds[i].trim()
                )
                // If the lookup yields null, !! throws. The outer catch then ends the loop, which
                // skips the remaining workspaces and the 1136 notification.
                val workspaceUserid = Helper.getTheuserIdFromWorkspaceId(wpaceIds[i].trim())!!


                if (permission != null) {
                    if (permission!!.permission != null) {
                        val permissionString = permission!!.permission
                        var permissionObject: JSONObject? = null
                        permissionObject = Helper.stringToJsonObject(permissionString)!!
                        if (permissionObject != null) {
                            if(permissionObject.has("36")) {
                                if(permissionObject.optJSONObject("36")!=null){
                                    if(permissionObject.optJSONObject("36")!=null){
                                        val applicationInfo:ApplicationInfo = packageManager.getApplicationInfo(packageName,
                                            PackageManager.GET_META_DATA)
                                        var isPlayStore=false
                                        if(applicationInfo.metaData.get("isPlayStoreBuild").toString().equals("1")){
                                            isPlayStore=true
                                        }

                                        var isExcludedUser=false
                                        if(isPlayStore){
                                            //check if user is excluded or not
                                            if(permissionObject.optJSONObject("36").optInt("restrict_playstore")==1) {
                                                if(permissionObject.optJSONObject("36").has("mobile_excluded_users") && permissionObject.optJSONObject(
                                                        "36").optJSONArray("mobile_excluded_users").length()>0){

                                                    val excludedusers = permissionObject.optJSONObject(
                                                        "36").optJSONArray("mobile_excluded_users")

                                                    // A user counts as excluded if any entry's string
                                                    // form equals their workspace user id.
                                                    for (i in 0 until excludedusers.length()) {
                                                        if(excludedusers.get(i).toString().equals(workspaceUserid)) {
                                                            isExcludedUser = true
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Restricted Play Store builds clear local data for users who are not excluded
                                        var shouldShowMainMenu=true
                                        // Data is cleared only when the build flag is "1",
                                        // restrict_playstore is 1 and the user is not excluded.
                                        // The loop then continues and the permissions are still
                                        // stored.
                                        if(!isExcludedUser && "${applicationInfo.metaData.get("isPlayStoreBuild")}" == "1" && permissionObject.optJSONObject("36").optInt("restrict_playstore")==1){
                                            shouldShowMainMenu=false
                                        }else{
                                            shouldShowMainMenu=true
                                        }
                                        if(!shouldShowMainMenu){
                                            clearSharedDataAndDbData()
                                        }
                                    }

                                }



                            }


                            // Permissions are stored under the trimmed workspace id, even when
                            // section "36" is absent.
                            MessengerApplication.permissionObject.put(
                                wpaceIds[i].trim(),
                                permissionObject
                            )

                        }
                    }
                }
            }
            // Code 1136 is sent only after every workspace has been processed without an
            // exception.
            if (HandlerHolder.notifyHandler != null) {
                HandlerHolder.notifyHandler.obtainMessage(1136)
                    .sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    fun getDeviceWidth() {
        val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        deviceHeight = displayMetrics.heightPixels
        deviceWidth = displayMetrics.widthPixels

        // The physical size is pixels divided by dpi on each axis, and the diagonal comes from
        // Pythagoras. For 1080x1920 at 420 dpi, the sides are 2.57 and 4.57 inches, giving a
        // diagonal of about 5.24 inches.
        val wi = deviceWidth.toDouble() / displayMetrics.xdpi
        val hi =
            deviceHeight.toDouble() / displayMetrics.ydpi
        val x = wi.toDouble().pow(2.0)
        val y = hi.toDouble().pow(2.0)
        screenIntches = sqrt(x + y)

    }

    private fun fetchWorkspaceData(callNumber: Int) {
        workspaceArray = dataBase.workspaceDAO.getTheWorkspaceData()
        if (workspaceArray != null && !workspaceArray.isEmpty()) {
            company_count = Helper.companiesCount()
            var findedWorkspaceID: Boolean = false;
            // The first workspace where the user is not an orange member is chosen. If there is
            // none, the first workspace is used.
            for (i in workspaceArray.indices) {
                if (!(workspaceArray[i].is_orange_member() == 1)) {
                    findedWorkspaceID = true;
                    WORKSPACE_ID = workspaceArray[i].workspace_id!!.trim()
                    break;
                }
            }
            if (findedWorkspaceID == false) {
                WORKSPACE_ID = workspaceArray[0].workspace_id!!.trim()
            }

            // This runs on a new thread and applies the same selection rule to set
            // mainWORKSPACE_ID.
            Thread {
                observeLiveData(WORKSPACE_ID)
            }.start()
        }
        // A blank id or the text "null" means no workspace, so the user id and conditions are
        // skipped.
        if (WORKSPACE_ID.trim().length != 0 && !WORKSPACE_ID.trim().equals("null")) {
            WORKSPACE_USERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACE_ID)!!
            // The conditions are built only after the permissions have been inserted.
            if (sharedPreferences.getBoolean("PERMISSION_INSERTED", false)) {
                conditions(0)
                if (Helper.checkIfAppisInRecentAppList(context = applicationContext)) {

                    removeSelfDulicateUserID(WORKSPACE_ID, WORKSPACE_USERID);

                }

                try {
                    // On failure the error is logged and the earlier havingbject and
                    // havingCondition values are kept.
                    havingbject = Helper.getHavingConditionWithUserids(
                        workspace_id = WORKSPACE_ID,
                        includeOrangeUsers = WORKSPACE_USERID
                    )
                    havingCondition = Helper.getHavingCondition(
                        workspace_id = WORKSPACE_ID,
                        includeOrangeUsers = WORKSPACE_USERID
                    )
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }

        }
    }

     fun removeSelfDulicateUserID(workspaceId: String, workspaceUserid: String) {
        // This returns at once, and duplicate removal runs on a background thread.
        Thread {
            Helper.removeDulplicateUser(
                workspaceId, workspaceUserid
            )
        }.start()

    }

    fun observeLiveData(workspace_id: String) {
        if (!workspaceArray.isEmpty()) {
            var findedWorkspaceID: Boolean = false;
            for (i in workspaceArray.indices) {
                if (!(workspaceArray[i].is_orange_member() == 1)) {
                    findedWorkspaceID = true;
                    mainWORKSPACE_ID = workspaceArray[i].workspace_id!!.trim()
                    break;
                }
            }
            if (findedWorkspaceID == false) {
                mainWORKSPACE_ID = workspaceArray[0].workspace_id!!.trim()
            }
        }
    }

    fun callMentionsList(
        workspace_id: String,
        havingObject: JSONObject,
        permssionChange: Boolean,
        update: Boolean
    ) {
        try {

            // The cache's workspace is read from its first contact. update forces null, and null
            // always triggers a refresh.
            val currentWorkspace: String? =
                if (allContacts.size > 0 && !update) allContacts[0].workspace_id else null

            // Refresh when the cache is empty, when update is true, or when the cache holds
            // another workspace and no permission change is flagged. For example, a cache for "A"
            // called with "B" refreshes if permssionChange is false and keeps A's list if it is
            // true.
            var shouldRefresh: Boolean = if (currentWorkspace == null ||
                currentWorkspace!!.trim().length <= 0
            ) true else (!currentWorkspace.equals(workspace_id) && !permssionChange.toString()
                .equals("true"))

            if (shouldRefresh) {
                try {
                    var sql =
                        "SELECT 0 as clickable,1 as entity_type,user_id as entity_id,user_role,name,email,mobile,is_favourite,is_muted,user_avatar,is_orange_member as orange,workspace_id,0 as isSelected,0 as isAdminClicked,0 as isModeratorClicked from user where user_status =1  and workspace_id = ?  GROUP BY entity_id"

                    val includeLetterUersIds = havingObject.optString("users")
                    val includeOrangeuserIds = havingObject.optString(
                        "orange"
                    )
                    if (includeLetterUersIds.trim().length > 0 && includeOrangeuserIds.trim().length > 0) {
                        // Orange members must appear in the orange id list and all others in the
                        // users list. Both strings are inserted as-is into IN (...), so each must
                        // already be a comma-separated id list.
                        sql += " HAVING ((orange IN (1) AND entity_id IN (${includeOrangeuserIds})) OR (orange IN (0) AND entity_id IN (${includeLetterUersIds}))) order by lower (name) ASC"

                    } else if (includeLetterUersIds.trim().length > 0 && includeOrangeuserIds.trim().length == 0
                    ) {
                        // Only non-orange members are filtered here, so every orange member
                        // passes.
                        sql += " HAVING ((orange IN (1)) OR (orange IN (0) AND entity_id IN (${includeLetterUersIds}) )) order by lower (name) ASC"

                    } else if (includeLetterUersIds.trim().length == 0 && includeOrangeuserIds.trim().length > 0
                    ) {
                        // Only orange members are filtered here, so every non-orange member
                        // passes.
                        sql += " HAVING ((orange IN (0)) OR (orange IN (1) AND entity_id IN (${includeOrangeuserIds}) )) order by lower (name) ASC"
                    } else {
                        // With no id lists, every active user of the workspace is returned,
                        // ordered by name ignoring case.
                        sql += " order by lower (name) ASC"
                    }
                    // The workspace id is bound as the single ? parameter.
                    val query: SupportSQLiteQuery = SimpleSQLiteQuery(sql, arrayOf<Any?>(workspace_id))
                    allContacts =
                        dataBase.userDAO.fetchMentionList(query) as ArrayList<ContactModel>
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

}
