package com.torviro.troopmessenger.ui.Setting

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Api.BasePathApi.BaseApiService
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen where a workspace user changes their password: it checks the three fields, sends the
 * change request, and on success clears the form and asks other devices to log out.
 */
class PasswordActivity: BaseAppCompactActivity() {

    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges runs, because collection reads it and
     * an unassigned lateinit would throw.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp; 0f means no layout has been measured yet, so the first
     * emission only records a baseline.
     */
    var previousWidths:Float = 0f
    var previousHeights:Float = 0f
    /**
     * Read from the intent in handleInit and used for the screenshot check in onResume, the API
     * call and the logout socket event.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    /**
     * Filled from the three input fields each time validatePassword runs.
     */
    var oldPassword = ""
    var newPassword = ""
    var newConfirmPassword = ""

    /**
     * handleInit runs first so the workspace extras and listeners are ready before window layout
     * changes start arriving.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_password_layout_new)
        handleInit()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges(){
        // repeatOnLifecycle starts collecting each time the activity reaches STARTED and cancels
        // on stop, so each layout emission after a restart recomputes the size.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@PasswordActivity)
                    .collect {
                        computeWindowSizeClassess()
                    }
            }
        }
    }
    fun computeWindowSizeClassess(){
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        // Pixels are converted to dp, e.g. a 1080 px wide window at density 2.625 is about 411 dp,
        // which is COMPACT.
        val widthDp = metrics.bounds.width() / this.resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600F -> WindowSizeClass.COMPACT
            widthDp < 840F -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() / this.resources.displayMetrics.density
        // Recreate the screen when both window dimensions changed since the last layout
        if(previousWidths > 0f && previousHeights > 0f){
            // Both dimensions must differ to recreate, e.g. a rotation from 411x843 to 843x411; a
            // change in only one dimension just updates the stored values below.
            if(previousWidths != widthDp && previousHeights != heightDp){
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                return
            }
        }

        // Reached on the first emission or when not both dimensions changed; stores the baseline
        // for the next comparison.
        this.previousWidths = widthDp
        this.previousHeights = heightDp
        // Height buckets: below 480 dp is COMPACT, below 900 dp MEDIUM, otherwise EXPANDED.
        val heightWindowSizeClass = when {
            heightDp < 480F -> WindowSizeClass.COMPACT
            heightDp < 900F -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }
    /**
     * The secure flag is only touched when both the loginStatus and restoreStatus preferences are
     * true; otherwise the window flags stay as they were.
     */
    override fun onResume() {
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
            // Block screenshots unless screen sharing is allowed for this workspace
            if(!Helper.checkScreensharePermission(WORKSPACEID)){
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    private fun handleInit() {
        // Both extras are required; if either is absent the !! throws and the screen does not
        // open.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBackPressed()
        }
       findViewById<TextView>(R.id.actionLable).text=getString(R.string.Password)
        // Pressing Done on the confirm field runs the same close-keyboard, connectivity,
        // validation and submit path as changeAndSave.
        findViewById<PoppinsRegularEd>(R.id.confirm_password).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Helper.closeKeyBoard(this,findViewById<PoppinsRegularEd>(R.id.confirm_password))
                if(Utils.getConnectivityStatus(this)){
                    if(validatePassword()){
                        try {
                            // The request is started on a new thread only after the network check
                            // and validatePassword both pass.
                            Thread { callApi() }.start()
                        }catch (ex:java.lang.Exception){
                            Helper.printExceptions(ex)
                        }
                    }
                }else{
                    Utils.showToast(this,getString(R.string.Check_network_connection))
                }
            }
            // Returning false leaves the keyboard's own handling of the action in place.
            false
        }
    }


    /**
     * Opens a progress indicator, then enqueues the Retrofit call; every callback branch closes
     * the progress again.
     */
    private fun callApi() {
        Helper.openProgress(this)
        val api: BaseApiService = BaseRetrofitClient.instance
        // Falls back to an empty string when no token has been stored.
        val auth = MessengerApplication.sharedPreferences.getString("multidency_token","")
        val updateNewPassword: Call<String> =
            api.changePassword(
                auth!!,
                WORKSPACEUSERID,
                WORKSPACEID,
                findViewById<PoppinsRegularEd>(R.id.old_password).text.toString(),
                findViewById<PoppinsRegularEd>(R.id.new_password).text.toString(), 0, 3
            )
        updateNewPassword.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Helper.closeProgress(this@PasswordActivity)
                    // The body is parsed as JSON, and any message it contains is shown whether or
                    // not the change succeeded.
                    val passwordChangeResponse = response.body()!!
                    var passwordResponse = Helper.stringToJsonObject(passwordChangeResponse)!!
                    if(passwordResponse.has("message")){
                        Utils.showToast(this@PasswordActivity,passwordResponse.optString("message"))
                    }

                    // On success the three fields are emptied and a logout_from_other_devices
                    // event carrying this device's uuid, the user id and the workspace id is sent
                    // over the socket.
                    if(passwordResponse.optBoolean("success")){
                       findViewById<PoppinsRegularEd>(R.id.old_password).text!!.clear()
                        findViewById<PoppinsRegularEd>(R.id.new_password).text!!.clear()
                        findViewById<PoppinsRegularEd>(R.id.confirm_password).text!!.clear()
                        var body = JSONObject()
                        body.put("uuid",MessengerApplication.sharedPreferences.getString("uuid_number",""))
                        body.put("user_id",WORKSPACEUSERID)
                        body.put("workspace_id",WORKSPACEID)
                        SocketClass.emitSocet(
                            "logout_from_other_devices",
                            body
                        )
                    }
                }
                else{
                    // A non-successful HTTP status gets a generic error toast and no parsing of
                    // the body.
                    Helper.closeProgress(this@PasswordActivity)
                    Utils.showToast(this@PasswordActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            }

            // Transport failures such as timeouts end the same way as an unsuccessful response.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Helper.closeProgress(this@PasswordActivity)
                Utils.showToast(this@PasswordActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
            }
        })
    }

    /**
     * Checks run in order; the first failure focuses its field, shows a toast and returns false.
     * Example: old "abc", new "12345" passes the empty checks but stops at the length check on
     * new_password.
     */
    private fun validatePassword(): Boolean {
        oldPassword = findViewById<PoppinsRegularEd>(R.id.old_password).text.toString()
        newPassword = findViewById<PoppinsRegularEd>(R.id.new_password).text.toString()
        newConfirmPassword = findViewById<PoppinsRegularEd>(R.id.confirm_password).text.toString()
        if(oldPassword.trim().isEmpty() || oldPassword == "null"){
            findViewById<PoppinsRegularEd>(R.id.old_password).requestFocus()
            Utils.showToast(this, getString(R.string.Please_enter_current_password))
            return false
        }
        if(newPassword.trim().isEmpty() || newPassword == "null"){
            findViewById<PoppinsRegularEd>(R.id.new_password).requestFocus()
            Utils.showToast(this, getString(R.string.Please_enter_new_password))
            return false
        }
        // Length is measured on the untrimmed text, so six spaces pass the empty check only if
        // trimmed content exists, while "     a" counts as 6 characters.
        if(newPassword.length < 6){
            findViewById<PoppinsRegularEd>(R.id.new_password).requestFocus()
            Utils.showToast(this, getString(R.string.Password_should_be_minimum_6_characters_long))
            return false
        }
        if(newConfirmPassword.trim().isEmpty() || newConfirmPassword == "null"){
            findViewById<PoppinsRegularEd>(R.id.confirm_password).requestFocus()
            Utils.showToast(this, getString(R.string.Please_enter_confirm_password))
            return false
        }
        // Comparison is exact and case-sensitive.
        if(newConfirmPassword != newPassword){
            findViewById<PoppinsRegularEd>(R.id.confirm_password).requestFocus()
            Utils.showToast(this, getString(R.string.Passwords_doesnt_match))
            return false
        }
        // Every earlier check has passed by here, so this condition holds and the method returns
        // true.
        if(newConfirmPassword == newPassword && newConfirmPassword.length >= 6 && newPassword.length >= 6){
            return true
        }else{
            return false
        }
    }


    /**
     * Takes a View so it can be bound as a click handler; it mirrors the Done action on the
     * confirm field.
     */
    fun changeAndSave(view: View) {
        Helper.closeKeyBoard(this,findViewById<PoppinsRegularEd>(R.id.confirm_password))
        if(Utils.getConnectivityStatus(this)){
            if(validatePassword()){
                try {
                    Thread { callApi() }.start()
                }catch (ex:java.lang.Exception){
                    Helper.printExceptions(ex)
                }
            }
        }else{
            Utils.showToast(this,getString(R.string.Check_network_connection))
        }
    }
}
