/*
 * Runs a password-reset screen that checks an email address and sends it to the forgotPassword
 * endpoint, and also recreates itself when the window size changes. A click on the submit control
 * goes to callForgotPsswordApi, which checks connectivity, then validateForm stores the
 * trimmed-free input in user_id, and callApi sends that stored value. Window-layout events drive
 * computeWindowSizeClassess, which compares the new size with previousWidths and previousHeights
 * to decide whether to recreate.
 */
package com.torviro.troopmessenger.ui.Login

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : BaseAppCompactActivity() {
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, so the first
     * measurement never triggers a recreate.
     */
    var previousWidths:Float = 0f
    var previousHeights:Float =0f
    /**
     * Set by validateForm and read by callApi, so validation must run before each request.
     */
    var user_id:String? =null
    private lateinit var windowInfoTracker: WindowInfoTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs only while the activity is at least STARTED; it is cancelled on stop
            // and restarted on the next start, which measures again.
            this@ForgotPasswordActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@ForgotPasswordActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels are converted to dp, e.g. a 1080 px wide window at density 2.625 gives about 411
        // dp, which falls into COMPACT.
        val newWidth = metrics.bounds.width() / resources.displayMetrics.density
        val windowSize = when {
            newWidth < 600f -> WindowSizeClass.COMPACT
            newWidth < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val newHeight = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate only when a previous size exists and both width and height differ, e.g. 411x820
        // to 820x411 on rotation; a change in just one dimension only updates the stored values
        // below.
        if (previousWidths > 0 && previousHeights > 0) {
            if (previousWidths != newWidth && previousHeights != newHeight) {
                this.previousWidths = newWidth
                this.previousHeights = newHeight
                recreate()
                return
            }
        }
        previousWidths = newWidth
        previousHeights = newHeight
        val windowHeightSizeClass = when {
            newHeight < 480f -> WindowSizeClass.COMPACT
            newHeight < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    /**
     * The request is sent only when connectivity is reported and the form is valid; it runs in a
     * coroutine that is not tied to this activity's lifecycle.
     */
    fun callForgotPsswordApi(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            if (validateForm()) {
                GlobalScope.launch {
                    callApi()
                }
            }
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns false after a toast for an empty or badly formed email; any exception while reading
     * the field is logged and also treated as invalid.
     */
    fun validateForm(): Boolean {
        try {
            var et_user_id=findViewById<PoppinsMediumEditText>(R.id.userId)
            user_id=et_user_id.text.toString()
            if (user_id!!.length==0) {
                Utils.showToast(this, getString(R.string.Email_should_not_be_empty))
                return false
            }
            if (!Helper.validEmail(user_id!!)) {
                Utils.showToast(
                    this,
                    getString(R.string.Please_provide_valid_email)
                )
                return false
            }
        } catch (e:Exception) {
            Helper.printExceptions(e)
            return false
        }
        return true
    }

    fun callApi() {
        Helper.openProgress(this)
        // The progress indicator opened above is closed in every callback branch below.
        BaseRetrofitClient.instance.forgotPassword(user_id!!,"dHFao5XMWJJcEN6sKTSOm9gijv",0,3).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Helper.closeProgress(this@ForgotPasswordActivity)
                    // The body is parsed as JSON; a "message" is shown whenever present, and only
                    // a true "success" moves on to the login page.
                    val jsont=JSONObject(response.body()!!)
                    if (jsont.has("message")){
                        Utils.showToast(this@ForgotPasswordActivity,jsont.optString("message"))
                    }
                    if(jsont.optBoolean("success")){
                        Navigation.openLoginPage(this@ForgotPasswordActivity)
                        finish()
                    }
                } else {
                    Helper.closeProgress(this@ForgotPasswordActivity)
                    Utils.showToast(this@ForgotPasswordActivity,
                        getString(R.string.Something_went_wrong_Please_try_again_later)
                    )
                }
            }
            // On a transport failure only the progress indicator is closed, with no message to the
            // user.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Helper.closeProgress(this@ForgotPasswordActivity)
            }
        })
    }

    //open Login page
    fun openLoginPaget(view: View){
        // finish removes this screen so Back does not return to it after the login page opens.
        Navigation.openLoginPage(this)
        finish()
    }
}
