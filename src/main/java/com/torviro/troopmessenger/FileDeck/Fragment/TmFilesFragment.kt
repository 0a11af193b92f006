/*
 * Shows the File Deck list of workspace chats that carry shared files, with local filtering in the
 * adapter and a database search by file name. A worker thread builds the query condition through
 * Helper, then getTheList observes the repository's LiveData on the view lifecycle, normalizes
 * each row and passes it to FileAdapter through setTheList. The search and filter state lives in
 * isSerchMessage, FILTER_TYPE and searchText, which the text watcher, the click handler and the
 * fetch all read. fileDataOriginal keeps the last result fetched outside search mode, so leaving
 * search can restore it without a new query. UI changes are posted to the main looper, while
 * queries and the search timer run on other threads.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.FileDeck.Adapter.FileAdapter
import com.torviro.troopmessenger.FileDeck.FileDeckActivity
import com.torviro.troopmessenger.FileDeck.FileDectAllUsersFilesActivity
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.databinding.FiledeckListlayoutBinding
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * Lists the workspace chats that have shared files inside the File Deck.
 * The user can search by file name and filter the list by user.
 */
class TmFilesFragment : Fragment(), View.OnClickListener {
    lateinit var binding:FiledeckListlayoutBinding
    /**
     * Built in onViewCreated with filesData and the handler; it is null before then, which is why
     * most callers check it.
     */
    var fileAdapter:FileAdapter? = null
    /**
     * True while the list shows database search results instead of the full deck; it changes the
     * query parameters, whether fileDataOriginal is refreshed, and which no-data image is used.
     */
    var isSerchMessage:Boolean = false
    /**
     * Toggle for the user tab outside search mode: the first click selects user filtering, and the
     * next click returns to CLEARALL_FILTER.
     */
    var is_filter_u_click = false
    lateinit var recebtChatViewModel: RecentChatViewModel
    /**
     * Debounce timer for search mode; onTextChanged cancels it on every keystroke, so only the
     * last edit within 300 ms triggers a fetch.
     */
    var searchTimer: Timer? = null
    var recentList = ArrayList<RecentList>()
    /**
     * The current query result, kept so its observer can be removed before the next fetch attaches
     * a new one.
     */
    var listData: LiveData<List<RecentList>>? = null
    /**
     * Copied from FileDeckActivity when the fragment is constructed and sent to the query and the
     * next screen; getFileDeckFiles reads the activity's values directly instead.
     */
    var WORKSPACEID: String = FileDeckActivity.WORKSPACEID
    var WORKSAPCEUSERID: String = FileDeckActivity.WORKSPACEUSERID

    /**
     * Read when the query is built and passed to the adapter, so it must be set before
     * getFileDeckFiles runs.
     */
    var searchText: String = ""
    /**
     * The list given to the adapter; it is replaced by each non-empty query result and cleared in
     * place when the list is reset.
     */
    var filesData = ArrayList<RecentList>()
    /**
     * Copy of the last result fetched outside search mode, used to restore the full list when
     * search ends; when it is empty, the code refetches through updateTheList instead.
     */
    var fileDataOriginal = ArrayList<RecentList>()

