/*
 * Shows the details of one file and lets the user rename it, in one of two modes chosen by
 * isMydeck: a my deck file held in fileModel, or a file deck entry held in galleryModel.
 * onCreateView takes the ids, mode and model from the arguments and registers uiHandler in
 * HandlerHolder, and onViewCreated then fills the views through setTheData. A rename goes from the
 * edit icon through dialogForgroupName and validateName to updateFileName. updateFileName emits a
 * socket event and, only on a successful ack, updates the local database, renames downloaded
 * copies on disk and sends the new name to the other registered handlers. uiHandler takes renames
 * made elsewhere and refreshes the shown name.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.FileDeck.FileInfoActivity
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.FileDeckMeta
import com.torviro.troopmessenger.dataBase.MyDeckFile
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import io.socket.client.Ack
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Both models are optional here; only the one matching isMydeck is read, and onCreateView replaces
 * it with the one from the arguments bundle.
 */
class FileInfoFragment(
    workspaceid:String,
    workspaceuserid:String,
    var galleryModel: GalleryModel?,
    var fileModel: FileModel?,
    private var isMydeck:Boolean
):Fragment(), View.OnClickListener {
    // Used when the system restores the fragment; onCreateView then takes the ids, mode and file from the arguments.
    constructor() : this("", "", null, null, false)

    /**
     * Workspace id that every incoming message is matched against and every rename event carries;
     * onCreateView replaces the constructor value when the arguments hold workspace_id.
     */
    private var WORKSPACEID=workspaceid
    /**
     * Sent as user_id with each rename and compared with the file deck sender_id to choose between
     * the sent and received label; the insert of a new FileDeckMeta row parses it with toInt, so
     * it must be numeric there.
     */
    var WORKSPACEUSERID=workspaceuserid
    var rootView:View?=null
    /**
     * Created in init, before any view exists, and handed to HandlerHolder.fileinfoHandler in
     * onCreateView so other screens can tell this fragment about renames.
     */
    var uiHandler:Handler
    /**
     * The rename dialog, if one is open; kept as a field so uiHandler can close it when a rename
     * of the same file arrives from elsewhere.
     */
    var dialog: Dialog? = null
    /**
     * The text field of the rename dialog, read by validateName; it stays null until the dialog is
     * first built.
     */
    var newGroupName: EditText? = null
    /**
     * Full current name including its extension, set by setTheData and by the 2008 branch; onClick
     * reads the extension for the next rename from it.
     */
    var fileName=""
    var extention=""

    init {
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // fragment; each branch still posts its view work to the main looper, so views are touched
        // only on the main thread.
        uiHandler=object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    // file renamed in the file deck
                    1173->{
                        if (msg.obj!=null){
                            val data=msg.obj as JSONObject
                            // isMyDeck() is tested before galleryModel!!, so in my deck mode the
                            // 1173 branch ignores every message without touching the null gallery
                            // model; otherwise only this workspace and this entry's message_id
                            // match.
                            if (data.optString("workspace_id")==WORKSPACEID &&
                                !isMyDeck() && data.optString("message_id")==galleryModel!!.message_id.toString()){
                                // "filename" is already the name without its extension, so
                                // fileName keeps the full name that the next rename takes its
                                // extension from.
                                val onlyFileName = data.optString("filename")
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    // Any rename dialog still open is closed before the new name
                                    // is shown.
                                    if (dialog != null) {
                                        if (dialog!!.isShowing) dialog!!.dismiss()
                                    }
                                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvFilename).setText(onlyFileName)
                                }
                            }

                        }
                    }

                    // file renamed in my deck
                    2008->{
                        if (msg.obj!=null){
                            val data=msg.obj as JSONObject
                            // Matched by workspace id and the my deck file_id.
                            if (data.optString("workspace_id")==WORKSPACEID &&
                                data.optInt("file_id")==fileModel!!.file_id){
                                // The received file_name is kept whole in fileName, so the next
                                // rename reads its extension from it; only the getFileName form is
                                // displayed.
                                fileName = data.optString("file_name")
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    if (dialog != null) {
                                        if (dialog!!.isShowing) dialog!!.dismiss()
                                    }
                                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvFilename).setText(
                                        FileFormatHelper.getInstance().getFileName(fileName)
                                    )
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.file_info_layout, container, false)
        // The pager's arguments hold the same ids, mode and file as the constructor.
        isMydeck = requireArguments().getBoolean("isMyDeck", isMydeck)
        // Unlike the other keys, object has no fallback: a missing key leaves the selected model
        // null, and a value of the other type fails the cast, so the bundle must hold a model that
        // matches isMyDeck.
        if (isMydeck) fileModel = requireArguments().getSerializable("object") as FileModel? else galleryModel = requireArguments().getSerializable("object") as GalleryModel?
        WORKSPACEID = requireArguments().getString("workspace_id") ?: WORKSPACEID
        WORKSPACEUSERID = requireArguments().getString("workspace_userid") ?: WORKSPACEUSERID
        // HandlerHolder holds a single fileinfoHandler, so the fragment whose view was created
        // last receives the rename messages.
        HandlerHolder.fileinfoHandler=uiHandler
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared only if the slot still points to this fragment's handler, so destroying an older
        // view does not unregister a newer fragment.
        if (HandlerHolder.fileinfoHandler === uiHandler) HandlerHolder.fileinfoHandler = null
    }
    /**
     * Changes the id used by uiHandler's filter and by later rename events; a later onCreateView
     * overwrites it only if the arguments hold workspace_id.
     */
    public fun setWORKSPACEID(appID: String){
        WORKSPACEID=appID
    }

    public fun getWORKSPACEID(): String {
        return WORKSPACEID
    }

    fun isMyDeck(): Boolean {
        return isMydeck
    }

    /**
     * onCreateView overwrites this with the isMyDeck argument, and it also picks which model type
     * is read from the bundle.
     */
    fun setMyDeck(isMyDeck: Boolean) {
        isMydeck = isMyDeck
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rename is offered in both modes.
        view.findViewById<ImageView>(R.id.ivfilename_edit).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivfilename_edit).setVisibility(View.VISIBLE)
        // The sender and receiver row applies only to file deck entries.
        view.findViewById<LinearLayout>(R.id.llFromToView).visibility = if (isMydeck) View.GONE else View.VISIBLE
        // setTheData reads views through requireView, so it can run only once the view exists, as
        // it does here.
        setTheData()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivfilename_edit->{
                try {
                    // The extension is taken from the current full file name, so a rename already
                    // applied keeps its extension. The model's extension is used only when none is
                    // found. Any failure, including a !! on a null model, is caught and only
                    // logged.
                    var extention = FileFormatHelper.getInstance()
                        .getFileExtentonFromPath(fileName)
                    if (extention==null){
                        extention = (if (isMydeck) fileModel!!.fileExtension else galleryModel!!.fileExtension)!!
                    }
                    // The edit box starts from the name as shown in tvFilename, which may already
                    // reflect a rename pushed through uiHandler.
                    val filterName = FileFormatHelper.getInstance()
                        .getFileName(requireView().findViewById<PoppinsMediumTextView>(R.id.tvFilename).text.toString())
                    dialogForgroupName(filterName,extention)
                }catch (e:Exception){
                    Helper.printExceptions(e)
                }
            }
        }
    }
    /**
     * Builds and shows the rename dialog; name is the text to edit, and extention is attached
     * again by validateName when Done is pressed.
     */
    private fun dialogForgroupName(name: String,extention:String?) {
        var extention=extention
        // A second fallback: an empty extension or the literal text null is also replaced by the
        // model's fileExtension, which must then be non-null.
        if (extention.isNullOrEmpty() || extention=="null"){
            extention = if (isMydeck) fileModel!!.fileExtension!! else galleryModel!!.fileExtension!!
        }
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_filename_edit)
        // Without screen share permission for this workspace, the dialog window gets FLAG_SECURE,
        // which keeps it out of screenshots and non-secure displays; with the permission, the flag
        // is cleared.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog!!.window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        val lp = dialog!!.window!!.attributes
        val deviceMetrics = Helper.getDeviceMetrics(requireActivity())
        // The width is set to 90% of the screen width, e.g. 1080 px gives 972 px.
        lp.width = (deviceMetrics.widthPixels * 0.9).toInt()
        newGroupName = dialog!!.findViewById(R.id.newGroupName)
        val tvCancel: TextView = dialog!!.findViewById(R.id.tvCancel)
        val tvDone: TextView = dialog!!.findViewById(R.id.tvDone)

        // The field is focused and the soft input is asked to be always visible, so the keyboard
        // opens with the dialog; the cursor is placed after the name.
        newGroupName!!.requestFocus()
        newGroupName!!.setText(Helper.captilizeText(name))
        newGroupName!!.setSelection(name.length)
        if (newGroupName != null) {
            if (newGroupName!!.isFocusable) {
                dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        // Cancel only closes the dialog; the dismiss listener below does the rest.
        tvCancel.setOnClickListener { v1: View ->
            Helper.closeKeyBoard(requireActivity(), v1)
            dialog!!.dismiss()
        }
        tvDone.setOnClickListener { v1: View ->
            Helper.closeKeyBoard(requireActivity(), v1)
            // Without a connection no rename is attempted: the dialog closes and a toast says why.
            // With one, validateName either rejects with a toast and leaves the dialog open, or
            // submits and closes it.
            if (Utils.getConnectivityStatus(requireActivity())) {
                validateName(extention!!)
            } else {
                dialog!!.dismiss()
                Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
            }
        }
        // Runs on every dismissal, whether by Cancel, Done, the offline path or uiHandler, and
        // hides the keyboard through the fragment's own window token; a failure there is only
        // logged.
        dialog!!.setOnDismissListener { di: DialogInterface? ->
            try {
                (requireActivity().getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(
                    requireView().windowToken, 0
                )
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            // After that, the main activity handler is sent message 1124 whenever one is
            // registered.
            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.obtainMessage(1124)
                    .sendToTarget()
            }
        }
        dialog!!.show()
    }

    /**
     * Every path returns false, and the Done listener ignores the result; a successful rename
     * shows only as the dialog closing.
     */
    fun validateName(extention:String):Boolean{
        try {
            val filename = newGroupName!!.text.toString()
            // The empty check trims first, so a name made only of spaces is rejected.
            if (newGroupName!!.text.toString().trim().isEmpty()) {
                Utils.showToast(requireActivity(), getString(R.string.Enter_File_name))
                return false
            }
            // The 20-character limit counts the untrimmed text without the extension. For example,
            // "budget" followed by 15 spaces (21 characters) is refused although the trimmed name
            // has only 6, while a 20-character name becomes 24 characters once ".pdf" is added.
            if (newGroupName!!.text.toString().length > 20) {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.File_name_should_not_be_more_than_20_characters)
                )
                return false
            }
            // The trimmed name gets its extension back, e.g. " Notes " and pdf give "Notes.pdf".
            // The dialog closes at once; the rename itself completes later, in the socket ack.
            updateFileName(filename.trim() + "." + extention)
            dialog!!.dismiss()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

        return false
    }

    /**
     * Sends the rename to the server and applies it locally only after a successful ack; file_name
     * is the full name with its extension.
     */
    private fun updateFileName(file_name: String){
        try {
            // An expired plan stops the rename before anything is sent.
            if (FileInfoActivity.isplanExpired) {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
                return
            }
            val jsonObject = JSONObject()
            // The two modes use different keys and ids: my deck sends file_name and file_id, and
            // the file deck sends filename and message_id.
            if (isMydeck){
                jsonObject.put("file_name",file_name)
                jsonObject.put("file_id", fileModel!!.file_id)
            }else{
                jsonObject.put("filename",file_name)
                jsonObject.put("message_id",galleryModel!!.message_id)
            }

            jsonObject.put("user_id",WORKSPACEUSERID)
            jsonObject.put("workspace_id", WORKSPACEID!!)
            val eventName =
                if (isMydeck) "mydeck_edit_file_name" else "filedeck_edit_filename"
            // The ack is the only place where the rename is applied. If the first argument is null
            // or success is false, nothing local changes. The UI part is posted to the main looper
            // so that views are touched on the main thread, whatever thread runs the ack.
            MessengerApplication.mSocket!!.emit(eventName, jsonObject, Ack { args ->
                    if (args[0] != null) {
                        val onlyFileName =
                            FileFormatHelper.getInstance().getFileName(file_name)
                        val response = args[0] as JSONObject
                        if (response.optBoolean("success")) {

                            // In SimpleDateFormat, S means milliseconds, so SSSSSS pads them to
                            // six digits, e.g. 123 ms prints as .000123. The string then goes
                            // through Helper.localTimeToIndiaTime and is stored as the update
                            // time.
                            val currentTime = Helper.localTimeToIndiaTime(
                                SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                    Locale.getDefault()
                                ).format(Calendar.getInstance().time)
                            )
                            if (!isMydeck) {
                                // File deck names live in FileDeckMeta rows keyed by message id
                                // and workspace. An existing row is updated; otherwise a new row
                                // is inserted with created_at and updated_at both set to now. This
                                // work runs on its own thread.
                                val updateTypeThread =
                                    Thread(Runnable {
                                        if (MessengerApplication.dataBase.fileDeckMetaDAO.checkMessageIdExists(
                                                galleryModel!!.message_id.toInt(),
                                                WORKSPACEID!!
                                            ) > 0
                                        ) {
                                            MessengerApplication.dataBase.fileDeckMetaDAO.updateFileDeckFileName(
                                                file_name,
                                                currentTime,
                                                galleryModel!!.message_id.toInt(),
                                                WORKSPACEID!!
                                            )
                                        } else {
                                            val fileDeckMeta = FileDeckMeta()
                                            fileDeckMeta.created_at = currentTime
                                            fileDeckMeta.filename = file_name
                                            fileDeckMeta.message_id = galleryModel!!.message_id.toInt()
                                            fileDeckMeta.user_id = WORKSPACEUSERID.toInt()
                                            fileDeckMeta.workspace_id = WORKSPACEID!!.trim { it <= ' ' }
                                            fileDeckMeta.updated_at = currentTime
                                            MessengerApplication.dataBase.fileDeckMetaDAO.insert(
                                                fileDeckMeta
                                            )
                                        }
                                    })
                                updateTypeThread.start()
                            }else{ // mydeck calls
                                // My deck renames first fix the stored path of every copy of the
                                // file, renaming downloaded copies on disk, and then update the
                                // name row itself.
                                GlobalScope.launch {
                                    val filesList =
                                        MessengerApplication.dataBase.myDeckFileDao.getMyDeckFiles(
                                            fileModel!!.file_id,
                                            WORKSPACEID!!
                                        )
                                    // When no rows exist for this file, only the name is updated.
                                    if (filesList != null && filesList.isNotEmpty()) {
                                        updateMyDeckFilePaths(
                                            fileModel!!.file_id,
                                            file_name, filesList,
                                            WORKSPACEID!!, WORKSPACEUSERID,
                                            currentTime
                                        )
                                    }

                                    MessengerApplication.dataBase.myDeckFileDao.updateMyDeckFileName(
                                        file_name,
                                        currentTime!!,
                                        fileModel!!.file_id,
                                        WORKSPACEID!!
                                    )
                                }
                            }
                            // The broadcast is posted without waiting for the database thread or
                            // coroutine above, so receivers get the new name while the stored row
                            // may still hold the old one.
                            Handler(Looper.getMainLooper()).post {
                                // All file deck receivers get what 1173. filedeckInfoHanlder and
                                // fileViewrHandler get only the display name in filename, while
                                // fileuserHandler and tmFileFragment get the full name in filename
                                // and the display name in only_filename.
                                if (!isMydeck){
                                    if (HandlerHolder.filedeckInfoHanlder != null) {
                                        // Each receiver has its own try, so one failure does not
                                        // stop the rest from being told.
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "message_id",
                                                galleryModel!!.message_id
                                            )
                                            filedeckUpdate.put("filename", onlyFileName)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            HandlerHolder.filedeckInfoHanlder
                                                .obtainMessage(
                                                    1173,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                    if (HandlerHolder.fileViewrHandler != null) {
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "message_id",
                                                galleryModel!!.message_id
                                            )
                                            filedeckUpdate.put("filename", onlyFileName)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            HandlerHolder.fileViewrHandler
                                                .obtainMessage(
                                                    1173,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                    if (HandlerHolder.fileuserHandler != null) {
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "message_id",
                                                galleryModel!!.message_id
                                            )
                                            filedeckUpdate.put("filename", file_name)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            filedeckUpdate.put(
                                                "only_filename",
                                                onlyFileName
                                            )
                                            HandlerHolder.fileuserHandler
                                                .obtainMessage(
                                                    1173,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                    if (HandlerHolder.tmFileFragment != null) {
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "message_id",
                                                galleryModel!!.message_id
                                            )
                                            filedeckUpdate.put("filename", file_name)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            filedeckUpdate.put(
                                                "only_filename",
                                                onlyFileName
                                            )
                                            HandlerHolder.tmFileFragment
                                                .obtainMessage(
                                                    1173,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                }else{
                                    // My deck receivers are identified by file_id.
                                    // filedeckInfoHanlder and mydeckFolderFiles get 2008 and
                                    // fileuserHandler gets 1173, each with the full name in
                                    // filename and the display name in only_filename.
                                    if (HandlerHolder.filedeckInfoHanlder != null) {
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "file_id",
                                                fileModel!!.file_id
                                            )
                                            filedeckUpdate.put("filename", file_name)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            filedeckUpdate.put(
                                                "only_filename",
                                                onlyFileName
                                            )
                                            HandlerHolder.filedeckInfoHanlder
                                                .obtainMessage(
                                                    2008,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                    if (HandlerHolder.mydeckFolderFiles != null) {
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "file_id",
                                                fileModel!!.file_id
                                            )
                                            filedeckUpdate.put("filename", file_name)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            filedeckUpdate.put(
                                                "only_filename",
                                                onlyFileName
                                            )
                                            HandlerHolder.mydeckFolderFiles
                                                .obtainMessage(
                                                    2008,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                    if (HandlerHolder.fileuserHandler != null) {
                                        try {
                                            val filedeckUpdate = JSONObject()
                                            filedeckUpdate.put(
                                                "file_id",
                                                fileModel!!.file_id
                                            )
                                            filedeckUpdate.put("filename", file_name)
                                            filedeckUpdate.put(
                                                "workspace_id",
                                                WORKSPACEID
                                            )
                                            filedeckUpdate.put(
                                                "only_filename",
                                                onlyFileName
                                            )
                                            HandlerHolder.fileuserHandler
                                                .obtainMessage(
                                                    1173,
                                                    filedeckUpdate
                                                )
                                                .sendToTarget()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                    }
                                }


                                // The fragment's own title updates here too, but fileName keeps
                                // the previous full name, so the next rename reads its extension
                                // from that.
                                requireView().findViewById<PoppinsMediumTextView>(R.id.tvFilename).setText(onlyFileName)
                            }
                        }
                    }
                })


        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Fills every detail view from the selected model: name, size, type, created time, sent or
     * received label, preview and the preview's click action. In file deck mode it also starts the
     * sender and receiver lookup.
     */
    @SuppressLint("SetTextI18n")
    private fun setTheData(){
        // The sender and receiver are read from the database on a background thread, and the views
        // are filled through runOnUiThread. When is_group is 1, receiver_id is looked up as a
        // group; otherwise it is looked up as a user. A group record must exist, since its fields
        // are read with !!.
        if(!isMydeck){
            Thread{
                val fromContact: User? = MessengerApplication.dataBase.userDAO
                    .getTheUser(WORKSPACEID, galleryModel!!.sender_id.toString())
                if (fromContact!=null){
                    // The view check skips the update when the view was destroyed while the thread
                    // ran; a missing sender leaves the from views as they were inflated.
                    activity?.runOnUiThread(Runnable { if (view != null) applyFromUser(fromContact) })
                }
                var name=""
                var avatar=""
                var isOrange=false
                if (galleryModel!!.is_group==1) {
                    val theGroup = MessengerApplication.dataBase.groupDAO.getTheGroup(
                        WORKSPACEID,
                        galleryModel!!.receiver_id.toString()
                    )!!
                    avatar = theGroup.group_avatar!!
                    name = theGroup.group_name!!
                    isOrange = theGroup.is_orange_group == 1
                }else{
                    // A missing receiver user gives an empty name and avatar, so applyToUser shows
                    // the initials of an empty name and no badge.
                    val theUser = MessengerApplication.dataBase.userDAO.getTheUser(
                        WORKSPACEID,
                        galleryModel!!.receiver_id.toString()
                    )
                    avatar=theUser?.user_avatar ?: ""
                    name=theUser?.name ?: ""
                    isOrange=theUser?.is_orange_member==1
                }

                activity?.runOnUiThread {
                    if (view != null) applyToUser(avatar, name, isOrange)
                }
            }.start()

        }
        // My deck reads file_size and the file deck reads message_memory; Helper.convertData
        // formats the number for tvFileSize.
        val fileSize: Double = if (isMydeck){
            fileModel!!.file_size.toDouble()
        }else{
            galleryModel!!.message_memory.toDouble()
        }
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvFileSize).setText(Helper.convertData(fileSize))
        var fileNameSet=false
        if (isMydeck){
            // A stored, non-blank name wins; otherwise one is built from the path.
            if (fileModel!!.file_name!=null && fileModel!!.file_name!!.trim().isNotEmpty()){
                fileName=fileModel!!.file_name!!
                fileNameSet=true
            }
            if (!fileNameSet){
                val name = fileModel!!.file_path!!
                val nameSplit =
                    name.split("/").toTypedArray()
                // Only the last path segment is kept, and every character other than a letter,
                // digit, space or dot becomes an underscore, e.g. "/docs/my-file (1).pdf" gives
                // "my_file _1_.pdf".
                var fileName =
                    nameSplit[nameSplit.size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
                fileName = fileName.replace("\"".toRegex(), "")
                val fileNameSplit = fileName.split("/").toTypedArray()
                fileName = fileNameSplit[fileNameSplit.size - 1]
                // Assigned through this because the local of the same name shadows the field.
                this.fileName=fileName
                fileNameSet=true
            }


        }else{
            // The same rule applies to the file deck: editFileName when it is set, otherwise the
            // cleaned last segment of attachment.
            if (galleryModel!!.editFileName!=null && galleryModel!!.editFileName!!.trim().isNotEmpty()) {
                fileName = galleryModel!!.editFileName!!
                fileNameSet=true
            }
            if (!fileNameSet){
                val name = galleryModel!!.attachment
                val nameSplit =
                    name!!.split("/").toTypedArray()
                var fileName =
                    nameSplit[nameSplit.size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
                fileName = fileName.replace("\"".toRegex(), "")
                val fileNameSplit = fileName.split("/").toTypedArray()
                fileName = fileNameSplit[fileNameSplit.size - 1]
                this.fileName=fileName
                fileNameSet=true
            }

        }

        // tvFilename shows the getFileName form, while fileName keeps the extension for later
        // renames.
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvFilename).setText(FileFormatHelper.getInstance().getFileName(fileName))
        // My deck shows its stored extension; the file deck shows one derived from the attachment
        // path.
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvFileType).setText(if (isMydeck) fileModel!!.fileExtension else FileFormatHelper.getInstance().getFileExtentonFromPath(galleryModel!!.attachment))

        requireView().findViewById<PoppinsRegularTextView>(R.id.tvFileCreate).setText(TimeHelper.getInstance().getFileSentDataTime(if (isMydeck) fileModel!!.created_at else galleryModel!!.created_at))
        val params = requireView().findViewById<ImageView>(R.id.ivFilePreview).getLayoutParams()
        // Integer division gives about a third of the screen height, e.g. 1920 gives 960 - 320 =
        // 640 px.
        params.height = MessengerApplication.deviceHeight/2 - MessengerApplication.deviceHeight/6
        // My deck files always get the sent icon and the Local label; file deck entries are Sent
        // when sender_id equals the current workspace user id, and Received otherwise.
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvLocal)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isMydeck) resources.getDrawable(R.drawable.filedeck_ic_sent_file) else if(galleryModel!!.sender_id.toString() == WORKSPACEUSERID) resources.getDrawable(
                    R.drawable.filedeck_ic_sent_file
                ) else resources.getDrawable(R.drawable.ic_filedeck_received_file), null, null, null
            )
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvLocal).setText(
            (if(isMydeck) getString(R.string.Local)+" " else if(galleryModel!!.sender_id.toString() == WORKSPACEUSERID) getString(R.string.Sent)+"  " else "  "+getString(R.string.Received))
        )
        requireView().findViewById<ImageView>(R.id.ivFilePreview).scaleType = ImageView.ScaleType.CENTER
        requireView().findViewById<ImageView>(R.id.ivFilePreview).setLayoutParams(params)
        // A my deck file with an extension is classified by getFileType; every other case takes
        // its type from the path through getFileIconPath. The when below treats 1 as image, 2 as
        // video and any other code as an icon.
        val fileType=if (isMydeck){
            if (fileModel!!.fileExtension!=null){
                FileFormatHelper.getInstance().getFileType(fileModel!!.fileExtension!!)
            }else{
                FileFormatHelper.getInstance().getFileIconPath(fileModel!!.file_path!!)
            }
        }else{
            FileFormatHelper.getInstance().getFileIconPath(galleryModel!!.attachment!!)
        }
        // is_downloaded must be exactly 1 to count as downloaded.
        val isDownloaded=if (isMydeck) fileModel!!.is_downloaded==1 else galleryModel!!.is_downloaded==1
        var file_path =
            if (isMydeck) fileModel!!.file_path!! else galleryModel!!.attachment!!
        when (fileType) {
            // image
            1 -> {
                requireView().findViewById<ImageView>(R.id.ivVideoButton).setVisibility(View.GONE)
                // When the file is not downloaded, the stored path is replaced by the helper's
                // path for this file before loading, and a null result from the helper throws.
                if (!isDownloaded) {
                    file_path = if (isMydeck) {
                        Helper.getTheMyDeckFilePath(
                            requireActivity(),
                            fileModel!!.file_id,
                            fileModel!!.file_path!!
                        )!!
                    } else {
                        Helper.getAttachmentPath(requireActivity(), galleryModel!!.attachment!!)!!
                    }
                }
                // GIFs load through asGif so they animate; other images load as plain images.
                if (FileFormatHelper.getInstance().isGif(file_path)) {
                    Glide.with(requireActivity()).asGif().load(file_path)
                        .into(requireView().findViewById(R.id.ivFilePreview))
                } else {
                    Glide.with(requireActivity()).load(file_path)
                        .into(requireView().findViewById(R.id.ivFilePreview))
                }
            }
            // video
            2 -> {
                requireView().findViewById<ImageView>(R.id.ivVideoButton).setVisibility(View.VISIBLE)
                if (!isDownloaded) {
                    // An empty or literal null path skips the thumbnail lookup, and Glide is given
                    // that path unchanged, with the video icon as its error drawable.
                    if (!file_path.isEmpty() && file_path != "null") {
                        val localPath = if (isMydeck) {
                            Helper.getTheMyDeckFilePath(
                                requireActivity(),
                                fileModel!!.file_id,
                                fileModel!!.file_path!!
                            )!!
                        } else {
                            Helper.getAttachmentPath(requireActivity(), file_path)!!
                        }
                        // the thumbnail sits beside the video with a .jpg extension
                        val path = localPath.substring(0, localPath.lastIndexOf("."))
                        // e.g. ".../clip.mp4" becomes ".../clip.jpg"; a local path with no dot
                        // makes the substring above throw.
                        file_path = "$path.jpg"
                    }
                    // The thumbnail is loaded at 50 by 50 pixels, and the white video icon is used
                    // if the load fails.
                    Glide.with(requireActivity())
                        .load(file_path)
                        .override(50, 50)
                        .error(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.ic_attachment_video_white
                            )
                        )
                        .into(requireView().findViewById(R.id.ivFilePreview))
                } else {
                    // For a downloaded video, a thumbnail bitmap is set at once, and then Glide
                    // loads a bitmap from the same path into the same view, with an image
                    // placeholder.
                    val theBitmap: Bitmap = FileFormatHelper.getInstance().getTheBitmapTHumbnail(
                        activity, Uri.parse(
                            file_path
                        ), true
                    )
                    requireView().findViewById<ImageView>(R.id.ivFilePreview).setImageBitmap(
                        theBitmap
                    )
                    Glide.with(requireActivity())
                        .asBitmap()
                        .load(file_path)
                        .placeholder(R.drawable.ic_attachment_img_white)
                        .into(requireView().findViewById(R.id.ivFilePreview))
                }
                // Videos and icons fit the view; images keep the CENTER scale set earlier.
                requireView().findViewById<ImageView>(R.id.ivFilePreview).scaleType = ImageView.ScaleType.FIT_CENTER
            }
            else -> {
                // Any other type shows a static icon chosen by getAttachmentIcon for its type
                // code.
                @DrawableRes val iconPath: Int = Helper.getAttachmentIcon(fileType)
                requireView().findViewById<ImageView>(R.id.ivVideoButton).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.ivFilePreview).setImageResource(iconPath)
                requireView().findViewById<ImageView>(R.id.ivFilePreview).scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }

        // The click reads the downloaded state and the type at click time, so a download finished
        // after setTheData counts. Here the type always comes from getFileIconPath, even for my
        // deck files that have an extension.
        requireView().findViewById<ImageView>(R.id.ivFilePreview).setOnClickListener {
            val isDownloaded = if (isMydeck) fileModel!!.is_downloaded==1 else galleryModel!!.is_downloaded==1
            val fileType = if (isMydeck) FileFormatHelper.getInstance().getFileIconPath(fileModel!!.file_path) else
                FileFormatHelper.getInstance().getFileIconPath(
                    galleryModel!!.attachment
                )
            if (isDownloaded) {
                // Only downloaded files with a type code above 3 open, e.g. code 2 does nothing on
                // click. The id passed is file_id for my deck and galleryModel.ID for the file
                // deck.
                if (fileType > 3) {
                    Navigation.openFiles(requireActivity(), if(isMydeck) fileModel!!.file_path!! else galleryModel!!.attachment!!, if (isMydeck) fileModel!!.file_id.toLong() else galleryModel!!.ID, WORKSPACEID)
                }
            }
        }
    }

    /**
     * Shows the sender's picture when user_avatar is non-blank and not the literal text null,
     * otherwise their initials; the orange badge and the name are set either way, and name must be
     * non-null for the initials.
     */
    private fun applyFromUser(fromContact: User) {
        if (fromContact!!.user_avatar != null && !fromContact!!.user_avatar!!.trim().isEmpty() &&
            fromContact!!.user_avatar!!.trim() != "null"
        ) {
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvFromNouser_pic).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.ivFromUserPic).setVisibility(View.VISIBLE)
            Glide.with(requireActivity()).load(Helper.getAttachmentPath(requireActivity(),
                fromContact.user_avatar!!
            ))
                .error(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_no_user_pic))
                .placeholder(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_no_user_pic))
                .circleCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(requireView().findViewById(R.id.ivFromUserPic))
            requireView().findViewById<ImageView>(R.id.iv_orange_from)
                .setVisibility(if (fromContact!!.is_orange_member==1) View.VISIBLE else View.GONE)
            requireView().findViewById<PoppinsRegularTextView>(R.id.tvFromName).text = fromContact!!.name
        } else {
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvFromNouser_pic).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.ivFromUserPic).setVisibility(View.GONE)
            requireView().findViewById<PoppinsMediumTextView>(R.id.tvFromNouser_pic).text = Helper.getTheFirstCharFromEachWord(fromContact.name!!)
            requireView().findViewById<ImageView>(R.id.iv_orange_from)
                .setVisibility(if (fromContact!!.is_orange_member==1) View.VISIBLE else View.GONE)
            requireView().findViewById<PoppinsRegularTextView>(R.id.tvFromName).text = fromContact.name
        }
    }

    /**
     * Applies the same rule to the receiver from values already resolved: a blank or literal null
     * avatar shows initials, and any other value is loaded as a circle. The name and orange badge
     * are always set.
     */
    private fun applyToUser(avatar: String, name: String, isOrange: Boolean) {
        if (avatar.trim { it <= ' ' }.isEmpty()) {
            requireView().findViewById<PoppinsRegularTextView>(R.id.tvToNoser_pic).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.tvToUserPic).setVisibility(View.GONE)
            requireView().findViewById<PoppinsRegularTextView>(R.id.tvToNoser_pic).text =
                Helper.getTheFirstCharFromEachWord(name)
        } else {
            if (avatar.trim { it <= ' ' } != "null") {
                requireView().findViewById<PoppinsRegularTextView>(R.id.tvToNoser_pic).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.tvToUserPic).setVisibility(View.VISIBLE)
                Glide.with(requireActivity()).load(
                    Helper.getAttachmentPath(
                        requireActivity(),
                        avatar
                    )
                )
                    .error(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_no_user_pic))
                    .circleCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(requireView().findViewById(R.id.tvToUserPic))
            } else {
                requireView().findViewById<PoppinsRegularTextView>(R.id.tvToNoser_pic).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.tvToUserPic).setVisibility(View.GONE)
                requireView().findViewById<PoppinsRegularTextView>(R.id.tvToNoser_pic).text =
                    Helper.getTheFirstCharFromEachWord(name)
            }
        }
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvToName).text = name
        requireView().findViewById<ImageView>(R.id.ivorange_to).visibility =
            if (isOrange) View.VISIBLE else View.GONE
    }

    /**
     * Brings the stored path of each MyDeckFile row for this file in line with the new name,
     * renaming downloaded rows on disk as well; createdAtTime must be non-null whenever any row
     * exists.
     */
    fun updateMyDeckFilePaths(
        file_id: Int,
        filename: String,
        mydeckFiles: List<MyDeckFile>,
        workspaceId: String,
        workspaceUserid: String,
        createdAtTime: String?
    ) {
        for (i in mydeckFiles.indices) {
            if (mydeckFiles[i].is_downloaded == 1) { //is downloaded
                updateTheFileName(
                    mydeckFiles[i].file_path,
                    filename,
                    file_id,
                    workspaceId,
                    workspaceUserid,
                    createdAtTime!!
                )
            } else {
                // For a copy that is not on disk, only the path string changes. String.replace
                // swaps every occurrence of the old name, e.g. "/deck/old.pdf" with old.pdf
                // renamed to new.pdf gives "/deck/new.pdf"; the row's filename must be non-null.
                val newPath = mydeckFiles[i].file_path!!.replace(
                    mydeckFiles[i].filename!!,
                    filename
                )
                updateTheDownloadFilePathAfterRename(
                    newPath,
                    filename,
                    file_id,
                    workspaceId,
                    createdAtTime!!
                )
            }
        }
    }

    fun updateTheFileName(
        file_path: String?,
        filename: String?,
        file_id: Int,
        workspace_id: String?,
        workspace_userid: String?,
        created_at_time: String
    ) {
        // The file is renamed inside its current parent directory. The database is given the new
        // path only if renameTo succeeds.
        val storageDir = File(file_path)
        // e.g. "/deck/old.pdf" and new.pdf give "/deck/new.pdf".
        val newDir = File(storageDir.parent, filename)
        // When renameTo fails, for example because the source file is missing, both the disk and
        // the database stay unchanged.
        if (!storageDir.renameTo(newDir)) return
        val path = newDir.path
        updateTheDownloadFilePathAfterRename(path, filename, file_id, workspace_id, created_at_time)
    }

    private fun updateTheDownloadFilePathAfterRename(
        path: String,
        filename: String?,
        fileId: Int,
        workspaceId: String?,
        createdAtTime: String
    ) {
        // Each call launches its own coroutine without waiting for it, so the writes for several
        // rows and the later updateMyDeckFileName in updateFileName may finish in any order.
        GlobalScope.launch {
            MessengerApplication.dataBase.myDeckFileDao.updateFileNameAndPath(
                filename!!,
                path,
                createdAtTime,
                fileId,
                workspaceId!!
            )
        }
    }

}
