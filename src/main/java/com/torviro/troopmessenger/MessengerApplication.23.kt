package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.MyDeckFileComments
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Socket event listeners that keep MyDeck folders, files, comments, tags and attachment
// placeholders in the local database in step with the server.
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    private val myDeckFolderTagRemoved = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        // The listener throws here if the workspace id cannot be resolved, so nothing is launched
        // for an unknown workspace.
        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        // A new formatter is built for each event because SimpleDateFormat is not thread-safe, so
        // one instance is not shared between listeners.
        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        // The time is taken on the socket callback before the coroutine starts, so it records when
        // the event arrived, not when the database write runs.
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        // This replaces the payload's workspace id with the resolved one, so the task sees the
        // same id in the payload as in its argument.
        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFolderTagRemovedTask(
                this@MessengerApplication,
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }

    private val myDeckFilesDeleted = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            // optJSONArray gives null when "file_id" is absent. The same id list feeds both DAO
            // calls: the rows are deleted first, then their status is updated with the arrival
            // time.
            val fileIdsList = data.optJSONArray("file_id")

            val resultList = Helper.toStringArray(fileIdsList)

            getDataBase().getMyDeckFileDao().deleteMyDeckFiles(resultList, workSpaceId)
            getDataBase().getMyDeckFileDao().updateMydeckFileStatus(
                resultList,
                workSpaceId,
                indiaDate!!
            )
        }
    }

    private val myDeckFileNameEdited = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFileNameEditedTask(
                data,
                workSpaceId,
                this@MessengerApplication,
                loginid,
                indiaDate
            )
        }
    }

    private val myDeckNewFileComment = Emitter.Listener { args ->
        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)


        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)


        GlobalScope.launch {
            // The comment is inserted only when no row with this comment id and file id exists in
            // the workspace, so a repeated event adds no duplicate. Missing ids read as 0 through
            // optInt.
            if (getDataBase().getMyDeckFileCommentsDAO().checkFileCommentIdExist(
                    data.optInt("comment_id"),data.optInt(
                        "file_id"
                    ),
                    workSpaceId
                ) <=0
            ){
                val comments = MyDeckFileComments().apply {
                    comment_id = data.optInt("comment_id")
                    // The comment is stored under the user id resolved for this workspace.
                    user_id = loginid.toInt()
                    comment = data.optString("comment")
                    file_id = data.optInt("file_id")
                    workspace_id = workSpaceId.trim().toString()
                    created_at = data.optString("time")
                    // created_at keeps the time sent in the payload, while updated_at is the local
                    // arrival time.
                    updated_at = indiaDate!!
                }
                getDataBase().getMyDeckFileCommentsDAO().insert(comments)
            }

        }
    }

    private val myDeckFileTagAdded = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFileTagAddedTask(
                this@MessengerApplication,
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }

    private val myDeckFileTagRemoved = Emitter.Listener { args ->

        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)

        GlobalScope.launch {
            myDeckFileTagRemovedTask(
                this@MessengerApplication,
                data,
                workSpaceId,
                loginid,
                indiaDate
            )
        }
    }

    private val myDeckFileUpload = Emitter.Listener { args ->
        val data = args[0] as JSONObject
        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)
        // These fields are added before the payload reaches the upload task. is_sync is always 1
        // for files that arrive through this listener.
        data.put("workspace_userid", loginid)
        data.put("is_sync", 1)


        GlobalScope.launch {
            myDeckFileUploadTask(
                data,
                workSpaceId,
                this@MessengerApplication,
                loginid,
                indiaDate
            )
        }
    }

    private val attachmentPlaceHolderDeleted = Emitter.Listener { args ->
        val data = args[0] as JSONObject

        val workSpaceId =
            Helper.getTheWorkspaceid(applicationContext, data.optString("workspace_id"))!!

        val localDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indiaDate = Helper.localTimeToIndiaTime(localDateTime)

        val loginid = Helper.getTheuserIdFromWorkspaceId(workSpaceId)!!

        data.put("workspace_id", workSpaceId)


        // Placeholder ids arrive under "message_id" and are removed through the message DAO,
        // stamped with the arrival time.
        val fileId = data.optJSONArray("message_id")
        var placeHolderIds = fileId.toString()
        placeHolderIds = placeHolderIds.replace("[", "").replace("]", "")

        val resultList = Helper.toStringArray(fileId)

        GlobalScope.launch {
            getDataBase().getMessengerDAO().messageDelete(resultList, workSpaceId, indiaDate!!)

        }
    }

    /**
     * The payload is ignored; only the foreground check runs.
     */
    private val unauthorized = Emitter.Listener { args ->
        Helper.isAppForground(this@MessengerApplication)
    }

}
