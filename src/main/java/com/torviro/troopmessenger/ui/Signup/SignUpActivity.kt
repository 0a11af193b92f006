/*
 * Drives a two-tab registration. submit() picks the step from whichever tab is visible:
 * validateForm then signUp on the first tab, verifyAccount on the second. Every request goes
 * through responseCallback, which closes the progress dialog opened before the call and hands
 * parsed JSON to the step's handler on the UI thread. verificationKey and userEmail are the state
 * the two steps share, and they survive recreation through the saved instance state. A verified
 * answer is written to Room and SharedPreferences by storeAndRedrectThePage, which then starts the
 * deck fetch threads, navigates onwards and finishes this screen.
 */
package com.torviro.troopmessenger.ui.Signup

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helper.Constants
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.dataBase.Workspace
import com.torviro.troopmessenger.databinding.EmailEditLayoutBinding
import com.torviro.troopmessenger.databinding.SignupActivityBinding
import com.torviro.troopmessenger.databinding.SignupViewalreadyexistLayoutBinding
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Signup.Model.SignupDomainModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers a new company in two steps. The first tab takes the company, name, email, mobile and
 * the legal-policy consent and posts company/sign-up, which mails a verification code. The second
 * tab takes that code and the new password and posts company/account-verification; its answer is
 * a login, stored as the login screen stores one. A domain that already has an account offers to
 * ask its admin to join instead, or to create a separate company.
 */
