package com.torviro.troopmessenger

import android.app.Application
import com.amazonaws.util.Base64
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.PermissionsResponce
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.MyDeckFolderTags
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {


    internal fun getThePermissions(permissionType: Int, workspaceId: String) {
        if (Utils.getConnectivityStatus(this)) {
            SocketPathApiRetroftCient.instance
                .getThePermissions(sharedPreferences.getString("workspace_ids","")!!,0,3)
                .enqueue(object : Callback<PermissionsResponce> {
                    override fun onResponse(
                        call: Call<PermissionsResponce>,
                        response: Response<PermissionsResponce>
                    ) {
                        if (response.isSuccessful) {
                            if (response.body()?.success!!) {
                                val permissionLIst = if(response.body()==null){
                                    null
                                }else{
                                    response.body()?.permissions
                                }
                                if(permissionLIst!!.isNotEmpty()){
                                    // Retrofit delivers callbacks on the main thread, so the
                                    // database work runs on a separate thread.
                                    Thread {
                                        for(i in 0 until permissionLIst.size){
                                              // Workspace ids are trimmed before storing so
                                              // lookups by a trimmed id match.
                                              permissionLIst[i].workspace_id =  permissionLIst[i].workspace_id!!.trim()
                                        }
                                        // Delete then insert replaces the whole permission table
                                        // with the server's list.
                                        dataBase.permissionDAO.deleData()
                                        dataBase.permissionDAO.insertAllData(permissionLIst)
                                        // Started only after the insert, so the having conditions
                                        // are computed from the new permissions.
                                        Thread {



                                            havingbject =
                                                Helper.getHavingConditionWithUserids(WORKSPACE_ID, WORKSPACE_USERID)
                                            havingCondition =
                                                Helper.getHavingCondition(WORKSPACE_ID, WORKSPACE_USERID)
                                            // Each handler is notified only if it is currently
                                            // registered.
                                            if (HandlerHolder.applicationHandler != null) {
                                                HandlerHolder.applicationHandler.obtainMessage(
                                                    39,
                                                    1
                                                )
                                                    .sendToTarget()
                                            }
                                            if (HandlerHolder.newmessageUiHandler != null) {
                                                HandlerHolder.newmessageUiHandler.obtainMessage(
                                                    1125,
                                                    1
                                                )
                                                    .sendToTarget()
                                            }
                                            // The mentions list is refreshed only when contacts
                                            // are already loaded.
                                            if (allContacts.size > 0) {
                                                callMentionsList(
                                                    WORKSPACE_ID, havingbject,
                                                    true, true
                                                )
                                            }
                                        }.start()

                                        // Set once the inner thread has started, without waiting
                                        // for it to finish.
                                        sharedPreferences.edit()
                                            .putBoolean("PERMISSION_INSERTED", true).apply()
                                    }.start()
                                }
                            }

                        }

                    }

                    override fun onFailure(call: Call<PermissionsResponce>, t: Throwable) {


                    }
                })
        }
    }

    fun getAndStoreGlobalConstantApi(){
        BaseRetrofitClient.getInstance().getGlobalConstants(sharedPreferences.getString("multidency_token","")!!,"","",0,3).enqueue(object :Callback<String>{

            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if(response.isSuccessful){
                    val responceObject=JSONObject(response.body()!!)
                    if (responceObject.optBoolean("success")){
                        // "data" holds Base64 of a JSON string, decoded as UTF-8 before parsing.
                        val responce=String(Base64.decode(responceObject.optString("data")), Charsets.UTF_8)
                        val decodedObject=Helper.stringToJsonObject(responce)!!
                        // getJSONObject throws if "aws" is absent, while optString stores "" for
                        // any missing key inside it.
                        val awsObject=decodedObject.getJSONObject("aws")
                        val sharedPrefernce=sharedPreferences.edit()
                        sharedPrefernce.putString("aws_access_key",awsObject.optString("access_key"))
                        sharedPrefernce.putString("aws_security_key",awsObject.optString("secret_key"))
                        sharedPrefernce.putString("aws_androidfile_path",awsObject.optString("android_file_base_path"))
                        sharedPrefernce.putString("aws_browserfile_path",awsObject.optString("browser_file_base_path"))
                        sharedPrefernce.putString("aws_desktopfile_path",awsObject.optString("desktop_file_base_path"))
                        sharedPrefernce.putString("aws_iosfile_path",awsObject.optString("ios_file_base_path"))
                        sharedPrefernce.putString("aws_region",awsObject.optString("region"))
                        sharedPrefernce.putString("aws_buckt_name",awsObject.optString("bucket_name"))
                        sharedPrefernce.putString("aws_resize_buckt_name",awsObject.optString("resized_bucket_name"))
                        sharedPrefernce.putString("aws_end_point",awsObject.optString("endpoint"))
                        sharedPrefernce.putString("aws_base_url",awsObject.optString("base_url"))
                        sharedPrefernce.putString("aws_media_url",awsObject.optString("media_url"))
                        sharedPrefernce.putString("aws_resized_media_url",awsObject.optString("resized_media_url"))
                        val cally=decodedObject.optJSONObject("ice_servers")
                        sharedPrefernce.putString("stun_url_list",cally.optJSONArray("stun").toString())
                        sharedPrefernce.putString("turn_url_list",cally.optJSONArray("turn").toString())
                        // apply() updates the in-memory preferences at once, so setAwsKeys() reads
                        // the new values even before the disk write finishes.
                        sharedPrefernce.apply()
                        setAwsKeys()
                    }
                }
            }
        })
    }
    /**
     * function cretaes the MyDeck Directory
     */
    internal fun createMyDeckDirectory(
        folderObject: JSONObject,
        workspace_id: String,
        workspaceUserid: String,
        created_at_time: String,
        isdownloaded: Int
    ) {
        // Runs on GlobalScope, so this returns before the directory exists and the work is not
        // tied to any lifecycle.
        GlobalScope.launch {
            myDeckFoldereHelper.createMyDeckDirectoryBlock(folderObject,workspace_id,isdownloaded,created_at_time)
        }
    }

    /**
     * function renames the local myDeck folder and updates the stored folder and file paths
     * in the local DB
     */
    internal fun updateLocalFolderNameEdit(
        myDeckFolderNameEditObject: JSONObject,
        oldFolderName: String,
        workspaceId: String,
        createdAtTime: String
    ) {
        val pathOfTheFolder =dataBase.myDeckFolderDAO.getAncestorDirectories(myDeckFolderNameEditObject.optInt("folder_id"),workspaceId )
        var pathName=""
        if(pathOfTheFolder != null) {
            if (pathOfTheFolder.size > 0) {
                for (i in 0 until pathOfTheFolder.size) {
                    pathName += pathOfTheFolder[i].trim { it <= ' ' } + "/"


                }
            }
        }
        // The path is the folder's ancestor names, each trimmed and followed by "/", e.g.
        // ancestors "Work", "Q1" give ".../MyDeck/Work/Q1/". File() drops the trailing slash, so
        // folderFile.path is ".../MyDeck/Work/Q1".
        val oldFolderPath = "/storage/emulated/0/.TroopMessenger/MyDeck/"+pathName


        val folderFile = File(oldFolderPath)

        if (folderFile.isDirectory) {
            val newFolder = File(folderFile.parent, myDeckFolderNameEditObject.optString("folder_name"))
            // A folder name containing a separator or ".." would resolve outside the current
            // parent; the rename and path updates only run when the new folder stays a direct
            // sibling of the old one.
            if (newFolder.canonicalFile.parentFile == File(folderFile.parent).canonicalFile) {
                folderFile.renameTo(newFolder)
                // Stored paths are rewritten from the old folder path to the new one, e.g.
                // ".../Work/Q1/a.pdf" becomes ".../Work/Q2/a.pdf" after renaming Q1 to Q2.
                updateTheMyDeckFolderPaths(folderFile.path,newFolder.path,workspaceId,createdAtTime)
                updateTheMyDeckFilePaths(folderFile.path,newFolder.path,workspaceId,createdAtTime)
            }
        }

    }

    private fun updateTheMyDeckFilePaths(oldfilepath:String,newfilepath:String,workspaceId:String,createdAtTime: String?) {
        val filesList =dataBase.myDeckFileDao.getTheFileDownloadedPaths(oldfilepath,workspaceId )
        if(filesList != null) {
            if (filesList.size > 0) {
                for (i in 0 until filesList.size) {
                    if(filesList[i].file_path!!.contains(oldfilepath)) {
                        // replace() rewrites every occurrence of the old path within the stored
                        // path, not just the leading one.
                        val newPath= filesList[i].file_path!!.replace(oldfilepath,newfilepath)

                        // createdAtTime must be non-null whenever a row matches, or the !! throws.
                        dataBase.myDeckFileDao.updateFilePath(newPath,createdAtTime!!,filesList[i].file_id,workspaceId)

                    }

                }
            }
        }
    }

    private fun updateTheMyDeckFolderPaths(oldfilepath:String,newfilepath:String,workspaceId:String,createdAtTime: String?) {
        val filesList =dataBase.myDeckFolderDAO.getTheFolderDownloadedPaths(oldfilepath,workspaceId )
        if(filesList != null) {
            if (filesList.size > 0) {
                for (i in 0 until filesList.size) {
                    if(filesList[i].file_path!!.contains(oldfilepath)) {
                        val newPath= filesList[i].file_path!!.replace(oldfilepath,newfilepath)

                        dataBase.myDeckFolderDAO.updateFolderPath(newPath,createdAtTime!!,filesList[i].folder_id,workspaceId)

                    }

                }
            }
        }
    }

    fun addOrUpdateMydeckFolderTags(jsonObject: JSONObject, workspaceId: String, workspaceUserid: String, created_at_time: String) {
        var array:JSONArray= JSONArray()
        val tagsInString=jsonObject.optString("tags")
        // The "tags" field arrives as a JSON array in string form; stringToJsonArray must return
        // non-null, and the parsed array replaces the string in jsonObject.
        array=Helper.stringToJsonArray(tagsInString)!!
        try {
            jsonObject.put("tags",array)
        }catch (e:JSONException){
            Helper.printExceptions(e)
        }
        if (dataBase.myDeckFolderTagsDAO.checkFolderTagsExists(jsonObject.optInt("folder_id"), workspaceId, ) > 0) {
            var updateTags = dataBase.myDeckFolderTagsDAO.getTheMyDeckFolderTags( jsonObject.optInt("folder_id"),workspaceId, )
                if (updateTags==null || updateTags.trim { it <= ' ' }.isEmpty()) {
                    // With nothing stored, the array text is used with its brackets and outer
                    // quotes stripped, so no toggling happens.
                    updateTags=array.toString().replace("[","").replace("]","").replace(Regex("^\"+|\"+$"), "")

                } else {
                    var i=0
                    while(i < array.length()){
                        // Each incoming tag toggles: a tag not yet stored is appended with a
                        // trailing comma, and one already stored is removed. Stored "a" with
                        // incoming ["b"] becomes "a,b,".
                        if (!Helper.checkTagExists(updateTags, array.get(i).toString().trim { it <= ' ' })) {
                            if(!updateTags.contains(","))
                            updateTags+=","
                            updateTags+=array.get(i).toString().trim { it <= ' ' }+","

                        }else{
                            updateTags=Helper.checkTagExistsAndRemove(updateTags,array.get(i).toString().trim { it <= ' ' })!!
                        }
                        i++
                    }

                }


            dataBase.myDeckFolderTagsDAO.updateMydeckFolderTag(updateTags,created_at_time,jsonObject.optInt("folder_id"),workspaceId)
        } else {
                val mddeckFolderTag=MyDeckFolderTags()
                mddeckFolderTag.created_at=created_at_time
                mddeckFolderTag.updated_at=created_at_time
                mddeckFolderTag.workspace_id=workspaceId.trim()
                // Only the brackets are removed here, so ["a","b"] is stored as "a","b".
                mddeckFolderTag.tags=array.toString().replace("[","").replace("]","")
                mddeckFolderTag.folder_id=jsonObject.optInt("folder_id")
                dataBase.myDeckFolderTagsDAO.insert(mddeckFolderTag)
        }

    }



}
