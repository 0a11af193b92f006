/*
 * Shows a login dialog as soon as the screen is created and, when the dialog reports a logged-in
 * account, returns that account to the caller as an activity result and closes. The instance and
 * companion athunticate build the same transaction: any fragment already tagged loginDialog is
 * removed first, so a repeat call does not leave two dialogs with that tag.
 */
package com.torviro.contactlibrary.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.torviro.contactlibrary.R
import com.torviro.contactlibrary.dialogs.LoginDialog
import com.torviro.contactlibrary.modals.Account

class MainActivity : AppCompatActivity(), LoginDialog.LoginListener {
    /**
     * The account goes into the result under the ACCOUNT key, so a caller reads it back with that
     * same key.
     */
    override fun onLoggegIn(account: Account) {
        val intent = Intent()
        intent.putExtra(ACCOUNT, account)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        athunticate(supportFragmentManager)

    }

    fun athunticate(fragmentManager: FragmentManager) {
        val transaction = fragmentManager
                .beginTransaction()
        fragmentManager.findFragmentByTag("loginDialog")?.let { transaction.remove(it) }
        // Create and show the dialog.
        transaction.addToBackStack(null)
        LoginDialog().show(transaction, "loginDialog")
    }

    companion object {
        const val ACCOUNT: String = "account"
        const val LOGIN: Int = 9999

        public fun athunticate(fragmentManager: FragmentManager) {
            val transaction = fragmentManager
                    .beginTransaction()
            fragmentManager.findFragmentByTag("loginDialog")?.let { transaction.remove(it) }
            // Create and show the dialog.
            transaction.addToBackStack(null)
            LoginDialog().show(transaction, "loginDialog")
        }
    }
}