class SignUpActivity : BaseAppCompactActivity() {
    lateinit var binding: SignupActivityBinding
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * The last measured window size in dp. Both stay 0 until the first measurement, so
     * computeWindowSizeClassess only records that first size and never recreates on it.
     */
    var previousHeights = 0.0f
    var previousWidths = 0.0f
    /** The verification token of the sign-up, sent back with the code, a resend or a new email. */
    var verificationKey = ""
    /**
     * The address the code was sent to. It is fixed when sign-up is posted, replaced only after
     * the server accepts an email change, and shown on the second tab.
     */
    var userEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignupActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A recreated screen (after a rotation) returns to the step it showed.
        verificationKey = savedInstanceState?.getString("verification_key") ?: ""
        userEmail = savedInstanceState?.getString("user_email") ?: ""
        // Step 2 is chosen only when a token was restored; a fresh start, or a screen whose
        // sign-up never succeeded, has an empty key and opens on step 1.
        showStep(if (verificationKey.isEmpty()) 1 else 2)
        binding.submitForm.setOnClickListener { submit() }
        // Both login links just finish this activity rather than starting a new screen.
        binding.actionLogin.setOnClickListener { finish() }
        binding.login.setOnClickListener { finish() }
        binding.forgotPassword.setOnClickListener { Navigation.openForgotPasswordPage(this) }
        binding.tvResendCode.setOnClickListener { resendCode() }
        binding.tvEmail.setOnClickListener { openEmailEdit() }
        binding.ivPasswordVisibleHide.setOnClickListener { togglePasswordVisiblity() }
        val digits = arrayOf(binding.etFirstDigit, binding.etSecondDigit, binding.etThirdDigit, binding.etFourthDigit)
        // The loop stops one box short because the fourth box has no next box to move focus to.
        for (i in 0 until digits.size - 1) {
            // A typed digit moves the cursor to the next box.
            digits[i].addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Only a length of exactly 1 moves focus, so clearing a box (length 0) leaves
                    // the cursor in it.
                    if (s != null && s.length == 1) digits[i + 1].requestFocus()
                }
            })
        }
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These two values are what onCreate reads back to pick the step; an empty key on restore
        // means step 1.
        outState.putString("verification_key", verificationKey)
        outState.putString("user_email", userEmail)
    }

    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // observeWindowLayoutInfo runs only while the screen is at least STARTED;
            // repeatOnLifecycle cancels it on stop and launches it again on the next start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeWindowLayoutInfo()
            }
        }
    }

    /**
     * Records the window size in dp. A change of both width and height since the last
     * measurement, as a rotation gives, recreates the screen.
     */
    fun computeWindowSizeClassess() {
        val bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds
        // Bounds are in pixels, and dividing by density gives dp: 1080 px at density 2.75 is about
        // 392.7 dp.
        val width = bounds.width() / resources.displayMetrics.density
        val height = bounds.height() / resources.displayMetrics.density
        // Both dimensions must have changed. For example, 392x850 followed by 850x392 recreates
        // the screen, while a change to only one dimension just records the new size below.
        if (previousWidths > 0.0f && previousHeights > 0.0f && previousWidths != width && previousHeights != height) {
            previousWidths = width
            previousHeights = height
            recreate()
            return
        }
        previousWidths = width
        previousHeights = height
    }

    /**
     * Step 1 shows the company form, step 2 the code and new-password form.
     */
    fun showStep(step: Int) {
        binding.tabInfo.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.tabPassword.visibility = if (step == 2) View.VISIBLE else View.GONE
        // The code row and the new-password row copy the second tab's visibility, so they appear
        // and disappear together with it.
        binding.llOtpView.visibility = binding.tabPassword.visibility
        binding.llnewPasswordView.visibility = binding.tabPassword.visibility
        binding.firstTab.isSelected = step == 1
        binding.firstTabText.isSelected = step == 1
        binding.secondTab.isSelected = step == 2
        binding.secondTabText.isSelected = step == 2
        // The label is refreshed on every step change, so a restored address or one just signed up
        // is shown.
        binding.tvEmail.text = userEmail
    }

    private fun submit() {
        // Connectivity is checked before either step, so neither step opens a progress dialog
        // while offline.
        if (!Utils.getConnectivityStatus(this)) {
            Utils.showToast(this, getString(R.string.Check_network_connection))
            return
        }
        // The step is read from the tab visibility that showStep set, not from verificationKey.
        if (binding.tabInfo.visibility == View.VISIBLE) {
            if (validateForm()) signUp()
        } else {
            verifyAccount()
        }
    }

    private fun text(view: EditText): String = view.text.toString().trim()

    /**
     * Strips brackets, dashes and spaces, so "(555) 123-4567" becomes "5551234567". An entry made
     * only of those characters counts as empty in validateForm.
     */
    private fun mobile(): String = text(binding.userMobile).replace("(", "").replace(")", "").replace("-", "").replace(" ", "")

    /**
     * The checks run in order and stop at the first failure: company name, name, mobile, email
     * and the legal-policy consent.
     */
    fun validateForm(): Boolean {
        // The else branch returns true straight out of the function, so error only ever holds a
        // message to show.
        val error = when {
            text(binding.companyName).isEmpty() -> getString(R.string.Please_enter_your_company_name)
            text(binding.userName).isEmpty() -> getString(R.string.Please_enter_your_name)
            mobile().isEmpty() -> getString(R.string.Please_enter_mobile_number)
            text(binding.userEmail).isEmpty() -> getString(R.string.Email_is_required)
            // An empty email has already failed the check above, so validEmail only sees non-empty
            // text.
            !Helper.validEmail(text(binding.userEmail)) -> getString(R.string.Please_enter_a_valid_email)
            !binding.agreeCheckBox.isChecked -> getString(R.string.Please_agree_legal_policy_terms_to_continue)
            else -> return true
        }
        Utils.showToast(this, error)
        return false
    }

    private fun signUp() {
        // The progress opened here is closed by responseCallback on both an answer and a failure.
        Helper.openProgress(this)
        // The address is fixed at submit time. Resend and the domain dialog use this stored value,
        // not later edits to the field.
        userEmail = text(binding.userEmail)
        // The number is sent in three forms: bare; with the picker's code including the plus; and
        // prefixed by the code without the plus, so 91 and 9876543210 give 919876543210.
        BaseRetrofitClient.instance.signup(
            text(binding.userName), userEmail, mobile(), text(binding.companyName),
            binding.countryCodePicker.selectedCountryCodeWithPlus,
            binding.countryCodePicker.selectedCountryCode + mobile(), 0, 3
        ).enqueue(responseCallback { onSignedUp(it) })
    }

    /**
     * A sign-up answer carries the verification token and moves on to step 2. errorCode 20 means
     * the email's domain already has an account.
     */
    fun onSignedUp(response: JSONObject) {
        if (response.optBoolean("success")) {
            // The token is kept for verification, resend and email change; the screen moves to the
            // second tab only on success.
            verificationKey = response.optString(Constants.COMPANY_VERIFICATION_KEY)
            showStep(2)
            Utils.showToast(this, response.optString("message"))
        } else if (response.optInt("errorCode") == 20) {
            openDomainExists(response)
        } else {
            Utils.showToast(this, response.optString("message"))
        }
    }

    /**
     * Lists the admins of the existing account. Request asks the chosen admin to add this user;
     * Create registers a separate company anyway.
     */
    private fun openDomainExists(response: JSONObject) {
        // Each entry of the emails array becomes one spinner row. A missing array gives an empty
        // list and so an empty spinner.
        val domains = ArrayList<SignupDomainModel>()
        val emails = response.optJSONArray("emails")
        for (i in 0 until (emails?.length() ?: 0)) {
            val domain = SignupDomainModel()
            domain.ownerEmail = emails!!.optJSONObject(i).optString("owner_email")
            domain.accountId = emails.optJSONObject(i).optString("account_id")
            domains.add(domain)
        }
        // With exactly one admin that account is preselected. With none or several, the id stays
        // empty until the spinner reports a selection.
        var selectedAccountId = if (domains.size == 1) domains[0].accountId else ""
        val dialog = Dialog(this, R.style.common_dialog)
        val view = SignupViewalreadyexistLayoutBinding.inflate(layoutInflater)
        dialog.setContentView(view.root)
        view.tvDomainname.text = response.optString("domain_name")
        view.spdomainView.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, domains.map { it.ownerEmail })
        view.spdomainView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                selectedAccountId = domains[position].accountId
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        view.actionBack.setOnClickListener { dialog.dismiss() }
        view.tvReqest.setOnClickListener {
            // An empty or blank id stops the request, as happens when the list is empty and
            // nothing can be chosen.
            if (selectedAccountId.isNullOrBlank()) {
                Utils.showToast(this, "Please select Account")
                return@setOnClickListener
            }
            dialog.dismiss()
            Helper.openProgress(this)
            // The join request carries the token from this error answer rather than
            // verificationKey, which this path never sets.
            BaseRetrofitClient.instance.saveSuggestedSignupUser(
                response.optString("token"), text(binding.userName), userEmail, mobile(), selectedAccountId!!, 0, 3
            ).enqueue(responseCallback {
                Utils.showToast(this, it.optString("message"))
                // A successful join request closes the sign-up screen. A refused one leaves the
                // dialog dismissed and the form as it was.
                if (it.optBoolean("success")) finish()
            })
        }
        view.tvCreate.setOnClickListener {
            dialog.dismiss()
            Helper.openProgress(this)
            // The answer goes through onSignedUp like a first sign-up, so success moves to step 2
            // and another errorCode 20 opens this dialog again.
            BaseRetrofitClient.instance.createNewSignup(
                Constants.API_SECURITY_KEY, text(binding.userName), userEmail, mobile(), text(binding.companyName), "",
                binding.countryCodePicker.selectedCountryCode + mobile(), 1, 0, 3
            ).enqueue(responseCallback { onSignedUp(it) })
        }
        dialog.show()
    }

    private fun verifyAccount() {
        // The four boxes are concatenated, so an empty box only shortens the code: 1, blank, 3, 4
        // gives "134". Only a fully empty code is rejected here.
        val code = text(binding.etFirstDigit) + text(binding.etSecondDigit) + text(binding.etThirdDigit) + text(binding.etFourthDigit)
        val password = text(binding.etPassword)
        val error = when {
            code.isEmpty() -> "Please enter the verification code"
            password.isEmpty() -> getString(R.string.Password_is_required)
            // The length is counted after trimming, so surrounding spaces do not count toward the
            // six characters.
            password.length < 6 -> getString(R.string.Password_should_be_minimum_6_characters_long)
            else -> null
        }
        if (error != null) {
            Utils.showToast(this, error)
            return
        }
        Helper.openProgress(this)
        BaseRetrofitClient.instance.accountVerification(verificationKey, code, password, 0, 3)
            .enqueue(responseCallback {
                if (it.optBoolean("success")) {
                    // The store runs in lifecycleScope, so it does not start if the screen is
                    // destroyed before the launched block runs.
                    lifecycleScope.launch(Dispatchers.Main) { storeAndRedrectThePage(it) }
                } else {
                    Utils.showToast(this, it.optString("message"))
                }
            })
    }

    private fun resendCode() {
        // Resend does not go through submit, so it checks connectivity itself.
        if (!Utils.getConnectivityStatus(this)) {
            Utils.showToast(this, getString(R.string.Check_network_connection))
            return
        }
        // The resend names the current token and userEmail. The answer's message is shown whether
        // or not the resend succeeded.
        BaseRetrofitClient.instance.resendVerificationCode(verificationKey, userEmail, 0, 3)
            .enqueue(responseCallback { Utils.showToast(this, it.optString("message")) })
    }

    /**
     * Lets the user correct the email the code goes to; the code is then sent to the new one.
     */
    private fun openEmailEdit() {
        val dialog = Dialog(this, R.style.common_dialog)
        val view = EmailEditLayoutBinding.inflate(layoutInflater)
        dialog.setContentView(view.root)
        view.etEditEmail.setText(userEmail)
        view.ivClose.setOnClickListener { dialog.dismiss() }
        view.tvSendCode.setOnClickListener {
            // The edited address is validated locally first; an invalid one keeps the dialog open
            // and sends nothing.
            val email = view.etEditEmail.text.toString().trim()
            if (!Helper.validEmail(email)) {
                Utils.showToast(this, getString(R.string.Please_enter_a_valid_email))
            } else {
                dialog.dismiss()
                lifecycleScope.launch(Dispatchers.Main) { callSignUpUpdateEmail(email) }
            }
        }
        dialog.show()
    }

    fun callSignUpUpdateEmail(email: String) {
        Helper.openProgress(this)
        // userEmail and the label change only when the server accepts the new address; its message
        // is shown either way.
        BaseRetrofitClient.instance.singUpUpdateEmail(verificationKey, email, 0, 3).enqueue(responseCallback {
            if (it.optBoolean("success")) {
                userEmail = email
                binding.tvEmail.text = email
            }
            Utils.showToast(this, it.optString("message"))
        })
    }

    /**
     * Closes the progress and hands the parsed answer to onAnswer on the main thread. A failed
     * request or an answer that is not JSON shows the network message.
     */
    private fun responseCallback(onAnswer: (JSONObject) -> Unit) = object : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            // runOnUiThread keeps the view changes and onAnswer on the UI thread, whichever thread
            // delivers the callback.
            runOnUiThread {
                Helper.closeProgress(this@SignUpActivity)
                // An error status still has its body read from errorBody, so a JSON error message
                // from the server reaches onAnswer. If stringToJsonObject yields null, the network
                // toast is shown instead.
                val body = Helper.stringToJsonObject(response.body() ?: response.errorBody()?.string())
                if (body != null) onAnswer(body) else Utils.showToast(this@SignUpActivity, getString(R.string.Check_network_connection))
            }
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            runOnUiThread {
                Helper.closeProgress(this@SignUpActivity)
                Utils.showToast(this@SignUpActivity, getString(R.string.Check_network_connection))
            }
        }
    }

    private fun togglePasswordVisiblity() {
        val password = binding.etPassword
        // The check is exact equality with the hidden combination. Hidden becomes visible; visible
        // or any other input type becomes hidden.
        password.inputType = if (password.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT
        else InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT
        binding.ivPasswordVisibleHide.setImageResource(
            if (password.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT) R.drawable.ic_view else R.drawable.ic_hide
        )
        // The cursor is put back at the end of the text after the input type changes.
        password.setSelection(password.text.toString().length)
    }

    /**
     * Stores the verified login as the login screen does: the own user and workspace rows, the
     * session preferences and the deck metadata, then opens the restore page (or the add-user
     * page for an unverified account with one workspace).
     */
    fun storeAndRedrectThePage(data: JSONObject) {
        // A local timestamp in a microsecond pattern, converted by localTimeToIndiaTime, becomes
        // the user's updated_at and both sync start times.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().time)
        val updateTime = Helper.localTimeToIndiaTime(date)
        // Both objects must be present; a missing one throws NullPointerException here, before
        // anything is stored.
        val u = data.optJSONObject("user")!!
        val company = u.optJSONObject("company")!!
        val user = User()
        user.user_id = u.optLong("user_id")
        user.user_label = u.optString("user_label")
        user.name = u.optString("name")
        user.user_avatar = u.optString("user_avatar")
        user.is_favourite = u.optInt("is_favourite")
        user.is_muted = u.optInt("is_muted")
        user.mobile = u.optString("mobile")
        user.email = u.optString("email")
        user.designation_name = u.optString("designation_name")
        user.designation_id = u.optString("designation")
        user.created_at = u.optString("created_at")
        user.updated_at = updateTime
        user.user_role = u.optInt("role")
        user.user_status = 1
        user.company = company.optString("company_name")
        user.company_city = u.optString("city")
        user.is_self_profile = 1
        // Workspace ids are trimmed here and for every workspace row, so the ids stored in the
        // user row and the workspace rows compare equal.
        user.workspace_id = company.optString("workspace_id").trim()
        MessengerApplication.dataBase.userDAO.insert(user)
        val workspaces = u.optJSONArray("workspaces")
        for (i in 0 until (workspaces?.length() ?: 0)) {
            val workSpace = Workspace()
            // Every workspace row gets the user's own id and creation time. getString throws if
            // the user object lacks either of them.
            workSpace.user_id = u.getString("user_id")
            workSpace.created_at = u.getString("created_at")
            workSpace.is_orange_member = workspaces!!.optJSONObject(i).optInt("is_orange_member")
            workSpace.workspace_name = workspaces.optJSONObject(i).optString("workspace_name")
            workSpace.workspace_id = workspaces.optJSONObject(i).optString("workspace_id").trim()
            MessengerApplication.dataBase.workspaceDAO.insert(workSpace)
        }
        val editor: SharedPreferences.Editor = MessengerApplication.sharedPreferences.edit()
        // Each pair maps a preference key to a field of the user object. optString yields an empty
        // string for a missing field, so every key is written.
        for ((key, field) in arrayOf(
            "user_id" to "user_id", "user_f_name" to "name", "user_l_name" to "last_name", "user_phone" to "mobile",
            "user_phone_c_code" to "mobile_prefix", "user_pic" to "user_avatar", "user_email" to "email",
            "designation" to "designation", "department" to "department", "user_role" to "role", "dob" to "dob",
            "joining_date" to "joining_date", "emp_id" to "emp_id", "company_id" to "company_id",
            "reporting_boss_id" to "reporting_boss_id", "is_profile_complete" to "is_profile_complete",
            "multidency_token" to "api_key", "company_name" to "company_name", "company_db_name" to "db_adapter_name",
            "role_data" to "role_data", "uuid_number" to "uuid"
        )) {
            editor.putString(key, u.optString(field))
        }
        editor.putInt("role_id", u.optInt("role_id"))
        editor.putBoolean("is_can_track", u.optBoolean("is_track"))
        editor.putInt("isaccount_verified", u.optInt("is_account_verified"))
        editor.putBoolean("loginStatus", true)
        editor.putBoolean("notification_message_preview", true)
        editor.putBoolean("group_notification_enable", true)
        editor.putBoolean("user_notification_enable", true)
        // A missing tokens object throws here, after the Room rows are inserted but before any
        // preference is applied.
        editor.putString("TOKENS", data.optJSONObject("tokens")!!.toString())
        editor.putString("sync_messages_by_time", updateTime)
        editor.putString("sync_contacts_by_time", updateTime)
        editor.putBoolean("updatecount", true)
        editor.putInt("new_update", 1)
        val workSpaceIds = MessengerApplication.dataBase.workspaceDAO.getTheWorkspaceIds()
        // The bracket characters are stripped from the list's text, so [12, 15] becomes "12, 15";
        // the deck fetches split that on commas and trim each id.
        val workSpaceIdList = workSpaceIds.toString().replace("[", "").replace("]", "")
        // The identity tokens are joined with commas in the order keys() returns them.
        val identityTokens = data.optJSONObject("tokens")!!.optJSONObject("identity_tokens")
        val identityKeys = ArrayList<String>()
        identityTokens?.keys()?.forEach { identityKeys.add(identityTokens.optString(it)) }
        editor.putString("workspace_ids", workSpaceIdList)
        editor.putString("IDENTITY_KEYS", identityKeys.joinToString(","))
        val workSpaceIdsArray = Helper.convert(workSpaceIdList)
        // The array form is written only when the conversion yields at least one id.
        if (workSpaceIdsArray != null && workSpaceIdsArray.length() > 0) editor.putString("workspace_ids_array", workSpaceIdsArray.toString())
        // More than one user in the account marks users as already added.
        if (u.optInt("user_count") > 1) editor.putBoolean("users_added", true)
        val allUsers = Helper.getAllWorkspaceUserids(workSpaceIdList)
        // A blank result or the text "null" leaves the key unwritten.
        if (allUsers != null && allUsers.trim().isNotEmpty() && allUsers != "null") editor.putString("workspace_all_userids", allUsers)
        editor.putInt("image_download_network_status", 0)
        editor.putInt("video_download_network_status", 0)
        editor.putInt("docs_download_network_status", 0)
        editor.putInt("image_compression_status", 2)
        editor.putInt("notification_status", 1)
        editor.putInt("app_open_time", 0)
        // apply() updates the preferences in memory at once, so the deck threads below read the
        // workspace ids just stored.
        editor.apply()
        // Each fetch runs on its own plain thread, enqueues one request per workspace and does not
        // wait for the answers.
        Thread { fetchFileDeckData() }.start()
        Thread { fetchMyDeckData() }.start()
        // Message 1176 is posted only when an application handler is registered.
        if (HandlerHolder.applicationHandler != null) HandlerHolder.applicationHandler.obtainMessage(1176).sendToTarget()
        val verified = u.optInt("is_account_verified")
        // Verified accounts, and unverified ones with more than one workspace, go to restore. An
        // unverified account with one workspace, or none, goes to add-user.
        if (verified == 1 || (verified == 0 && workSpaceIds.size > 1)) {
            Navigation.openRestorePage(this)
        } else {
            Navigation.addNewUser(this, true, 0)
        }
        // Sign-up is closed after navigating, so back from the next screen does not return to it.
        finish()
    }

    private fun fetchMyDeckData() {
        // An empty preference splits into a single empty id, and that id is passed to the Room
        // lookup like any other.
        val workSpaceArray = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!.split(",").map { it.trim() }.toTypedArray()
        for (i in workSpaceArray.indices) {
            // A workspace with no stored my-deck times is skipped. Each missing time field is sent
            // as an empty string.
            val time = MessengerApplication.dataBase.myDeckFileDao.getTheLastMydeckUpdatedTime(workSpaceArray[i]) ?: continue
            SocketPathApiRetroftCient.instance.getTheMyDeckData(
                time.mydeck_folder_updated_at ?: "", time.mydeck_folder_tags_updated_at ?: "",
                time.mydeck_folder_comments_updated_at ?: "", time.mydeck_files_updated_at ?: "",
                time.mydeck_file_tags_updated_at ?: "", time.mydeck_file_comments_updated_at ?: "",
                workSpaceArray[i], 0, 3
            ).enqueue(MyDeckDataCallback(workSpaceArray, i))
        }
    }

    private fun fetchFileDeckData() {
        val workSpaceArray = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!.split(",").map { it.trim() }.toTypedArray()
        for (workspaceId in workSpaceArray) {
            // Blank ids, such as the single one from an empty preference, are skipped.
            if (workspaceId.trim().isEmpty()) continue
            val time = MessengerApplication.dataBase.fileDeckMetaDAO.getTheMaxFileDeckUpdateTime(workspaceId)
            SocketPathApiRetroftCient.instance.getTheFileDeckData(time, workspaceId, 0, 3)
                .enqueue(FileDeckDataCallback(arrayOf(workspaceId)))
        }
    }
}
