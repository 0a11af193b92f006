/*
 * Shows the user's deck folders for one workspace in a list, lets the user search and filter that
 * list, and lets them create or delete a folder, syncing each change through the socket and the
 * local database. onViewCreated wires the list, buttons and search field, then getData observes
 * the repository's root folders. Each non-empty result flows through setTheAdapter into
 * FolderAdapter and, when no search is active, into folderModelOriginalList, the snapshot that the
 * close button restores. FolderAdapter reports back through adapterHandler, which opens the delete
 * confirmation or toggles the no-data panel. Create and delete go to the server first, and the
 * local folder rows and files change only after a successful acknowledgement.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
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

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.FileDeck.Adapter.FolderAdapter
import com.torviro.troopmessenger.FileDeck.FileDeckActivity
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.MyDeckFolder
import com.torviro.troopmessenger.databinding.FiledeckListlayoutBinding
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import io.socket.client.Ack

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Timer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for the filter tabs, the search and add buttons, and the filter close
 * and reset icons, all of which onViewCreated registers. Shared UI state lives in the fields below
 * and is reset together by the close path and by updateTheList.
 */
class MyDeckFragment(context: Context? = null) : Fragment(),  View.OnClickListener {

    lateinit var binding: FiledeckListlayoutBinding
    /**
     * The workspace scope sent with every socket request and database query this fragment makes.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID: String
    var dialog: Dialog? = null
    var folderAdapter: FolderAdapter? = null
    /**
     * Holds the name field of the create-folder dialog, so the dismiss listener can hide the
     * keyboard from that field's window.
     */
    var newFoldeName: TextView? = null
    /**
     * Selects which adapter filter is in use: 13, 14 and 15 are set by the tvFolders, tvFiles and
     * tvBoth tabs, and 1146 is set by close and reset. The value is passed to FolderAdapter on
     * each search keystroke.
     */
    var FILTER_TYPE = 0
    /**
     * Picks the form of the delete dialog: when true, a centred warning view is shown and the
     * message is empty; otherwise the message names the folder.
     */
    var deleteInServer = false
    /**
     * The list currently handed to the adapter. getData replaces it with the repository's list,
     * and the close path empties it before the snapshot is shown again.
     */
    var folderList: ArrayList<FolderModel> = ArrayList()
    /**
     * Snapshot of the unfiltered folders, filled with addAll so that clearing folderList leaves it
     * intact. Close restores the list from it, or falls back to a refetch when it is empty.
     */
    var folderModelOriginalList: ArrayList<FolderModel> = ArrayList()
    /**
     * Mirrors the search field's text and is handed to the adapter, together with FILTER_TYPE,
     * through setTheUserData.
     */
    var searchText = ""
    var isSerchMessage = false
    /**
     * Cancelled and dropped whenever the search panel is closed while isSerchMessage is set.
     */
    var searchTimer: Timer? = null

