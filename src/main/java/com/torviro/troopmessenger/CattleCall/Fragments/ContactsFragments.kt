/*
 * Lists the contacts of one workspace for picking, with those already chosen marked. onCreateView
 * resolves the workspace ids and reads the "contacts" argument. onViewCreated binds an initially
 * empty CattleCallUserAdapter and starts a worker thread that loads the participants, marks
 * matches by user_id and posts the result to the main thread. Typing in the search box filters
 * through the adapter, and the adapter talks back through adapterHandler to toggle the no-results
 * view or select the search text.
 */
package com.torviro.troopmessenger.CattleCall.Fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.CattleCall.Adapter.CattleCallUserAdapter
import com.torviro.troopmessenger.CattleCall.CattleCallAddMemberActivity
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import org.json.JSONObject

/**
 * Both ids default to empty strings; an empty workspace id makes onCreateView take both ids from
 * the host activity's shared values.
 */
class ContactsFragments(workspaceid:String="",workspaceuserid:String=""): Fragment(),View.OnClickListener {

    var rootView: View? = null
    /**
     * Starts empty for the adapter and is replaced as a whole on the worker thread by getTheList.
     */
    var contactList=ArrayList<ParticipantUsers>()
    var contactsAdapter: CattleCallUserAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var selectedContactList=ArrayList<ParticipantUsers>()
    var viewModel: RecentChatViewModel? = null
    var WORKSPACEID=workspaceid
    var WORKSPACEUSERID=workspaceuserid

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids, before
        // the host's handleInten has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = CattleCallAddMemberActivity.WORKSPACEID
            WORKSPACEUSERID = CattleCallAddMemberActivity.WORKSPACEUSERID
        }
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)

        rootView = inflater.inflate(
            R.layout.activity_pick_mobile_contact,
            container,
            false
        )
        // The fragment must be given arguments holding a serializable list under "contacts":
        // requireArguments throws without arguments, and a missing key gives null, which the cast
        // to a non-null list rejects.
        selectedContactList = requireArguments().getSerializable("contacts") as ArrayList<ParticipantUsers>
        Helper.closeKeyBoard(requireActivity(),rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.commonActionBar).visibility = View.GONE

        // Built before the contacts are loaded, so it starts with the empty contactList;
        // getTheList later hands it the loaded list.
        contactsAdapter = CattleCallUserAdapter(
            requireActivity(),
            contactList,
            adapterHandler,WORKSPACEUSERID
        )

        requireView().findViewById<ImageView>(R.id.ivSearchClear).setOnClickListener(this);

        linearLayoutManager = LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.list).adapter = contactsAdapter

        // The load runs off the main thread; every adapter update it causes is posted back to the
        // main looper.
        val getContactsThread = Thread {
            getTheList()
        }
        getContactsThread.start()

        requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // Filters on each text change, and shows the clear icon only while the box holds
                // text.
                if (contactsAdapter != null)
                    contactsAdapter!!.search(s.toString())
                if (s.toString().isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.ivSearchClear).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivSearchClear).visibility = View.GONE

                }
            }
        })
    }

    /**
     * Posts to the main looper so it can be called from any thread; the try covers only the post,
     * while the block runs later on the main thread.
     */
    private fun showOrHideNoResults(show: Boolean) {
        try {
            Handler(Looper.getMainLooper()).post {
                if (show) {
                    requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility =
                        View.VISIBLE
                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvNodata).text =
                        getString(R.string.No_results_Found)
                    requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlnodata).visibility =
                        View.GONE
                    requireView().findViewById<PoppinsMediumTextView>(R.id.tvNodata).text = ""

                    requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages from the adapter are handled on that thread.
     */
    var adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 0 hides and 1 shows the no-results view; 21 and 34 both select all the search text
            // when the box is not empty.
            when (msg.what) {
                0 -> {
                    showOrHideNoResults(false)
                }

                1 -> {
                    showOrHideNoResults(true)
                }

                21 -> {
                    if (requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact) != null && requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).text.toString().isNotEmpty()) {
                        requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).setSelectAllOnFocus(true)
                        requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).selectAll()
                    }

                }

                34 -> {
                    if (requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact) != null && requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).text.toString().isNotEmpty()) {
                        requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).setSelectAllOnFocus(true)
                        requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).selectAll()
                    }

                }

            }
        }
    }

    private fun getTheList(){
        var extraObject= JSONObject()
        var havingCondition=""
        // For the application's current workspace the cached having object and condition are
        // reused; any other workspace gets them built by Helper from its ids.
        if(WORKSPACEID.equals(MessengerApplication.WORKSPACE_ID)){
            extraObject= MessengerApplication.havingbject
            havingCondition=MessengerApplication.havingCondition
        }else{
            extraObject= Helper.getHavingConditionWithUserids(WORKSPACEID,WORKSPACEUSERID)
            havingCondition =Helper.getHavingCondition(WORKSPACEID,WORKSPACEUSERID)
        }
        // optString yields an empty string for a missing "users" or "orange" key, so the call
        // still runs with whatever the having object holds.
        contactList=Helper.getTheParticipantList(
            WORKSPACEID,
            WORKSPACEUSERID,extraObject.optString("users"),
            extraObject.optString("orange"),
            havingCondition
        )
        // When the load yields no contacts nothing is posted, so the adapter keeps its empty list.
        if(contactList!=null && contactList.size>0){



            if(selectedContactList!=null && selectedContactList.size>0){
                // Marks each loaded contact whose user_id equals that of any chosen contact; for
                // example a chosen user_id 7 sets selected to 1 on every loaded entry with user_id
                // 7. Entries are only set here, never cleared.
                for(i in 0..selectedContactList.size-1){
                    for(k in 0..contactList.size-1){
                        if(selectedContactList.get(i).user_id==contactList.get(k).user_id){
                            contactList.get(k).selected=1
                        }
                    }
                }
            }
            // The same list is passed as both current and original data before the full redraw,
            // all on the main thread.
            Handler(Looper.getMainLooper()).post {
                if (contactsAdapter != null) {
                    contactsAdapter!!.setTheData(contactList)
                    contactsAdapter!!.setTheOriginal(contactList)
                    contactsAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.ivSearchClear ->{
                // Clearing the text fires onTextChanged with an empty string, which runs the
                // adapter's search with it and hides this icon.
                requireView().findViewById<PoppinsMediumEditText>(R.id.searchContact).text!!.clear()
            }
        }
    }

}
