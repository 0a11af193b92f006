package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.dataBase.Workspace
import io.socket.client.Ack
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Application-wide sync hub. It rebuilds the stored workspace list, pulls notifies, auto-delete
 * and file-deck changes, and asks the socket for burnouts.
 */
class MessengerApplication: Application(), Application.ActivityLifecycleCallbacks {

    private var mSocket: Socket? = null
    private var workspaceArray: List<Workspace> = ArrayList()
    private var WORKSPACE_ID: String = ""
    private var WORKSPACE_USERID: String = ""
    private var notify: Emitter.Listener? = null

    /**
     * Replaces the stored workspace rows with the server list. It also refreshes the workspace id
     * preferences and clears data for workspaces that are no longer listed. A null or unsuccessful
     * response changes nothing.
     */
    private fun getTheWorkspaceData(jsonObject:JSONObject?) {
        try {
            if (jsonObject!=null)
            {
                if (jsonObject.optBoolean("success")){
                    // One clock read is taken before the loop, so every inserted row gets the same
                    // created_at and updated_at.
                    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                    val formatted = dateTimeFormat.format(Calendar.getInstance().time).toString()
                    val currentTime = Helper.localTimeToIndiaTime(formatted)!!
                    val workspaceArrayObject = jsonObject.optJSONArray("workspaces")
                    if (workspaceArrayObject != null && workspaceArrayObject.length()>0)
                    {
                        val dataBase = Companion.dataBase
                        //workspace ids list in database
                        val workspaceIdsListFromDB = dataBase.workspaceDAO.theWorkspaceIds
                        if (workspaceArrayObject.length() > 0) {
                            val workspaceArrayList = ArrayList<Workspace>()
                            // The whole table is cleared and then refilled. An exception thrown
                            // inside the loop ends in the catch below with the table already
                            // empty.
                            dataBase.workspaceDAO.deleData()
                            for (index in 0 until workspaceArrayObject.length()) {
                                val workspace_object = Workspace()
                                // A null from Helper throws here, and the catch at the end of the
                                // method handles it.
                                val theuserid = Helper.getTheuserIdFromWorkspaceId(workspaceArrayObject.optJSONObject(index).optString("workspace_id"))!!
                                workspace_object.user_id = theuserid
                                workspace_object.updated_at = currentTime
                                workspace_object.created_at = currentTime
                                workspace_object.is_orange_member = workspaceArrayObject.optJSONObject(index)!!.optInt("is_orange_member")
                                workspace_object.workspace_name =
                                    workspaceArrayObject.optJSONObject(index)!!.optString("workspace_name")
                                val workspaceId = workspaceArrayObject.optJSONObject(index).optString("workspace_id")
                                // Ids are stored trimmed. Every later comparison also trims both
                                // sides.
                                workspace_object.workspace_id =workspaceId.trim()
                                workspaceArrayList.add(workspace_object)
                            }

                            if (workspaceArrayList.size > 0)
                            {
                                dataBase.workspaceDAO.insertGroupData(workspaceArrayList)
                            }

                            val shared = sharedPreferences
                            val editor = shared.edit()
                            //workspace ids list after storing the api response
                            val updatedWorkspaceIdsList = dataBase.workspaceDAO.theWorkspaceIds
                            // Cached from the database after the insert, so it matches the stored
                            // rows rather than the raw response.
                            workspaceArray = dataBase.workspaceDAO.theWorkspaceData

                            val identitiyKeysStringBuilder = StringBuilder()
                            val keys: MutableIterator<*>
                            if (jsonObject.has("tokens")) {
                                val token_object = jsonObject.optJSONObject("tokens")
                                val identity_token_object = token_object.optJSONObject("identity_tokens")
                                if (identity_token_object != null && identity_token_object.length() > 0) {
                                    keys = identity_token_object.keys()
                                    while (keys.hasNext()) {
                                        val identityToken: String = identity_token_object.optString(keys.next().toString());
                                        identitiyKeysStringBuilder.append(identityToken)
                                        identitiyKeysStringBuilder.append(",")
                                    }
                                }
                                val identityKeysString = identitiyKeysStringBuilder.toString()
                                var theidentityKeysString = identityKeysString
                                // The builder leaves a comma after every token, so "a" and "b"
                                // become "a,b,", which is stored as "a,b". With no tokens an empty
                                // string is stored.
                                if (identityKeysString.trim().isNotEmpty() && identityKeysString.trim()!="null") {
                                    // drop the trailing comma
                                    theidentityKeysString =
                                        identityKeysString.substring(0, identitiyKeysStringBuilder.toString().length - 1)
                                }
                                editor.putString("IDENTITY_KEYS", theidentityKeysString)
                            }
                            // List.toString gives "[1, 2]". Stripping the brackets leaves "1, 2",
                            // with a space after each comma, and readers of "workspace_ids"
                            // receive it in that form.
                            editor.putString(
                                "workspace_ids",
                                updatedWorkspaceIdsList.toString().replace("[", "").replace("]", "")
                            )
                            // "workspace_ids_array" holds JSON array text. callNotifyApi and
                            // callAutoDelete strip spaces and parse it back with JSONArray.
                            val theworkspaceIdsArray =
                                Helper.convert(
                                    updatedWorkspaceIdsList.toString().replace("[", "").replace("]", "")
                                )!!
                            if (theworkspaceIdsArray != null && theworkspaceIdsArray.length() > 0) {
                                editor.putString("workspace_ids_array", theworkspaceIdsArray.toString())
                            }
                            val workspaceAllUserIds =
                                Helper.getAllWorkspaceUserids(updatedWorkspaceIdsList.toString().replace("[", "").replace("]", ""))!!
                            editor.putString("workspace_all_userids", workspaceAllUserIds)
                            // apply writes to disk asynchronously, but the in-memory values are
                            // visible at once to the reads in checkAndInsertNewWorkspace and later
                            // calls.
                            editor.apply() //to save the shared preference changes
                            // This runs only when both the old and the new id lists are non-empty.
                            // On a first load, with nothing stored before, no removal happens and
                            // checkAndInsertNewWorkspace is not started from here.
                            if (workspaceIdsListFromDB.isNotEmpty() && workspaceIdsListFromDB.size > 0) {
                                if (workspaceIdsListFromDB.size > 0 && updatedWorkspaceIdsList.size > 0) {
                                    for (i in 0 until workspaceIdsListFromDB.size) {
                                        val avaialibity = checkAvilabilityWorkspace(workspaceIdsListFromDB[i].toString().trim(), updatedWorkspaceIdsList)
                                        if (!avaialibity) {
                                            // A previously stored workspace that is missing from
                                            // the response has its table data removed.
                                            removeTableDataBasedonWorspace(workspaceIdsListFromDB[i].trim())
                                        }
                                    }
                                    // Runs off the calling thread because it does database lookups
                                    // and starts requests for each workspace.
                                    val thread = Thread(Runnable {
                                        checkAndInsertNewWorkspace(updatedWorkspaceIdsList)
                                    })
                                    thread.start()
                                }
                            }

                        }
                    }else{
                        // A successful response with no workspaces sends the user to the login
                        // page.
                        Navigation.openLoginPage(applicationContext)
                    }
                }
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }
    // loads contacts, messages and permissions for workspaces that have no stored data yet
    fun checkAndInsertNewWorkspace(workspaceidList: List<String>)
    {
        try {
            var isnewlyinsert = false
            for (workspaceId in workspaceidList)
            {
                val theworkspaceid = workspaceId.trim()
                val contactslist=dataBase.userDAO.checkUseWorkspaceDataExists(theworkspaceid.trim())
                // A workspace counts as new when the lookup returns null, a blank string or the
                // literal "null".
                if (contactslist==null || contactslist.trim().isEmpty() || contactslist.trim()=="null")
                {
                    getContacts(theworkspaceid)
                    getMessages(theworkspaceid)
                    getpermissions(theworkspaceid,1)
                    isnewlyinsert=true
                }
            }
            // UI message 32 is sent only when at least one workspace was loaded and a handler is
            // registered.
            if (isnewlyinsert && HandlerHolder.newmessageUiHandler!=null)
            {
                val message = HandlerHolder.newmessageUiHandler!!.obtainMessage(32)
                message.sendToTarget()
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }
    //to check previous wrokspace ids and api response workspace ids
    fun checkAvilabilityWorkspace(workspace_id: String,workspaceList: List<String>): Boolean {
        if (workspaceList.isNotEmpty() && workspaceList.size > 0) {
            for (i in 0 until workspaceList.size){
                if (workspaceList[i].trim() == workspace_id.trim()){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sends every stored workspace id to the notifier endpoint and stores the result. An empty or
     * unparsable "workspace_ids_array" makes JSONArray throw, and the catch only logs it.
     */
    fun callNotifyApi() {
        try {
            val data = JSONObject()
            val workspaceIds = sharedPreferences.getString("workspace_ids_array", "")
            val theworkspace_ids = workspaceIds!!.replace(" ", "")
            // The array is sent as its JSON text, not as a nested array.
            data.put("workspace_id", JSONArray(theworkspace_ids).toString())
            val retrofitInterface = ApiHelper.getInstance().requestServer(
                this,
                data,
                "https://api.messenger-host.example/api/messenger/get-all-notifiers"
            )
            getTheNotifies(retrofitInterface)
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Flattens the per-workspace arrays under "data" into Notify rows, with the workspace key as
     * workspace_id.
     */
    private fun getTheNotifies(jsonObject: JSONObject?){
        try {
            if (jsonObject!=null){
                if (jsonObject.optBoolean("success")){
                    val dataObject = jsonObject.optJSONObject("data")
                    if (dataObject!=null  && dataObject.length()>0){
                        val notifyobjectsList = ArrayList<Notify>()
                        val keys = dataObject.keys()
                        val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                        val formatted = dateTimeFormat.format(Calendar.getInstance().time).toString()
                        // One timestamp, taken once, is used as updated_at for every row in this
                        // batch.
                        val currentTimeInIndiaFormat = Helper.localTimeToIndiaTime(formatted)!!
                        while (keys.hasNext()){
                            val workspaceId = keys.next()
                            val notifyarray = dataObject.optJSONArray(workspaceId.trim())
                            if (notifyarray!=null  && notifyarray.length()>0) {
                                for (index in 0 until notifyarray.length()){
                                    val notifyobject = notifyarray.optJSONObject(index)
                                    val notify = Notify()
                                    notify.workspace_id = workspaceId.trim()
                                    notify.notify_id =notifyobject.optLong("notify_id")
                                    notify.attachment = notifyobject.optString("attachment")
                                    notify.is_read = notifyobject.optInt("is_read")
                                    notify.sender_id = notifyobject.optLong("sender_id")
                                    notify.receiver_id = notifyobject.optString("receiver_id")
                                    notify.created_at = notifyobject.optString("created_at")
                                    notify.message = notifyobject.optString("message")
                                    notify.priority = notifyobject.optInt("priority")
                                    notify.updated_at = currentTimeInIndiaFormat
                                    // A missing "status" means 1. Explicit absence is checked
                                    // because optInt would give 0.
                                    if (notifyobject.has("status")){
                                        notify.status = notifyobject.optInt("status")
                                    }else
                                    {
                                        notify.status = 1
                                    }
                                    notify.sender_name = notifyobject.optString("sender_name")
                                    notify.sender_avatar = notifyobject.optString("sender_avatar")
                                    notifyobjectsList.add(notify)
                                }
                            }
                        }
                        if (notifyobjectsList!=null && notifyobjectsList.size>0)
                        {
                            val thread = Thread(Runnable {
                                val shared = sharedPreferences
                                val editor = shared.edit()
                                // The flag is written before insertAll, on the same background
                                // thread.
                                editor.putBoolean("NOTIFY_INSERT", true)
                                editor.apply() //to save the shared preference changes
                                dataBase.notifyDAO.insertAll(notifyobjectsList)
                            })
                            thread.start()
                        }

                    }
                }
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Asks the server whether notifies changed since NOTIFY_SYNC_TIME and fetches them through
     * callNotifyApi when the count is positive.
     */
    fun syncNotify(){
        var lastSyncTimeForNotify = sharedPreferences.getString("NOTIFY_SYNC_TIME", "")
        if (lastSyncTimeForNotify==null || lastSyncTimeForNotify.trim().isEmpty() || lastSyncTimeForNotify.trim()!="null"){
            Helper.storeNotifySync()
             // Re-read because Helper.storeNotifySync writes to the same key.
             lastSyncTimeForNotify = sharedPreferences.getString("NOTIFY_SYNC_TIME", "")
        }
        if (lastSyncTimeForNotify!=null && lastSyncTimeForNotify.trim().isNotEmpty() && lastSyncTimeForNotify.trim()!="null")
        {
            BaseRetrofitClient.getInstance().syncNotifier(lastSyncTimeForNotify,0,3).enqueue(object:retrofit2.Callback<String>{
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful){
                        val responseBody = response.body()
                        val parentjsonObject = JSONObject(responseBody)
                        if (parentjsonObject.optBoolean("success")){
                            if (parentjsonObject.optInt("notify_count")>0){
                                callNotifyApi()
                            }
                       }else{
                            // A successful HTTP reply can still carry code 403 with errorCode
                            // REFERSH_TOKEN in the body. Only that combination triggers a token
                            // refresh.
                            if (parentjsonObject.optInt("code") == 403) if (parentjsonObject.optInt("errorCode") == AppConstants.REFERSH_TOKEN) {
                                RefreshToken().refreshTokenApiCall()
                            }
                        }
                    }else{
                        // The HTTP-level 403 path compares the status message with REFRESH_TOKEN
                        // instead.
                        if (response.code() == 403) if (response.message()
                                .equals(AppConstants.REFRESH_TOKEN)
                        ) {
                            RefreshToken().refreshTokenApiCall()
                        }
                    }
                }
                // Network failures are dropped. Nothing retries until the next call.
                override fun onFailure(call: Call<String>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Fetches messages to remove since AUTO_DELETE_SYNC_TIME. When nothing is stored, the current
     * local time converted by localDateToIndiaDate is used.
     */
    fun callAutoDelete() {
        var lastAutoDeleteSyncTimeInIndia = sharedPreferences.getString("AUTO_DELETE_SYNC_TIME","")
        if (lastAutoDeleteSyncTimeInIndia!!.trim().isEmpty()){
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formattedData = dateFormat.format(calendar.timeInMillis)
            lastAutoDeleteSyncTimeInIndia = Helper.localDateToIndiaDate(formattedData)
        }
        BaseRetrofitClient.getInstance()
            .autoDelete(
                JSONArray(sharedPreferences.getString("workspace_ids_array", "")!!.replace(" ", "")).toString(),
                lastAutoDeleteSyncTimeInIndia,
                0,
                3
            ).enqueue(object:retrofit2.Callback<String>{
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful){
                        //if api call is success
                        val theresponse = response.body()!!
                        val parentObject = JSONObject(theresponse)
                        if (parentObject.optBoolean("success")){
                            val dataObject = parentObject.optJSONObject("data")
                            //if data object is not null and length is grater than zero
                            if (dataObject!=null && dataObject.length()>0){
                                if (dataObject.toString()!="{}"){
                                    val workspaceKey = dataObject.keys()
                                    while (workspaceKey.hasNext()){
                                        val workspaceId = workspaceKey.next()
                                        val messageArray = dataObject.optJSONArray(workspaceId)
                                        // Server keys are mapped through getTheWorkspaceid before
                                        // removeMessages uses them.
                                        val workspace_id = Helper.getTheWorkspaceid(applicationContext,workspaceId.trim())!!
                                        for (i in 0 until messageArray.length()){
                                            val messageObject = messageArray.optJSONObject(i)
                                            val lessMessageId = messageObject.optString("last_message_id")!!
                                            removeMessages(messageObject.optJSONObject("data")!!,workspace_id, lessMessageId)
                                        }
                                    }
                                    //after callAPI store empty value
                                    sharedPreferences.edit().putString("AUTO_DELETE_SYNC_TIME","")
                                        .apply()
                                }

                            }
                        }
                    }
                }
                override fun onFailure(call: Call<String>, t: Throwable) {
                }
            })
    }
    /**
     * For each stored workspace id, sends the last updated times of the stored deck folders, tags,
     * comments and files, and applies the returned changes.
     */
    fun syncFileDeck(){
        val workspace_strids = sharedPreferences.getString("workspace_ids","")
        val workspace_idslist = workspace_strids!!.split(",")

        if (workspace_idslist != null && workspace_idslist.isNotEmpty()){
            for (i in 0 until workspace_idslist.size){
                val response = dataBase.myDeckFileDao.getTheLastMydeckUpdatedTime(workspace_idslist[i])
                SocketPathApiRetroftCient.getInstance().getTheMyDeckData(response.mydeck_folder_updated_at,response.mydeck_folder_tags_updated_at,response.mydeck_folder_comments_updated_at,response.mydeck_files_updated_at,response.mydeck_file_tags_updated_at,response.mydeck_file_comments_updated_at,workspace_idslist[i],0,3)
                    .enqueue(object:retrofit2.Callback<String>{
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (response.isSuccessful){
                                val parentObject = JSONObject(response.body())
                                val dataObject = parentObject.optJSONObject("data")
                                // Each section is applied only when its flag is true and its list
                                // is non-empty.
                                if (dataObject.optBoolean("is_folder_updated")){
                                    val foldersList = dataObject.optJSONArray("folders")
                                    if (foldersList!=null && foldersList.length()>0){
                                            SocketPathApiRetroftCient.getInstance().insertfolders(foldersList,workspace_idslist[i])
                                    }
                                }
                                if (dataObject.optBoolean("is_tag_updated")){
                                    val tagList = dataObject.optJSONArray("tags")
                                    if (tagList!=null && tagList.length()>0)
                                    {
                                        insertfoldersTags(tagList,workspace_idslist[i])
                                    }
                                }
                                if (dataObject.optBoolean("is_file_updated")){
                                    val filesList = dataObject.optJSONArray("files")
                                    if (filesList!=null && filesList.length()>0)
                                    {
                                        insertTheFiles(filesList,workspace_idslist[i])
                                    }
                                }
                            }
                        }
                        override fun onFailure(call: Call<String>, t: Throwable) {
                        }
                    })
            }
        }
    }

    /**
     * Asks the socket for the burnout list of the current WORKSPACE_ID and passes the ack to
     * handleBurnoutUserList.
     */
    private fun getTheallBurnoutUserList() {
        try {
            if (mSocket != null) {
                // A disconnected socket sends nothing, and the request is not queued.
                if (mSocket!!.connected()) {
                    val bruntObject = JSONObject()
                    bruntObject.put("user_id", WORKSPACE_USERID)
                    bruntObject.put("token", sharedPreferences.getString("multidency_token", ""))
                    bruntObject.put("workspace_id", WORKSPACE_ID)
                    mSocket!!.emit("get_all_burnouts",
                        bruntObject,
                        Ack { args -> handleBurnoutUserList(this, args) })
                }
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }
}