    /**
     * Created per fragment in onCreateView. Its userRepository supplies the root-folder LiveData
     * that getData observes.
     */
    var viewModel: RecentChatViewModel? = null
    /**
     * The ids are copied once at construction, and again in onCreateView when they were still
     * empty (a fragment the system restores is made before the host sets them). Later changes to
     * FileDeckActivity's values are not seen by this fragment.
     */
    init {

         WORKSPACEID = FileDeckActivity.WORKSPACEID
         WORKSPACEUSERID = FileDeckActivity.WORKSPACEUSERID
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made before the host's
        // onCreate has set the shared ids: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = FileDeckActivity.WORKSPACEID
            WORKSPACEUSERID = FileDeckActivity.WORKSPACEUSERID
        }
        // The layout is inflated through data binding, but the rest of the code reaches its views
        // through findViewById on the root.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.filedeck_listlayout, container, false)
         viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter shares the folderList object at this moment. Later data reaches it through
        // setData, because getData reassigns folderList.
        view?.findViewById<RecyclerView>(R.id.rvFilesList)?.layoutManager = LinearLayoutManager(requireActivity())
        folderAdapter = FolderAdapter(requireActivity(), folderList, adapterHandler)
        view?.findViewById<RecyclerView>(R.id.rvFilesList)?.adapter = folderAdapter
        view?.findViewById<ImageView>(R.id.fabSeach)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.fabAddButton)?.visibility = View.VISIBLE

        view?.findViewById<TextView>(R.id.tvBoth)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvFolders)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvFiles)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.fabSeach)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.fabAddButton)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_filter_reset)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_filter_close)?.setOnClickListener(this)

        view?.findViewById<EditText>(R.id.search)?.addTextChangedListener(object:
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A leading space clears the whole field. setText fires this watcher again with
                // the empty text before the lines below run.
                if (s.toString().startsWith(" ")){
                    view?.findViewById<EditText>(R.id.search)?.setText("")
                }
                searchText = requireView().findViewById<EditText>(R.id.search)?.text.toString()

                // Filtering happens inside the adapter, using the typed text and the current
                // FILTER_TYPE. For example, after tapping tvFiles and typing "rep", the call is
                // search("rep", 14).
                folderAdapter?.search(s.toString(), FILTER_TYPE)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })



        // The first fetch is started here, once the adapter exists, so the observer's results
        // always have an adapter to update.
        getData()
    }


    /**
     * Kept so that the next getData call can detach the observers of the previous LiveData from
     * the view's lifecycle owner.
     */
    var rootFolders: LiveData<List<FolderModel>>? = null
    /**
     * Does nothing while the fragment has no view, because the view lifecycle owner is then null.
     */
    private fun getData(){
        // The observer lives as long as the fragment's view, and updateTheList calls this again
        // after each close, so the previous fetch's observer is removed first.
        viewLifecycleOwnerLiveData.value?.let { it ->
            rootFolders?.removeObservers(it)
            rootFolders = viewModel!!.userRepository.fetchUserRootFolder(WORKSPACEID.trim().toString())
            rootFolders!!.observe(it, Observer { data ->
                if(data.isNotEmpty()){
                    folderList = data as ArrayList<FolderModel>
                    // This adds to the snapshot before setTheAdapter runs. When no search is
                    // active, setTheAdapter then clears the snapshot and refills it, so the
                    // snapshot ends up equal to folderList.
                    folderModelOriginalList.addAll(folderList)
                    setTheAdapter()

                }
            })
        }
    }

    /**
     * Runs on the main looper after the current message, hides the no-data panel, refreshes the
     * snapshot unless a search is active, and then pushes folderList into the adapter.
     */
    private fun setTheAdapter() {
        Handler(Looper.getMainLooper()).post {
            requireView().findViewById<RelativeLayout>(R.id.rlnodata)?.visibility = View.GONE

           if (!isSerchMessage){
            if (folderModelOriginalList == null)
                folderModelOriginalList = ArrayList()
            else
                folderModelOriginalList.clear()
            
            folderModelOriginalList.addAll(folderList)
           }
            // The adapter is normally created in onViewCreated. This branch only rebuilds it if
            // that reference is null.
            if (folderAdapter == null) {
                folderAdapter = FolderAdapter(
                    requireActivity(),
                    folderList,
                    adapterHandler
                )
                requireView().findViewById<RecyclerView>(R.id.rvFilesList)?.adapter = folderAdapter
            } else {
                folderAdapter!!.setData(folderList)
                folderAdapter!!.notifyDataSetChanged()

            }
            // Dismisses the progress indicator shown through Helper, now that the list is filled.
            Helper.deattachProgressWithoutText(requireActivity())

        }
    }

    // Receives the messages sent by FolderAdapter
    var adapterHandler: Handler = object : Handler() {
        // msg.what 3 carries the FolderModel to delete in msg.obj. 1185 shows the no-data views
        // and 1186 hides them again and shows the list.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                3 -> {
                    val folderModel = msg.obj as FolderModel
                    confirmationDialog(folderModel)
                }
                1185 ->
                    showNodataView(1, "")
                1186 ->
                    showNodataView(0, "")
            }
        }
    }



    /**
     * Builds a non-cancellable Yes/Cancel dialog. Only Yes reaches deleteTheFolder, and Cancel
     * just closes the dialog.
     */
    private fun confirmationDialog(folderModel: FolderModel) {

        var message = ""
        var firstLine = ""
        if (deleteInServer) {
            firstLine = requireContext().getString(R.string.This_will_delete_files_folders_permanently_everywhere)
        } else {
            // folder_name is force-unwrapped, so a model without a name throws here before any
            // dialog is shown.
            message = "" + requireContext().getString(R.string.Do_you_want_to_delete) + " " + folderModel.folder_name!!
        }
        val theme =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val alertDialogBuilder = AlertDialog.Builder(requireActivity(), theme)
        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setCancelable(false)
        if (deleteInServer) {
            val layout = LinearLayout(requireActivity())
            layout.orientation = LinearLayout.VERTICAL
            val textView = TextView(requireActivity())
            textView.text = firstLine
            textView.setPadding(10, 10, 10, 10)
            textView.gravity = Gravity.CENTER
            textView.textSize = 12f
            layout.addView(textView)
            alertDialogBuilder.setView(layout)
        }
        alertDialogBuilder.setPositiveButton(
            requireContext().getString(R.string.Yes)
        ) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            deleteTheFolder(folderModel)
        }
        alertDialogBuilder.setNegativeButton(
            requireContext().getString(R.string.CANCEL)
        ) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        val alertDialog = alertDialogBuilder.show()

        // FLAG_SECURE is set after show(), when the dialog window exists. While it is set, the
        // window cannot be captured in screenshots or screen recordings. When screen sharing is
        // allowed for the workspace, the flag is cleared instead.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            alertDialog.window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

    }

    /**
     * Emits mydeck_delete_folders and, when the server confirms, removes the local copies. Without
     * a connected socket it only shows a network toast, and no local state changes.
     */
    private fun deleteTheFolder(folderModel: FolderModel) {
        try {
            val jsonArray = JSONArray()
            jsonArray.put(folderModel.folder_id)
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!
                    .connected()
            ) {
                val tdiffdates = JSONObject()
                // The same id is sent twice: as the one-element folder_id array and as
                // root_folder_id.
                tdiffdates.put("folder_id", jsonArray)
                tdiffdates.put("root_folder_id", folderModel.folder_id)
                tdiffdates.put("workspace_id", WORKSPACEID)
                tdiffdates.put("user_id", WORKSPACEUSERID)
                MessengerApplication.mSocket?.emit(
                    "mydeck_delete_folders",
                    tdiffdates,
                    Ack { args ->
                    val `object` = args[0] as JSONObject
                    if (`object`.optBoolean("success")) {
                        try {
                            // The workspace id is added to the response before it is forwarded
                            // with message 2003, so the receiving handler gets the scope together
                            // with the result.
                            `object`.put("workspace_id", WORKSPACEID)
                        } catch (e: JSONException) {
                            Helper.printExceptions(e)
                        }
                        // The ids to clear are taken from the server's folder_id array in the
                        // response, not from the single id that was sent.
                        val jsonArray = `object`.optJSONArray("folder_id")
                        var folderids =
                            Helper.toStringArray(jsonArray)
                        val myDeckFolderDAO = MessengerApplication.dataBase.myDeckFolderDAO
                        // Local file paths are read before deleteMyDeckFolders runs, so they are
                        // still looked up through rows that have not yet been changed.
                        val localPaths = myDeckFolderDAO.fetchLocalFilePaths(
                            folderids,
                            WORKSPACEID
                        )
                        if (localPaths != null && localPaths.isNotEmpty()) {
                            // File removal runs on a separate thread, so the acknowledgement
                            // callback does not wait for disk deletes.
                            Thread(Runnable { removeFilesINdevice(localPaths) }).start()
                        }
                        // The deletion timestamp is the current local time, formatted and then
                        // converted by Helper.localTimeToIndiaTime. The !! on the next use throws
                        // if that conversion returns null.
                        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
                        val updatedAt = Helper.localTimeToIndiaTime(currentTime)
                        val myDeckFolderDAO1 = MessengerApplication.dataBase.myDeckFolderDAO
                        myDeckFolderDAO1.deleteMyDeckFolders(folderids, updatedAt!!, WORKSPACEID)
                      if(HandlerHolder.tmDeckFragment != null){
                          // Message 2003 goes to the handler in HandlerHolder.tmDeckFragment,
                          // carrying the augmented response.
                          HandlerHolder.tmDeckFragment.obtainMessage(2003, `object`).sendToTarget()
                      }

                    } else {
                        Utils.showToast(requireActivity(),  `object`.optString("message"))
                    }
                })
            } else {
                Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Deletes each non-null path whose file has a length above zero. File.length() returns 0 for a
     * path that does not exist, so missing files are skipped without an error, and zero-byte files
     * are also left in place. An exception stops the loop for the remaining paths.
     */
    private fun removeFilesINdevice(localPaths: List<String>) {
        try {
            for (i in 0 until localPaths.size) {
                if (localPaths[i] != null) {
                    val file = File(localPaths[i])
                    if (file.length() > 0) {
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Mode 0 hides the no-data panel, text and image and shows the list. Mode 1 shows the three
     * no-data views but leaves the list's visibility as it is. Any other value changes nothing,
     * and message is not read.
     */
    fun showNodataView(visibility: Int, message: String?) {
        when (visibility) {
            0 -> {
                requireView().findViewById<RelativeLayout>(R.id.rlnodata)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNodata)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivNodata)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvFilesList)?.visibility = View.VISIBLE
            }
            1 -> {
            requireView().findViewById<RelativeLayout>(R.id.rlnodata)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivNodata)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNodata)?.visibility = View.VISIBLE
        }
   }
}

    override fun onClick(v: View?) {
        val id = v?.id

        // Each filter tab sets FILTER_TYPE at once. The tab highlight is redrawn only when the
        // trimmed search text is non-empty, and the new type reaches the adapter on the next
        // search keystroke.
        if(id!=null && id == R.id.tvFolders){
            FILTER_TYPE = 13
            val isMessageEmpty = requireView().findViewById<EditText>(R.id.search)?.text.toString().trim().isNotEmpty()
            if(isMessageEmpty){
                updateTheListAndView(FILTER_TYPE)
            }
        }else if(id!=null && id== R.id.tvFiles){
            FILTER_TYPE = 14
            val isMessageEmpty = requireView().findViewById<EditText>(R.id.search)?.text.toString().trim().isNotEmpty()
            if(isMessageEmpty){
                updateTheListAndView(FILTER_TYPE)
            }
        }else if(id!=null && id == R.id.tvBoth){
            FILTER_TYPE = 15
            val isMessageEmpty = requireView().findViewById<EditText>(R.id.search)?.text.toString().trim().isNotEmpty()
            if(isMessageEmpty) {
                updateTheListAndView(FILTER_TYPE)
            }
        }else if(id==R.id.fabSeach){
            // Opening search focuses the field, shows the keyboard and the search panel, hides
            // both floating buttons and the filter tabs, and clears Helper's filter-activated
            // flag.
            requireView().findViewById<EditText>(R.id.search)?.requestFocus()
            Helper.openKeyBoard(requireActivity(), requireView().findViewById<EditText>(R.id.search))

            requireView().findViewById<LinearLayout>(R.id.filter_view).visibility = View.VISIBLE
            Helper.setFilterActivated(false)
            requireView().findViewById<LinearLayout>(R.id.llFilterTab).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.myDeckFilter).visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.filter_searchViews).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.fabAddButton).visibility = View.GONE



        }else if(id==R.id.fabAddButton){
            createFolder()
        }else if(id!=null && id==R.id.iv_filter_close){
            // Closing search resets the text, FILTER_TYPE and the panels, then restores the list.
            // Clearing the text first runs the watcher with an empty query under the old
            // FILTER_TYPE, and 1146 is set only after that.
            Helper.closeKeyBoard(requireActivity(), v)
            requireView().findViewById<EditText>(R.id.search).text.clear()
            searchText = ""
            FILTER_TYPE = 1146
            requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.filter_view).visibility = View.GONE

            requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.fabAddButton).visibility = View.VISIBLE
            Helper.setFilterActivated(false)
            requireView().findViewById<LinearLayout>(R.id.llFilterTab).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.myDeckFilter).visibility = View.GONE
            // The adapter learns the reset type and the empty text before the list is swapped, so
            // the restored list is not filtered by the old query.
            folderAdapter?.setTheUserData(FILTER_TYPE, searchText)
            updateTheListAndView(FILTER_TYPE)
            if (isSerchMessage){

                searchTimer?.cancel()
                searchTimer = null

                isSerchMessage = false
                FILTER_TYPE = 1146

                requireView().findViewById<EditText>(R.id.search).text.clear()
                searchText = ""
            }
            // Both this post and the one inside setTheList use the main looper, so they run in
            // order: folderList is emptied first, then the adapter receives the snapshot.
            Handler(Looper.getMainLooper()).post {
                if (folderList.isNotEmpty())
                    folderList.clear()

                if(folderAdapter!=null) {
                    folderAdapter?.setData(folderList)
                    folderAdapter?.notifyDataSetChanged()
                }
            }
            // If the snapshot holds folders, they are shown without a network or database call.
            // Otherwise updateTheList resets the UI again and refetches through getData.
            if(folderModelOriginalList!=null && folderModelOriginalList.size > 0) {
                setTheList(folderModelOriginalList)
            }
            else{
                updateTheList()
            }
        }else if(id!=null && id==R.id.iv_filter_reset){
            // Clearing the text runs the watcher under the current FILTER_TYPE. Only afterwards
            // does the type become 1146 and the three tabs go back to the unselected background.
            requireView().findViewById<EditText>(R.id.search).text.clear()
            FILTER_TYPE = 1146
            updateTheListAndView(FILTER_TYPE)
        }
    }

    /**
     * Performs the same reset as closing search, but inside a main-looper post. It then, in a
     * second post, hands the snapshot to the adapter and calls getData for fresh data. requireView
     * throws if the view is gone by then, and that exception is caught and logged.
     */
    private fun updateTheList(){
        Handler(Looper.getMainLooper()).post(Runnable {
            try {
                Helper.closeKeyBoard(
                    requireActivity(),
                    requireView().findViewById<EditText>(R.id.search)
                )
                requireView().findViewById<EditText>(R.id.search).text.clear()
                searchText = ""
                FILTER_TYPE = 1146
                requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.filter_view).visibility =
                    View.GONE

                requireView().findViewById<ImageView>(R.id.fabSeach).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.fabAddButton).visibility =
                    View.VISIBLE
                Helper.setFilterActivated(false)
                requireView().findViewById<LinearLayout>(R.id.llFilterTab).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.myDeckFilter).visibility = View.GONE

                folderAdapter?.setTheUserData(FILTER_TYPE, searchText)
                if (isSerchMessage) {

                    searchTimer?.cancel()
                    searchTimer = null
                    isSerchMessage = false
                }
                FILTER_TYPE = 1146
                requireView().findViewById<EditText>(R.id.search).text.clear()
                searchText = ""
                Handler(Looper.getMainLooper()).post {
                    if (folderList.isNotEmpty()) folderList.clear()
                    if (folderAdapter != null) {
                        // The adapter briefly shows the snapshot until the new getData observer
                        // delivers a non-empty result through setTheAdapter.
                        folderAdapter?.setData(folderModelOriginalList)
                        folderAdapter?.notifyDataSetChanged()
                    }
                    getData()
                }

            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }
        })
    }

    /**
     * Makes the list visible, shows the no-data panel only when allHistory is empty, and picks its
     * image from isSerchMessage. It then pushes the list, FILTER_TYPE and searchText into the
     * adapter and redraws.
     */
    private fun setTheList(allHistory: ArrayList<FolderModel>) {

        Handler(Looper.getMainLooper()).post {

            if(requireView().findViewById<RecyclerView>(R.id.rvFilesList)!=null) {
                if (requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility != View.VISIBLE)
                    requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility =
                        View.VISIBLE
            }
            if (allHistory.size > 0)
                requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility =
                    View.GONE
            else
                requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility =
                    View.VISIBLE

            if (!isSerchMessage) {
                // Outside a search, the empty state uses the no_data image. During a search it
                // uses min_three_char instead.
                requireView().findViewById<ImageView>(R.id.ivNodata)
                    .setImageResource(R.drawable.no_data)
            } else
                requireView().findViewById<ImageView>(R.id.ivNodata)
                    .setImageResource(R.drawable.min_three_char)

            if (folderAdapter != null) {
                folderAdapter?.setData(allHistory)
                folderAdapter?.setTheUserData(FILTER_TYPE, searchText)
                folderAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds a fresh untitled dialog on each tap and stores it in the dialog field, which the
     * cancel, done and dismiss handlers below all reach through.
     */
    private fun createFolder() {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_filename_edit)
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        // Sets the dialog width to 90% of the device width, truncated to whole pixels. For
        // example, 1080 px gives 972.
        layoutParams.width = (Helper.getDeviceMetrics(requireActivity()).widthPixels * 0.9).toInt()
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        newFoldeName = dialog!!.findViewById<EditText>(R.id.newGroupName)
        // cancel button of the dialog layout
        val cancel = dialog!!.findViewById<TextView>(R.id.tvCancel)
        val lable = dialog!!.findViewById<TextView>(R.id.tvLable)
        val color =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorPrimaryLight else R.color.five_dark_blue
        lable.setBackgroundColor(ContextCompat.getColor(requireActivity(), color))
        val tvDone = dialog!!.findViewById<TextView>(R.id.tvDone)
        lable.text = getString(R.string.Create_Folder)
        newFoldeName!!.hint = getString(R.string.New_Folder)
        newFoldeName!!.requestFocus()
        if (newFoldeName != null) {
            val focusable = newFoldeName!!.isFocusable
            if (focusable) {
                // When the name field can take focus, the keyboard is asked to stay visible, so
                // the user can type the name right away.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        window.setBackgroundDrawableResource(R.color.transparent)
        cancel.setOnClickListener { v ->
            Helper.closeKeyBoard(requireActivity(), v)
            dialog!!.dismiss()
        }
        tvDone.setOnClickListener { v ->
            Helper.closeKeyBoard(requireActivity(), v)
            // Connectivity and the socket are checked before the dialog closes, so a failed
            // attempt ends with the network toast and no request is made.
            if (!Utils.getConnectivityStatus(requireActivity()) || MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!
                    .connected()
            ) {
                dialog!!.dismiss()
                Utils.showToast(
                    requireActivity(),
                    requireContext().getString(R.string.Check_network_connection)
                )
                return@setOnClickListener
            }
            dialog!!.dismiss()
            // The raw text is passed on. createNewFolder rejects blank names but sends the
            // untrimmed value, so "  Docs " is created with its spaces.
            this.createNewFolder(newFoldeName!!.text.toString())
        }
        // Every way of closing the dialog (cancel, done, or the network failure) hides the
        // keyboard and sends message 1124 to the main activity's UI handler when that handler
        // exists.
        dialog!!.setOnDismissListener {
            try {
                 (requireActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(newFoldeName!!.windowToken, 0)
            }  catch (e: Exception) {
                Helper.printExceptions(e)
            }
            if (HandlerHolder.mainActivityUiHandler != null) HandlerHolder.mainActivityUiHandler.obtainMessage(
                1124
            ).sendToTarget()
        }
        dialog!!.show()
    }

    /**
     * The parameter shadows the field. Only the tab backgrounds are changed, and an unknown value
     * leaves all three as they are.
     */
    private fun updateTheListAndView (FILTER_TYPE : Int){
        try {
            when(FILTER_TYPE){
                // no filter selected
                1146->{
                    requireView().findViewById<TextView>(R.id.tvFolders)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                    requireView().findViewById<TextView>(R.id.tvFiles)?.background =  ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                    requireView().findViewById<TextView>(R.id.tvBoth)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                }

                13->{
                    requireView().findViewById<TextView>(R.id.tvFolders)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_select_bg)

                    requireView().findViewById<TextView>(R.id.tvFolders)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_color))

                    requireView().findViewById<TextView>(R.id.tvFiles)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                    requireView().findViewById<TextView>(R.id.tvBoth)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)
                }

                14->{
                    requireView().findViewById<TextView>(R.id.tvFolders)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                    requireView().findViewById<TextView>(R.id.tvFiles)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_select_bg)

                    requireView().findViewById<TextView>(R.id.tvBoth)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)
                }

                15->{
                    requireView().findViewById<TextView>(R.id.tvFolders)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                    requireView().findViewById<TextView>(R.id.tvFiles)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_unselect_bg)

                    requireView().findViewById<TextView>(R.id.tvBoth)?.background = ContextCompat.getDrawable(requireActivity(), R.drawable.mydeck_filter_select_bg)
                }

                else->{

                }
            }
        }
        catch (e: java.lang.Exception){
            Helper.printExceptions(e)
        }
    }

    private fun createNewFolder(value: String?) {
        // An expired plan stops creation before any validation or request.
        if (FileDeckActivity.isplanExpired){
            Utils.showToast(requireActivity(), getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            return
        }
        // The name is rejected when it is null, blank, or equal to "null" after trimming. For
        // example, " null " fails, while "null2" passes.
        if (value == null || value.trim().isEmpty() || value.trim() == "null") {
            Utils.showToast(requireActivity(), getString(R.string.Enter_Folder_Name))
            return
        }
        try {
            if (MessengerApplication.mSocket == null || !MessengerApplication.mSocket!!.connected()) {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Check_network_connection)
                )
                return
            }
            val `object` = JSONObject()
            `object`.put("folder_name", value)
            `object`.put("workspace_id", WORKSPACEID)
            `object`.put("user_id", WORKSPACEUSERID)

            // The server creates the folder and returns its ids. Only after that does the local
            // database get the new row.
            MessengerApplication.mSocket?.emit("mydeck_create_folder", `object`,
                Ack { args ->
                    if (args != null) {
                        // Only the first acknowledgement argument is read, and it is cast to
                        // JSONObject.
                        val jsonObject = args[0] as JSONObject

                        if (jsonObject.optBoolean("success")) {
                            // Storing the folder touches the database, so it runs on its own
                            // thread rather than in the acknowledgement callback.
                            Thread(Runnable { createMyDeckDirectory(jsonObject) }).start()
                        }
                        // Any non-blank server message is shown, whether the request succeeded or
                        // failed.
                        if (jsonObject.optString("message") != null && jsonObject.optString("message")
                                .trim().isNotEmpty()
                        )
                            Utils.showToast(requireActivity(), jsonObject.optString("message"))
                    } else
                        Utils.showToast(requireActivity(), getString(R.string.Something_went_wrong))
                })
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Folders created from this screen are stored with isdownloaded 1.
     */
    private fun createMyDeckDirectory(jsonObject: JSONObject) {
        createMyDeckDirectory(jsonObject, WORKSPACEID, 1)
    }

    // MessengerApplication.createMyDeckDirectory stores a deck upload's new folders through this too, with
    // isdownloaded 1 only when the upload is for a reference file.
    companion object {
        /**
         * Records the folder's path link and, unless the folder already exists locally, inserts
         * its row.
         */
        fun createMyDeckDirectory(jsonObject: JSONObject, WORKSPACEID: String, isdownloaded: Int) {

            val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
            val updated_at = Helper.localTimeToIndiaTime(currentTime)

            val descendant_folder_id : String = jsonObject.optString("descendant_folder_id").trim()
            val parent_folder_id : String = jsonObject.optString("parent_folder_id").trim()
            var descendant = 0
            // The link target is chosen in order: descendant_folder_id, then parent_folder_id,
            // then 0, skipping empty or "null" values. For example,
            // {"folder_id":42,"parent_folder_id":7} has no descendant_folder_id, so optString
            // returns "" for it, and the link target becomes 7.
            if(descendant_folder_id.isNotEmpty() && descendant_folder_id!="null"){
                descendant = jsonObject.optInt("descendant_folder_id")
            }else if(parent_folder_id.isNotEmpty() && parent_folder_id!= "null"){
                descendant = jsonObject.optInt("parent_folder_id")
            }else{
                descendant = 0
            }


            // The path record is written before the existence check, so it is created even when
            // the folder row is already present.
            MessengerApplication.dataBase.myDeckFolderPathsDAO.createRecord(jsonObject.optInt("folder_id"), WORKSPACEID.trim(),descendant)
            val myDeckFolderDAO = MessengerApplication.dataBase.myDeckFolderDAO
            val directoryExistsOrNot =  myDeckFolderDAO.checkDirectotyExists(jsonObject.optString("folder_name"), jsonObject.optInt("folder_id"), WORKSPACEID)
            // A new row is inserted only when checkDirectotyExists returns null, blank, or "null"
            // for this name, id and workspace.
            if(directoryExistsOrNot==null || directoryExistsOrNot.trim().isEmpty() || directoryExistsOrNot.trim() == "null") {
                val myDeckFolder = MyDeckFolder()
                myDeckFolder.folder_id = jsonObject.optInt("folder_id")
                myDeckFolder.folder_name = jsonObject.optString("folder_name")
                myDeckFolder.folder_type = jsonObject.optInt("folder_type")
                // The folder was created on the server first, so it is stored as synced; the fragment's own
                // folders count as downloaded, an upload's as its caller says.
                myDeckFolder.is_downloaded = isdownloaded
                myDeckFolder.is_sync = 1
                myDeckFolder.workspace_id = WORKSPACEID.trim()
                // file_path is copied only when the response has that key, and the row's default
                // applies otherwise.
                if (jsonObject.has("file_path")) {
                    myDeckFolder.file_path = jsonObject.optString("file_path")
                }
                myDeckFolder.status = 1
                myDeckFolder.created_at = jsonObject.optString("folder_created_at")
                // updated_at comes from the same local-time conversion as in deleteTheFolder. The
                // !! throws if that conversion returned null, before the insert runs.
                myDeckFolder.updated_at = updated_at!!
                MessengerApplication.dataBase.myDeckFolderDAO.insert(myDeckFolder)
            }

        }
    }

    private fun addTheNewFolder(jsonObject: JSONObject) {
    }



}
