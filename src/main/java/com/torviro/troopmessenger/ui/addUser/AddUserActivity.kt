/*
 * An Android screen where a workspace member adds new users, or suggests them when their role
 * cannot create users, reviews pending suggestions, and resends the account verification email
 * under a one-minute cooldown. onCreate resets the shared companion flags and reads the
 * verification state. It then registers uiHandler in HandlerHolder.signupVerify so that messages
 * posted there reach this screen, and calls handleIntent and setViews, which wire both
 * RecyclerViews before updateTheList chooses the visible panels. member_role, the role_data
 * preference and account_verify together decide whether the add form, the suggest form or the
 * email-resend page is shown. Submissions flow through validateForm, callToServer and
 * responceObject, while the resend countdown is kept in resendTimer and in the resend_time
 * preference so it can be resumed after the screen is reopened.
 */
package com.torviro.troopmessenger.ui.addUser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.listner.PopUpMenuClickListner
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.addUser.Adapter.DynamicViewAdapter
import com.torviro.troopmessenger.ui.addUser.Adapter.SuggestedUserAdapter
import com.torviro.troopmessenger.ui.addUser.Module.SuggesteduserModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implementing OnRefreshListener lets swipe-to-refresh simply stop its spinner, and implementing
 * PopUpMenuClickListner routes the popup menu through onOptionSelect, which handles the same item
 * ids as onOptionsItemSelected.
 */
