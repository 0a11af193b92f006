/*
 * Lets the user choose several users and groups to receive a text message, media list or shared
 * phone contacts, and hands that choice back to the calling activity as a result. onCreate
 * registers uiHandler in HandlerHolder and calls handleIntent, which reads the workspace, the
 * source chat and the payload into companion and instance fields. handleIntent also decides
 * whether the forkout marker is offered, and starts a worker thread that ends in loadContacts.
 * loadContacts fetches originalContacts, preselects the source chat, then on the UI thread wires
 * the views and fills the recent tab. Tab clicks rebuild contactList from originalContacts by
 * type, and adapter callbacks keep selectedContactList and the action button label in step.
 * proceed (send) and onBack (no send) pack the selection into the result intent.
 */
package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Permission
import com.torviro.troopmessenger.ui.Adapter.ForkoutAdapter
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.MobileContact
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.util.Locale

import kotlinx.android.synthetic.main.forkout_layout_view.*
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

class ForkoutActivity : BaseAppCompactActivity() {
    /**
     * Rows shown for the active tab. getTheListInTabType appends into this same list rather than
     * building a new one, so it must be cleared before a tab is rebuilt.
     */
    var contactList = ArrayList<ForkoutModel>()
    /**
     * Full fetched list for every tab; each entry's type (1 to 4) matches a tab number. Tab lists
     * hold these same objects, so setting selected on a shown row also changes the entry here.
     */
    var originalContacts = ArrayList<ForkoutModel>()

