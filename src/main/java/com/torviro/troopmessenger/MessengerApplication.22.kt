package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.MyDeckFolderComment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Receives realtime event payloads for file-deck tags and my-deck folders. Each handler resolves
 * the workspace and user ids and stamps the current time on the calling thread, then does database
 * work in GlobalScope.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    private fun fileDeckTagRemoved(os: Array<Any?>) {

        // The payload must be a JSONObject in os[0]; anything else throws here.
        val fileDeckTagRemove = os[0] as JSONObject
        if (fileDeckTagRemove != null) {

            // If the workspace id can't be resolved, !! throws and nothing below runs, so no
            // handler is notified.
            val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, fileDeckTagRemove.optString("workspace_id"))!!
            // SimpleDateFormat pads milliseconds to six digits, so 12:30:05.045 prints as
            // 12:30:05.000045.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val todayGMTString = simpleDateFormat.format(date)
            // This is the local wall-clock time formatted above. The later !! throws inside the
            // coroutine if this comes back null.
            val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

            val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

            // The resolved id replaces the incoming one, so the handlers below get it in the same
            // object.
            fileDeckTagRemove.put("workspace_id", theWorkspaceid)
            fileDeckTagRemove.put("workspace_userid", theuserIdFromWorkspaceId)
            GlobalScope.launch {
                //tag work start
                if (dataBase.getFileDeckMetaDAO().checkMessageIdExists(fileDeckTagRemove.optInt("message_id"), theWorkspaceid) > 0) {
                    // A row was just counted, so a null tag list here is treated as impossible.
                    val theFileDeckTags = dataBase.getFileDeckMetaDAO().getTheFileDeckTags(fileDeckTagRemove.optInt("message_id"), theWorkspaceid)!!
                    val allTags = Helper.checkTagExistsAndRemove(theFileDeckTags, fileDeckTagRemove.optString("tag"))!!
                    dataBase.getFileDeckMetaDAO().updateFileDeckTags(allTags, fileDeckTagRemove.optInt("message_id"), theWorkspaceid, converted_time!!)
                }
                //tag work end
                if (HandlerHolder.fileDeckCommentHandler != null)
                    // Both handlers get the same what code and object, after the database update
                    // has finished.
                    HandlerHolder.fileDeckCommentHandler.obtainMessage(122, fileDeckTagRemove).sendToTarget()
                if (HandlerHolder.fileuserHandler != null)
                    HandlerHolder.fileuserHandler.obtainMessage(122, fileDeckTagRemove).sendToTarget()
            }
        }

    }

    private fun myDeckNewFolderCreated(os: Array<Any?>) {
        val folderObject = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, folderObject.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        folderObject.put("workspace_id", theWorkspaceid)
        // The folder row is created with the current converted time. Unlike sub-folders, no
        // folder-files handler is notified.
        createMyDeckDirectory(folderObject, theWorkspaceid, theuserIdFromWorkspaceId, converted_time!!, 0)
    }

    private fun myDeckSubFolderCreated(os: Array<Any?>) {
        val folderObject = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, folderObject.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        folderObject.put("workspace_id", theWorkspaceid)
        createMyDeckDirectory(folderObject, theWorkspaceid, theuserIdFromWorkspaceId, converted_time!!, 0)
        if (HandlerHolder.mydeckFolderFiles != null)
            // Sent only after the folder has been stored, so a receiver reading the database sees
            // it.
            HandlerHolder.mydeckFolderFiles.obtainMessage(2002, folderObject).sendToTarget()

    }

    private fun myDeckFoldersDeleted(os: Array<Any?>) {
        val myDeckFolderDeleteObject = os[0] as JSONObject
        if (myDeckFolderDeleteObject != null) {
            val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, myDeckFolderDeleteObject.optString("workspace_id"))!!
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val todayGMTString = simpleDateFormat.format(date)
            val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

            Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

            myDeckFolderDeleteObject.put("workspace_id", theWorkspaceid)
            GlobalScope.launch {
                val folderIds = Helper.toStringArray(myDeckFolderDeleteObject.optJSONArray("folder_id"))
                // Paths are read before the rows are deleted, because they come from those rows.
                val theFilePaths = dataBase.getMyDeckFolderDAO().getTheFilePaths(folderIds, theWorkspaceid)
                // stored files are removed from the device on a separate thread
                if (theFilePaths != null && theFilePaths.size > 0) Thread { Helper.deleteTheFilesInDeviceStorage(theFilePaths) }.start()
                // The folder rows are removed without waiting for the device files to finish
                // deleting.
                dataBase.getMyDeckFolderDAO().deleteTheFolders(folderIds, theWorkspaceid, converted_time!!)
            }
        }
    }

    private fun myDeckFolderNameEdited(os: Array<Any?>) {

        val editFolderNameObj = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, editFolderNameObj.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        editFolderNameObj.put("workspace_id", theWorkspaceid)
        GlobalScope.launch {
            // The time is captured before launch, so the update carries the event's arrival time.
            myDeckFolderNameEditedWork(editFolderNameObj, theWorkspaceid, converted_time, this@MessengerApplication)
        }

    }


    private fun myDeckNewFolderComment(os: Array<Any?>) {
        val comment_data = os[0] as JSONObject

        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, comment_data.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        comment_data.put("workspace_id", theWorkspaceid)
        GlobalScope.launch {

            // the comment is stored only when it isn't saved yet
            if (dataBase.getMyDeckFolderDAO().checkFolderCommentIdExist(comment_data.optInt("comment_id"),comment_data.optInt("folder_id"), theWorkspaceid) <= 0) {
                val comment = MyDeckFolderComment()
                comment.comment_id = comment_data.optInt("comment_id")
                // The owner is the workspace's own user id, not a value read from the payload.
                comment.user_id = theuserIdFromWorkspaceId.toInt()
                comment.comment = comment_data.optString("comment")
                comment.folder_id = comment_data.optInt("folder_id")
                comment.workspace_id = theWorkspaceid.trim()
                // created_at keeps the sender's time; updated_at is the local arrival time.
                comment.created_at = comment_data.optString("time")
                comment.updated_at = converted_time!!
                dataBase.getMyDeckFolderCommentsDAO().insert(comment)
            }
        }



    }

    private fun myDeckFolderTagAdded(os: Array<Any?>) {
        val tag_add_data = os[0] as JSONObject
        val theWorkspaceid = Helper.getTheWorkspaceid(this.applicationContext, tag_add_data.optString("workspace_id"))!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val todayGMTString = simpleDateFormat.format(date)
        val converted_time = Helper.localTimeToIndiaTime(todayGMTString)

        val theuserIdFromWorkspaceId = Helper.getTheuserIdFromWorkspaceId(theWorkspaceid)!!

        tag_add_data.put("workspace_id", theWorkspaceid)
        GlobalScope.launch {
            // The ids and time resolved above are handed over, so the worker doesn't resolve them
            // again.
            myDeckFolderTagAddedWork(this@MessengerApplication, tag_add_data, theWorkspaceid, theuserIdFromWorkspaceId, converted_time)
        }
    }

}