class AddUserActivity : BaseAppCompactActivity(), SwipeRefreshLayout.OnRefreshListener, PopUpMenuClickListner {
    companion object {
        /**
         * Class-level state shared by every instance; onCreate resets these flags so each new
         * screen starts from false. is_orange_member holds the checkbox choice and is sent as 1 or
         * 0 with add and suggest requests.
         */
        var is_orange_member = false
        /**
         * Copied from MessengerApplication in handleIntent, and only when the launching intent has
         * extras; the many !! reads in this class require that this has happened.
         */
        var WORKSPACEID:String? = null
        var WORKSPACEUSERID: String? = null
        /**
         * Permission flags taken from the "create" values under keys "1" and "2" of role_data;
         * both are set true when member_role is already 1.
         */
        var isNoramlUserCreate = false
        var isOrangeMemberCreate = false
        /**
         * When true, updateTheList forces member_role to 2 and shows the suggest layout, and
         * uiHandler ignores messages 500001 and 1168.
         */
        var isOrangeMember = false
    }
    /**
     * Seconds already elapsed in the current resend cooldown; each timer tick adds one, and the
     * countdown ends when it reaches 60.
     */
    var resendTimeCounter = 0
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, so the first
     * measurement never triggers a recreate.
     */
    var previousWidths = 0F
    var previousHeights = 0F
    /**
     * Taken from the suggested_count extra; a value above 0 opens the suggested tab and shows a
     * progress dialog while the list loads.
     */
    var suggestedUserCount = 0
    var suggestedUserAdapter: SuggestedUserAdapter? = null
    /**
     * Backing list handed to SuggestedUserAdapter; it is cleared and refilled in place so the
     * adapter keeps pointing at the same list.
     */
    var suggesteduserModels = ArrayList<SuggesteduserModel>()
    private var linearLayoutManager: LinearLayoutManager? = null
    var adapter: DynamicViewAdapter? = null
    /**
     * Number of entry rows DynamicViewAdapter shows; it starts at 2 in handleIntent and changes in
     * addNewVew and removeItemPosition.
     */
    var user_count:Int = 0
    var isplanExpired = false
    /**
     * Counts message 3 events that pass the one-second throttle; the request is sent only from the
     * second accepted event onward.
     */
    var calCount = 0
    var resendTimer: Timer? = null
    /**
     * 1 when the account is verified, as read from the isaccount_verified preference, with 0 as
     * the default.
     */
    var account_verify = 0
    lateinit var windowInfoTracker:WindowInfoTracker
    /**
     * The shared flags are cleared before setViews reads them, and uiHandler is registered before
     * handleIntent, so messages posted during setup already reach this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        is_orange_member = false
        isOrangeMember = false
        isNoramlUserCreate = false
        isOrangeMemberCreate = false
        setContentView(R.layout.add_user_layout)
        account_verify = MessengerApplication.sharedPreferences.getInt("isaccount_verified",0)
        HandlerHolder.signupVerify = uiHandler
       // handleIntent ends by calling setViews, so setContentView above must run before this line.
       handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Every window layout emission recomputes the size classes, and that recomputation can
     * recreate the activity.
     */
    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            // The block passed to repeatOnLifecycle is executed when the lifecycle
            // is at least STARTED and is cancelled when the lifecycle is STOPPED.
            // It automatically restarts the block when the lifecycle is STARTED again.
            this@AddUserActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Safely collect from windowInfoTracker when the lifecycle is STARTED
                // and stops collection when the lifecycle is STOPPED
                windowInfoTracker.windowLayoutInfo(this@AddUserActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

   /**
    * Converts the current window bounds from pixels to dp using the display density and buckets
    * each side; for example, 1080 px at density 2.625 is about 411 dp wide, which falls below 600
    * and gives COMPACT.
    */
   fun computeWindowSizeClassess(){
       val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
       val widthDp = metrics.bounds.width()/resources.displayMetrics.density
       val widthWindowSizeClass = if(widthDp<600F){
           WindowSizeClass.COMPACT
       } else if(widthDp<840F){
           WindowSizeClass.MEDIUM
       } else
           WindowSizeClass.EXPANDED

       val heightDp = metrics.bounds.height()/resources.displayMetrics.density
       val heightWindowSizeClass = if(heightDp<480F){
           WindowSizeClass.COMPACT
       }else if(heightDp<900F){
           WindowSizeClass.MEDIUM
       }else
           WindowSizeClass.EXPANDED

       // Recreate only when both dimensions changed since the last measurement
       if (previousWidths>0F && previousHeights > 0F && previousWidths != widthDp && previousHeights != heightDp) {
           previousWidths = widthDp
           previousHeights = heightDp
           // Example: a rotation from 411x820 dp to 731x411 dp changes both sides and recreates,
           // while 411x820 to 411x700 only stores the new values. Because the previous sizes are
           // instance fields, the recreated activity starts from 0 and does not recreate again on
           // its first measurement.
           recreate()
           return
       }
       previousWidths = widthDp
       previousHeights =heightDp
   }
    /**
     * 1 sends rows through addNewUser and labels the form "add users"; any other value sends them
     * through saveSuggestedUser as suggestions.
     */
    var member_role = 0

    /**
     * Rows read from the adapter by validateForm and sent as the request body; responceObject
     * replaces this with an empty array after a successful submission.
     */
    var add_user_list = JSONArray()
    /**
     * Rebuilt by callToServer from the same row objects, so responceObject can map an email in a
     * server error back to that row's key.
     */
    var userList = JSONArray()
    /**
     * Stays -1 until checkPlanExpir finds a stored plan for the workspace.
     */
    var planType = -1

    /**
     * Built when the activity is constructed on the main thread and bound to its looper. Message 1
     * finishes verification, 500001 and 1168 refresh the panels, and 3 may request a new
     * verification email.
     */
    private val uiHandler:Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    moveToHomePageAfterVerifyAccount()
                }
                500001 -> {
                    if(!isOrangeMember){
                        updateTheList()
                    }
                }
                1168 -> {
                    if(!isOrangeMember){
                        updateTheList()
                    }
                }
                3 -> {
                    // Events that arrive within 1000 ms of the last accepted one are dropped; for
                    // example, events at 5000 ms and 5600 ms elapsed count only once.
                    if (SystemClock.elapsedRealtime() - mLastCallTime < 1000){
                        return
                    }
                    mLastCallTime = SystemClock.elapsedRealtime()
                    calCount+=1
                    account_verify = MessengerApplication.sharedPreferences.getInt("isaccount_verified",0)
                    // Fires only for an unverified account that has connectivity, and never for
                    // the first accepted event after the screen opens.
                    if(account_verify == 0 && Utils.getConnectivityStatus(this@AddUserActivity) && calCount>1){
                        Helper.openProgress(this@AddUserActivity)
                        // The request is started from a worker thread, and connectivity is checked
                        // again inside it because it may have changed in the meantime.
                        Thread {
                            if(Utils.getConnectivityStatus(this@AddUserActivity)) {
                                callToEmaiVerifyToServer()
                            }else {
                                Utils.showToast(this@AddUserActivity,getString(R.string.Check_network_connection))
                            }
                        }.start()
                    }
                }
            }
        }
    }
    /**
     * Role lookup and plan check run on a GlobalScope coroutine because they hit the database.
     * setViews does not wait for them, so updateTheList reads whatever member_role holds at that
     * moment and falls back to role_data when it is not 1.
     */
    fun handleIntent() {
        if(intent.extras != null){
            suggestedUserCount = intent.getIntExtra("suggested_count",0)
            WORKSPACEID = MessengerApplication.WORKSPACE_ID
            WORKSPACEUSERID = MessengerApplication.WORKSPACE_USERID
            GlobalScope.launch {
                val userDAO = MessengerApplication.dataBase.userDAO
                member_role = userDAO.getTheUserRole(WORKSPACEUSERID!!,WORKSPACEID!!)
                checkPlanExpir()
            }
        }
        // The form always starts with two entry rows, whether or not extras were present.
        user_count = 2
        setViews()
    }
    /**
     * Sets up the button icon, the refresh listener, the checkbox and both lists, then hands off
     * to updateTheList to choose the visible panels.
     */
    fun setViews() {
        val drawable = VectorDrawableCompat.create(resources,R.drawable.ic_plus,null)
        findViewById<PoppinsBoldTextView>(R.id.tv_add_more).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        // The check below does not wait for this coroutine, so it uses the account_verify value
        // that onCreate loaded.
        GlobalScope.launch {
            account_verify = MessengerApplication.sharedPreferences.getInt("isaccount_verified",0)
        }
        // An unverified account sees the options menu in place of the back button and cannot
        // choose an orange member.
        if (account_verify != 1){
            findViewById<ImageButton>(R.id.options).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.actionBack).visibility = View.GONE
            findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).visibility = View.GONE
        }else {
            findViewById<ImageButton>(R.id.options).visibility = View.GONE
            findViewById<ImageButton>(R.id.actionBack).visibility = View.VISIBLE
            findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).visibility = View.VISIBLE
        }
        // When the role can create only one kind of user, a tap is reverted. With
        // isOrangeMemberCreate true and isNoramlUserCreate false, unchecking sets isChecked back
        // to true, and the re-entered listener returns at the same branch, leaving
        // is_orange_member true.
        findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).setOnCheckedChangeListener { buttonView, isChecked ->
                if(!isOrangeMember){
                    if(isOrangeMemberCreate&&!isNoramlUserCreate){
                        findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).isChecked = true
                        return@setOnCheckedChangeListener
                    } else if(!isOrangeMemberCreate&&isNoramlUserCreate){
                        findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).isChecked = false
                        return@setOnCheckedChangeListener
                    }
                }
                // The adapter is redrawn on the UI thread so its rows are rebound after the flag
                // changes.
                is_orange_member = isChecked
                runOnUiThread {
                    try{
                        adapter?.notifyDataSetChanged()
                    }catch (ex:Exception){
                        Helper.printExceptions(ex)
                    }
                }
        }
        // The entry adapter is created with user_count rows, which is 2 at this point.
        adapter = DynamicViewAdapter(this,user_count)
        findViewById<RecyclerView>(R.id.dynamic_views_recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.dynamic_views_recyclerview).adapter = adapter


        // Shares suggesteduserModels, so getTheSuggestedusers and removeItem only need to call
        // notifyDataSetChanged.
        suggestedUserAdapter = SuggestedUserAdapter(this, suggesteduserModels)
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.suggested_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.suggested_list).adapter = suggestedUserAdapter


        // Runs once during setup and again on messages 500001 and 1168 from uiHandler.
        updateTheList()
    }

    /**
     * Everything runs inside runOnUiThread because uiHandler and setup both call this. It first
     * resolves member_role and the two create permissions, then sets panel visibility and labels.
     */
    private fun updateTheList(){
        runOnUiThread { if(isOrangeMember){
            member_role = 2
        }else if(member_role == 1){
            isOrangeMemberCreate = true
            isNoramlUserCreate = true
        }  else if (MessengerApplication.sharedPreferences!=null && MessengerApplication.sharedPreferences.getString("role_data", "")!=null && MessengerApplication.sharedPreferences.getString("role_data", "")!!.trim().isNotEmpty()){
            val jsonObject =
                Helper.stringToJsonObject(MessengerApplication.sharedPreferences.getString("role_data", ""))
            if (jsonObject != null) {
                member_role =  jsonObject.optJSONObject("1").optInt("create")
                if(member_role !=1){
                    member_role = jsonObject.optJSONObject("2").optInt("create")
                }
                isOrangeMemberCreate = jsonObject.optJSONObject("2").optInt("create") == 1
                isNoramlUserCreate = jsonObject.optJSONObject("1").optInt("create") == 1
            }
        }

        // Forces the checkbox only when exactly one kind of user may be created; when both or
        // neither are allowed, it is left as it was.
        if (isOrangeMemberCreate && !isNoramlUserCreate) {
            is_orange_member = true
            findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).isChecked = true
        } else if (!isOrangeMemberCreate && isNoramlUserCreate) {
            is_orange_member = false
            findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).isChecked = false
        }
        if (!isOrangeMember) {
            // A verified admin fetches pending suggestions on a worker thread and has the resend
            // and top layouts hidden.
            if (account_verify == 1 && member_role == 1) {
                if (Utils.getConnectivityStatus(this)) {
                    if (suggestedUserCount > 0){
                        Helper.openProgress(this)
                    }
                    Thread { getTheSuggestedusers() }.start()
                } else {
                    Utils.showToast(this, getString(R.string.Check_network_connection))
                }
                if (suggestedUserCount > 0)
                    chagetabPosition(2)
                findViewById<RelativeLayout>(R.id.resend_view_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.top_Ofview).visibility = View.GONE
                findViewById<LinearLayout>(R.id.add_suggest_user_view_layout).visibility = View.GONE
            } else if (MessengerApplication.sharedPreferences.getBoolean("users_added", false)) {
                findViewById<RelativeLayout>(R.id.adduser_pageView).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.emailresend_pageView).visibility = View.VISIBLE
            } else {
                if (account_verify == 1) {
                    findViewById<ImageButton>(R.id.options).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.resend_view).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.resend_view).visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.add_suggest_user_view_layout).visibility = View.GONE
            }
            if (account_verify != 1) {
                // Resumes a stored cooldown only if it belongs to this workspace and
                // Helper.checkTheTimeForDifferenceOneMinute accepts its start time. For example,
                // 20 elapsed seconds give a counter of 20 and 40 seconds remaining. Otherwise the
                // preference is reset to an empty JSON object.
                if (MessengerApplication.sharedPreferences.getString("resend_time", "") !=null && MessengerApplication.sharedPreferences.getString("resend_time", "")!!.trim().isNotEmpty() && MessengerApplication.sharedPreferences.getString("resend_time", "")!!.trim() != "null") {
                    try {
                        val jsonObject =  JSONObject(MessengerApplication.sharedPreferences.getString("resend_time", "")!!)
                        if (jsonObject.optString("workspace_id") != null && jsonObject.optString("workspace_id").trim().isNotEmpty() && jsonObject.optString("workspace_id").trim() != "null" ) {
                            if (WORKSPACEID == jsonObject.optString("workspace_id")) {
                                val pendingTime = jsonObject.optString("start_time")
                                if (pendingTime != null && pendingTime.trim().isNotEmpty() && pendingTime != "null"){
                                    if (Helper.checkTheTimeForDifferenceOneMinute(pendingTime)) {
                                        val theSeconds = Helper.getTheSeconds(pendingTime)
                                        resendTimeCounterMinus = (60 - theSeconds).toLong()
                                        // startTheTimer then rewrites start_time as now minus
                                        // these seconds, so the stored start moment stays the
                                        // same.
                                        resendTimeCounter = theSeconds.toInt()
                                        updateTheResendMailView(true)
                                    } else {
                                        MessengerApplication.sharedPreferences.edit().putString("resend_time", JSONObject().toString()).apply()
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            }
            // Admins see "add users"; everyone else sees "suggest users", and the newly-added text
            // is hidden for them.
            if(member_role == 1){
                findViewById<PoppinsMediumTextView>(R.id.tv_add_button).text = getString(R.string.add_users)
                findViewById<PoppinsRegularTextView>(R.id.tv_add_user_text).text = getString(R.string.add_users)
            }else{
                findViewById<PoppinsMediumTextView>(R.id.tv_add_button).text = getString(R.string.suggest_users)
                findViewById<PoppinsRegularTextView>(R.id.tv_add_user_text).text = getString(R.string.suggest_users)
                findViewById<PoppinsRegularTextView>(R.id.tv_newlyAddText).visibility = View.GONE
            }
        } else {
            findViewById<PoppinsMediumTextView>(R.id.tv_add_button).text = getString(R.string.SUGGEST)
            findViewById<PoppinsRegularTextView>(R.id.tv_add_user_text).text = getString(R.string.suggest_users)
            findViewById<RelativeLayout>(R.id.adduser_pageView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.emailresend_pageView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.resend_view).visibility = View.GONE
            findViewById<PoppinsRegularTextView>(R.id.tv_newlyAddText).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.resend_view_layout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.top_Ofview).visibility = View.VISIBLE
        }
            // Runs after the branches above, so a non-admin orange member always ends up with the
            // suggest layout and no resend view.
            if(member_role != 1 && isOrangeMember){
                findViewById<RelativeLayout>(R.id.resend_view_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.top_Ofview).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.resend_view).visibility = View.GONE
                findViewById<PoppinsRegularTextView>(R.id.tv_newlyAddText).visibility = View.GONE
                findViewById<PoppinsRegularTextView>(R.id.tv_add_user_text).text = getString(R.string.suggest_users)
                findViewById<LinearLayout>(R.id.add_suggest_user_view_layout).visibility = View.GONE
            }
        }
    }
    /**
     * The suggestions other members made, waiting for this admin: listed on the Suggested tab,
     * whose title carries their count. Blocks, so it runs off the main thread.
     */
    private fun getTheSuggestedusers() {
        // Blocks until requestServer returns, which is why callers run this method on a worker
        // thread.
        val params = JSONObject().put("workspace_id", WORKSPACEID).put("user_id", WORKSPACEUSERID)
        val answer = ApiHelper.getInstance().requestServer(this, params, Api.API_GET_SUGGESTED_USERSLIST)
        // A null answer, success false or a missing array all become an empty array, so the
        // no-data view is shown.
        val suggestions = answer?.takeIf { it.optBoolean("success") }?.optJSONArray("user_suggestions") ?: JSONArray()
        val models = (0 until suggestions.length()).map { i ->
            val suggestion = suggestions.getJSONObject(i)
            SuggesteduserModel().apply {
                suggestedUserId = suggestion.optString("id")
                suggestedUserName = suggestion.optString("name")
                suggestedUserEmail = suggestion.optString("email")
                suggestedUserStatus = suggestion.optString("status")
                orangeMember = suggestion.optInt("is_orange_member") == 1
                suggestedAccountId = suggestion.optString("account_id")
                suggestedUserSuggestedBy = suggestion.optString("suggested_by")
            }
        }
        // The list and views change only on the UI thread, and the progress dialog that
        // updateTheList may have opened is closed here.
        runOnUiThread {
            Helper.closeProgress(this)
            suggesteduserModels.clear()
            suggesteduserModels.addAll(models)
            suggestedUserAdapter?.notifyDataSetChanged()
            val any = models.isNotEmpty()
            findViewById<RecyclerView>(R.id.suggested_list).visibility = if (any) View.VISIBLE else View.GONE
            findViewById<PoppinsRegularTextView>(R.id.tv_newlyAddText).visibility = if (any) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.nodata_view).visibility = if (any) View.GONE else View.VISIBLE
            // The tab title carries the count, for example "Suggested Users (3)", and drops it
            // when the list is empty.
            findViewById<PoppinsMediumTextView>(R.id.suggest_user_tab).text =
                if (any) "${getString(R.string.Suggested_Users)} (${models.size})" else getString(R.string.Suggested_Users)
        }
    }

    /**
     * true starts a fresh countdown, hides the resend controls and shows the time labels; false
     * shows the resend controls and hides the labels. Each view is null-checked because
     * findViewById returns null when the current layout lacks that id.
     */
    private fun updateTheResendMailView(isSucess:Boolean){
        runOnUiThread {
            try {
                if(isSucess){
                    // Cancelling the old timer first ensures only one timer is incrementing
                    // resendTimeCounter at a time.
                    if (resendTimer!=null){
                        resendTimer!!.cancel()
                        resendTimer = null
                    }
                    // startTheTimer overwrites the stored resend_time with the countdown's start time.
                    startTheTimer()
                    if (findViewById<TextView>(R.id.resend_emial) != null)
                        findViewById<TextView>(R.id.resend_emial).visibility = View.GONE
                    if (findViewById<LinearLayout>(R.id.resend_view) != null)
                        findViewById<LinearLayout>(R.id.resend_view).visibility = View.GONE
                    if (findViewById<PoppinsMediumTextView>(R.id.tv_resend_email) != null)
                        findViewById<PoppinsMediumTextView>(R.id.tv_resend_email).visibility = View.GONE
                    if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time) != null)
                        findViewById<PoppinsMediumTextView>(R.id.resendMail_time).visibility = View.VISIBLE
                    if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one) != null)
                        findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).visibility = View.VISIBLE
                }else{
                    if (findViewById<TextView>(R.id.resend_emial) != null)
                        findViewById<TextView>(R.id.resend_emial).visibility = View.VISIBLE
                    if (findViewById<LinearLayout>(R.id.resend_view)!= null)
                        findViewById<LinearLayout>(R.id.resend_view).visibility = View.VISIBLE
                    if (findViewById<PoppinsMediumTextView>(R.id.tv_resend_email) != null)
                        findViewById<PoppinsMediumTextView>(R.id.tv_resend_email).visibility = View.VISIBLE
                    if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time) != null)
                        findViewById<PoppinsMediumTextView>(R.id.resendMail_time).visibility = View.GONE
                    if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one) != null)
                        findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).visibility = View.GONE
                }
            }catch (ex:Exception){
                Helper.printExceptions(ex)
            }
        }
    }
    /**
     * elapsedRealtime in milliseconds of the last message 3 that passed the throttle.
     */
    var mLastCallTime: Long = 0
    /**
     * 1 shows the add form with the orange checkbox and the add button; 2 shows the suggestion
     * list and hides both. Other values do nothing.
     */
    private fun chagetabPosition(position: Int){
        when(position) {
            1->{
                findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).visibility = View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.add_user_tab).background = ContextCompat.getDrawable(this,
                    R.drawable.add_user_background_select)
                findViewById<PoppinsMediumTextView>(R.id.suggest_user_tab).background = ContextCompat.getDrawable(this,
                    R.drawable.add_suggesteduser_background_unselect)
                findViewById<LinearLayout>(R.id.useradding_viewpage).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.suggesteduser_view).visibility = View.GONE
                findViewById<PoppinsMediumTextView>(R.id.tv_add_button).visibility = View.VISIBLE
            } 2->{
                findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).visibility = View.GONE
                findViewById<PoppinsMediumTextView>(R.id.add_user_tab).background = ContextCompat.getDrawable(this,
                    R.drawable.add_user_background_unselect)
                findViewById<PoppinsMediumTextView>(R.id.suggest_user_tab).background = ContextCompat.getDrawable(this,
                    R.drawable.add_suggesteduser_background_select)
                findViewById<LinearLayout>(R.id.useradding_viewpage).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.suggesteduser_view).visibility = View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.tv_add_button).visibility = View.GONE
            }
        }
    }
    /**
     * Seconds still to show on the countdown label; it is decremented after each label update and
     * reset to 60 when the countdown ends.
     */
    var resendTimeCounterMinus = 60L
    /**
     * Cleared to empty whenever the countdown ends or the account is verified.
     */
    var timerStartWorkspaceId = ""
    /**
     * Persists the countdown start, then ticks once per second after a one-second delay. A Timer
     * that was cancelled cannot be rescheduled, which is why callers set resendTimer to null
     * before calling this so a new Timer is created.
     */
    private fun startTheTimer() {
        try {
            if (resendTimer == null)
                resendTimer = Timer()
            val jSj =  JSONObject()
            jSj.put("workspace_id",WORKSPACEID)
            jSj.put("workspace_userid",WORKSPACEUSERID)
            jSj.put("start_time",
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis() - resendTimeCounter * 1000L))
            MessengerApplication.sharedPreferences.edit().putString("resend_time",jSj.toString()).apply()
            // The Timer thread does no UI work itself; each tick posts to the main looper, so the
            // counters and views are changed only on the main thread.
            resendTimer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    Handler(Looper.getMainLooper()).post {
                        this@AddUserActivity.resendTimeCounter += 1
                        // A fresh start needs 60 ticks to finish, and a resumed counter of 20
                        // needs 40. At 60, the resend controls come back, the timer stops, the
                        // counters reset and the stored start is cleared.
                        if(this@AddUserActivity.resendTimeCounter==60){
                            Handler(Looper.getMainLooper()).post {
                                if (findViewById<TextView>(R.id.resend_emial) != null)
                                    findViewById<TextView>(R.id.resend_emial).visibility = View.VISIBLE
                                if (findViewById<LinearLayout>(R.id.resend_view)!= null)
                                    findViewById<LinearLayout>(R.id.resend_view).visibility = View.VISIBLE
                                if (findViewById<PoppinsMediumTextView>(R.id.tv_resend_email) != null)
                                    findViewById<PoppinsMediumTextView>(R.id.tv_resend_email).visibility = View.VISIBLE
                                if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time) != null)
                                    findViewById<PoppinsMediumTextView>(R.id.resendMail_time).visibility = View.GONE
                                if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one) != null)
                                    findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).visibility =
                                        View.GONE

                                if (this@AddUserActivity.resendTimer != null) {
                                    this@AddUserActivity.resendTimer!!.cancel()
                                    this@AddUserActivity.resendTimer = null
                                }

                                this@AddUserActivity.resendTimeCounter = 0
                                this@AddUserActivity.resendTimeCounterMinus = 60L
                                this@AddUserActivity.timerStartWorkspaceId = ""

                                MessengerApplication.sharedPreferences.edit()
                                    .putString("resend_time", JSONObject().toString()).apply()
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                // The label shows the value before the decrement, so a fresh
                                // countdown displays 60 down to 2 and the 60th tick finishes it.
                                val timer = Helper.calculateTime(this@AddUserActivity.resendTimeCounterMinus--)!!
                                // Writes only to the label that is visible, preferring
                                // resendMail_time.
                                if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time) != null && findViewById<PoppinsMediumTextView>(R.id.resendMail_time).visibility == View.VISIBLE)
                                    findViewById<PoppinsMediumTextView>(R.id.resendMail_time).text = timer
                                 else if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one) != null &&                          findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).visibility == View.VISIBLE)
                                    findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).text = timer
                            }
                        }
                    }
                }
            }, 1000,1000)
        }catch (ex:Exception){
            Helper.printExceptions(ex)
        }
    }
    /**
     * Runs inside the handleIntent coroutine because it reads the database. A free plan never
     * counts as expired, and other plans are checked against valid_to. With no stored plan,
     * planType stays -1 and isplanExpired stays false.
     */
    private fun checkPlanExpir(){
        val planDAO = MessengerApplication.dataBase.planDAO
        val plan =  planDAO.getThePlanData(WORKSPACEID!!)
        if (plan!=null) {
            planType = plan.plan_type
            isplanExpired = if (planType == PlanAndPriceConstants.FREE_PLAN) {
                false
            }else{
                Helper.checkThePlanExpired(plan.valid_to)
            }
        }
    }


    /**
     * Called with the adapter's current count: for example, a listCount of 3 becomes setCount(2),
     * and user_count also drops by one.
     */
    fun removeItemPosition(position:Int,listCount: Int){
        user_count -=  1
        adapter!!.setCount(listCount - 1)
        adapter!!.notifyDataSetChanged()
    }
    fun getLinearLayoutManager(): LinearLayoutManager? {
        return linearLayoutManager
    }

    fun setLinearLayoutManager(linearLayoutManager: LinearLayoutManager?) {
        this.linearLayoutManager = linearLayoutManager
    }

    /**
     * -1 means no row was chosen. The removal is posted to the main looper, while the admin
     * notification below is sent immediately, before that removal runs.
     */
    fun removeItem(clickedActionPosition:Int) {
        if (clickedActionPosition == -1)
            return
          try{
              Handler(Looper.getMainLooper()).post {
                  if (suggesteduserModels!=null && suggesteduserModels.size>0) {
                      suggesteduserModels.removeAt(clickedActionPosition)
                      suggestedUserAdapter!!.notifyDataSetChanged()
                  }
                  if (suggesteduserModels == null || suggesteduserModels.size==0) {
                      findViewById<RecyclerView>(R.id.suggested_list).visibility = View.GONE
                      findViewById<PoppinsRegularTextView>(R.id.tv_newlyAddText).visibility = View.GONE
                      findViewById<RelativeLayout>(R.id.nodata_view).visibility = View.VISIBLE
                      findViewById<PoppinsMediumTextView>(R.id.suggest_user_tab).text = getString(R.string.Suggested_Users)
                  } else{
                      findViewById<PoppinsMediumTextView>(R.id.suggest_user_tab).text ="${getString(R.string.Suggested_Users)} (${suggesteduserModels.size})"
                  }
              }
              // Message 68 goes to the new-message screen's handler when the current member is an
              // admin and that handler is registered.
              if(suggesteduserModels != null&& member_role == 1 && HandlerHolder.newmessageUiHandler != null){
                  HandlerHolder.newmessageUiHandler.obtainMessage(68).sendToTarget()
              }
          }catch (e:Exception){
              Helper.printExceptions(e)
          }
      }
      /**
       * Retrofit delivers these callbacks on the main thread. Success starts a new countdown, an
       * HTTP error or failure shows the resend controls again, and a reply with success false only
       * shows its message.
       */
      private fun callToEmaiVerifyToServer(){
                      Helper.openProgress(this)
                      BaseRetrofitClient.instance
                          .resendVerificationEmail(
                              MessengerApplication.sharedPreferences.getString("multidency_token", "")!!,
                              WORKSPACEUSERID!!, WORKSPACEID!!, 0, 3
                          ).enqueue(object : Callback<String> {
                              override fun onResponse(call: Call<String>, response: Response<String>) {
                                  if (response.isSuccessful) {
                                      Helper.closeProgress(this@AddUserActivity)
                                      // The body is a JSON string; its message, when present, is
                                      // shown whether success is true or false.
                                      val jsonObject = JSONObject(response.body()!!)
                                      if (jsonObject.optBoolean("success")) {
                                          if (jsonObject.has("message")) {
                                              Utils.showToast(this@AddUserActivity, jsonObject.optString("message"))
                                          }
                                          updateTheResendMailView(true)
                                      } else {
                                          if (jsonObject.has("message")) {
                                              Utils.showToast(this@AddUserActivity, jsonObject.optString("message"))
                                          }
                                      }
                                  } else {
                                      Helper.closeProgress(this@AddUserActivity)
                                      updateTheResendMailView(false)
                                      Utils.showToast(this@AddUserActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
                                  }
                              }
                              override fun onFailure(call: Call<String>, t: Throwable) {
                                  Helper.closeProgress(this@AddUserActivity)
                                  updateTheResendMailView(false)
                                  Utils.showToast(this@AddUserActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
                              }
                          })
    }
    /**
     * Marks the account verified, stops any countdown and leaves the screen. When logged in, it
     * opens the home page if restoreStatus is set and the restore page otherwise, but only while
     * the add-user or email-resend page is visible; when not logged in, it opens the login page.
     */
    private fun moveToHomePageAfterVerifyAccount() {
        runOnUiThread {
            try {
                val editor = MessengerApplication.sharedPreferences.edit()
                editor.putInt("isaccount_verified",1)
                editor.apply()
                // apply updates the in-memory preferences immediately, so this read already
                // returns 1.
                account_verify = MessengerApplication.sharedPreferences.getInt("isaccount_verified",0)
                if (resendTimer!=null){
                    resendTimer!!.cancel()
                    resendTimer = null
                }
                resendTimeCounter = 0
                resendTimeCounterMinus = 60L
                timerStartWorkspaceId = ""

                if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time) != null && findViewById<PoppinsMediumTextView>(R.id.resendMail_time).visibility == View.VISIBLE)
                    findViewById<PoppinsMediumTextView>(R.id.resendMail_time).visibility = View.GONE

                findViewById<ImageButton>(R.id.options).visibility = View.GONE
                if (findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one) != null && findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).visibility == View.VISIBLE)
                    findViewById<PoppinsMediumTextView>(R.id.resendMail_time_one).visibility = View.GONE

                if (MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)) {
                    if (findViewById<RelativeLayout>(R.id.adduser_pageView).visibility == View.VISIBLE) {
                        if (findViewById<LinearLayout>(R.id.resend_view)!= null && findViewById<LinearLayout>(R.id.resend_view).visibility == View.VISIBLE)
                            findViewById<LinearLayout>(R.id.resend_view).visibility = View.GONE
                        if(account_verify == 1){
                            findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).visibility = View.VISIBLE
                        }else{
                            findViewById<AppCompatCheckBox>(R.id.cb_is_orange_member).visibility = View.GONE

                        }
                        if(MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)) {
                            Navigation.openHomePage(this@AddUserActivity)
                        }else{
                            Navigation.openRestorePage(this@AddUserActivity)
                        }
                    }  else if (findViewById<RelativeLayout>(R.id.emailresend_pageView).visibility == View.VISIBLE){
                        if(MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)) {
                            Navigation.openHomePage(this@AddUserActivity)
                        }else{
                            Navigation.openRestorePage(this@AddUserActivity)
                        }
                    }
                }else{
                    Navigation.openLoginPage(this@AddUserActivity)
                }
            }catch (ex:Exception){
                Helper.printExceptions(ex)
            }
        }
    }
    /**
     * Closes any open progress dialog, stops the countdown and unregisters the handler so no more
     * messages are delivered to this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            Helper.closeProgress(this)
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
        resendTimer?.cancel()
        resendTimer = null
        HandlerHolder.signupVerify = null
    }
    /**
     * signupVerify is shared and onDestroy sets it to null, so a screen coming back re-registers
     * itself when the slot is empty.
     */
    override fun onRestart() {
        super.onRestart()
        if (HandlerHolder.signupVerify == null) {
            HandlerHolder.signupVerify = uiHandler
        }
    }
    override fun onResume() {
        super.onResume()
        // Only for a logged-in user with restoreStatus set, screenshots and screen sharing are
        // blocked through FLAG_SECURE unless Helper.checkScreensharePermission allows them for the
        // workspace.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)){
            if (MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false))
            if(Helper.checkScreensharePermission(WORKSPACEID!!)){
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }else{
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE)

            }
        }
        if (HandlerHolder.signupVerify == null) {
            HandlerHolder.signupVerify = uiHandler
        }
    }
    /**
     * A click handler with a View parameter, matching the signature Android's XML onClick
     * requires.
     */
    fun callResendVerificationEmail(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            Helper.openProgress(this)
            Thread { callToEmaiVerifyToServer() }.start()
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    fun openSuggestedUserTab(view: View){
        Helper.closeKeyBoard(this, findViewById<PoppinsMediumTextView>(R.id.tv_add_button))
        chagetabPosition(2)
    }
    fun openAddUserTab(view: View){
        Helper.closeKeyBoard(this, findViewById<PoppinsMediumTextView>(R.id.tv_add_button))
        chagetabPosition(1)
    }
    /**
     * Validation runs on the main thread and can focus the first bad field; only valid input leads
     * to a worker thread and a server call.
     */
    fun addNewView(view: View){
        Helper.closeKeyBoard(this, findViewById<PoppinsMediumTextView>(R.id.tv_add_button))
        //Validate and sumbit the api
        try {
            if (validateForm()) {
                if (Utils.getConnectivityStatus(this@AddUserActivity)) {
                    Helper.openProgress(this@AddUserActivity)
                    Thread { callToServer() }.start()
                } else {
                    Utils.showToast(this@AddUserActivity, getString(R.string.Check_network_connection))
                }
            }
        } catch (e: JSONException) {
            Helper.printExceptions(e)
        }

    }
    /**
     * Each row's "key" is read with optInt, removed and put back on the same object, which stores
     * it as an int. userList therefore holds the same objects as add_user_list.
     */
    private fun callToServer() {
        try {
            userList = JSONArray()
            if(add_user_list != null && add_user_list.length()>0){
                val length = add_user_list.length()
                for (i in 0 until length){
                    val jsonObject = add_user_list.optJSONObject(i)
                    val key =  jsonObject.optInt("key")
                    add_user_list.optJSONObject(i).remove("key")
                    jsonObject.put("key",key)
                    userList.put(jsonObject)
                }
            }
            // Admins add users directly, and anyone else sends the same rows as suggestions; both
            // calls carry is_orange_member as 1 or 0.
            if(member_role == 1) {
                Thread {
                    BaseRetrofitClient.instance
                        .addNewUser(
                            MessengerApplication.sharedPreferences.getString(
                                "multidency_token",
                                ""
                            )!!, add_user_list, WORKSPACEUSERID!!, WORKSPACEID!!,
                            if (is_orange_member) 1 else 0, 0, 3
                        ).enqueue(object : Callback<String> {
                            override fun onFailure(call: Call<String>, t: Throwable) {
                                // Unlike the other callbacks, this one wraps its work in
                                // runOnUiThread.
                                runOnUiThread {
                                    Helper.closeProgress(this@AddUserActivity)
                                    Utils.showToast(
                                        this@AddUserActivity,
                                        getString(R.string.Something_went_wrong_Please_try_again_later)
                                    )
                                }
                            }
                            override fun onResponse(call: Call<String>, response: Response<String>) {
                                if (response.isSuccessful) {
                                    Helper.closeProgress(this@AddUserActivity)
                                    val jsonObject = JSONObject(response.body()!!)
                                    responceObject(jsonObject)
                                } else {
                                    Helper.closeProgress(this@AddUserActivity)
                                    Utils.showToast(
                                        this@AddUserActivity,
                                        getString(R.string.Something_went_wrong_Please_try_again_later)
                                    )
                                }
                            }
                        })
                }.start()
            }else{
                Helper.openProgress(this)
                Thread {
                    BaseRetrofitClient.instance
                        .saveSuggestedUser(
                            MessengerApplication.sharedPreferences.getString(
                                "multidency_token",
                                ""
                            )!!, add_user_list, WORKSPACEUSERID!!, WORKSPACEID!!,
                            if (is_orange_member) 1 else 0, 0, 3
                        ).enqueue(object: Callback<String>{
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (response.isSuccessful){
                                Helper.closeProgress(this@AddUserActivity)

                                val jsonObject = JSONObject(response.body()!!)
                                responceObject(jsonObject)
                            }else{
                                Helper.closeProgress(this@AddUserActivity)
                                Utils.showToast(this@AddUserActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
                            }
                        }
                        override fun onFailure(call: Call<String>, t: Throwable) {
                            Helper.closeProgress(this@AddUserActivity)
                            Utils.showToast(this@AddUserActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
                        }
                    })
                }.start()
            }

        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    /**
     * Success clears the entered rows. A verified account then leaves for the home or restore
     * page; an unverified one records users_added and switches to the email-resend page. On
     * failure, the message is searched for an email so that row's field can be focused.
     */
    fun responceObject(jsonObject: JSONObject) {
        if(jsonObject.has("message")){
            Utils.showToast(this,jsonObject.optString("message"))
        }
        if (jsonObject.optBoolean("success")) {
            if(add_user_list != null && add_user_list.length()>0){
                add_user_list = JSONArray()
                adapter?.clearTheaddUserList()
            }
            if (MessengerApplication.sharedPreferences.getInt("isaccount_verified",0) == 1) {
                if(MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)) {
                    Navigation.openHomePage(this@AddUserActivity)
                }else{
                    Navigation.openRestorePage(this@AddUserActivity)
                }
            } else {
                MessengerApplication.sharedPreferences.edit().putBoolean("users_added", true).apply()
                Handler(Looper.getMainLooper()).post{
                    findViewById<RelativeLayout>(R.id.emailresend_pageView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.adduser_pageView).visibility = View.GONE
                }
            }
        } else {
            val errorMessage = jsonObject.optString("message")
            // The loop does not stop at the first match, so the last word containing "@" is the
            // one used.
            val words = errorMessage.split(" ".toRegex()).toTypedArray()
            var errorMessageMail:String?=""
            if (words.isNotEmpty()) {
                for (i in words.indices) {
                    if (words[i].contains("@")) {
                        errorMessageMail = words[i]
                    }
                }
            }
            // Focus the email field of the user the server rejected
            if (errorMessageMail!!.trim().isNotEmpty()&&errorMessageMail.trim() != "null") {
                if (userList.length()>0) {
                    val length = userList.length()
                    for (index in 0 until length) {
                        val email = userList.optJSONObject(index).optString("email")
                        if (email == errorMessageMail.trim()) {
                            // The row's key is passed to focusView as the adapter position, and 2
                            // selects the email field.
                            focusView(
                                findViewById<RecyclerView>(R.id.dynamic_views_recyclerview),
                                userList.optJSONObject(index).optInt("key"),
                                2,
                                userList.optJSONObject(index).optString("email")
                            )
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when the adapter is null or has no rows, and shows a toast when the list is
     * empty.
     */
    private fun validateForm(): Boolean {
        var isValid = false
        adapter?.let {
            add_user_list = it.getaddUserCount()!!
            if (add_user_list.length()>0){
                isValid = getTheValidateResponce(add_user_list)
            }else{
                Utils.showToast(this,getString(R.string.Please_enter_name_and_email))
            }
        }
        return isValid
    }
    /**
     * Checks rows in order and stops at the first bad one, focusing its name field (1) or email
     * field (2) and showing a toast. A name equal to the text "null" counts as empty. The result
     * is true only if every row passes.
     */
    private fun getTheValidateResponce(add_user_list: JSONArray):Boolean{
        var isValid = false
        val length = add_user_list.length()
        for (index in 0 until length) {
            val jsonObject = add_user_list.getJSONObject(index)
            if (jsonObject.optString("name").trim().isEmpty() || jsonObject.optString("name").trim() == "null") {
                focusView(
                    findViewById<RecyclerView>(R.id.dynamic_views_recyclerview),
                    jsonObject.optInt("key"),
                    1,
                    jsonObject.optString("name")
                )
                Utils.showToast(this,"Please enter user name");
                return false
            }else if (jsonObject.optString("name").trim().isNotEmpty() && jsonObject.optString("name").trim().isEmpty()){
                focusView(
                    findViewById<RecyclerView>(R.id.dynamic_views_recyclerview),
                    jsonObject.optInt("key"),
                    1,
                    jsonObject.optString("name")
                )
                Utils.showToast(this,"Please enter valid user name");
                return false
            }


            if (jsonObject.optString("email").trim().isEmpty() || jsonObject.optString("eamil").trim() == "null") {
                focusView(
                    findViewById<RecyclerView>(R.id.dynamic_views_recyclerview),
                    jsonObject.optInt("key"),
                    2,
                    jsonObject.optString("email")
                )
                Utils.showToast(this, getString(R.string.Email_should_not_be_empty))
                return false
            } else if (jsonObject.optString("email").trim().isNotEmpty() && !Helper.validEmail(
                    jsonObject.optString("email")
                )
            ) {
                focusView(
                    findViewById<RecyclerView>(R.id.dynamic_views_recyclerview),
                    jsonObject.optInt("key"),
                    2,
                    jsonObject.optString("email")
                )
                Utils.showToast(this, getString(R.string.Please_provide_valid_email))
                return false
            }
            isValid = true
        }
        return isValid
    }


    /**
     * Looks up the row by treating key as an adapter position. findViewHolderForAdapterPosition
     * returns null for rows that are not currently laid out, so such rows get neither focus nor
     * scrolling.
     */
    private fun focusView(et_user_name: RecyclerView, key: Int, test: Int, name: String) {
        try {
            runOnUiThread {
                if (findViewById<RecyclerView>(R.id.dynamic_views_recyclerview)!=null) {
                    val holder = findViewById<RecyclerView>(R.id.dynamic_views_recyclerview).findViewHolderForAdapterPosition(key)

                    if (holder != null) {
                        val et_user_name = holder.itemView.findViewById<TextView>(R.id.et_user_name)
                        val et_email = holder.itemView.findViewById<TextView>(R.id.et_email)
                        if (test == 1) {
                            et_user_name?.requestFocus()
                        } else {
                            et_email?.requestFocus()
                        }
                        findViewById<RecyclerView>(R.id.dynamic_views_recyclerview).scrollToPosition(key)
                    }
                }
            }
        }catch (ex:Exception){
            Helper.printExceptions(ex)
        }
    }

    /**
     * Nothing is reloaded; this only stops the refresh indicator.
     */
    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }
    /**
     * Both menu paths share these item ids; this one always returns false after handling the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionNewGroup -> {
                Navigation.createGroup(this,WORKSPACEID)
            }
            R.id.action_logout ->{
                Navigation.openLoginPage(this@AddUserActivity)
                this@AddUserActivity.finish()
            }
            R.id.action_profile -> {
                Navigation.selfProfile(this, WORKSPACEUSERID, WORKSPACEID,false,0,false)
            }
            R.id.action_support_button ->{
                if (Utils.getConnectivityStatus(this)) {
                    Thread { callToSupportUri() }.start()
                } else {
                    Utils.showToast(this, getString(R.string.Check_network_connection))
                }
            }
            R.id.action_writeUs ->{
                Navigation.feedback(this)
            }
        }
        return false
    }
    /**
     * Runs on a worker thread when started from the menus. A cached support_url is opened
     * directly; otherwise the URL is fetched, cached and then opened.
     */
    private fun callToSupportUri() {
        try {
            if (MessengerApplication.sharedPreferences!=null && MessengerApplication.sharedPreferences.getString(
                    "support_url",
                    ""
                ) != null && MessengerApplication.sharedPreferences.getString("support_url", "")!!
                    .trim().isNotEmpty() && MessengerApplication.sharedPreferences.getString(
                    "support_url",
                    ""
                )!!.trim() != "null"
            ) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            MessengerApplication.sharedPreferences.getString(
                                "support_url",
                                ""
                            )
                        )
                    )
                )
            } else {
                    Helper.openProgress(this@AddUserActivity)
                    BaseRetrofitClient.instance
                        .getSupportUrl(
                            MessengerApplication.sharedPreferences.getString(
                                "user_f_name", ""
                            )!!,
                            MessengerApplication.sharedPreferences.getString(
                                "user_email",
                                ""
                            )!!,
                            MessengerApplication.sharedPreferences.getString(
                                "user_phone",
                                ""
                            )!!,
                            MessengerApplication.sharedPreferences.getString(
                                "company_name",
                                ""
                            )!!,
                            WORKSPACEID!!,
                            WORKSPACEUSERID!!,
                            0,
                            3
                        ).enqueue(object : Callback<String> {
                            override fun onResponse(
                                call: Call<String>,
                                response: Response<String>
                            ) {
                                // The URL is cached only when success is true, so the next tap
                                // skips the request.
                                if (response.isSuccessful) {
                                    Helper.closeProgress(this@AddUserActivity)
                                    val jsonObject = JSONObject(response.body()!!)
                                    if (jsonObject.optBoolean("success")) {
                                        val uri = Uri.parse(jsonObject.optString("url"))
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        MessengerApplication.sharedPreferences.edit().putString("support_url",jsonObject.optString("url")).apply()
                                        startActivity(intent)
                                    }
                                } else {
                                    Helper.closeProgress(this@AddUserActivity)
                                    Utils.showToast(
                                        this@AddUserActivity,
                                        getString(R.string.Something_went_wrong_Please_try_again_later)
                                    )
                                }
                            }

                            override fun onFailure(call: Call<String>, t: Throwable) {
                                Helper.closeProgress(this@AddUserActivity)
                                Utils.showToast(
                                    this@AddUserActivity,
                                    getString(R.string.Something_went_wrong_Please_try_again_later)
                                )
                            }
                        })
                }

        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    /**
     * Same actions as onOptionsItemSelected for the popup menu; the item is assumed to be
     * non-null.
     */
    override fun onOptionSelect(item: MenuItem?) {
        when (item!!.itemId) {
            R.id.actionNewGroup -> {
                Navigation.createGroup(this, WORKSPACEID)
            }
            R.id.action_logout -> {
                Navigation.openLoginPage(this@AddUserActivity)
                this@AddUserActivity.finish()
            }
            R.id.action_profile -> {
                Navigation.selfProfile(this, WORKSPACEUSERID, WORKSPACEID,false,0,false)
            }
            R.id.action_support_button -> {
                if (Utils.getConnectivityStatus(this)) {
                    Thread { callToSupportUri() }.start()
                } else {
                    Utils.showToast(this, getString(R.string.Check_network_connection))
                }
            }
            R.id.action_writeUs ->{
                Navigation.feedback(this)
            }
        }

    }

    /**
     * A verified account gets the full popup menu, and an unverified one gets the sign-up menu.
     */
    fun clickOptions(view: View) {
        Helper.closeKeyBoard(this, findViewById<PoppinsMediumTextView>(R.id.tv_add_button))
            if (account_verify == 1)
                Navigation.showPopMenu(this, view, true,0,isOrangeMember)
            else
                Navigation.showPopMenuSigup(this, view)
    }

    /**
     * Adds one entry row, for example taking user_count from 2 to 3. The 100 ms delay gives the
     * RecyclerView time to lay out the new row before scrolling to the last position, which is 2
     * in that case.
     */
    fun addNewVew(view: View) {
        Helper.closeKeyBoard(this,view)
        if (adapter!=null){
            user_count++
            adapter!!.setCount(user_count)
            try {
                findViewById<RecyclerView>(R.id.dynamic_views_recyclerview).postDelayed({
                    val lastPosition: Int =
                        adapter!!.itemCount - 1
                    findViewById<RecyclerView>(R.id.dynamic_views_recyclerview).scrollToPosition(
                        lastPosition
                    )
                }, 100)
            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }
        }
    }


}
