package com.torviro.troopmessenger.activity.chat.recent

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Paint
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.ToastUtil
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Fragment.FingerprintAuthenticationFragment
import com.torviro.troopmessenger.socket.AppSocket

import kotlinx.android.synthetic.main.mfa_layout.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * One instance acts as TextWatcher and key listener for all six digit boxes, so typing moves focus
 * forward and delete moves it back, whichever box the user is in.
 */
class MFAActivity : AppCompatActivity(), TextWatcher,View.OnKeyListener{

    /**
     * Chooses between the verify-PIN and set-PIN requests. It comes from the intent when present,
     * otherwise from the cached MFA_PIN_SET preference, and is later refreshed by checkPinSetApi.
     */
    var is_user_pin_set: Boolean = false
    /**
     * Set to true only after a successful online verify, reset, fingerprint match or offline hash
     * match. onBackPressed and onDestroy both read it.
     */
    var verified:Boolean = false
    /**
     * Permission JSON parsed from the "permission" extra. The default empty object is replaced in
     * getBundleData, or the activity finishes before it is used.
     */
    var jsonObject:JSONObject = JSONObject()
    /**
     * A value of 4 hides the fifth and sixth boxes and builds a four-character PIN. Any other
     * value leaves all six boxes visible and builds a six-character PIN.
     */
    var pin_digits:Int = 4
    /**
     * Token returned by the send or resend PIN requests. It is added to the verify request only
     * when a PIN is already set.
     */
    var mfaAccessToken = ""
    /**
     * Read from the server settings in initViews. Value 3 swaps the digit boxes for the password
     * field, 2 and 4 request a PIN immediately, and 7 with a set PIN enables the fingerprint
     * check.
     */
    var pintype = 1
    /**
     * When backpress is false, success opens the home page if this is true and the restore page if
     * it is false. onDestroy skips its wipe when this is true.
     */
    var moveToHome = true
    var backpress = true
    /**
     * Passed through unchanged in every verify or save request.
     */
    var pin_validation = 1
    /**
     * Elapsed-realtime stamp of the last resend that was allowed. forgotPin uses it to throttle
     * resends to one per 30 seconds.
     */
    var mLastClickTime: Long = 0
    /**
     * While true, VerifyPin runs the reset path (password plus new PIN) instead of verification.
     */
    var isForgotPinClicked = false
    /**
     * Kept so that loackListner can dismiss the fingerprint screen after a match.
     */
    var setFingerLockFragment: FingerprintAuthenticationFragment? = null
    /**
     * getBundleData may call finish() when the extra is missing. The isFinishing check stops
     * initViews from reading settings that were never loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mfa_layout)
        getBundleData()
        if (isFinishing) return
        initViews()
        // Publishes uiHandler through HandlerHolder, so a message with what == 3 can trigger a
        // fresh pin-set check from outside this activity.
        HandlerHolder.mfaHandler = uiHandler
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper. On message 3 it repeats the server pin-set check, but only if no PIN is known and
     * the device is online.
     */
    private val uiHandler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what ==3){
                if (!is_user_pin_set) {
                    if (Utils.getConnectivityStatus(applicationContext)) {
                        // requestServer returns its response directly, so the call runs on a new
                        // thread to keep network work off the main thread. checkPinSetApi then
                        // posts its UI changes back.
                        Thread {
                            val requestBody = JSONObject()
                            requestBody.put("type", "user")
                            checkPinSetApi(ApiHelper.getInstance().requestServer(applicationContext, requestBody, ""))
                        }.start()
                    }
                }
            }
        }
    }
    /**
     * The "permission" extra is required. If it is absent the activity finishes, and if it is
     * present the !! makes a null parse result throw. Both boolean extras default to false.
     */
    private fun getBundleData() {
        if (intent.getStringExtra("permission")!=null) {
            jsonObject = Helper.stringToJsonObject(intent.getStringExtra("permission"))!!
            moveToHome = intent.getBooleanExtra("moveToHome",false)
            backpress = intent.getBooleanExtra("backpress",false)
        }else {
            finish()
        }
    }

    private fun initViews(){
        if (jsonObject!=null){
            var mjsonobject = JSONObject()
            // With backpress false, the settings sit under the "mfa" key, so the code reads
            // permission.mfa.user.type. With backpress true, it reads user.type straight from the
            // root object.
            mjsonobject = if (!backpress) {
                jsonObject.optJSONObject("mfa")
            }else{
                jsonObject
            }
            // Each level of the chain must exist. optJSONObject returns null for a missing key,
            // and the next call on that null throws.
            val mfaobject = mjsonobject.optJSONObject("user").optJSONObject("type")
            pintype = mfaobject.optInt("value")
            pin_validation = mfaobject.optInt("pin_validation")
            pin_digits = mfaobject.optInt("pin_digits")
            // The intent's value wins. Otherwise the cached preference is used, and a false cache
            // triggers a background server check whose answer updates the button label and the
            // forgot link.
            if (jsonObject.has("is_user_pin_set")){
                is_user_pin_set = jsonObject.optBoolean("is_user_pin_set")
            }else{
                is_user_pin_set = AppSocket.sharedPreferences.getBoolean("MFA_PIN_SET",false)
                if (!is_user_pin_set){
                    if (Utils.getConnectivityStatus(applicationContext)){
                        Thread {
                            val requestBody = JSONObject()
                            requestBody.put("type", "user")
                            checkPinSetApi(ApiHelper.getInstance().requestServer(applicationContext, requestBody, ""))
                        }.start()
                    }else {
                        showToast(getString(R.string.Check_network_connection))
                    }
                }
            }

        }

        // Type 3 shows only the password block. Every other type shows the digit row and the
        // underlined Show/Hide toggle.
        llpinView.visibility = if (pintype == 3) View.GONE else View.VISIBLE
        tvShowOrHide.visibility = if (pintype == 3) View.GONE else View.VISIBLE
        tvShowOrHide.setPaintFlags(tvShowOrHide.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        rlPasswordView.visibility = if (pintype == 3) View.VISIBLE else View.GONE
        // Only reveals the fingerprint button when the device supports it. The scan itself starts
        // when the user taps checkFingerPrint(view).
        if (pintype==7 && is_user_pin_set){
            checkFingerPrint()
        }

        if (pintype== 3){
            tvVerifyButton.text =getString(R.string.Verify_Password)
        }else{
            tvVerifyButton.text = getString(if(is_user_pin_set) R.string.Verify_PIN else R.string.Set_PIN)
        }
        if (pintype ==3){
            tvForgotPIN.visibility = View.GONE
        }else{
            tvForgotPIN.visibility = if(is_user_pin_set) View.VISIBLE else View.GONE
        }

        // Types 2 and 4 relabel the forgot link as resend for email or SMS. Other types keep the
        // layout's label.
        if (tvForgotPIN.visibility == View.VISIBLE){
            if (pintype==2){
                tvForgotPIN.text = getString(R.string.Resend_Email)
            }else if (pintype == 4){
                tvForgotPIN.text = getString(R.string.Resend_SMS)
            }
        }

        // Types 2 and 4 ask the server to send a PIN as soon as the screen opens. The coroutine
        // runs on a background dispatcher, and the token it gets back is stored in mfaAccessToken
        // for the later verify call.
        if (pintype== 2 || pintype == 4){
            if (Utils.getConnectivityStatus(applicationContext)){
                GlobalScope.launch {
                    callApiForPin(pintype)
                }
            }else {
                showToast(getString(R.string.Check_network_connection))
            }
        }

        // Only type 1 hides the note.
        tvMFANote.visibility = if (pintype == 1) View.GONE else View.VISIBLE

        if (pin_digits ==4){
            etFiveDigit.visibility = View.GONE
            etSixDigit.visibility = View.GONE
        }

        // All six boxes share this activity as their watcher and key listener, so afterTextChanged
        // and onKey must work out for themselves which box to act on.
        etFirstDigit.addTextChangedListener(this)
        etSecondDigit.addTextChangedListener(this)
        etThirdDigit.addTextChangedListener(this)
        etFourthDigit.addTextChangedListener(this)
        etFiveDigit.addTextChangedListener(this)
        etSixDigit.addTextChangedListener(this)

        etFirstDigit.setOnKeyListener(this)
        etSecondDigit.setOnKeyListener(this)
        etThirdDigit.setOnKeyListener(this)
        etFourthDigit.setOnKeyListener(this)
        etFiveDigit.setOnKeyListener(this)
        etSixDigit.setOnKeyListener(this)

        password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The eye icon is visible only while the password holds a character above space. Text
            // made only of spaces or control characters counts as empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.length > 0) {

                    password_visible.visibility = View.VISIBLE

                } else {

                    password_visible.visibility = View.INVISIBLE

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    /**
     * Called on a worker thread. On success it caches the server's "set" flag in memory and in
     * preferences, then relabels the button and the forgot link on the UI thread. On error code
     * 403 it asks Helper to renew access and retries the check after a what == 1 callback on the
     * main looper. Any other failure shows the server message, and a null response is ignored.
     */
    @SuppressLint("NewApi")
    private fun checkPinSetApi(jsonObject1: JSONObject?) {
        if (jsonObject1!=null){
            if (jsonObject1.optBoolean("success")){
                runOnUiThread {
                    is_user_pin_set = jsonObject1.optBoolean("set")
                    AppSocket.sharedPreferences.edit().putBoolean("MFA_PIN_SET", jsonObject1.optBoolean("set")).apply()
                    if (pintype == 3) {
                        tvVerifyButton.text = getString(R.string.Verify_Password)
                    } else {
                        tvVerifyButton.text = getString(if (is_user_pin_set) R.string.Verify_PIN else R.string.Set_PIN)
                    }

                    tvForgotPIN.visibility = if (is_user_pin_set) View.VISIBLE else View.GONE

                }
            }else{
                if (jsonObject1.has("errorCode") && jsonObject1.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            if (msg.what == 1) {
                                Thread {
                                            // By the time of the retry the PIN may already be
                                            // known, so the retry only runs while is_user_pin_set
                                            // is still false.
                                            if (!is_user_pin_set) {
                                                if (Utils.getConnectivityStatus(applicationContext)) {
                                                    Thread {
                                                        val requestBody = JSONObject()
                                                        requestBody.put("type", "user")
                                                        checkPinSetApi(ApiHelper.getInstance().requestServer(applicationContext, requestBody, ""))
                                                    }.start()
                                                } else {
                                                    showToast(getString(R.string.Check_network_connection))
                                                }

                                            }

                                }.start()
                            }
                        }
                    })
                }else {
                    showToast(jsonObject1.optString("message"))
                }
            }
        }
    }

    /**
     * Runs inside the coroutine started by initViews. Type 4 picks the SMS endpoint and every
     * other type the email endpoint. It opens the progress dialog, which getTheResponceFromApi
     * always closes.
     */
    private fun callApiForPin(pintype: Int) {
        Helper.getInstance().openProgressWithoutText(this)
        var apiendpoint = ""
         apiendpoint = when(pintype){
             2->{
                " Api.ApiSendEmailPin()"
            }
             4->{
                "Api.ApiSendSMSPin()"
             }
             else ->{
                  "Api.ApiSendEmailPin()"
             }
         }

        val jsonObject = JSONObject()
        jsonObject.put("type","user")
        getTheResponceFromApi(ApiHelper.getInstance().requestServer(applicationContext,jsonObject,apiendpoint))

    }

    /**
     * On success it keeps the returned token for VerifyPin and forgotPin. A failure or a null
     * response shows a message instead. Either way the progress dialog is dismissed.
     */
    private fun getTheResponceFromApi(jsonResponce: JSONObject?) {
        if (jsonResponce!=null){
            if (jsonResponce.optBoolean("success")){
                mfaAccessToken = jsonResponce.optString("token")

            }else {
                showToast(jsonResponce.optString("message"))
            }

        }else {
            showToast("something went wrong, Please try again.")
        }

        Helper.getInstance().deattachProgressWithoutText(this)
    }

    /**
     * Required by TextWatcher. All focus handling is done in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Runs when any box changes. When the changed box now holds one character, it finds the first
     * filled box in order 1 to 6 and moves focus to the first empty box other than that one.
     * Example: boxes 1 and 2 hold digits and the user types into box 3, so box 1 is the first
     * filled, boxes 2 and 3 are non-empty, and focus moves to box 4. When every box is full
     * nothing moves. Clearing a box reaches length 0 and is left to onKey.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s!!.length==1){
            if (etFirstDigit.length()==1){
                if (etSecondDigit.length()==0){
                    etSecondDigit.requestFocus()
                }else if (etThirdDigit.length()==0){
                    etThirdDigit.requestFocus()
                }else if (etFourthDigit.length()==0){
                    etFourthDigit.requestFocus()
                }else if (etFiveDigit.length()==0){
                    etFiveDigit.requestFocus()
                }else if (etSixDigit.length()==0){
                    etSixDigit.requestFocus()
                }
            }else if (etSecondDigit.length()==1){
                if (etFirstDigit.length()==0){
                    etFirstDigit.requestFocus()
                }else if (etThirdDigit.length()==0){
                    etThirdDigit.requestFocus()
                }else if (etFourthDigit.length()==0){
                    etFourthDigit.requestFocus()
                }else if (etFiveDigit.length()==0){
                    etFiveDigit.requestFocus()
                }else if (etSixDigit.length()==0){
                    etSixDigit.requestFocus()
                }
            }else if (etThirdDigit.length()==1){
                if (etFirstDigit.length()==0){
                    etFirstDigit.requestFocus()
                }else if (etSecondDigit.length()==0){
                    etSecondDigit.requestFocus()
                }else if (etFourthDigit.length()==0){
                    etFourthDigit.requestFocus()
                }else if (etFiveDigit.length()==0){
                    etFiveDigit.requestFocus()
                }else if (etSixDigit.length()==0){
                    etSixDigit.requestFocus()
                }
            }else if (etFourthDigit.length()==1){
                if (etFirstDigit.length()==0){
                    etFirstDigit.requestFocus()
                }else if (etSecondDigit.length()==0){
                    etSecondDigit.requestFocus()
                }else if (etThirdDigit.length()==0){
                    etThirdDigit.requestFocus()
                }else if (etFiveDigit.length()==0){
                    etFiveDigit.requestFocus()
                }else if (etSixDigit.length()==0){
                    etSixDigit.requestFocus()
                }
            }else if (etFiveDigit.length()==1){
                if (etFirstDigit.length()==0){
                    etFirstDigit.requestFocus()
                }else if (etSecondDigit.length()==0){
                    etSecondDigit.requestFocus()
                }else if (etThirdDigit.length()==0){
                    etThirdDigit.requestFocus()
                }else if (etFourthDigit.length()==0){
                    etFourthDigit.requestFocus()
                }else if (etSixDigit.length()==0){
                    etSixDigit.requestFocus()
                }
            }else if (etSixDigit.length()==1){
                if (etFirstDigit.length()==0){
                    etFirstDigit.requestFocus()
                }else if (etSecondDigit.length()==0){
                    etSecondDigit.requestFocus()
                }else if (etThirdDigit.length()==0){
                    etThirdDigit.requestFocus()
                }else if (etFourthDigit.length()==0){
                    etFourthDigit.requestFocus()
                }else if (etFiveDigit.length()==0){
                    etFiveDigit.requestFocus()
                }
            }
        }

    }

    /**
     * Back does nothing unless this screen was opened with backpress true and the user has already
     * verified. In every other case the press is consumed.
     */
    override fun onBackPressed() {

        if (backpress){
            if (verified) {
                super.onBackPressed()
            }

        }
    }

    /**
     * Applies only to the digit boxes. On a Delete key-down it clears the box that received the
     * key and moves focus to the previous box, and in the first box it only clears. Returning
     * false lets the EditText also process the key.
     */
    @SuppressLint("NewApi")
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (pintype!=3) {
            if (event != null) {
                if (event!!.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DEL)) {
                        //this is for backspace
                        when (v?.id) {
                            R.id.etFirstDigit -> {
                                etFirstDigit.setText("")
                            }
                            R.id.etSecondDigit -> {
                                etSecondDigit.setText("")
                                etFirstDigit.requestFocus()
                            }
                            R.id.etThirdDigit -> {
                                etThirdDigit.setText("")
                                etSecondDigit.requestFocus()
                            }
                            R.id.etFourthDigit -> {
                                etFourthDigit.setText("")
                                etThirdDigit.requestFocus()
                            }
                            R.id.etFiveDigit -> {
                                etFiveDigit.setText("")
                                etFourthDigit.requestFocus()
                            }
                            R.id.etSixDigit -> {
                                etSixDigit.setText("")
                                etFiveDigit.requestFocus()
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Called from the layout's verify button. In reset mode it validates the password and new PIN
     * and calls the reset endpoint. Otherwise it collects the PIN or password and then either
     * sends it to the server or, when offline, checks it against the stored hash.
     */
    @Throws(JSONException::class)
    fun VerifyPin(view: View) {
        var pin ="";
        if (isForgotPinClicked){
            if (validatePinResetCondition()){
                if (Utils.getConnectivityStatus(this)){
                    Helper.getInstance().openProgressWithoutText(this)
                    Thread {
                        callApiForRest()
                    }.start()
                }else {
                    showToast(getString(R.string.Check_network_connection))
                }

            }

        }else {
            if (pintype!=3) {

                // Each check stops at the first empty box. It focuses that box, shows a toast and
                // opens the keyboard after a delay.
                if (etFirstDigit.length() == 0) {
                    etFirstDigit.requestFocus()
                    showToast(getString(R.string.PIN_is_required))
                    openKeyboard()
                    return
                }
                if (etSecondDigit.length() == 0) {
                    etSecondDigit.requestFocus()
                    showToast(getString(R.string.PIN_is_required))
                    openKeyboard()
                    return
                }
                if (etThirdDigit.length() == 0) {
                    showToast(getString(R.string.PIN_is_required))
                    etThirdDigit.requestFocus()
                    openKeyboard()
                    return
                }
                if (etFourthDigit.length() == 0) {
                    etFourthDigit.requestFocus()
                    showToast(getString(R.string.PIN_is_required))
                    openKeyboard()
                    return
                }
                if (pin_digits == 6) {
                    if (etFiveDigit.length() == 0) {
                        etFiveDigit.requestFocus()
                        showToast(getString(R.string.PIN_is_required))
                        openKeyboard()
                        return
                    }
                    if (etSixDigit.length() == 0) {
                        etSixDigit.requestFocus()
                        showToast(getString(R.string.PIN_is_required))
                        openKeyboard()
                        return
                    }
                }
                // Digits are joined in box order. For example, boxes holding 1, 2, 3 and 4 give
                // the string "1234".
                if (pin_digits==4){
                    pin = "" + etFirstDigit.text + etSecondDigit.text +etThirdDigit.text +etFourthDigit.text
                }else {
                    pin = "" + etFirstDigit.text + etSecondDigit.text + etThirdDigit.text+ etFourthDigit.text + etFiveDigit.text + etSixDigit.text
                }

            }else {
                pin = password.text.toString()
                if (pin != null) {
                    if (pin.trim()==null || pin.trim().isEmpty()){
                        showToast(getString(R.string.Password_Required))
                        return
                    }
                }else {
                    showToast(getString(R.string.Password_Required))
                    return
                }
            }

            // Online: type 3 sends the password to the authenticate endpoint. Other types send the
            // PIN to the verify endpoint, with the token, when a PIN is set, and to the save
            // endpoint when it is not. getResponce handles the reply on a worker thread.
            if (Utils.getConnectivityStatus(applicationContext)) {
                Utils.getConnectivityStatus(this)
                var api =""
                val jsonrequest = JSONObject()
                if (pintype == 3){
                    api = "Api.ApiAuthenticate()"
                    jsonrequest.put("password",pin)
                }else {
                    api = if (is_user_pin_set) {
                        "Api.ApiVerifyMFAPin()"
                    }else {
                        "Api.ApiSaveMFAPin()"
                    }
                    jsonrequest.put("type","user")
                    jsonrequest.put("pin",pin)
                    if (is_user_pin_set){
                        jsonrequest.put("token",mfaAccessToken)
                    }

                }
                jsonrequest.put("pin_validation",pin_validation)
                Thread {
                    getResponce(ApiHelper.getInstance().requestServer(applicationContext,jsonrequest,api),pin)
                }.start()
            } else if( AppSocket.USER_MFA_OFFLINE_MODE == 2){
                val stored = AppSocket.sharedPreferences.getString("MFA_PIN","") ?: ""
                if (stored.isNotEmpty() && pinHash(pin, stored.substringBefore(":")) == stored){
                    verified = true
                    if (backpress){
                        finish()
                    }else if (moveToHome){
                        Navigation.openHomePage(applicationContext)
                        finish()
                    }else {
                        Navigation.openRestorePage(applicationContext)
                        finish()
                    }
                }else {
                    showToast(getString(R.string.Check_network_connection))
                }

            }else {
                showToast(getString(R.string.Check_network_connection))
            }

        }

    }

    /**
     * Runs on a worker thread. It joins all six boxes, and empty boxes add nothing, so a
     * four-digit entry gives four characters. The password and the new PIN go to the reset
     * endpoint in a single request.
     */
    private fun callApiForRest() {
        val pin = "" + etFirstDigit.text + etSecondDigit.text + etThirdDigit.text + etFourthDigit.text + etFiveDigit.text + etSixDigit.text
        val jsonObject = JSONObject()
        jsonObject.put("password",password.text.toString())
        jsonObject.put("type","user")
        jsonObject.put("pin",pin)

        getTheResponceFromResetApi(ApiHelper.getInstance().requestServer(this,jsonObject,"Api.ApiResetMFAPin()"))

    }

    /**
     * On success it stores a freshly salted hash of the "pin" value the server returns. Then, on
     * the UI thread, it leaves reset mode (isForgotPinClicked is true here), closes the progress
     * dialog, marks the user verified and finishes. Every failure path closes the dialog and shows
     * a message.
     */
    private fun getTheResponceFromResetApi(jsonResponce: JSONObject?) {
        if (jsonResponce!=null){
            if (jsonResponce.optBoolean("success")){
                AppSocket.sharedPreferences.edit().putString("MFA_PIN",pinHash(jsonResponce.optString("pin"))).apply()
                runOnUiThread {
                    clerTheViewsPinReset(isForgotPinClicked)
                    Helper.getInstance().deattachProgressWithoutText(this)
                    verified = true
                    finish()
                }

            }else {
                Helper.getInstance().deattachProgressWithoutText(this)
                showToast(jsonResponce.optString("message"))
            }

        }else {
            Helper.getInstance().deattachProgressWithoutText(this)
            showToast("something went wrong, Please try again.")
        }
    }

    /**
     * The password must be non-blank and not the literal text "null" after trimming. The digits
     * are then checked exactly as in VerifyPin. The first failing field gets focus and false is
     * returned.
     */
    private fun validatePinResetCondition(): Boolean {
        if (password.text.toString()  ==null || password.text.toString().trim().isEmpty()||password.text.toString().trim()=="null"){
            password.requestFocus()
            showToast(getString(R.string.Password_Required))
            return false
        }
        if (etFirstDigit.length() == 0) {
            etFirstDigit.requestFocus()
            showToast(getString(R.string.PIN_is_required))
            openKeyboard()
            return false
        }
        if (etSecondDigit.length() == 0) {
            etSecondDigit.requestFocus()
            showToast(getString(R.string.PIN_is_required))
            openKeyboard()
            return false
        }
        if (etThirdDigit.length() == 0) {
            showToast(getString(R.string.PIN_is_required))
            etThirdDigit.requestFocus()
            openKeyboard()
            return false
        }
        if (etFourthDigit.length() == 0) {
            etFourthDigit.requestFocus()
            showToast(getString(R.string.PIN_is_required))
            openKeyboard()
            return false
        }
        if (pin_digits == 6) {
            if (etFiveDigit.length() == 0) {
                etFiveDigit.requestFocus()
                showToast(getString(R.string.PIN_is_required))
                openKeyboard()
                return false
            }
            if (etSixDigit.length() == 0) {
                etSixDigit.requestFocus()
                showToast(getString(R.string.PIN_is_required))
                openKeyboard()
                return false
            }
        }

        return true

    }

    /**
     * On success it flags AppSocket.isAskedPin and stores a salted hash of what was entered, which
     * is what the offline check in VerifyPin compares against. It caches the pin-set flag, marks
     * the user verified and navigates. With backpress false it opens the home or restore page
     * depending on moveToHome, and with backpress true it only finishes back to the caller.
     */
    @SuppressLint("NewApi")
    private fun getResponce(jsonResponce: JSONObject?, pin: String) {
        if (jsonResponce!=null){
            if (jsonResponce.optBoolean("success")){
                AppSocket.isAskedPin = true
                AppSocket.sharedPreferences.edit().putString("MFA_PIN",pinHash(pin)).apply()
                if (!is_user_pin_set){
                    AppSocket.sharedPreferences.edit().putBoolean("MFA_PIN_SET", true).apply()
                }

                verified = true
                if (!backpress){
                    if (moveToHome){
                        Navigation.openHomePage(applicationContext)
                        finish()
                    }else {
                        Navigation.openRestorePage(applicationContext)
                        finish()
                    }
                }else {
                    finish()
                }

            }else{

                // optString returns an empty string for a missing key, so this check covers
                // absent, blank and literal "null" messages. When the server gives a usable
                // message it is shown.
                if (jsonResponce.optString("message")!= null &&jsonResponce.optString("message").trim().isNotEmpty()&& jsonResponce.optString("message").trim()!="null"){
                    showToast(jsonResponce.optString("message"))
                    Helper.getInstance().deattachProgressWithoutText(this)
                    return
                }
                // With no usable message, only a password failure gets a toast. A PIN failure
                // without a message shows nothing.
                if (pintype == 3){
                    showToast(getString(R.string.Invalid_Password))
                }


            }

        }else {
            showToast("something went wrong, Please try again.")
        }

        // Reached on every path that does not return early, so the progress dialog is closed after
        // each response.
        Helper.getInstance().deattachProgressWithoutText(this)

    }
    /** The PIN or password is kept for the offline check only as "salt:salted PBKDF2 hash", never as itself. */
    private fun pinHash(pin: String, salt: String = UUID.randomUUID().toString()): String =
        salt + ":" + Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(pin.toCharArray(), salt.toByteArray(), 10000, 256)).encoded, Base64.NO_WRAP)

    /**
     * Posts to the UI thread, so worker threads and the response handlers can call it directly.
     */
    private fun showToast(message:String){

        runOnUiThread{
            ToastUtil.getInstance().showToast(this,message)
        };

    }

    /**
     * On a worker thread it waits one second and then forces the soft keyboard open, but only when
     * the InputMethodManager reports that it is not active. Errors, including an interrupted
     * sleep, are printed and ignored.
     */
    private fun openKeyboard(){
        Thread {
            try {

                Thread.sleep(1000)

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (!imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }.start()

    }
    /**
     * Requires API 23 or higher. Without the USE_FINGERPRINT permission it requests it and hides
     * the button, and onRequestPermissionsResult calls this again after a grant. The button is
     * shown only when hardware is present, at least one fingerprint is enrolled and the keyguard
     * is secure. When hardware is present but those last two conditions fail, the layout's
     * visibility is left unchanged.
     */
    @SuppressLint("NewApi")
    fun checkFingerPrint() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                if (checkPermission()) {

                    if (fingerprintManager.isHardwareDetected()) {
                        val keyguardManager = getSystemService( Context.KEYGUARD_SERVICE) as KeyguardManager;
                        val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager;
                        // Offer fingerprint only when a fingerprint is enrolled and the screen lock is secure
                        if(fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()){
                            tvFinderPrint.visibility = View.VISIBLE
                        }
                    } else {
                        // Hardware not detected
                        tvFinderPrint.visibility = View.GONE
                    }

                } else {
                    requestAppPermissions(Values.Permissions.FINGER_PRINT, Values.Permissions.FINGER_PRINT_PERMISSION)
                    tvFinderPrint.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * requestPermissions exists on Activity only from API 23, so lower versions skip the request.
     */
    private fun requestAppPermissions(contatctPermissionsList: Array<String>, contactPermissionCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(contatctPermissionsList, contactPermissionCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-runs the fingerprint check only when the first result was granted and the request
        // code is the fingerprint one.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                Values.Permissions.FINGER_PRINT_PERMISSION -> {
                    checkFingerPrint()
                }
            }
        }
    }
    fun checkPermission(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.USE_FINGERPRINT)
    }

    /**
     * When the user leaves without verifying and was not being sent home, all shared preferences
     * and all database tables are wiped, unless the restoreStatus flag is true. sharedPreferences
     * is re-created under the app's preference name first, in case it was never initialized.
     */
    override fun onDestroy() {
        if (!moveToHome) {
            if (!verified) {
                if (AppSocket.sharedPreferences==null) {
                    AppSocket.sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
                }

                if (!AppSocket.sharedPreferences.getBoolean("restoreStatus",false)){
                    AppSocket.sharedPreferences.edit().clear().apply()
                    // The table wipe runs on a worker thread. It is started without waiting, and
                    // super.onDestroy continues immediately.
                    Thread { MessengerApplication.dataBase.clearAllTables() }.start()
                }

            }

        }
        super.onDestroy()
    }
    /**
     * Passed to the fingerprint screen. On message 1 it dismisses that screen, marks the user
     * verified and finishes, with no navigation to the home or restore page.
     */
    var loackListner: Handler = object : Handler() {
        @SuppressLint("ResourceType")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1 && setFingerLockFragment != null) {
                setFingerLockFragment!!.dismiss()
                verified = true
                finish()

            }

        }
    }

    /**
     * Click handler for the fingerprint button. It keeps the returned fragment so that
     * loackListner can dismiss it later.
     */
    fun checkFingerPrint(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setFingerLockFragment = Navigation.showFingerPrintScreen(this, supportFragmentManager, loackListner);

        }
    }

    /**
     * Type 1 has no resend, so a click toggles reset mode locally. Other types resend a PIN, at
     * most once every 30 seconds of elapsed time. Example: a first click at 10 s is allowed, a
     * click at 25 s is ignored (15000 < 30000), and a click at 41 s is allowed.
     */
    @Throws(JSONException::class)
    fun forgotPin(view: View) {

        if (pintype == 1){
            clerTheViewsPinReset(isForgotPinClicked)
        }else {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 30000) {
                return
            }
            // The stamp is taken before the connectivity check, so an offline attempt also starts
            // the 30-second wait.
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Utils.getConnectivityStatus(this)) {
                Helper.getInstance().openProgressWithoutText(this)
                val api: String?
                when(pintype){
                    1->{
                        api = "Api.ApiResetMFAPin()"
                    }
                    2 ->{
                        api = "Api.ApiMFARESENDEMAILPin()"
                    }
                    4 ->{
                        api = "Api.ApiMFARESENDSMSPin()"

                    }
                    else ->{
                        api = ""
                    }

                }
                var jsonObject = JSONObject()
                jsonObject.put("type","user")
                if (pintype !=1) {
                    // The current token from the first send goes with the resend request.
                    jsonObject.put("token", mfaAccessToken)
                }else if (pintype ==1){
                    jsonObject.put("password","")
                    jsonObject.put("pin","")
                }
                Thread {
                    sendTheResentApi(ApiHelper.getInstance().requestServer(this,jsonObject,api))
                }.start()
            }else {
                showToast(getString(R.string.Check_network_connection))
            }


        }

    }

    /**
     * The reset argument is the current mode. False enters reset mode: it sets the flag, shows
     * both the password field and the digit row, and labels the button Set PIN. True leaves reset
     * mode: it hides the password field and restores the Forgot PIN and verify or set labels. Both
     * paths clear the password and every digit box.
     */
    @SuppressLint("NewApi")
    fun clerTheViewsPinReset(reset:Boolean){
        if (!reset){
            isForgotPinClicked =true
            password.getText()!!.clear()
            rlPasswordView.visibility = View.VISIBLE
            llpinView.visibility = View.VISIBLE
            tvShowOrHide.visibility = View.VISIBLE
            if (pintype == 3) {
                tvVerifyButton.text = getString(R.string.Verify_Password)
            } else {
                tvVerifyButton.text = if(is_user_pin_set) getString(R.string.Verify_PIN) else getString(R.string.Set_PIN)
            }
            tvVerifyButton.text= getString(R.string.Set_PIN)
            clearThePins()
        }else{
            isForgotPinClicked =false
            password.getText()!!.clear()
            rlPasswordView.visibility = View.GONE
            llpinView.visibility = View.VISIBLE
            tvShowOrHide.visibility = View.VISIBLE
            tvForgotPIN.text = getString(R.string.Forgot_PIN)
            if (pintype == 3) {
                tvVerifyButton.text = getString(R.string.Verify_Password)
            } else {
                tvVerifyButton.text = if(is_user_pin_set) getString(R.string.Verify_PIN) else getString(R.string.Set_PIN)
            }
            clearThePins()
        }
    }

    /**
     * Clears all six boxes on the UI thread and puts focus in the first box, ready for a new
     * entry.
     */
    private fun clearThePins() {
        runOnUiThread{
            etFirstDigit.setText("")
            etFirstDigit.requestFocus()
            etSecondDigit.setText("")
            etThirdDigit.setText("")
            etFourthDigit.setText("")
            etFiveDigit.setText("")
            etSixDigit.setText("")
        }
    }

    /**
     * On success the returned token replaces mfaAccessToken for the next verify call. The server
     * message is shown on success and on failure alike. A null response shows the network message,
     * and the progress dialog is always closed.
     */
    private fun sendTheResentApi(jsonResponce: JSONObject?) {
        if (jsonResponce!=null){
            if (jsonResponce.optBoolean("success")){
                mfaAccessToken=jsonResponce.optString("token")

            }
            showToast(jsonResponce.optString("message"))
        }else{
            showToast(getString(R.string.Check_network_connection))
        }

        Helper.getInstance().deattachProgressWithoutText(this)
    }

    /**
     * Click handler for the eye icon.
     */
    fun passwordVisible(view: View) {
        togglePasswordVisiblity()
    }

    /**
     * Does nothing while the field is empty. Otherwise it flips between the masked and visible
     * text password types, swaps the icon to match, and puts the cursor back at the end of the
     * text.
     */
    private fun togglePasswordVisiblity() {
        try {
            if (password.text.toString().length > 0) {

                if (password.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

                    password.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    password_visible!!.setImageResource(R.drawable.ic_hide)

                } else {

                    password_visible!!.setImageResource(R.drawable.ic_view)

                    password.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

                }

                password.setSelection(password.text.toString().length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The toggle's own label holds the state. When it reads Show, it changes to Hide and every box
     * switches to plain number input. Otherwise it changes back to Show and every box switches to
     * the masked number-password type.
     */
    fun showOrHideThePin(view: View) {
        val status :Boolean
        if (tvShowOrHide.getText().toString().equals(getString(R.string.Show))){
            tvShowOrHide.setText(getString(R.string.Hide))
            status = true
        }else {
            tvShowOrHide.setText(getString(R.string.Show))
            status = false
        }

        if (status){
            etFirstDigit.setInputType(InputType.TYPE_CLASS_NUMBER)
            etSecondDigit.setInputType(InputType.TYPE_CLASS_NUMBER)
            etThirdDigit.setInputType(InputType.TYPE_CLASS_NUMBER)
            etFourthDigit.setInputType(InputType.TYPE_CLASS_NUMBER)
            etFiveDigit.setInputType(InputType.TYPE_CLASS_NUMBER)
            etSixDigit.setInputType(InputType.TYPE_CLASS_NUMBER)
        }else {
            etFirstDigit.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            etSecondDigit.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            etThirdDigit.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            etFourthDigit.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            etFiveDigit.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            etSixDigit.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        }

    }

}
