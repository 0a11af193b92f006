package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.MyDeckFolder
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import io.socket.client.Ack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity() , PermissionDialog.DialgActionsListener {

    companion object {
        var isplanExpired = false
    }

    private var newFoldeName: TextView?=null
    private var newFolderdialog: Dialog? = null


    private fun createFolder() {
        newFolderdialog = Dialog(this)
        newFolderdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newFolderdialog!!.setContentView(R.layout.dialog_filename_edit)
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972 px.
        newFolderdialog!!.window!!.attributes.width = (Helper.getDeviceMetrics(this).widthPixels * 0.90).toInt()
        // Without the workspace's screen-share permission the dialog gets FLAG_SECURE, so
        // screenshots and screen recording cannot capture it; otherwise the flag is cleared.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            newFolderdialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            newFolderdialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        newFoldeName = newFolderdialog!!.findViewById(R.id.newGroupName) as EditText
        val tvCancel = newFolderdialog!!.findViewById(R.id.tvCancel) as TextView
        val tvTitle = newFolderdialog!!.findViewById(R.id.tvLable) as TextView
        tvTitle.setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    R.color.colorPrimaryLight
                else
                    R.color.five_dark_blue
            )
        )
        val tvCreate = newFolderdialog!!.findViewById(R.id.tvDone) as TextView
        tvTitle.text = resources.getString(R.string.Create_Folder)
        newFoldeName!!.hint = resources.getString(R.string.New_Folder)
        newFoldeName!!.requestFocus()
        if (newFoldeName != null) {
            if (newFoldeName!!.isFocusable) {
                // Keeps the soft keyboard open while the name field has focus.
                newFolderdialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        newFolderdialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        tvCancel.setOnClickListener { view ->
            Helper.closeKeyBoard(this, view)
            newFolderdialog!!.dismiss()
        }
        tvCreate.setOnClickListener { view ->
            Helper.closeKeyBoard(this, view)
            // Connectivity and a connected socket are both required before dismissing, so a failed
            // attempt leaves the dialog open with the typed name intact.
            if (Utils.getConnectivityStatus(this) && null != MessengerApplication.mSocket && MessengerApplication.mSocket!!.connected()) {
                newFolderdialog!!.dismiss()
                createNewFolder(newFoldeName!!.text.toString())
            } else {
                Utils.showToast(this, resources.getString(R.string.Check_network_connection))
            }
        }
        // Every dismissal path, including back press and outside touch, hides the keyboard.
        newFolderdialog!!.setOnDismissListener { dialogInterface -> Helper.closeKeyBoard(this, newFoldeName) }
        newFolderdialog!!.show()
    }





    private var FOLDERMODEL: FolderModel? = null

    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""

    private fun createNewFolder(folderName: String?) {
        // Rejects null, blank, whitespace-only and the literal text "null"; trimming drops every
        // character up to and including space.
        if (folderName != null && !"".equals(folderName.trim { it <= ' ' })
            && !"null".equals(folderName.trim { it <= ' ' }) && !"".equals(folderName)
        ) {
            try {
                if (null != MessengerApplication.mSocket && MessengerApplication.mSocket!!.connected()) {
                    val `object` = JSONObject()
                    `object`.put("folder_name", folderName)
                    // FOLDERMODEL must be set before this runs; a null here throws inside the try
                    // and is only logged, with no toast.
                    `object`.put("descendant_folder_id", FOLDERMODEL!!.descendant)
                    `object`.put("workspace_id", WORKSPACEID)
                    `object`.put("user_id", WORKSPACEUSERID)
                    MessengerApplication.mSocket!!.emit("mydeck_create_sub_folder", `object`, Ack { args ->
                        if (args != null) {
                            val response: JSONObject = args[0] as JSONObject
                            if (response.has("message")) {
                                Utils.showToast(this, response.optString("message"))
                            }
                            if (response.optBoolean("success")) {
                                try {
                                    // The marked response is what addTheFolderToList receives, so
                                    // the new folder shows as already downloaded.
                                    response.put("is_downloaded", 1)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }



                                // The database writes run off the socket callback on their own
                                // thread.
                                Thread(Runnable {
                                    val sdf =
                                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                                    val currentDateandTime = sdf.format(Calendar.getInstance().time)
                                    val temp_date = Helper.localTimeToIndiaTime(currentDateandTime)

                                    //create folder
                                    var ParentAndDescendantFolderID: Int? = 0
                                    // Prefers descendant_folder_id, then parent_folder_id, else 0;
                                    // an empty or "null" string counts as absent, and a
                                    // non-numeric value makes optInt return 0.
                                    ParentAndDescendantFolderID = if (response.optString("descendant_folder_id") != null && response.optString("descendant_folder_id").trim { it <= ' ' }.length != 0 && response.optString(
                                            "descendant_folder_id"
                                        ).trim { it <= ' ' } != "null"
                                    ) {
                                        response.optInt("descendant_folder_id")
                                    } else if (response.optString("parent_folder_id") != null && response.optString(
                                            "parent_folder_id"
                                        ).trim { it <= ' ' }.length != 0 && response.optString("parent_folder_id")
                                            .trim { it <= ' ' } != "null"
                                    ) {
                                        response.optInt("parent_folder_id")
                                    } else {
                                        0
                                    }
                                    // The path record is written before the duplicate check, so it
                                    // is created even when the folder row already exists.
                                    MessengerApplication.dataBase.myDeckFolderPathsDAO.createRecord(
                                        response.optInt("folder_id"),
                                        WORKSPACEID.trim(),
                                        ParentAndDescendantFolderID
                                    )
                                    val directotyExists =
                                        MessengerApplication.dataBase.myDeckFolderDAO.checkDirectotyExists(
                                            response.optString("folder_name"),
                                            response.optInt("folder_id"),
                                            WORKSPACEID
                                        )

                                    // Only one row per folder name and id in a workspace is
                                    // inserted; a repeated success response still adds the folder
                                    // to the list without a second row.
                                    if (directotyExists == null || directotyExists.trim().length == 0 || directotyExists.trim() == "null") {
                                        val mydeckFolderObject = MyDeckFolder()
                                        mydeckFolderObject.folder_id = response.optInt("folder_id")
                                        mydeckFolderObject.folder_name = response.optString("folder_name")
                                        mydeckFolderObject.folder_type =
                                            response.optInt(
                                                "folder_type"
                                            )
                                        // The server has confirmed creation, so the row starts as
                                        // downloaded and synced.
                                        mydeckFolderObject.is_downloaded = 1
                                        mydeckFolderObject.is_sync = 1
                                        mydeckFolderObject.workspace_id =
                                            WORKSPACEID.trim()
                                        // When the response has no file_path, the model's default
                                        // value is kept.
                                        if (response.has("file_path")) {
                                            mydeckFolderObject.file_path =
                                                response.optString(
                                                    "file_path"
                                                )
                                        }
                                        mydeckFolderObject.status = 1
                                        // created_at comes from the server as given, while
                                        // updated_at is the local time converted by
                                        // Helper.localTimeToIndiaTime.
                                        mydeckFolderObject.created_at = response.optString("folder_created_at")
                                        mydeckFolderObject.updated_at = temp_date!!
                                        MessengerApplication.dataBase.myDeckFolderDAO.insert(mydeckFolderObject)
                                        addTheFolderToList(response, true)
                                    } else {
                                        addTheFolderToList(response, true)
                                    }
                                }).start()
                            }
                        } else {
                            Utils.showToast(this, resources.getString(R.string.Something_went_wrong))
                        }
                    })
                } else {
                    Utils.showToast(this, resources.getString(R.string.Check_network_connection))
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else {
            Utils.showToast(this, resources.getString(R.string.Enter_Folder_Name))
        }
    }


}