    /**
     * Chosen recipients, matched everywhere by entity_id compared as a string plus entity_type.
     * selectAdapter is built over this list object, so changes made through either one are seen by
     * the other.
     */
    var selectedContactList = ArrayList<ForkoutModel>()
    var mediaFiles = ArrayList<ShareMedia>()
    var mobileContacts:List<MobileContact> = ArrayList()
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, which lets the first
     * measurement pass without a recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    private var windowInfoTracker: WindowInfoTracker? = null
    /**
     * Both having values are filled on the worker thread in handleIntent before loadContacts runs;
     * havingCondition is passed to the contact fetch.
     */
    var havingbject = JSONObject()
    var havingCondition = ""
    var count = 0
    /**
     * Whether the chosen recipients get the forkout mark; the value can come from the intent, from
     * the workspace permission, or from the user tapping the marker. It is written into the result
     * by proceed and onBack.
     */
    var is_forkouk_mark = false
    var isForkOutEnabled = false
    var message = ""
    var viewModel: RecentChatViewModel? = null
    var adapter: ForkoutAdapter?=null
    var selectAdapter: ForkoutContactSelectedAdapter?=null
    /**
     * Chooses which payload handleIntent reads and which extras proceed and onBack return: 0 for
     * the text message, 1 or 28 for the media list, 2 for the mobile contacts. Any other value
     * returns no result.
     */
    var message_type = 0
    var isOrangeMemberAdd=false
    /**
     * While true, addMemberintoList rejects every addition with a plan-expired toast.
     */
    var is_planExpired=false
    /**
     * Published through HandlerHolder so that code outside this activity can post to it. The
     * no-argument Handler binds to the looper of the thread that creates it, which here is the
     * main thread.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // On code 1125, screen capture protection is re-applied from the current
                // screenshare permission: FLAG_SECURE is set when capture is not permitted and
                // cleared when it is.
                1125 -> {
                    runOnUiThread{
                        if (!Helper.checkScreensharePermission(
                                WORKSPACEID
                            )
                        ) {
                            window.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }

                    // usertouserchatEnabled was recorded when the contacts were loaded, so the
                    // screen closes only if one-to-one chat was allowed at load time and that
                    // permission has since been withdrawn.
                    if (usertouserchatEnabled && !Helper.checkMiscllaneousPermission(
                            WORKSPACEID,
                            "one_one_chat"
                        )
                    ){
                        runOnUiThread {
                            finish()
                        }
                    }
                }
            }
        }
    }
    /**
     * Result of the one_one_chat permission check made in loadContacts; it is passed to
     * fetchForkoutList and re-checked by uiHandler.
     */
    var usertouserchatEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forkout_layout_view)
        // Cleared again in onDestroy, so code that posts through HandlerHolder cannot reach an
        // activity that has been destroyed.
        HandlerHolder.forkoutuiHandler = uiHandler
        // The workspace_id, workspace_userid and entity_id extras are required, because each is
        // read with !!, which throws when the extra is absent.
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        // windowInfoTracker must be assigned first, because the collector dereferences it with !!.
        onWindowLayoutInfoChanges()
    }

    // Recomputes the window size classes whenever the window layout changes
    private fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle cancels the collection on stop and restarts it on each start, so the
        // size check runs after every return to the foreground as well as after every layout
        // change.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker!!.windowLayoutInfo(this@ForkoutActivity)
                    .collect{
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts the current window bounds from pixels to dp by dividing by the screen density, then
     * buckets the width at 600 and 840 dp and the height at 480 and 900 dp. Example: 1080 px at
     * density 2.625 gives about 411 dp, which is COMPACT; 1600 px at density 2.0 gives 800 dp,
     * which is MEDIUM.
     */
    internal fun computeWindowSizeClassess(){
        val metrics=WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val width=metrics.bounds.width()/resources.displayMetrics.density;
        val windowSizeClass=when{
            width<600f->WindowSizeClass.COMPACT
            width<840f->WindowSizeClass.MEDIUM
            else->WindowSizeClass.EXPANDED
        }

        val height=metrics.bounds.height()/resources.displayMetrics.density;
        // the activity is recreated when both dimensions changed since the last measurement
        if(previousWidths>0f && previousHeights>0f && previousWidths!=width && previousHeights!=height){
            previousWidths=width
            previousHeights=height
            this.recreate()
            return
        }
        previousWidths=width
        previousHeights=height
        val heightSizeClass=when{
            height<480f->WindowSizeClass.COMPACT
            height<900f->WindowSizeClass.MEDIUM
            else->WindowSizeClass.EXPANDED
        }
    }

    /**
     * FLAG_SECURE is touched only when both the loginStatus and restoreStatus preferences are
     * true; otherwise the window flags are left as they are. sharedPreferences must already be
     * initialised, because it is dereferenced with !!.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences!!.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences!!.getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } //Screenshare enable or disable
        super.onResume()
    }

    override fun onDestroy() {
        HandlerHolder.forkoutuiHandler = null
        super.onDestroy()
    }
    /**
     * These are static fields, shared by every instance of this activity and readable from other
     * classes; handleIntent overwrites all of them except isReadreceiptMark on each launch.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var isReadreceiptMark = false

        //1-user, otherwise group
        var ENTITY_TYPE = 0

        //store id of the chat
        var ENTITY_ID = ""
        /**
         * Active tab: 1 recent, 2 favourite, 3 user, 4 group. The tab click handlers compare
         * against it to skip rebuilding the tab that is already shown.
         */
        var TABTYPE = 1
    }

    //handle the intent data from source activity
    private fun handleIntent() {
        viewModel =
            ViewModelProviders.of(this)[RecentChatViewModel::class.java]
        // Because TABTYPE is static, it is reset here so that a new screen always starts on the
        // recent tab, whatever tab an earlier instance left active.
        TABTYPE=1
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        is_forkouk_mark=intent.getBooleanExtra("is_forkout_mark",false)

        message_type=intent.getIntExtra("message_type",0)

        // Only the payload matching message_type is read. For a type with no matching branch,
        // message, mediaFiles and mobileContacts keep their empty defaults.
        if(message_type==0){
            message=intent.getStringExtra("message")!!
        }
        else if(message_type==1 || message_type==28){
            mediaFiles= intent.getParcelableArrayListExtra("media_data")!!
        }
        else if(message_type==2){
            mobileContacts= intent.getSerializableExtra("com_torviro_troopmessengercontacts") as ArrayList<MobileContact>
        }

        // When the caller passes a selection, it replaces the default preselection; if that
        // selection is empty, the marker starts on.
        if (intent.getSerializableExtra("com_torviro_troopmessenger_action_data") != null) {
            selectedContactList = intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
            if(!is_forkouk_mark && selectedContactList.size==0){
                is_forkouk_mark=true
            }

        }
        // Fast path when this screen's workspace is the application's current workspace after
        // trimming, for example " w1 " and "w1". The cached application flag decides both
        // availability and the marker state, without a database read.
        if(WORKSPACEID!=null && MessengerApplication.WORKSPACE_ID!=null && WORKSPACEID.trim().toString() == MessengerApplication.WORKSPACE_ID?.trim().toString()){
            isForkOutEnabled=MessengerApplication.isForkOutEnabled
            is_forkouk_mark=isForkOutEnabled
            if(!is_forkouk_mark && selectedContactList.size==0){
                is_forkouk_mark=isForkOutEnabled
            }
            // The marker row is hidden whenever forkout is disabled, so the user cannot toggle it.
            rl_markar.visibility=if(isForkOutEnabled) View.VISIBLE else View.GONE
        }
        else{
            // For any other workspace, the global permission row is read on a worker thread.
            // Forkout counts as enabled when the permission JSON has object "17" with forkout
            // equal to 1, for example {"17":{"forkout":1}}. When the row or key "17" is missing,
            // forkout defaults to enabled.
            Thread{
                var `object` = JSONObject()
                //read the miscellaneous permissions of the workspace
                val globalPermissionOfWorkspace: Permission? = MessengerApplication.dataBase!!.permissionDAO
                    .getTheGloblaPermission(WORKSPACEID)
                if (globalPermissionOfWorkspace != null && globalPermissionOfWorkspace.permission != null) {
                    `object` =
                        Helper.stringToJsonObject(globalPermissionOfWorkspace.permission)!!
                }

                if (`object` != null && `object`.has("17") && `object`.optJSONObject(
                        "17") != null) {
                    //check the forkout status
                    isForkOutEnabled=`object`.optJSONObject("17").optInt("forkout")==1

                    if(!is_forkouk_mark && selectedContactList.size==0){
                        is_forkouk_mark=isForkOutEnabled
                    }
                }
                else{
                    isForkOutEnabled=true
                    if(!is_forkouk_mark && selectedContactList.size==0){
                        is_forkouk_mark=isForkOutEnabled
                    }
                }
                // The view changes have to be posted to the UI thread from this worker.
                // setForkutMarkar redraws the marker because is_forkouk_mark may have changed
                // here.
                runOnUiThread {
                    rl_markar.visibility=if(isForkOutEnabled) View.VISIBLE else View.GONE
                    setForkutMarkar()
                }
            }.start()
        }
        // The having values must be computed before loadContacts, since loadContacts passes
        // havingCondition to the fetch. These database calls therefore share one worker thread in
        // this order.
        Thread {
            havingbject = Helper.getHavingConditionWithUserids(WORKSPACEID, WORKSPACEUSERID)
            havingCondition = Helper.getHavingCondition(WORKSPACEID, WORKSPACEUSERID)
            isOrangeMemberAdd= Helper.getPermissionStatus(2, WORKSPACEID, WORKSPACEUSERID,1);
            loadContacts()
        }.start()
        // Draws the marker straight away from the intent or fast-path value; the permission thread
        // redraws it later if it changes the value.
        setForkutMarkar()
    }
    /**
     * Returns the current selection with send=false. A result is set only when the activity was
     * started for a result and at least one recipient is chosen; super.onBack always runs
     * afterwards. The selection is copied to selectedcontact first, so the intent gets a snapshot
     * rather than the live list.
     */
    override fun onBack(view: View) {
        Helper.setIsinForkoutOrAdvance(false)
        val selectedcontact=ArrayList<ForkoutModel>()
        selectedcontact.addAll(selectedContactList)
        if (selectedContactList != null && selectedContactList.isNotEmpty()) {
            contactList.addAll(selectedContactList)
        }
        if(message_type==0){
            if (callingActivity != null && selectedContactList.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("message", message)
                intent.putExtra("message_type", message_type)
                intent.putExtra("action", message)
                intent.putExtra("send",false)
                // For text, the mark is returned only when there are two or more recipients; with
                // one recipient it is always false, whatever the marker shows.
                if(selectedContactList.size>1){
                    intent.putExtra("is_forkout_mark",is_forkouk_mark)
                }
                else{
                    intent.putExtra("is_forkout_mark",false)
                }
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedcontact)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        else if(message_type== 28 || message_type== 1){
            if (callingActivity != null && selectedContactList.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("message_type", message_type)
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedcontact)
                intent.putParcelableArrayListExtra("media_data", mediaFiles)
                intent.putExtra("isBackPressed",false)
                intent.putExtra("send",false)
                intent.putExtra("is_forkout_mark",is_forkouk_mark)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        else if(message_type==2){
            if (callingActivity != null && selectedContactList.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedcontact)
                intent.putExtra("com_torviro_troopmessengercontacts", mobileContacts as ArrayList<MobileContact>)
                intent.putExtra("isBackPressed",false)
                intent.putExtra("send",false)
                intent.putExtra("is_forkout_mark",is_forkouk_mark)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        super.onBack(view)
    }

    /**
     * Must run on the UI thread; loadContacts calls it through runOnUiThread. Both adapters get
     * the activity's list objects by reference, so selection changes made by the adapters appear
     * directly in contactList and selectedContactList.
     */
    private fun setViews() {
        rl_recentTab.setOnClickListener {
            recentList(
                rl_recentTab
            )
        }
        rl_groupTab.setOnClickListener {
            groupList(
                rl_groupTab
            )
        }
        rl_favouriteTab.setOnClickListener {
            favouriteList(
                rl_favouriteTab
            )
        }
        rl_userTab.setOnClickListener {
            userList(
                rl_userTab
            )
        }
        contactsList.layoutManager=LinearLayoutManager(this)
        adapter= ForkoutAdapter(this,contactList, WORKSPACEUSERID)
        contactsList.adapter=adapter
        selected_contact_list.layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        selectAdapter= ForkoutContactSelectedAdapter(this,selectedContactList)
        selected_contact_list.adapter=selectAdapter

        // Every edit sends the whole query to the adapter's search and shows the clear icon only
        // while the query is non-empty.
        search.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(adapter!=null){
                    adapter!!.search(s.toString())
                }

                if (s.toString().isNotEmpty()) {
                    iv_search_close.visibility=View.VISIBLE
                } else {
                    iv_search_close.visibility=View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        iv_search_close.setOnClickListener{
            // Clearing the text fires onTextChanged with an empty string, which resets the search
            // and hides this icon.
            search.text.clear()
        }
    }

    /**
     * Runs on a worker thread because it queries the database. With no preselection, it builds a
     * selected row for the chat the screen was opened from. The intent uses ENTITY_TYPE 1 for a
     * user, while the row uses entity_type 0 for a user and 1 for a group, which is the encoding
     * every later comparison expects.
     */
    private fun loadContacts() {
        val min_createdat = MessengerApplication.dataBase!!.messengerDAO.getMincreated()
        usertouserchatEnabled= Helper.checkMiscllaneousPermission(WORKSPACEID,"one_one_chat")
        originalContacts = Helper.fetchForkoutList(WORKSPACEID,WORKSPACEUSERID,havingCondition,min_createdat,usertouserchatEnabled)
        if(selectedContactList.size==0){
            var selectedcontact=ForkoutModel()
            if(ENTITY_TYPE==1){
                var user=   MessengerApplication.dataBase!!.userDAO.getTheUser(WORKSPACEID,ENTITY_ID)
                selectedcontact.entity_id=user.user_id
                selectedcontact.selected=1
                selectedcontact.entity_name=user.name
                selectedcontact.entity_type=0
                selectedcontact.is_muted=user.is_muted
                selectedcontact.entity_avatar=user.user_avatar
                selectedcontact.is_favourite=user.is_favourite
                selectedcontact.orange=user.is_orange_member
            }
            else{
                // getTheGroup is dereferenced with !!, so a group id with no stored group throws
                // on this worker thread.
                var group= MessengerApplication.dataBase!!.groupDAO.getTheGroup(
                    WORKSPACEID,
                    ENTITY_ID
                )!!
                selectedcontact.entity_id=group.group_id
                selectedcontact.selected=1
                selectedcontact.entity_name=group.group_name
                selectedcontact.entity_type=1
                selectedcontact.is_muted=group.is_muted
                selectedcontact.entity_avatar=group.group_avatar
                selectedcontact.is_favourite=group.is_favourite
                selectedcontact.orange=group.is_orange_group
            }
            if(ENTITY_ID!=null){
                selectedContactList.add(selectedcontact)

            }
        }
        // Views are wired even when the fetch is empty, but the recent tab is filled only if at
        // least one contact was fetched.
        runOnUiThread {
            setViews()
            if(originalContacts.size>0){
                setContactList(1)
            }
        }
    }

    /**
     * Builds the rows for the given tab (1 is recent at load) by appending into contactList. It
     * then creates the adapter over that list, or swaps the list into the existing adapter and
     * refreshes every row.
     */
    private fun setContactList(isLoad:Int) {
        val list=getTheListInTabType(isLoad)
        if(list!=null && list.size>0){
            if(adapter==null){
                adapter= ForkoutAdapter(this,list, WORKSPACEUSERID)
                contactsList.adapter=adapter
            }
            else{
                adapter!!.setList(list)
                adapter!!.notifyDataSetChanged()
            }

        }
    }

    /**
     * Toggles only when the empty view is currently showing; hideTheListView below is the reverse.
     * Any exception from the views is logged instead of thrown.
     */
    fun showTheListView(){
        try {
            if(noData!=null && noData.visibility==View.VISIBLE){
                contactsList.visibility= View.VISIBLE
                noData.visibility=View.GONE
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun hideTheListView(){
        try {
            if(contactsList!=null && contactsList.visibility==View.VISIBLE){
                contactsList.visibility= View.GONE
                noData.visibility=View.VISIBLE
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The count parameter is not used; the label follows selectedContactList.size. One or fewer
     * recipients shows Back. More than one shows Send for a non-blank text or for any non-text
     * payload. A blank text with several recipients leaves the label unchanged. Updates are posted
     * to the button so they run on its thread.
     */
    fun setSelectedCount(count:Int){
        if(this.actionNext!=null){
            if(selectedContactList!=null && selectedContactList.size>0){
                this.count=selectedContactList.size
                if(this.count<=1){
                    if(this.actionNext.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())!="back"){
                        this.actionNext.post{
                            this.actionNext.text = getString(R.string.Back)
                        }
                    }
                }
                else if(message_type==0 && message!=null && message.toString().trim { it <= ' ' }.isNotEmpty()){
                    if(this.actionNext.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())!=getString(R.string.Send)){
                        this.actionNext.post{
                            this.actionNext.setText(R.string.Send)
                        }
                    }
                }
                else if(message_type!=0){
                    this.actionNext.post{
                        this.actionNext.setText(R.string.Send)
                    }
                }
            }
        }
    }

    /**
     * Removes the first selected entry with the same id string and entity_type. The break is
     * required because the loop bound is fixed at the starting size, and removing an element
     * shifts the later indices. Example: three recipients for the text "hi" and one is removed
     * leaves two, so the button reads Send; removing another leaves one, so it reads Back.
     */
    fun removeMemberintoList(item: ForkoutModel){
        runOnUiThread {
            try {
                // Selecting the whole query means the next keystroke replaces it rather than
                // appending to it.
                if(search!=null && search.text.toString().isNotEmpty()){
                    search.setSelectAllOnFocus(true)
                    search.selectAll()
                }
                if(selectedContactList!=null && selectedContactList.size>0) {
                    val count = selectedContactList.size
                    for (i in 0 until count) {
                        if (selectedContactList.get(i).entity_id.toString().equals(item.entity_id.toString()) && selectedContactList.get(i).entity_type==item.entity_type) {
                            selectedContactList.removeAt(i)
                            break
                        }
                    }
                    if (selectedContactList != null && selectedContactList.size == 0) {
                        val params: ViewGroup.LayoutParams = contactsList.layoutParams
                        val marginParams =
                            params as ViewGroup.MarginLayoutParams
                        marginParams.setMargins(0, 0, 0, 0)
                        selected_list_view.visibility=View.VISIBLE

                    }
                    if (selectAdapter == null) {
                        selectAdapter = ForkoutContactSelectedAdapter(
                            this@ForkoutActivity,
                            selectedContactList
                        )
                        selected_contact_list.adapter = selectAdapter
                    } else {
                        selectAdapter!!.notifyDataSetChanged()
                    }
                    if (selectedContactList != null && selectedContactList.size > 1) {
                        if (message_type == 0 && message != null && message.toString().trim { it <= ' ' }.isNotEmpty()) {
                            actionNext.setText(R.string.Send)
                        } else if (message_type != 0) {
                            actionNext.setText(R.string.Send)
                        } else {
                            actionNext.text = getString(R.string.Back)
                        }
                    } else {
                        actionNext.text = getString(R.string.Back)
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * The database role check runs on a worker thread. A rejected item has selected reset to 0 and
     * the list refreshed, so its row visibly unchecks, and a toast explains the reason. An
     * accepted item is appended on the UI thread, without checking whether it is already in the
     * list.
     */
    fun addMemberintoList(item: ForkoutModel){
        runOnUiThread {
            try{
                if(is_planExpired){
                    Utils.showToast(this,getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                    return@runOnUiThread
                }
                Thread {
                    // Groups with entity_type 1 and group_type 2 need the member's role to be 1 or
                    // 3, a plan type above PREMIUM, and ChatActivity.isTrumpet to be false. Each
                    // condition is checked in turn, and the first failure rejects the item.
                    if(item.entity_type==1 && item.group_type==2){
                        val memberRole= MessengerApplication.dataBase!!.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID,WORKSPACEID,item.entity_id.toString())
                        if(memberRole!=1 && memberRole!=3){
                            item.selected=0
                            runOnUiThread {
                                adapter!!.notifyDataSetChanged()
                                Utils.showToast(this,getString(R.string.Cannot_forkout_to_Airtime_group))
                            }
                            return@Thread
                        }
                        if(MessengerApplication.PLAN_TYPE<= PlanAndPriceConstants.PREMIUM){
                            item.selected=0
                            runOnUiThread {
                                adapter!!.notifyDataSetChanged()
                                Utils.showToast(this,getString(R.string.Cannot_forkout_to_Airtime_group))
                            }
                            return@Thread
                        }
                        if(ChatActivity.isTrumpet){
                            item.selected=0
                            runOnUiThread {
                                adapter!!.notifyDataSetChanged()
                                Utils.showToast(this, getString(R.string.You_cannot_trumpet_in_this_group))
                            }
                            return@Thread
                        }
                    }
                    else if(ChatActivity.isTrumpet && item.entity_type==0 && item.entity_id.toString()==WORKSPACEUSERID){
                        item.selected=0
                        runOnUiThread {
                            adapter!!.notifyDataSetChanged()
                            Utils.showToast(this, getString(R.string.Trumpet_is_not_allowed_for_self_user))
                        }
                        return@Thread
                    }

                    this.runOnUiThread{
                        if(search!=null && search.text.toString().isNotEmpty()){
                            search.setSelectAllOnFocus(true)
                            search.selectAll()
                        }
                        // The strip of chosen recipients is shown on the first addition.
                        if(selected_list_view==null || selected_list_view.visibility==View.GONE){
                            selected_list_view.visibility=View.VISIBLE
                        }
                        selectedContactList.add(item)
                        if (selectAdapter == null) {
                            selectAdapter = ForkoutContactSelectedAdapter(
                                this@ForkoutActivity,
                                selectedContactList
                            )
                            selected_contact_list.adapter = selectAdapter
                        } else {
                            selectAdapter!!.notifyDataSetChanged()
                        }
                        // Scrolls the horizontal strip toward the end so that the newly added
                        // recipient comes into view.
                        selected_contact_list.smoothScrollToPosition(selectedContactList.size)
                        if(selectedContactList!=null && selectedContactList.size>1){
                            if(message_type==0 && message!=null && message.toString().trim { it <= ' ' }.isNotEmpty()){
                                actionNext.setText(R.string.Send)
                            }
                            else if(message_type!=0){
                                actionNext.setText(R.string.Send)
                            }
                            else{
                                actionNext.text = getString(R.string.Back)
                            }
                        }
                        else{
                            actionNext.text = getString(R.string.Back)
                        }
                    }
                }.start()
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }
    /**
     * Called when a recipient is dropped from the selected strip. Every row on the current tab
     * with a positive entity_id that matches the id and type is unchecked, and each changed
     * position is notified with the row as payload. There is no break, so duplicate rows are all
     * cleared.
     */
    fun removeMemberintoContactList(item: ForkoutModel){
        runOnUiThread {
            try {
                if(search!=null && search.text.toString().isNotEmpty()){
                    search.setSelectAllOnFocus(true)
                    search.selectAll()
                }
                if(contactList!=null && contactList.size>0) {
                    val count = contactList.size
                    for (i in 0 until count) {
                        if(contactList.get(i).entity_id>0 && contactList.get(i).entity_id.toString().equals(item.entity_id.toString()) && contactList.get(i).entity_type==item.entity_type) {
                            contactList.get(i).selected=0
                            if (adapter != null) {
                                adapter!!.notifyItemChanged(i, contactList.get(i))
                            }
                        }
                    }
                    // selectAdapter must already exist, because it is dereferenced with !!. Its
                    // remaining list becomes the activity's selection from this point on.
                    selectedContactList=selectAdapter!!.getTheAvailableList()
                    if (selectedContactList != null && (selectedContactList.size==0 || selectedContactList.size==1)) {
                        val params: ViewGroup.LayoutParams = contactsList.layoutParams
                        val marginParams = params as ViewGroup.MarginLayoutParams
                        marginParams.setMargins(0, 0, 0, 0)
                        selected_list_view.visibility=View.VISIBLE
                    }
                    if (selectedContactList != null && selectedContactList.size > 1) {
                        if (message_type == 0 && message != null && message.toString().trim { it <= ' ' }.isNotEmpty()) {
                            actionNext.setText(R.string.Send)
                        } else if (message_type != 0) {
                            actionNext.setText(R.string.Send)
                        } else {
                            actionNext.text = getString(R.string.Back)
                        }
                    } else {
                        actionNext.text = getString(R.string.Back)
                    }
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * param 1 for recent 2 for favourite 3 for user 4 for group
     * **/
    private fun changeTheListAndTabStle(tab:Int){
        // TABTYPE is set first, so that repeat clicks on this tab are ignored. In the dark theme
        // the group icon is white even when its tab is inactive, and it is always white when the
        // group tab is active.
        TABTYPE=tab
        when(TABTYPE){
            1->{
                rl_recentTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                rl_favouriteTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_groupTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_userTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_white_small)
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                iv_groupView.setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small
                )
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(1)
            }
            2->{
                rl_recentTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_favouriteTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                rl_groupTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_userTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small)
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_white_small)
                iv_groupView.setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small
                )
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(2)
            }
            3->{
                rl_recentTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_favouriteTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_groupTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_userTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small)
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                iv_groupView.setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small
                )
                iv_userView.setImageResource(R.drawable.ic_forkout_user_white_small)
                filterTheList(3)
            }
            4->{
                rl_recentTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_favouriteTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                rl_groupTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                rl_userTab.background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small)
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                iv_groupView.setImageResource(R.drawable.ic_group_white_small)
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small)

                filterTheList(4)
            }
        }
    }

    /**
     * param 1 for recent 2 for favourite 3 for user 4 for group
     * **/
    private fun filterTheList(activeTab:Int){
        // contactList is emptied, and the empty list is pushed to the adapter before rebuilding.
        // getTheListInTabType appends into contactList, so without this step rows from the
        // previous tab would stay mixed in. The current search text is applied again to the new
        // rows.
        runOnUiThread {
            try {
                if(contactList!=null && contactList.size>0){
                    contactList.clear()
                    // adapter is dereferenced with !!, so this path assumes setViews has already
                    // created it.
                    adapter!!.setList(contactList)
                    adapter!!.notifyDataSetChanged()
                }
                contactList=getTheListInTabType(activeTab)
                if(contactList!=null && contactList.size>0){
                    noData.visibility= View.GONE
                    contactsList.visibility= View.VISIBLE
                    if(adapter==null){
                        adapter= ForkoutAdapter(this,contactList, WORKSPACEUSERID)
                        adapter!!.search(search.text.toString())
                        contactsList.adapter=adapter
                    }
                    else{
                        adapter!!.setList(contactList)
                        adapter!!.search(search.text.toString())
                        adapter!!.notifyDataSetChanged()
                    }
                }else{
                    // An empty tab shows the noData view in place of the list.
                    noData.visibility= View.VISIBLE
                    contactsList.visibility= View.GONE
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * param 1 for recent 2 for favourite 3 for user 4 for group
     * **/
    private fun getTheListInTabType(actvieTab:Int):ArrayList<ForkoutModel>{
        if(originalContacts!=null && originalContacts.size>0){
            when(actvieTab){
                1->{
                    for (i in 0 until originalContacts.size){
                        if(originalContacts.get(i).type==1){
                            val content=originalContacts.get(i)
                            content.selected=0
                            if(selectedContactList!=null && selectedContactList.size>0){
                                for(j in 0 until selectedContactList.size){
                                    if(selectedContactList.get(j).entity_id.toString().equals(originalContacts.get(i).entity_id.toString()) && selectedContactList.get(j).entity_type==originalContacts.get(i).entity_type){
                                        content.selected=1
                                        break
                                    }
                                }
                            }
                            else{
                                content.selected=0
                            }

                            contactList.add(content)
                        }
                    }
                }
                2->{
                    for (i in 0 until originalContacts.size){
                        if(originalContacts.get(i).type==2){
                            val content=originalContacts.get(i)
                            content.selected=0
                            if(selectedContactList!=null && selectedContactList.size>0){
                                for(j in 0 until selectedContactList.size){
                                    if(selectedContactList.get(j).entity_id.toString().equals(originalContacts.get(i).entity_id.toString()) && selectedContactList.get(j).entity_type==originalContacts.get(i).entity_type){
                                        content.selected=1
                                        break
                                    }
                                }
                            }
                            else{
                                content.selected=0
                            }

                            contactList.add(content)
                        }
                    }
                }
                3->{
                    for (i in 0 until originalContacts.size){
                        if(originalContacts.get(i).type==3){
                            val content=originalContacts.get(i)
                            content.selected=0
                            if(selectedContactList!=null && selectedContactList.size>0){
                                for(j in 0 until selectedContactList.size){
                                    if(selectedContactList.get(j).entity_id.toString().equals(originalContacts.get(i).entity_id.toString()) && selectedContactList.get(j).entity_type==originalContacts.get(i).entity_type){
                                        content.selected=1
                                        break
                                    }
                                }
                            }
                            else{
                                content.selected=0
                            }

                            contactList.add(content)
                        }
                    }
                }
                4->{
                    for (i in 0 until originalContacts.size){
                        if(originalContacts.get(i).type==4){
                            val content=originalContacts.get(i)
                            content.selected=0
                            if(selectedContactList!=null && selectedContactList.size>0){
                                for(j in 0 until selectedContactList.size){
                                    if(selectedContactList.get(j).entity_id.toString().equals(originalContacts.get(i).entity_id.toString()) && selectedContactList.get(j).entity_type==originalContacts.get(i).entity_type){
                                        content.selected=1
                                        break
                                    }
                                }
                            }
                            else{
                                content.selected=0
                            }

                            contactList.add(content)
                        }
                    }
                }
            }
            // Gives the adapter this tab's full list as the base for searching, so that search
            // filters only within the active tab.
            if(adapter!=null){
                adapter!!.setTheOriginalList(contactList)
            }
        }
        else{
            Thread{
                loadContacts()
            }.start()
        }
        return contactList
    }


    /**
     * Returns the selection with send=true, or shows the select-at-least-one toast when nothing is
     * chosen or no caller awaits a result. For media and contacts, isBackPressed is true only with
     * more than one recipient. Example: one media recipient gives isBackPressed false, with the
     * marker value unchanged.
     */
    fun proceed(view: View) {
        if(selectedContactList!=null && selectedContactList.size>0){
            val selectedcontact=ArrayList<ForkoutModel>()
            selectedcontact.addAll(selectedContactList)
            if(message_type==0){
                if (callingActivity != null && selectedContactList.isNotEmpty()) {
                    val intent = Intent()
                    intent.putExtra("message", message)
                    intent.putExtra("message_type", message_type)
                    intent.putExtra("action", message)
                    intent.putExtra("send",true)
                    if(selectedContactList.size>1){
                        intent.putExtra("is_forkout_mark",is_forkouk_mark)
                    }
                    else{
                        intent.putExtra("is_forkout_mark",false)
                    }
                    intent.putExtra("com_torviro_troopmessenger_action_data", selectedcontact)
                    setResult(RESULT_OK, intent)
                    finish()
                }
                else{
                    Utils.showToast(this,
                        resources.getString(R.string.Select_at_least_one_user))
                }
            }
            else if(message_type== 28 || message_type== 1){
                if (callingActivity != null && selectedContactList.isNotEmpty()) {
                    val intent = Intent()
                    intent.putExtra("message_type", message_type)
                    intent.putExtra("com_torviro_troopmessenger_action_data", selectedcontact)
                    intent.putParcelableArrayListExtra("media_data", mediaFiles)
                    intent.putExtra("send",true)
                    if(selectedContactList.size>1){
                        intent.putExtra("isBackPressed",true)
                    }
                    else{
                        intent.putExtra("isBackPressed",false)
                    }
                    intent.putExtra("is_forkout_mark",is_forkouk_mark)
                    setResult(RESULT_OK, intent)
                    finish()
                }
                else{
                    Utils.showToast(this,
                        resources.getString(R.string.Select_at_least_one_user))
                }
            }
            else if(message_type==2){
                if (callingActivity != null && selectedContactList.isNotEmpty()) {
                    val intent = Intent()
                    intent.putExtra("message_type", message_type)
                    intent.putExtra("com_torviro_troopmessenger_action_data", selectedcontact)
                    intent.putExtra("com_torviro_troopmessengercontacts", mobileContacts as ArrayList<MobileContact>)
                    if(selectedContactList.size>1){
                        intent.putExtra("isBackPressed",true)
                    }
                    else{
                        intent.putExtra("isBackPressed",false)
                    }
                    intent.putExtra("send",true)
                    intent.putExtra("is_forkout_mark",is_forkouk_mark)
                    setResult(RESULT_OK, intent)
                    finish()
                }
                else{
                    Utils.showToast(this,
                        resources.getString(R.string.Select_at_least_one_user))
                }
            }
        }
        else{
            Utils.showToast(this,
                resources.getString(R.string.Select_at_least_one_user))
        }
    }

    /**
     * Each tab handler switches only when its tab is not already active, which avoids clearing and
     * rebuilding the same list. Note that the group tab is number 4 and the user tab is 3.
     */
    fun recentList(view: View) {
        if(TABTYPE!=1){
            changeTheListAndTabStle(1)
        }
    }

    fun movetoTop(view: View) {

    }

    fun favouriteList(view: View) {
        if(TABTYPE!=2){
            changeTheListAndTabStle(2)
        }
    }

    fun groupList(view: View) {
        if(TABTYPE!=4){
            changeTheListAndTabStle(4)
        }
    }

    fun userList(view: View) {
        if(TABTYPE!=3){
            changeTheListAndTabStle(3)
        }
    }

    /**
     * Posted to the UI thread so that it can be called from worker threads, such as the permission
     * check in handleIntent.
     */
    fun setForkutMarkar(){
        runOnUiThread {
            iv_forkout_mark.setImageResource(
                if (!is_forkouk_mark) {
                    //mark disable
                    R.drawable.ic_unselected_marker
                } else {
                    //mark enable
                    R.drawable.ic_selected_marker
                }
            )
        }
    }

    /**
     * Flips the marker and redraws it; the new value is what proceed or onBack puts into the
     * result.
     */
    fun changeForkoutMarkar(view: View) {
        if(is_forkouk_mark){
            is_forkouk_mark=false
        }else{
            is_forkouk_mark=true
        }
        setForkutMarkar()
    }
}