    /**
     * Starts as CLEARALL_FILTER (1146); updatetheFiltersTab and the click branches move it among
     * the three filter constants, and it goes to the adapter with each search or list update.
     */
    var FILTER_TYPE = 1146
    private val USERBASED_FILTER = 1141
    private val MESSAGE_TYPE_FILTER = 1145
    private val CLEARALL_FILTER = 1146
    /**
     * Handler passed to FileAdapter: message 1 carries a tapped RecentList and opens its files,
     * 1186 hides the no-data view and 1185 shows it. It uses the no-argument constructor, so it
     * runs on the looper of the thread that constructs the fragment.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            when (what) {
                1 -> {
                    // The cast throws if a message with what 1 carries anything other than a
                    // RecentList.
                    val obj = msg.obj as RecentList
                    openUserFiles(obj)
                }


                1186 -> {
                    showNodataView(0, "")

                }
                1185 -> {
                    showNodataView(1, "")
                }



            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated through data binding, but the rest of the code looks views up by id through
        // requireView(), which throws once the view is destroyed.
        binding = DataBindingUtil.inflate(inflater,R.layout.filedeck_listlayout,container,false)
        // Must exist before any fetch, because getTheList queries through this view model's
        // repository.
        recebtChatViewModel = RecentChatViewModel()

        return binding.getRoot()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvFilesList).layoutManager = LinearLayoutManager(requireActivity())
        // The adapter starts with the same filesData list object; later results reach it through
        // setData in setTheList.
        fileAdapter = FileAdapter(requireActivity(), filesData,handler)
        requireView().findViewById<RecyclerView>(R.id.rvFilesList).adapter = fileAdapter

        requireView().findViewById<ImageView>(R.id.fabSeach).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_search_close).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_filter_close).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_filter_reset).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_userFilter).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_messageTab).setOnClickListener(this)

        //hide the filter type
        requireView().findViewById<RelativeLayout>(R.id.rl_messageTab).visibility = View.GONE

        // The first load starts here. getFileDeckFiles also starts its own worker thread, and the
        // result returns to the UI thread through getTheList.
        Thread { getFileDeckFiles() }.start()

        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A leading space empties the field; setText calls this watcher again with empty
                // text, which hides the close icon and resets the adapter search.
                if (s.toString().startsWith(" ")) {
                    requireView().findViewById<EditText>(R.id.search).setText("")
                }

                searchText = requireView().findViewById<EditText>(R.id.search).text.toString()
                // Each keystroke cancels any pending search-mode timer before afterTextChanged
                // schedules a new one.
                if (searchTimer != null) {
                    searchTimer!!.cancel()
                }

                // The close icon shows only when the trimmed text is non-blank, so "   " counts as
                // empty.
                if (requireView().findViewById<EditText>(R.id.search) == null || requireView().findViewById<EditText>(R.id.search).text.toString().trim { it <= ' ' }.length <= 0) {

                    if (requireView().findViewById<ImageView>(R.id.iv_search_close) != null && requireView().findViewById<ImageView>(R.id.iv_search_close).visibility == View.VISIBLE) {
                        requireView().findViewById<ImageView>(R.id.iv_search_close).visibility = View.GONE
                    }
                } else {
                    if (requireView().findViewById<ImageView>(R.id.iv_search_close) != null && requireView().findViewById<ImageView>(R.id.iv_search_close).visibility == View.GONE) {
                        requireView().findViewById<ImageView>(R.id.iv_search_close).visibility = View.VISIBLE
                    }

                }
                // Unless the file-name filter is selected, the adapter filters its current rows
                // locally on every change, using the current filter type.
                if (FILTER_TYPE != MESSAGE_TYPE_FILTER) {
                    if (fileAdapter != null) {
                        fileAdapter?.search(s.toString(), FILTER_TYPE)
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                // In search mode, results come from the database instead. After 300 ms with no
                // further edit, the list is cleared and a new query runs with the latest text. If
                // three letters are typed quickly, the first two timers are cancelled and only the
                // last one fetches.
                if (isSerchMessage) {
                    if (searchTimer != null) {
                        searchTimer = null
                    }
                    searchTimer = Timer()
                    searchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // The timer fires on its own thread, so the adapter is changed only
                            // through the main looper.
                            Handler(Looper.getMainLooper()).post {
                                if (filesData != null && filesData.size > 0) {
                                    filesData.clear()
                                }
                                if (fileAdapter != null) {
                                    fileAdapter!!.setData(filesData)
                                    fileAdapter!!.notifyDataSetChanged()
                                }
                            }
                            // Set on the timer thread before the query thread starts, so the query
                            // sees the latest text.
                            searchText = s.toString()
                            Thread {
                                try {
                                    getFileDeckFiles()
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }.start()
                        }
                    },300)
                }
            }
        })
    }

    /**
     * To open user files
     * Called from the handler when a chat is selected in the list
     */
    private fun openUserFiles(history: RecentList) {
        // Opens the per-chat file screen. history.entity_type must not be null, and it is sent as
        // the stored type plus one. The search text is sent only in search mode, along with the
        // isSerchMessage flag.
        val intent:Intent = Intent(context, FileDectAllUsersFilesActivity::class.java)
        intent.putExtra("entity_id", history.receiver.toString())
        intent.putExtra("entiytname", history.entity_name)
        intent.putExtra("entity_type", history.entity_type!!+1)
        intent.putExtra("orange", history.orange)
        intent.putExtra("searchtext", if(isSerchMessage == true) searchText else "")
        intent.putExtra("isSerchMessage", isSerchMessage)
        intent.putExtra("lableName", "Tm Files")
        intent.putExtra("workspace_id",WORKSPACEID)
        intent.putExtra("workspace_userid",WORKSAPCEUSERID)
        startActivity(intent)
    }

