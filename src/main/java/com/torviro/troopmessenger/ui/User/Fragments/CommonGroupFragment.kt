/*
 * Shows the groups that the current workspace user shares with another user, with a search box
 * that filters the list. The three ids come from the constructor or, after recreation, from the
 * saved state. onCreateView puts uiHanlder into HandlerHolder, so an update naming this workspace
 * reloads the list, and onDestroyView takes it out again. fetchCommonGroups runs on worker
 * threads: it queries the database, then posts view and adapter updates to the UI thread. The
 * adapter reports back through adapterHandler, which toggles the no-results text or opens the chat
 * of a tapped group.
 */
package com.torviro.troopmessenger.ui.User.Fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.databinding.CommonGroupLayoutBinding
import com.torviro.troopmessenger.ui.User.adapter.CommonGroupAdapter
import com.torviro.troopmessenger.ui.User.model.CommonGroups

class CommonGroupFragment(
    workspace_id: String,
    workspace_userid: String,
    entity_id: String

) :
    Fragment() {

    /**
     * Workspace the groups are read from. It is also compared with the id carried by update
     * messages.
     */
    var WORKSPACE_ID: String
    /**
     * Current user's id in the workspace, passed to the id lookup and to the chat screen.
     */
    var WORKSAPCE_USERID: String
    /**
     * Id of the other user, passed to fetchCommonGroupIds.
     */
    var ENTITY_ID: String
    /**
     * Each fetch replaces this list rather than filling it, so the adapter only sees new rows
     * through setList.
     */
    var commonGroupList = ArrayList<CommonGroups>()
    /**
     * Null until onViewCreated creates it. The text watcher and both fetch branches check it
     * before use.
     */
    var adapter: CommonGroupAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    lateinit var binding : CommonGroupLayoutBinding

    init {
        this.WORKSPACE_ID = workspace_id
        this.WORKSAPCE_USERID = workspace_userid
        this.ENTITY_ID = entity_id
    }

    /**
     * With the no-argument constructor all ids start as empty strings, and onCreate replaces them
     * from the saved state when one exists.
     */
    constructor() : this("", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key falls back to the value the field already holds, so a missing key keeps the
        // constructor's id.
        if (savedInstanceState != null) {
            WORKSPACE_ID = savedInstanceState.getString("state_workspace_id") ?: WORKSPACE_ID
            WORKSAPCE_USERID = savedInstanceState.getString("state_workspace_userid") ?: WORKSAPCE_USERID
            ENTITY_ID = savedInstanceState.getString("state_entity_id") ?: ENTITY_ID
        }
    }

    /**
     * Writes the three ids under the same keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("state_workspace_id", WORKSPACE_ID)
        outState.putString("state_workspace_userid", WORKSAPCE_USERID)
        outState.putString("state_entity_id", ENTITY_ID)
    }

    // Reloads the common groups when an update arrives for this workspace
    private val uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what == 1 is handled, and its obj must be a String or the cast throws.
            if (msg.what == 1) {
                val group_id = msg.obj as String
                // Both sides are trimmed, so "ws1 " and "ws1" count as the same workspace.
                if (group_id.trim() == WORKSPACE_ID.trim()) {

                    // The reload runs off the main thread because it queries the database.
                    // fetchCommonGroups posts its own UI updates.
                    Thread { fetchCommonGroups() }.start()
                }
            }

        }
    }


    /**
     * Registering here leaves only the newest view-bearing instance in the shared HandlerHolder
     * slot. An older instance stops getting reload messages.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.common_group_layout, container, false)

        HandlerHolder.commomnGroupshandler = uiHanlder

        return binding.root
    }

    override fun onDestroyView() {
        // The slot is cleared only while it still holds this fragment's handler, so a newer
        // instance's registration survives.
        if (HandlerHolder.commomnGroupshandler == uiHanlder) HandlerHolder.commomnGroupshandler = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object :TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The adapter is assigned further down this method. The check covers text changes
                // that arrive before that assignment.
                if(adapter!=null)
                    adapter!!.search(s.toString())


                // Whitespace-only text counts as empty, so "   " keeps the close icon hidden.
                requireView().findViewById<ImageView>(R.id.iv_search_close).visibility = if(s.toString().trim().length > 0) {
                    View.VISIBLE
                } else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        requireView().findViewById<ImageView>(R.id.iv_search_close).setOnClickListener {
            // Clearing the text fires onTextChanged with an empty string, which resets the
            // adapter's search and hides this icon.
            requireView().findViewById<EditText>(R.id.search).text!!.clear()
        }
        linearLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rcvCommongGroupList).layoutManager =
            linearLayoutManager
        // The adapter starts with the current list (empty on first creation) and reports row
        // events through adapterHandler.
        adapter = CommonGroupAdapter(requireActivity(), commonGroupList, adapterHandler)
        requireView().findViewById<RecyclerView>(R.id.rcvCommongGroupList).adapter = adapter

        // First load. It runs after the adapter exists so the results can be pushed into it.
        Thread { fetchCommonGroups() }.start()
    }

    /**
     * Reads the shared group ids, turns them into an IN list, loads the group rows with active
     * member counts, then updates the views on the UI thread. It is called only from worker
     * threads in this class.
     */
    fun fetchCommonGroups() {
        // The ids come back as a collection whose string form has square brackets. Removing them
        // leaves a list such as "g1, g2" that is put straight into the SQL text.
        val common_groups =
            MessengerApplication.dataBase.groupDAO.fetchCommonGroupIds(
                WORKSPACE_ID,
                WORKSAPCE_USERID,
                ENTITY_ID
            )
                .toString().replace("[", "").replace("]", "")

        // The inner join counts only members with user_status 1 in the same workspace, so a group
        // with no such member rows drops out of the result. Both placeholders are bound to
        // WORKSPACE_ID.
        val qry: SupportSQLiteQuery = SimpleSQLiteQuery(
            "SELECT mg.group_id,mg.group_name,mg.group_avatar,mg.group_type,mg.is_orange_group,count(mgm.user_id) as members_count FROM messenger_group as mg " +
                    "inner join group_members as mgm on mgm.group_id = mg.group_id AND mgm.workspace_id = mg.workspace_id " +
                    "AND mgm.workspace_id = ? AND mgm.user_status = 1 " +
                    "WHERE mg.is_active = 1 AND mg.group_id in ($common_groups) AND mg.workspace_id = ? group by mg.group_id",
            arrayOf(WORKSPACE_ID, WORKSPACE_ID)
        )
        commonGroupList =
            MessengerApplication.dataBase.groupDAO.fetchCommonGroup(qry) as ArrayList<CommonGroups>

        // An empty result shows the no-data image and text and hides the search panel. Otherwise
        // the reverse. A fragment left meanwhile (detached, or its view gone) is skipped.
        if (commonGroupList != null && commonGroupList.size <= 0) {
            activity?.runOnUiThread {
                if (view?.findViewById<ImageView>(R.id.noData) != null) {
                    try {
                        requireView().findViewById<ImageView>(R.id.noData).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoDataTextView).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoDataTextView).text =
                            getString(R.string.No_Common_Groups)
                        requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                            View.GONE
                        // The empty list is handed over too, so rows from an earlier load
                        // disappear.
                        if (adapter != null) {
                            adapter!!.setList(commonGroupList)
                            adapter!!.notifyDataSetChanged()
                        }

                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }

        } else {
            activity?.runOnUiThread {
                if (view?.findViewById<ImageView>(R.id.noData) != null) {
                    try {
                        requireView().findViewById<ImageView>(R.id.noData).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.searchPannel).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoDataTextView).visibility =
                            View.GONE
                        if (adapter != null) {
                            adapter!!.setList(commonGroupList)
                            adapter!!.notifyDataSetChanged()
                        }


                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }

        }
    }

    /**
     * Messages from CommonGroupAdapter: 1185 and 1186 show or hide the no-results text, and 33
     * carries the tapped CommonGroups row.
     */
    private var adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1185 -> {
                    showOrHideNoData(View.VISIBLE)
                }

                1186 -> {
                    showOrHideNoData(View.GONE)
                }

                33 -> openChat(msg.obj as CommonGroups)
            }

        }
    }

    /**
     * Passes the group id and this fragment's workspace ids to the chat screen. The other
     * arguments are passed as given. requireActivity throws when the fragment is detached, and
     * that exception is caught and logged.
     */
    fun openChat(commonGroups: CommonGroups) {
        try {
            Navigation.openChat(
                requireActivity(),
                commonGroups.group_id.toString(),
                2,
                0,
                WORKSPACE_ID,
                1146,
                "",
                true,
                null,
                WORKSAPCE_USERID,
                false,
                false,
                0L
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Changes only the text view, not the no-data image or the search panel. VISIBLE shows
     * Results_not_found. Any other value restores the No_Common_Groups text for the empty-list
     * case. The fragment must be attached and its view present.
     */
    fun showOrHideNoData(visibleOrGone: Int) {
        requireActivity().runOnUiThread {
        requireView().findViewById<TextView>(R.id.tvNoDataTextView).visibility = visibleOrGone
        requireView().findViewById<TextView>(R.id.tvNoDataTextView).text =  if(visibleOrGone == View.VISIBLE) getString(R.string.Results_not_found) else getString(R.string.No_Common_Groups)
        }
    }
}
