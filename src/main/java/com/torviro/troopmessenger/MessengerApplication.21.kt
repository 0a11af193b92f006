package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.FileDeckMeta
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MessengerApplication : Application() ,Application.ActivityLifecycleCallbacks {

    private fun onFileDeckTagUpdated(app: MessengerApplication,args: Array<Any>) {
        val fileDeckTagObject = args[0] as JSONObject
        // The non-null assertion throws before any database work starts if the workspace id cannot
        // be resolved.
        val theWorkspaceId = Helper.getTheWorkspaceid(app.applicationContext, fileDeckTagObject.optString("workspace_id"))!!
        // The timestamp is taken once, before the coroutine starts, so a new row gets equal
        // created_at and updated_at values.
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))
        val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
        // The resolved ids are written back into the incoming object because the same object is
        // later sent to both handlers.
        fileDeckTagObject.put("workspace_id",theWorkspaceId)
        fileDeckTagObject.put("workspace_userid",workspaceUserId)
        val arrayX = Helper.stringToJsonArray(fileDeckTagObject.optString("tags"))
        // Only the brackets are removed, so quotes stay. For example ["a","b"] becomes "a","b".
        val tags = arrayX.toString().replace("[","").replace("]","")

        // The database work runs off the caller's thread on GlobalScope, so it is not cancelled
        // with any screen. Handlers are notified only after the write finishes.
        GlobalScope.launch {
            if (dataBase.fileDeckMetaDAO.checkMessageIdExists(fileDeckTagObject.optInt("message_id"), theWorkspaceId) > 0) {
                val finalString = arrayX!!
                var existingTags = dataBase.fileDeckMetaDAO.getTheFileDeckTags(fileDeckTagObject.optInt("message_id"), theWorkspaceId)
                if (existingTags != null && existingTags.trim { it <= ' ' }.isNotEmpty()) {
                    // Append only the tags not stored yet, comma separated
                    for (i in 0 until finalString.length()) {
                        // Tags are trimmed so a duplicate with surrounding spaces is still found
                        // by checkTagExists.
                        val tag = finalString.get(i).toString().trim { it <= ' ' }
                        val checked = Helper.checkTagExists(existingTags, tag)

                        if (!checked) {
                            // If the stored value has no comma yet, one is added first. For
                            // example "a" plus tag b becomes "a,b,".
                            if (!(existingTags?.contains(",") ?: false)) {
                                existingTags += ","
                            }
                            existingTags += "$tag,"
                        }
                    }
                } else {
                    // Only runs of double quotes at the two ends are removed. Quotes inside the
                    // text stay.
                    existingTags = tags.replace("^\"+|\"+$".toRegex(), "")
                }
                dataBase.fileDeckMetaDAO.updateFileDeckTags(existingTags, fileDeckTagObject.optInt("message_id"), theWorkspaceId,createdAtTime!!)
            } else {
                val fileDeckMeta = FileDeckMeta()
                // toInt throws NumberFormatException if the resolved user id is not numeric.
                fileDeckMeta.user_id = workspaceUserId.toInt()
                fileDeckMeta.tags = tags
                fileDeckMeta.message_id = fileDeckTagObject.optInt("message_id")
                fileDeckMeta.workspace_id = theWorkspaceId.trim()
                fileDeckMeta.created_at = createdAtTime!!
                fileDeckMeta.updated_at = createdAtTime!!
                dataBase.fileDeckMetaDAO.insert(fileDeckMeta)
            }


            // The same message code goes to both handlers. A handler that is not registered is
            // skipped through the safe calls.
            val navFilePreviewUpdateTagsObj = HandlerHolder.fileDeckCommentHandler?.obtainMessage(121, fileDeckTagObject)
            navFilePreviewUpdateTagsObj?.sendToTarget()
            val fileDeckUpdateTagsObj = HandlerHolder.fileuserHandler?.obtainMessage(121, fileDeckTagObject)
            fileDeckUpdateTagsObj?.sendToTarget()
        }
    }

    private fun onFileDeckNewComment(app: MessengerApplication, args: Array<Any>) {
        val fileDeckCommentObject = args[0] as JSONObject
        val theWorkspaceId = Helper.getTheWorkspaceid(app.applicationContext, fileDeckCommentObject.optString("workspace_id"))!!
        val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))
        val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
        fileDeckCommentObject.put("workspace_id",theWorkspaceId)
        fileDeckCommentObject.put("workspace_userid",workspaceUserId)

        GlobalScope.launch {

            var finalArray = JSONArray()
            val messageCount = dataBase.fileDeckMetaDAO.checkMessageIdExists(fileDeckCommentObject.optInt("message_id"), theWorkspaceId)
            if (messageCount > 0) {
                val existingComments = dataBase.fileDeckMetaDAO.getTheFileDeckComments(fileDeckCommentObject.optInt("message_id"), theWorkspaceId)
                // The literal text "null" counts as no stored comments, so a fresh array is
                // started.
                if (existingComments != null && existingComments.trim().isNotEmpty() && existingComments.trim() != "null"){
                    // The new comment is added after the stored ones, so the JSON array keeps
                    // arrival order.
                    finalArray = Helper.stringToJsonArray(existingComments)!!
                    finalArray.put(fileDeckCommentObject.optString("comment"))
                }else{
                    finalArray.put(fileDeckCommentObject.optString("comment"))
                }

                dataBase.fileDeckMetaDAO.updateFileDeckComments(finalArray.toString(), fileDeckCommentObject.optInt("message_id"), theWorkspaceId,createdAtTime!!)
            } else {
                finalArray.put(fileDeckCommentObject.optJSONObject("comment").toString())
                val fileDeckMeta = FileDeckMeta()
                fileDeckMeta.user_id = workspaceUserId.toInt()
                fileDeckMeta.comments = finalArray.toString()
                fileDeckMeta.message_id = fileDeckCommentObject.optInt("message_id")
                fileDeckMeta.workspace_id = theWorkspaceId.trim()
                fileDeckMeta.created_at = createdAtTime!!
                fileDeckMeta.updated_at = createdAtTime!!
                dataBase.fileDeckMetaDAO.insert(fileDeckMeta)
            }

            val navFilePreviewNewCommentsObj = HandlerHolder.fileDeckCommentHandler?.obtainMessage(123, fileDeckCommentObject)
            navFilePreviewNewCommentsObj?.sendToTarget()
            val fileDeckNewCommentsObj = HandlerHolder.fileuserHandler?.obtainMessage(123, fileDeckCommentObject)
            fileDeckNewCommentsObj?.sendToTarget()

        }
    }

    private fun onFileDeckFileNameEdited(app: MessengerApplication, args: Array<Any>) {
        val fileDeckFileNameEdited: JSONObject? = args[0] as JSONObject
        if (fileDeckFileNameEdited != null){
            val theWorkspaceId = Helper.getTheWorkspaceid(app.applicationContext, fileDeckFileNameEdited.optString("workspace_id"))!!
            // The time is captured when the event arrives, not when the coroutine runs.
            val createdAtTime = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time))
            val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
            fileDeckFileNameEdited.put("workspace_id",theWorkspaceId)

            GlobalScope.launch {
                val messageCount = dataBase.fileDeckMetaDAO.checkMessageIdExists(fileDeckFileNameEdited.optInt("message_id"), theWorkspaceId)
                if (messageCount > 0) {
                    dataBase.fileDeckMetaDAO.updateFileDeckFileName(fileDeckFileNameEdited.optString("filename"), createdAtTime!!,fileDeckFileNameEdited.optInt("message_id"), theWorkspaceId)
                }
                else {
                    val fileDeckMeta = FileDeckMeta()
                    fileDeckMeta.user_id = workspaceUserId.toInt()
                    fileDeckMeta.filename = fileDeckFileNameEdited.optString("filename")
                    fileDeckMeta.message_id = fileDeckFileNameEdited.optInt("message_id")
                    fileDeckMeta.workspace_id = theWorkspaceId.trim()
                    fileDeckMeta.created_at = createdAtTime!!
                    fileDeckMeta.updated_at = createdAtTime!!
                    dataBase.fileDeckMetaDAO.insert(fileDeckMeta)
                }
            }
        }
    }


}