    /*Get file deck files*/
    fun getFileDeckFiles() {
        Thread {
            // Built on a worker thread from the activity's workspace ids; both must be non-null or
            // this thread throws.
            var json_data = Helper.getHavingConditionWithUserids(FileDeckActivity.WORKSPACEID!!,FileDeckActivity.WORKSPACEUSERID!!);
            // Nothing is posted if the fragment has been detached by the time the query
            // finishes.
            activity?.runOnUiThread {
                getTheList(json_data)
            }
        }.start()

    }

    private fun getTheList(json_data: JSONObject) {
        // Skips the update when the fragment has lost its activity or view between the query and
        // this call.
        if(activity != null && view != null) {
            // The observer is bound to the fragment view's lifecycle, and the observer of the
            // previous fetch is removed first.
            listData?.removeObservers(viewLifecycleOwner)
            // The query depends on the current searchText and isSerchMessage, plus the orange and
            // users values from the JSON; optString returns an empty string when a key is absent.
            listData = recebtChatViewModel.getUserRepository()?.fetchMyDeckList(
                    WORKSAPCEUSERID,
                    WORKSPACEID,
                    searchText,
                    json_data.optString("orange"),
                    json_data.optString("users"),
                    isSerchMessage,
                    MessengerApplication.userToUserChatEnabled)
            // A LiveData can emit more than once, so this block can run several times for one
            // fetch, replacing the list each time.
            listData?.observe(viewLifecycleOwner,
                    { allHistory ->
                        if (allHistory.isNotEmpty()) {
                            // The emitted list is expected to be an ArrayList; the cast throws
                            // otherwise.
                            filesData = allHistory as ArrayList<RecentList>
                            if (filesData != null && filesData.size > 0) {
                                for (i in 0 until filesData!!.size) {
                                    // Each row gets a display file name derived from its raw
                                    // attachment before the adapter sees it.
                                    filesData[i].normalized_attachment = FileFormatHelper.getInstance().getFileNameWithExt(filesData[i].attachment)
                                }
                                if (requireView().findViewById<RelativeLayout>(R.id.rlnodata) != null && requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility != View.GONE) {
                                    requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.GONE
                                }
                                if (requireView().findViewById<RecyclerView>(R.id.rvFilesList) != null && requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility != View.VISIBLE) {
                                    requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility = View.VISIBLE
                                }

                                // Only full-deck results are copied, so a search result never
                                // overwrites the list that is restored when search ends.
                                if (!isSerchMessage) {
                                    fileDataOriginal = ArrayList<RecentList>()
                                    fileDataOriginal.addAll(filesData)
                                }
                                setTheList(filesData)
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
                                if (isSerchMessage) {
                                    requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.min_three_char)
                                } else {
                                    requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.no_data)
                                }
                            }
                        } else {
                            // An empty result clears the shown rows and shows the no-data view,
                            // with the min_three_char image in search mode and no_data otherwise.
                            filesData.clear()
                            setTheList(filesData)
                            requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
                            if (isSerchMessage) {
                                requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.min_three_char)
                            } else {
                                requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.no_data)
                            }

                        }
                    })
        }
    }
    /*
   Method to show the Recentchat list in recyclerview
   */
    private fun setTheList(allHistory: ArrayList<RecentList>) {
        // Posted even when already on the main thread, so it runs after any clearing runnable
        // posted earlier. For example, onClick clears the list first, and the restored snapshot is
        // set afterwards.
        Handler(Looper.getMainLooper()).post {
            if (requireView().findViewById<RecyclerView>(R.id.rvFilesList) != null && requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility != View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility = View.VISIBLE
            }
            // The no-data view is only hidden here, never shown; getTheList and the handler
            // messages show it.
            if (allHistory.size > 0)
                requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.GONE

            // The image is set even while the view is hidden, so it matches the mode when the view
            // is shown later.
            if (!isSerchMessage) {
                requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.no_data)
            } else {
                requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.min_three_char)
            }

            if (fileAdapter != null) {
                fileAdapter?.setData(allHistory)
                // The filter type and search text are passed again with each new list, so the
                // adapter can apply them to it.
                fileAdapter!!.setTheUserData(FILTER_TYPE, searchText)
                fileAdapter?.notifyDataSetChanged()
            }
        }

    }
    override fun onClick(v: View?) {
        when (v?.id) {
            // Clearing the field runs the text watcher, which resets the adapter search, and then
            // both tabs return to inactive.
            R.id.iv_filter_reset -> {

                requireView().findViewById<EditText>(R.id.search).text.clear()
                updatetheFiltersTab(CLEARALL_FILTER)
            }
            R.id.rl_userFilter -> {
                // The tab is selected first; the branches below may change it again.
                FILTER_TYPE = USERBASED_FILTER
                updatetheFiltersTab(USERBASED_FILTER)

                // Leaving search mode clears the list, then restores the full list from
                // fileDataOriginal, or refetches it when no copy exists. updateTheList also resets
                // FILTER_TYPE to CLEARALL_FILTER, so in that case the user tab does not stay
                // selected.
                if (isSerchMessage == true) {
                    isSerchMessage = false
                    requireView().findViewById<ImageView>(R.id.ivNodata).setImageResource(R.drawable.no_data)
                    Handler(Looper.getMainLooper()).post(Runnable {
                        if (filesData != null && filesData.size > 0) {
                            filesData.clear()
                        }

                        if (fileAdapter != null) {
                            fileAdapter?.setData(filesData)
                        }
                        fileAdapter!!.notifyDataSetChanged()
                    })
                    Helper.closeKeyBoard(requireActivity(), v!!)
                    if (fileDataOriginal != null && fileDataOriginal.size > 0) {
                        setTheList(fileDataOriginal)
                    }else{
                        updateTheList()
                    }
                } else if(!is_filter_u_click){
                    is_filter_u_click = true
                    isSerchMessage = false
                    FILTER_TYPE = USERBASED_FILTER
                    updatetheFiltersTab(USERBASED_FILTER)
                }else {
                    is_filter_u_click = false
                    FILTER_TYPE = CLEARALL_FILTER
                    updatetheFiltersTab(CLEARALL_FILTER)
                }
                // On every path, the adapter receives the resulting filter type and the current
                // text.
                if (fileAdapter != null) {
                    fileAdapter!!.setTheUserData(FILTER_TYPE, searchText)
                }
            }
            R.id.rl_messageTab -> {
                // Starting a file-name search needs non-blank text, so "   " only shows a toast;
                // with text, the tab is selected and the database search starts.
                if (!isSerchMessage) {
                    if (requireView().findViewById<EditText>(R.id.search) != null) {
                        if (requireView().findViewById<EditText>(R.id.search).text.toString() != null && requireView().findViewById<EditText>(R.id.search).text.toString().trim { it <= ' ' }.length != 0) {
                            FILTER_TYPE = MESSAGE_TYPE_FILTER
                            updatetheFiltersTab(MESSAGE_TYPE_FILTER)
                            if (fileAdapter != null) {
                                fileAdapter!!.setTheUserData(FILTER_TYPE, searchText)
                            }
                            searchListByFileName()
                        } else {
                            Utils.showToast(requireActivity() as Activity, getString(R.string.Please_enter_the_text_to_search))
                        }
                    } else {
                        Utils.showToast(requireActivity() as Activity, getString(R.string.Please_enter_the_text_to_search))
                    }
                } else {
                    // A second click during search mode ends it. The pending debounce timer is
                    // cancelled so it cannot fetch search results later, and then the full list is
                    // restored or refetched.
                    if (searchTimer != null) {
                        searchTimer!!.cancel()
                        searchTimer = null
                    }
                    isSerchMessage = false
                    FILTER_TYPE = CLEARALL_FILTER
                    updatetheFiltersTab(CLEARALL_FILTER)
                    Handler(Looper.getMainLooper()).post(Runnable {
                        if (filesData != null && filesData.size > 0) {
                            filesData.clear()
                        }

                        if (fileAdapter != null) {
                            fileAdapter?.setData(filesData)
                        }
                        fileAdapter!!.notifyDataSetChanged()
                    })
                    Helper.closeKeyBoard(requireActivity(), v!!)
                    if (fileDataOriginal != null && fileDataOriginal.size > 0) {
                        setTheList(fileDataOriginal)
                    }else{
                        updateTheList()
                    }
                }
            }
            R.id.iv_filter_close -> {
                // Closes the whole search panel and returns to the unfiltered state;
                // Helper.isFilterActivated is kept in Helper and is set to false here.
                Helper.closeKeyBoard(requireActivity(), v!!)
                requireView().findViewById<EditText>(R.id.search).text.clear()
                searchText = ""
                FILTER_TYPE = CLEARALL_FILTER
                requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.filter_view).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.VISIBLE
                Helper.isFilterActivated = false
                requireView().findViewById<LinearLayout>(R.id.llFilterTab).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.myDeckFilter).visibility = View.GONE
                if (fileAdapter != null) {
                    fileAdapter!!.setTheUserData(FILTER_TYPE, searchText)
                }
                updatetheFiltersTab(CLEARALL_FILTER)
                // If a database search was active, its pending timer is cancelled and search mode
                // ends.
                if (isSerchMessage == true) {
                    if (searchTimer != null) {
                        searchTimer!!.cancel()
                        searchTimer = null
                    }
                    isSerchMessage = false
                    FILTER_TYPE = CLEARALL_FILTER
                    requireView().findViewById<EditText>(R.id.search).text.clear()
                    searchText = ""

                }

                    // The clear is posted to the main looper before setTheList posts the copy, so
                    // the restored list arrives last.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        if (filesData != null && filesData.size > 0) {
                            filesData.clear()
                        }

                        if (fileAdapter != null) {
                            fileAdapter?.setData(filesData)
                            fileAdapter!!.notifyDataSetChanged()
                        }
                    })


                // Same restore rule as the other exits: use the copy if it is non-empty, or run a
                // full refetch through updateTheList.
                if (fileDataOriginal != null && fileDataOriginal.size > 0) {
                    setTheList(fileDataOriginal)
                }else{
                    updateTheList()
                }
            }
            R.id.iv_search_close -> {

                // Clearing the text runs the watcher, but the watcher skips the adapter under
                // MESSAGE_TYPE_FILTER, while the direct search call below always runs.
                if (requireView().findViewById<EditText>(R.id.search) != null) {
                    if (requireView().findViewById<EditText>(R.id.search).text.toString().length > 0) {
                        requireView().findViewById<EditText>(R.id.search).text.clear()
                    }
                }
                if (requireView().findViewById<ImageView>(R.id.iv_search_close) != null && requireView().findViewById<ImageView>(R.id.iv_search_close).visibility == View.VISIBLE) {
                    requireView().findViewById<ImageView>(R.id.iv_search_close).visibility = View.GONE
                }
                fileAdapter?.search(requireView().findViewById<EditText>(R.id.search).text.toString(), FILTER_TYPE)
            }

            R.id.fabSeach -> {
                // Opens the search panel with the keyboard, hides the search button and sets the
                // Helper.isFilterActivated flag; iv_filter_close and updateTheList undo these
                // steps.
                requireView().findViewById<EditText>(R.id.search).requestFocus()
                Helper.openKeyBoard(requireActivity(), requireView().findViewById<EditText>(R.id.search))
                requireView().findViewById<LinearLayout>(R.id.filter_view).visibility = View.VISIBLE
                Helper.isFilterActivated = true
                requireView().findViewById<LinearLayout>(R.id.llFilterTab).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.myDeckFilter).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.filter_searchViews).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.GONE       }
        }
    }

    private fun searchListByFileName() {

        // The old rows are cleared before the database search, so they do not stay on screen while
        // it runs.
        if (filesData != null && filesData.size > 0) {
            filesData.clear()
        }

        Handler(Looper.getMainLooper()).post(Runnable {
            if (fileAdapter != null) {
                fileAdapter?.setData(filesData)
            }
            fileAdapter!!.notifyDataSetChanged()
        })
        // The mode and text must be set before the fetch, because getTheList reads both when it
        // builds the query and when it decides whether to copy the result.
        isSerchMessage = true
        searchText = requireView().findViewById<EditText>(R.id.search).text.toString()
        getFileDeckFiles()

    }

    /**
     * Resets all search UI and state to the unfiltered list, then clears the rows and runs a new
     * full fetch. Everything runs in a runnable on the main looper, and exceptions, such as
     * requireView() finding no view, are caught and logged.
     */
    private fun updateTheList() {
        //set the value to fals and get the full list
        Handler(Looper.getMainLooper()).post(Runnable {
            try {
                Helper.closeKeyBoard(requireActivity(), requireView().findViewById<EditText>(R.id.search))
                requireView().findViewById<EditText>(R.id.search).text.clear()
                searchText = ""
                FILTER_TYPE = CLEARALL_FILTER
                requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.filter_view).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.VISIBLE
                Helper.isFilterActivated = false
                requireView().findViewById<LinearLayout>(R.id.llFilterTab).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.myDeckFilter).visibility = View.GONE
                if (fileAdapter != null) {
                    fileAdapter!!.setTheUserData(FILTER_TYPE, searchText)
                }
                updatetheFiltersTab(CLEARALL_FILTER)
                // Ending search mode also cancels the pending debounce timer, so it cannot start a
                // search fetch after the reset.
                if (isSerchMessage == true) {
                    if (searchTimer != null) {
                        searchTimer!!.cancel()
                        searchTimer = null
                    }
                    isSerchMessage = false

                }
                FILTER_TYPE = CLEARALL_FILTER
                requireView().findViewById<EditText>(R.id.search).text.clear()
                searchText = ""
                // Posted again so the clear and the refetch follow the reset, and the fetch runs
                // with isSerchMessage false and an empty searchText.
                Handler(Looper.getMainLooper()).post(Runnable {
                    if (filesData != null && filesData.size > 0) {
                        filesData.clear()
                    }

                    if (fileAdapter != null) {
                        fileAdapter?.setData(filesData)
                        fileAdapter!!.notifyDataSetChanged()
                    }
                    getFileDeckFiles()
                })
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        })
    }


    /**
     * Stores filterType in FILTER_TYPE and highlights its tab. Both tabs are reset to inactive
     * first, so CLEARALL_FILTER leaves neither selected.
     */
    private fun updatetheFiltersTab(filterType: Int) {
        try {
            FILTER_TYPE = filterType
            if (requireView().findViewById<RelativeLayout>(R.id.rl_userFilter) != null) {
                requireView().findViewById<RelativeLayout>(R.id.rl_userFilter).background = ContextCompat.getDrawable(requireActivity()!!, R.drawable.shoutout_inactive_tab)
            }
            if (requireView().findViewById<ImageView>(R.id.iv_userView) != null) {
                requireView().findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.userunselectd_filter)
            }
            if (requireView().findViewById<RelativeLayout>(R.id.rl_messageTab) != null) {
                requireView().findViewById<RelativeLayout>(R.id.rl_messageTab).background = ContextCompat.getDrawable(requireActivity()!!, R.drawable.shoutout_inactive_tab)
            }
            if (requireView().findViewById<ImageView>(R.id.iv_messageView) != null) {
                requireView().findViewById<ImageView>(R.id.iv_messageView).setImageResource(R.drawable.ic_filetype)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // Unlike the reset above, this part is not inside the try, so an exception here reaches
        // the caller.
        when (filterType) {
            USERBASED_FILTER -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_userFilter).background = ContextCompat.getDrawable(requireActivity()!!, R.drawable.filedeck_tab_selected)
                requireView().findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.userselectd_filter)
            }

            MESSAGE_TYPE_FILTER -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_messageTab).background = ContextCompat.getDrawable(requireActivity()!!, R.drawable.filedeck_tab_selected)
                requireView().findViewById<ImageView>(R.id.iv_messageView).setImageResource(R.drawable.ic_filetype_white)
            }

        }

    }

    /**
     * Value 1 shows the no-data view with its image and text; 0 hides them and shows the list. Any
     * other value changes nothing.
     */
    fun showNodataView(view:Int, userType: String){
        when(view){
            1-> {
                requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility= View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivNodata).visibility= View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvNodata).visibility= View.VISIBLE

            }
            0-> {
                requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility= View.GONE
                requireView().findViewById<TextView>(R.id.tvNodata).visibility= View.GONE
                requireView().findViewById<ImageView>(R.id.ivNodata).visibility= View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvFilesList).visibility=View.VISIBLE
            }
        }
    }
}
