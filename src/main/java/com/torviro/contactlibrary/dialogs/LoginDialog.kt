package com.torviro.contactlibrary.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.torviro.contactlibrary.interfaces.AccessTokenListener
import com.torviro.contactlibrary.modals.Account
import com.torviro.contactlibrary.utils.ContactsApi
import org.json.JSONObject

/**
 * Asks for the user's name, email and mobile and registers them with the contact backend. Once a
 * token is granted, the host activity, a LoginListener, gets the Account.
 */
class LoginDialog : DialogFragment() {

    interface LoginListener {
        fun onLoggegIn(account: Account)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val name = EditText(context).apply { hint = "Name" }
        val email = EditText(context).apply { hint = "Email"; inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
        val mobile = EditText(context).apply { hint = "Mobile"; inputType = InputType.TYPE_CLASS_PHONE }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(email)
            addView(mobile)
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle("Login")
            .setView(form)
            .setPositiveButton("Login", null)
            .create()
        // The button is wired on show, so a failed login keeps the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val account = Account(name.text.toString(), email.text.toString(), mobile.text.toString())
                val user = JSONObject().put("name", account.name).put("email", account.email).put("mobile", account.mobile)
                ContactsApi.register(JSONObject().put("user", user), object : AccessTokenListener {
                    override fun onAccessTokenGranted(accessToken: String, isSynced: Boolean) {
                        if (isSynced) loggedIn(account)
                    }

                    override fun authenticationGranted() {
                        loggedIn(account)
                    }

                    override fun onError(error: String) {
                        activity?.runOnUiThread { Toast.makeText(context, error, Toast.LENGTH_SHORT).show() }
                    }
                })
            }
        }
        return dialog
    }

    private fun loggedIn(account: Account) {
        (activity as? LoginListener)?.onLoggegIn(account)
        dismissAllowingStateLoss()
    }
}
