/*
 * Shows a details panel for a single deck folder and lets the user rename it. onCreateView reads
 * the folder and workspace ids from the arguments and registers uiHandler in HandlerHolder, then
 * onViewCreated fills in the name, type, creation time and a fixed folder icon. The edit icon
 * opens a rename dialog. Its Done button checks connectivity and length, then emits a socket
 * event. A successful ack writes the new name to the local database on a worker thread, and on the
 * main thread forwards a 2004 message to other registered handlers and updates the title. Renames
 * that arrive through uiHandler replace the title and close any open dialog.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.FileDeck.FolderInfoActivity
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * WORKSPACEID and the folder's id decide which incoming rename messages apply here. onCreateView
 * overwrites the constructor values from the argument bundle, so the arguments, including the
 * "object" key, must be set before the view is created.
 */
class FolderInfoFragment(var WORKSPACEID:String, var WORKSPACEUSERID:String, var folderModel:FolderModel):Fragment(),View.OnClickListener
{
    // Used when the system restores the fragment; onCreateView then takes all three from the arguments.
    constructor() : this("", "", FolderModel())

    // Holds the inflated layout. Once onCreateView returns, the rest of the code reaches the same
    // layout through view.
    var rootView:View?=null
    // Refreshes the shown folder name when this folder is renamed elsewhere
    var uiHandler=object :Handler()
    {
        // Handler() with no looper binds to the looper of the thread that constructs the fragment.
        // Each message carries a JSONObject and is ignored unless its workspace_id equals
        // WORKSPACEID and its folder_id equals this folder's id.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
               when(msg.what)
               {
                   // Reads the new name from the "filename" key.
                   1173->{
                       if(msg.obj!=null){
                           val data=msg.obj as JSONObject
                           if(data.optString("workspace_id") == WORKSPACEID  && data.optInt("folder_id") == folderModel.folder_id)
                           {
                              fileName = data.optString("filename")
                               // Dismissing the dialog and setting the title are posted to the
                               // main looper, so both happen on the UI thread whichever looper
                               // delivered the message.
                               Handler(Looper.getMainLooper()).post {
                                   if(dialog!=null && dialog!!.isShowing)
                                       dialog!!.dismiss()
                                   view!!.findViewById<PoppinsMediumTextView>(R.id.tvFilename).text=fileName

                               }
                           }
                       }
                   }
                   // Handled the same way as 1173, but the name is under "file_name", the key that
                   // updateFileName puts into its own 2004 messages.
                   2004->{
                       if(msg.obj!=null){
                           val data=msg.obj as JSONObject
                           if(data.optString("workspace_id") == WORKSPACEID  && data.optInt("folder_id") == folderModel.folder_id)
                           {
                               fileName = data.optString("file_name")
                               Handler(Looper.getMainLooper()).post {
                                   if(dialog!=null && dialog!!.isShowing)
                                       dialog!!.dismiss()
                                   view!!.findViewById<PoppinsMediumTextView>(R.id.tvFilename).text=fileName

                               }
                           }
                       }
                   }
               }
        }
    }
    // Registration in HandlerHolder happens here, so uiHandler receives nothing before the view is
    // created.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView=inflater.inflate(R.layout.file_info_layout,container,false)
        // The pager's arguments hold the same ids and folder as the constructor.
        folderModel = requireArguments().getSerializable("object") as FolderModel
        // The elvis keeps the constructor value when the bundle lacks the key.
        WORKSPACEID = requireArguments().getString("workspace_id") ?: WORKSPACEID
        WORKSPACEUSERID = requireArguments().getString("workspace_userid") ?: WORKSPACEUSERID
        // Fills the shared slot, so the last fragment to create its view replaces any earlier one.
        HandlerHolder.folderinfoHandler=uiHandler
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the from/to row and shows the edit icon and the info block. The file-and-folder
        // count is fixed text and is not read from the folder.
        this.view!!.findViewById<LinearLayout>(R.id.llFromToView).visibility=View.GONE
        this.view!!.findViewById<ImageView>(R.id.ivfilename_edit).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.ivfilename_edit).visibility=View.VISIBLE
        this.view!!.findViewById<RelativeLayout>(R.id.rlFileInfo).visibility=View.VISIBLE
        this.view!!.findViewById<LinearLayout>(R.id.llFromToView).visibility=View.GONE
        this.view!!.findViewById<PoppinsRegularTextView>(R.id.tvFileAndFolder).text="0 File  0 Folder"
        setTheData()
    }
    // Fills the detail fields from folderModel. The size is always shown as convertData(0.0).
    private fun setTheData() {
        view!!.findViewById<PoppinsRegularTextView>(R.id.tvFileSize).text=Helper.convertData(0.0)
        // A non-blank folder_name is used as it is. Otherwise the name is cut to its last
        // slash-separated part, and characters other than letters, digits, space and dot become
        // underscores.
        if (folderModel.folder_name!=null && folderModel.folder_name!!.trim().isNotEmpty()){
            fileName = folderModel.folder_name!!
        }
        else{
            var localFileName=folderModel.folder_name!!.split("/")
            fileName=localFileName[localFileName.size-1]
            fileName = fileName.replace("[^A-Za-z0-9 .]".toRegex(), "_")
            fileName = fileName.replace("\"".toRegex(), "")
            var temp=fileName.split("/")
            fileName=temp[temp.size-1]
        }
        view!!.findViewById<PoppinsMediumTextView>(R.id.tvFilename).text=FileFormatHelper.getInstance().getFileName(fileName)
        view!!.findViewById<PoppinsRegularTextView>(R.id.tvFileType).text=getString(R.string.folders)
        view!!.findViewById<PoppinsRegularTextView>(R.id.tvFileCreate).text=TimeHelper.getInstance()
            .getFileSentDataTime(folderModel.created_at)
        var lay:ViewGroup.LayoutParams=view!!.findViewById<ImageView>(R.id.ivFilePreview).layoutParams
        // The preview height is half minus a sixth of the screen height, using integer division,
        // which is about a third. A 2000-pixel height gives 1000 - 333 = 667.
        lay.height=MessengerApplication.deviceHeight/2-MessengerApplication.deviceHeight/6
        view!!.findViewById<PoppinsRegularTextView>(R.id.tvLocal).text = getString(R.string.Local)
        view!!.findViewById<PoppinsRegularTextView>(R.id.tvLocal).visibility=View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ivFilePreview).scaleType=ImageView.ScaleType.FIT_CENTER
        view!!.findViewById<ImageView>(R.id.ivFilePreview).layoutParams=lay
        view!!.findViewById<ImageView>(R.id.ivVideoButton).visibility=View.GONE
        // The preview always shows the folder icon, and the play button stays hidden.
        view!!.findViewById<ImageView>(R.id.ivFilePreview).setImageResource(R.drawable.ic_mydeckfolder)
        view!!.findViewById<ImageView>(R.id.ivFilePreview).scaleType = ImageView.ScaleType.CENTER_INSIDE

    }

    // Passes the title currently on screen, which may already reflect a rename received by
    // uiHandler.
    override fun onClick(p0: View?) {
        when (p0?.id){
            R.id.ivfilename_edit->{
                dialogForgroupName(view!!.findViewById<PoppinsMediumTextView>(R.id.tvFilename).text.toString())
            }
        }
    }
    // Points at the text field of the most recent rename dialog, which validateName reads.
    var newGroupName:EditText?=null
    // The last known folder name, set by setTheData and by both uiHandler cases.
    var fileName=""
    // The most recent rename dialog, which uiHandler closes when a matching rename arrives.
    var dialog: Dialog?=null
    // Builds a new dialog on each call and overwrites dialog and newGroupName.
    private fun dialogForgroupName(name: String) {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_filename_edit)
        val lp = dialog!!.window!!.attributes
        val displayMetrics: DisplayMetrics = Helper.getDeviceMetrics(requireActivity())
        // The window is 90% of the screen width, so 1080 pixels gives 972.
        lp.width = (displayMetrics.widthPixels * (0.9)).toInt()
        // FLAG_SECURE keeps the dialog out of screenshots and screen recordings unless the
        // workspace's screenshare check passes.
        if(!Helper.checkScreensharePermission(WORKSPACEID))
            dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        else
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        newGroupName = dialog!!.findViewById(R.id.newGroupName)
        val tvCancel: TextView = dialog!!.findViewById(R.id.tvCancel)
        val tvDone: TextView = dialog!!.findViewById(R.id.tvDone)
        newGroupName!!.requestFocus()
        // The field is prefilled from the current title, and the cursor is placed at the title's
        // length.
        newGroupName!!.setText(Helper.captilizeText(view!!.findViewById<PoppinsMediumTextView>(R.id.tvFilename).text.toString()))
        newGroupName!!.setSelection(view!!.findViewById<PoppinsMediumTextView>(R.id.tvFilename).text.toString().length)
        if (newGroupName != null)
        {
            if (newGroupName!!.isFocusable)
                // Asks for the soft keyboard to show along with the dialog.
                dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        tvCancel.setOnClickListener {
            Helper.closeKeyBoard(requireActivity(),it)
            dialog!!.dismiss()
        }
        // With no connection, the dialog closes with a toast and nothing is sent. Otherwise
        // validateName decides whether it stays open.
        tvDone.setOnClickListener {
            Helper.closeKeyBoard(requireActivity(),it)
            if(Utils.getConnectivityStatus(requireActivity()))
                validateName()
            else{
                dialog!!.dismiss()
                Utils.showToast(requireActivity(),getString(R.string.Check_network_connection))
            }
        }
        // Runs on every dismissal: Cancel, a successful Done, an offline Done or a remote rename.
        // It hides the keyboard, logs any failure doing so, and sends message 1124 to the main
        // activity handler when one is registered.
        dialog!!.setOnDismissListener(DialogInterface.OnDismissListener {
            try {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(requireView().windowToken, 0)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            if (HandlerHolder.mainActivityUiHandler != null) HandlerHolder.mainActivityUiHandler.obtainMessage(
                1124
            ).sendToTarget()
        })
        dialog!!.show()
    }
    // On a valid name, this starts the rename and dismisses the dialog without waiting for the
    // server. Any exception is logged.
    fun validateName(): Boolean
    {
        try {
            var file_name = newGroupName!!.text.toString()

            // An empty entry, or one over 20 characters, shows a toast and keeps the dialog open.
            if (newGroupName!!.text.toString().length==0) {
                Utils.showToast(requireActivity(),getString(R.string.Enter_Folder_Name))
                return false
            }
            else if (newGroupName!!.text.toString().length > 20) {
                Utils.showToast(requireActivity(),getString(R.string.File_name_should_not_be_more_than_20_characters))
                return false
            }
            // A name of exactly 20 characters gets here, since only longer or empty entries return
            // above.
            updateFileName(file_name)
            dialog!!.dismiss()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    // Nothing local changes until the ack reports success, so a missing or false ack leaves the
    // title and the database as they were.
    private fun updateFileName(fileName: String) {
        try {
            // An expired plan stops the request before anything is emitted.
            if(FolderInfoActivity.isplanExpired){
                Utils.showToast(requireActivity(),getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                return
            }
            val json=JSONObject()
            json.put("folder_name",fileName)
            json.put("folder_id",folderModel.folder_id)
            json.put("workspace_id",WORKSPACEID)
            json.put("user_id", WORKSPACEUSERID)
            // The ack's first argument is read as a JSONObject carrying a success flag.
            MessengerApplication.mSocket!!.emit("mydeck_edit_folder_name", json, Ack { args: Array<Any?> ->
                if(args[0]!=null){
                    var response=args[0] as JSONObject
                    if(response.optBoolean("success")){
                        var file_name=fileName
                        // The database write runs on its own thread. It stores the new name and
                        // the current time against the folder id and the trimmed workspace id.
                        Thread {
                            // In SimpleDateFormat each S counts milliseconds, so six of them
                            // zero-pad the value: 123 ms becomes 000123.
                            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                            val c = Calendar.getInstance()
                            val formattedDate = sdf.format(c.time).toString()
                            var time=Helper.localTimeToIndiaTime(formattedDate)
                            MessengerApplication.dataBase.myDeckFolderDAO.updateMydeckFolderName(file_name,
                                time,
                                folderModel.folder_id
                                , WORKSPACEID.trim())
                        }.start()
                        // The handler messages and the title change both go through the main
                        // looper.
                        Handler(Looper.getMainLooper()).post {
                            if (HandlerHolder.folderdeckInfoHanlder != null)
                            {
                                try {
                                    val `object` = JSONObject()
                                    // folder_id is sent as a string here. A receiver that reads it
                                    // with optInt, as uiHandler does, still gets the number,
                                    // because JSONObject coerces numeric strings.
                                    `object`.put("folder_id", folderModel.folder_id.toString())
                                    `object`.put("file_name", fileName)
                                    `object`.put("workspace_id", WORKSPACEID)
                                    HandlerHolder.folderdeckInfoHanlder.obtainMessage(
                                        2004,
                                        `object`
                                    ).sendToTarget()
                                    // The folder files handler is told only when the deck info
                                    // handler is also registered.
                                    if (HandlerHolder.mydeckFolderFiles != null){
                                        HandlerHolder.mydeckFolderFiles.obtainMessage(
                                            2004,
                                            `object`
                                        ).sendToTarget()
                                    }
                                }
                                catch (e: Exception){
                                    Helper.printExceptions(e)
                                }
                            }
                            // The screen may be gone by the time the server answers.
                            view?.findViewById<PoppinsMediumTextView>(R.id.tvFilename)?.text=fileName
                        }
                    }
                }
            })
        }
        catch (e:Exception){Helper.printExceptions(e)}
    }
}
