/*
 * Lets the user pick workspace members for a read-receipt action and returns the chosen IDs to the
 * caller as an activity result. onCreate reads the intent into companion fields and resolves a
 * permission flag on a worker thread. setViews then wires a horizontal strip of chosen contacts
 * and a searchable contact list before observing the repository list. The observer marks rows
 * whose IDs were passed in, or that are already in the strip on a reload, and copies them into
 * selectedContactList, which backs the strip. The public add and remove methods keep the strip,
 * its visibility and the row flags in step, proceed sends the strip's IDs back with RESULT_OK, and
 * window layout changes collected while started can recreate the activity.
 */
package com.torviro.troopmessenger.ui.Activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Adapter.ReadReceiptAdapter
import com.torviro.troopmessenger.ui.Adapter.ReadReceiptContactSelectedAdapter
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

class ReadReceiptUserSelectActvity : BaseAppCompactActivity() {

    /**
     * These values live as long as the process and are shared by every instance. They change only
     * when handleIntent assigns them; selectedUsers starts empty there when the list extra is absent.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID: String = ""
        var ENTITY_TYPE: Int= 0
        var ENTITY_ID = ""
        /**
         * IDs that arrived in the intent; on the first load a non-empty list is what makes the
         * observer mark rows as selected.
         */
        var selectedUsers = ArrayList<String>()
        var isReadreceiptMark = false;
    }
    lateinit var windowInfoTracker: WindowInfoTracker
    lateinit var adapter: ReadReceiptAdapter
    var layoutManager: LinearLayoutManager? = null
    var isOrangeMemberAdd = false
    var viewModel: RecentChatViewModel? = null
    /**
     * Rows shown by adapter; replaced by the repository list on every non-empty delivery, with the
     * current user's row taken out.
     */
    var contactList = ArrayList<ContactModel>()
    /**
     * Backs the selected-contacts strip: it is handed to selectAdapter at construction and in this
     * file is only cleared or added to in place, never reassigned.
     */
    var selectedContactList = ArrayList<ContactModel>()
    lateinit var selectAdapter: ReadReceiptContactSelectedAdapter
    /**
     * Acts as a set of selected IDs, each stored as both key and value so that has() can test
     * membership; built from the intent in handleIntent and rebuilt from the strip on a reload.
     */
    var unreadMessagesObj: JSONObject? = null
    /**
     * Set to true only when the intent carried at least one preselected ID.
     */
    var isAlreadyOpened = false
    /**
     * Last measured window size in dp; 0 means no measurement yet, which keeps the first
     * collection from recreating the activity.
     */
    var previousWidths:Float=0F
    var previousHeights:Float=0F
    /**
     * handleIntent blocks on the permission thread and builds the views, so the screen is fully
     * set up before window-layout collection begins.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_receipt_layout)
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }
    /**
     * Collection runs only while the activity is at least STARTED, is cancelled on stop and
     * restarts on the next start; the emitted layout info is ignored and only triggers a fresh
     * measurement.
     */
    fun onWindowLayoutInfoChanges() {

        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Re-evaluate the window size whenever the window layout changes
                windowInfoTracker.windowLayoutInfo(this@ReadReceiptUserSelectActvity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
        }
    /**
     * Converts the current window bounds to dp and classifies width: below 600 is COMPACT, below
     * 840 MEDIUM, otherwise EXPANDED, so a 1080 px wide window at density 2.75 is about 392.7 dp
     * and COMPACT.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        var widthWindowSizeClass = WindowSizeClass.COMPACT
        val dpWidth = metrics.bounds.width() / resources.displayMetrics.density
        widthWindowSizeClass =
            if (dpWidth < 600f) {
                WindowSizeClass.COMPACT

            }
            else if (dpWidth < 840f) {
                WindowSizeClass.MEDIUM

            } else{
                WindowSizeClass.EXPANDED
            }

        val dpHeight = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate when both dimensions changed since the last measurement
        if (previousWidths > 0.0F && previousHeights > 0.0F && previousWidths != dpWidth && previousHeights != dpHeight) {
            // Example: stored 392.7 x 800 dp and a new measurement of 800 x 392.7, so both differ;
            // the new size is stored before recreate() so the next measurement compares against
            // it.
            previousWidths = dpWidth
            previousHeights = dpHeight
            recreate()
        }
        else {
            // The first measurement lands here because the stored size is still 0, as does any
            // emission where width or height is unchanged; the size is only recorded.
            previousWidths = dpWidth
            previousHeights = dpHeight
            if (dpHeight < 480f) WindowSizeClass.COMPACT
            else if (dpHeight < 900f) WindowSizeClass.MEDIUM
            else WindowSizeClass.EXPANDED
        }
    }
    /**
     * FLAG_SECURE is managed only once both preference flags are true: without screen-share
     * permission for the workspace the window is marked secure, which blocks screenshots,
     * otherwise the flag is cleared. This happens before super.onResume.
     */
    override fun onResume() {

        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)){
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

            }
        }
        super.onResume()
    }

    /**
     * workspace_id, workspace_userid and entity_id must all be present, since the !! throws on a
     * missing extra; entity_type defaults to 0 and isReadreceiptMark to false.
     */
    private fun handleIntent() {
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        isReadreceiptMark = intent.getBooleanExtra("isReadreceiptMark",false)
        selectedUsers = ArrayList()
        if (intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data") != null) {
            selectedUsers = intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data")!!
            if (selectedUsers.size > 0) {
                isAlreadyOpened = true
                // Example: IDs ["12", "40"] give {"12":"12","40":"40"}, so the observer can later
                // match each row's entity_id with has().
                unreadMessagesObj = JSONObject()
                for (i in selectedUsers.indices) {
                    try {
                        unreadMessagesObj!!.put(selectedUsers[i],selectedUsers[i])

                    } catch (e: Exception) {
                        // A failed put is logged and the loop continues with the next ID.
                        Helper.printExceptions(e)
                    }
                }
            }
        }
        // setViews fetches the list with this flag, so it waits for the thread to set it.
        Thread { isOrangeMemberAdd =
            Helper.getPermissionStatus(2,WORKSPACEID,WORKSPACEUSERID,1)}.apply { start(); join() }
        setViews()

    }
    /**
     * Must run after handleIntent, because the adapters read WORKSPACEUSERID and the fetch reads
     * the permission flag; both recycler views get their managers and adapters before the fetch so
     * the observer can update them.
     */
    fun setViews()
    {
        findViewById<RelativeLayout>(R.id.rlAirGroup).visibility = View.GONE

        findViewById<RecyclerView>(R.id.selected_contact_list).layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        selectAdapter=
            ReadReceiptContactSelectedAdapter(this, selectedContactList)
        findViewById<RecyclerView>(R.id.selected_contact_list).adapter = selectAdapter
        //contact list recyclerView implementation
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.contactsList).layoutManager = layoutManager
        // The scroll listener reads layoutManager with !!, so it is attached only after
        // layoutManager is assigned above.
        findViewById<RecyclerView>(R.id.contactsList).addOnScrollListener(recyclerScrollListener)
        adapter =
            ReadReceiptAdapter(this, contactList,WORKSPACEUSERID)
        findViewById<RecyclerView>(R.id.contactsList).adapter = adapter


        //search edit text
        findViewById<PoppinsRegularEd>(R.id.searchContact).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Each keystroke passes the whole current text to the adapter's search, so clearing
            // the field also runs a search with an empty string.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(adapter!=null) {
                    adapter.search(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setContactsList(0)
    }
    /**
     * Observes the repository's read-receipt list for this workspace, user and entity, passing the
     * permission flag from handleIntent; the observer is tied to this activity's lifecycle and
     * runs again on each new delivery.
     */
    private fun setContactsList(inactive:Int){
        viewModel!!.userRepository.fetchReadReceiptUserList(WORKSPACEID,WORKSPACEUSERID,ENTITY_ID,isOrangeMemberAdd)
            .observe(this) { users ->
                if (users.isNotEmpty()) {
                    // An empty result is ignored, which leaves the previous list and the adapter
                    // as they were. The cast expects the repository to deliver an ArrayList,
                    // because the list is modified below.
                    // On a reload the chips hold the current selection, so the new rows take it over.
                    val reload = contactList.isNotEmpty()
                    contactList = users as ArrayList<ContactModel>
                    // Only the first row whose entity_id equals WORKSPACEUSERID is removed, and
                    // the loop stops at once because removing shifts later indices.
                    for (i in contactList.indices)
                    {
                        if (contactList[i].entity_id.toString() == WORKSPACEUSERID) {
                            contactList.remove(contactList[i])
                            break
                        }
                    }
                    if (reload) {
                        // The strip's current entries replace any IDs from the intent, so
                        // selections and removals made on this screen carry over to the reloaded
                        // rows.
                        unreadMessagesObj = JSONObject()
                        for (contact in selectedContactList) {
                            unreadMessagesObj!!.put(contact.entity_id.toString(), contact.entity_id.toString())
                        }
                    }
                    // On the first load unreadMessagesObj is non-null whenever selectedUsers is
                    // non-empty, because handleIntent built it. Example: IDs 12 and 40 set
                    // isSelected to 1 on those two rows and rebuild the strip with them, while
                    // every other row gets 0.
                    if(selectedUsers.size>0 || reload)
                    {
                        selectedContactList.clear()
                        for(i in contactList.indices)
                        {
                            val userID = contactList[i].entity_id.toString()
                            if(unreadMessagesObj!!.has(userID))
                            {
                                contactList[i].isSelected = 1
                                selectedContactList.add(contactList[i])

                            }
                            else
                            {
                                contactList[i].isSelected = 0
                            }
                        }
                    }
                    else
                    {
                        // With no source of selected IDs every row starts unselected.
                        for(i in contactList.indices)
                        {
                            contactList[i].isSelected = 0
                        }
                    }

                    if (adapter == null) {
                        adapter = ReadReceiptAdapter(this, contactList,WORKSPACEUSERID)
                        findViewById<RecyclerView>(R.id.contactsList).adapter = adapter
                    } else {
                        // The adapter is given the new list instance because contactList was
                        // reassigned above.
                        adapter.setList(contactList)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
    }
    /**
     * Collects IDs from the strip's adapter; an empty list is returned as it is.
     */
    fun proceed(view: View) {
        var data = ArrayList<String>()
        if (selectAdapter != null)
            data = selectAdapter.getSelectedUserIds()
        moveToNextAction(data)
    }
    /**
     * The result uses the same extra key that handleIntent reads for preselected IDs, so a
     * returned list passed back in would be shown as selected; workspace_id is sent alongside.
     */
    private fun moveToNextAction(selectedList: ArrayList<String>) {
        try {
            val intent = Intent()
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putStringArrayListExtra("com_torviro_troopmessenger_action_data", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()

        } catch (ne: Exception) {
            Helper.printExceptions(ne)
        }
    }

    /**
     * Drops a contact from the strip; a non-empty search query is selected so that the next typing
     * replaces it, and the strip container is hidden once no contacts remain.
     */
    fun removeMemberintoList(item:ContactModel){
        try {
            if ( findViewById<PoppinsRegularEd>(R.id.searchContact) != null && findViewById<PoppinsRegularEd>(R.id.searchContact).text.toString().length >0) {

                findViewById<PoppinsRegularEd>(R.id.searchContact).setSelectAllOnFocus(true)
                findViewById<PoppinsRegularEd>(R.id.searchContact).selectAll()

            }

            // Removal uses equals on ContactModel, so the item must be the same object as the one
            // added or equal to it.
            selectedContactList.remove(item)
            if(selectAdapter==null)
            {
                selectAdapter=
                    ReadReceiptContactSelectedAdapter(this,selectedContactList)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter = selectAdapter
            }
            else
            {
                selectAdapter.notifyDataSetChanged()
            }

            if (selectedContactList.size==0){
                if(findViewById<LinearLayout>(R.id.selected_list_view)!=null)
                    findViewById<LinearLayout>(R.id.selected_list_view).visibility=View.GONE
            }

        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Adds a contact to the strip, shows the strip container, refreshes the selected adapter and
     * scrolls the strip toward its end so the new entry comes into view.
     */
    fun addMemberintoList(item:ContactModel){


        try {
            if ( findViewById<PoppinsRegularEd>(R.id.searchContact) != null && findViewById<PoppinsRegularEd>(R.id.searchContact).text.toString().length >0) {

                findViewById<PoppinsRegularEd>(R.id.searchContact).setSelectAllOnFocus(true)
                findViewById<PoppinsRegularEd>(R.id.searchContact).selectAll()

            }

            if(findViewById<LinearLayout>(R.id.selected_list_view)!=null || findViewById<LinearLayout>(R.id.selected_list_view).visibility ==View.GONE)
            {
                findViewById<LinearLayout>(R.id.selected_list_view).visibility=View.VISIBLE

            }

            // No duplicate check is made here, so the caller must not add a contact that is
            // already in the strip.
            selectedContactList.add(item)
            if(selectAdapter==null)
            {
                selectAdapter=
                    ReadReceiptContactSelectedAdapter(this,selectedContactList)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter = selectAdapter
            }
            else
            {
                selectAdapter.notifyDataSetChanged()
            }
            findViewById<RecyclerView>(R.id.selected_contact_list).smoothScrollToPosition(selectedContactList.size)


        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }
    /**
     * Has no body, so calls to it change nothing.
     */
    fun setSelectedCount(size: Int) {
    }

    /**
     * Swaps the contact list for the no-data text only while the list is visible, so repeated
     * calls do nothing.
     */
    fun hideTheListView()
    {
        try {

            if( findViewById<RecyclerView>(R.id.contactsList)!=null && findViewById<RecyclerView>(R.id.contactsList).visibility==View.VISIBLE) {
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
            }



        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }
    /**
     * Reverse of hideTheListView, acting only while the no-data text is visible.
     */
    fun showTheListView() {
        try {
            if (findViewById<TextView>(R.id.noData)!=null &&findViewById<TextView>(R.id.noData).visibility==View.VISIBLE) {
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                findViewById<TextView>(R.id.noData).visibility = View.GONE
            }
            

        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }
    /**
     * Unmarks every row whose entity_id matches the contact, since the loop has no break, passes
     * that ID to updateTheOriginaleContactList and refreshes the row. The contact is not taken out
     * of selectedContactList here, but the strip container is hidden if that list is already
     * empty.
     */
    fun removeMemberintoContactList(contact: ContactModel) {
        try {
            if ( findViewById<PoppinsRegularEd>(R.id.searchContact) != null && findViewById<PoppinsRegularEd>(R.id.searchContact).text.toString().length >0) {

                findViewById<PoppinsRegularEd>(R.id.searchContact).setSelectAllOnFocus(true)
                findViewById<PoppinsRegularEd>(R.id.searchContact).selectAll()

            }
            if(contactList.size>0)
            {
                for (i in contactList.indices) {
                    if (contactList[i].entity_id.toString()!=null &&
                        contactList[i].entity_id.toString() == contact.entity_id.toString()
                    ) {

                        contactList[i].isSelected = 0
                        adapter.updateTheOriginaleContactList(contactList[i].entity_id.toString())

                        // Clear a non-blank search so the full list is shown again
                        if(findViewById<PoppinsRegularEd>(R.id.searchContact)!=null && findViewById<PoppinsRegularEd>(R.id.searchContact).text.toString()!=null)
                        {
                            val searchWord = findViewById<PoppinsRegularEd>(R.id.searchContact).text.toString().trim { it <= ' ' }
                            if (searchWord.isNotEmpty()) {
                                findViewById<PoppinsRegularEd>(R.id.searchContact).text!!.clear()


                            }
                        }
                        if ( adapter != null) {
                            // The row is passed as the change payload for position i.
                            adapter.notifyItemChanged(i, contactList[i])
                        }



                    }
                }
            }
            if(selectedContactList.size<=0)
            {
                if(findViewById<LinearLayout>(R.id.selected_list_view)!=null)
                    findViewById<LinearLayout>(R.id.selected_list_view).visibility=View.GONE
            }



        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }
    /**
     * Finds the row whose entity_id matches the user_id field of obj, unselects it through
     * removeMemberintoContactList, then deletes it from contactList and notifies the adapter of
     * the removed position.
     */
    private fun removeTheUserFromList(obj:JSONObject) {
        try {
            if(contactList.size>0)
            {
                for (i in contactList.indices) {
                    if (contactList[i].entity_id.toString()!=null &&
                        contactList[i].entity_id.toString() == obj.optString("user_id")
                    ) {
                        removeMemberintoContactList(contactList[i])
                        contactList.removeAt(i)
                        adapter.notifyItemRemoved(i)

                        // Stopping after the first match is needed because removeAt shifts later
                        // rows while the loop still walks the original index range.
                        break
                    }
                }
            }



        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }
    /**
     * Clearing the text fires the search TextWatcher, which passes an empty query to
     * adapter.search.
     */
    fun closeSearch(view: View) {
        findViewById<PoppinsRegularEd>(R.id.searchContact).text!!.clear()
    }
    /**
     * Toggles the scroll-to-top button from the first visible position. It appears once the first
     * visible row is past index 3, and it hides when scrolling up or at rest with the first fully
     * visible row below index 3. Example: at first visible 5 the button shows, and scrolling up
     * until row 1 is fully visible hides it; at exactly 3 the show branch does nothing.
     */
    var recyclerScrollListener: RecyclerScrollListener =
        object : RecyclerScrollListener() {
            override fun onScrollDown() {}

            override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) {
                    val totalItemCount = layoutManager!!.itemCount
                    if (layoutManager!!.findFirstCompletelyVisibleItemPosition() < 3) {
                        // Visibility changes are posted to the button's queue, so they run after
                        // the current scroll callback rather than inside it.
                        findViewById<ImageButton>(R.id.scrollUp).post{
                            if (findViewById<ImageButton>(R.id.scrollUp).visibility == View.VISIBLE)
                                findViewById<ImageButton>(R.id.scrollUp).visibility = View.GONE
                        }

                    }

                }
                if (layoutManager!!.findFirstVisibleItemPosition() > 3) {
                    findViewById<ImageButton>(R.id.scrollUp).post {
                        if (findViewById<ImageButton>(R.id.scrollUp).visibility  != View.VISIBLE)
                            findViewById<ImageButton>(R.id.scrollUp).visibility  = View.VISIBLE
                    }

                }


            }

            override fun onScrollUp() {

            }
        }

}
