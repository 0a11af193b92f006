/*
 * Acts as a login gate: it sets no layout, and when shared preferences are unavailable or
 * loginStatus is false or unset, it opens the login page and closes itself.
 */
package com.torviro.troopmessenger

import android.os.Bundle
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity

import com.torviro.troopmessenger.Helpers.Navigation

class MainActivity : AppCompatActivity(){

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a stored login the user is sent to the login page
        if (MessengerApplication.getSharedPreferences() == null || !MessengerApplication.getSharedPreferences()!!.getBoolean("loginStatus", false)) {

           Navigation.openLoginPage(this)
            // Calling finish removes this activity from the back stack, so pressing back on the
            // login page does not return here.
            finish()
        }

    }
}
