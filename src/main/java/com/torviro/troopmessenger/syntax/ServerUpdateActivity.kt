/*
 * Shows a blocking server-update screen whose text comes from the launching intent, with a
 * store-update button only when the intent's "type" is 1. onCreate applies the saved theme, reads
 * the intent, may post 1200 to the application handler, and publishes uiHandler through
 * HandlerHolder.serverMaintananceHandler so other code can send message 1 to leave the screen.
 * Leaving goes through callToMainPage, which navigates home only while the app is in the
 * foreground. onDestroy unregisters the handler.
 */
package com.torviro.troopmessenger.syntax

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

class ServerUpdateActivity : AppCompatActivity() {
    var messageText = ""
    /**
     * Set when message 1 arrives and never cleared, so every later onResume retries navigation
     * until the activity finishes.
     */
    var is_serverupdateCalled = false
    /**
     * Taken from the intent's "type" extra. A value of 1 shows the store button and notifies the
     * application handler; any other value, 0 by default, hides the button.
     */
    var appMangeVersionType = 0
    var callApi = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView so the layout is inflated with the dark or
        // light style.
        if (MessengerApplication.sharedPreferences.getInt("theme", 0) == Theme.THEME_DARK) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.server_update_layout)
        if (MessengerApplication.sharedPreferences.getInt("theme", 0) == Theme.THEME_DARK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Must run before the type check below, because it fills appMangeVersionType from the
        // intent.
        handleIntent()
        if (appMangeVersionType == 1) {
            HandlerHolder.applicationHandler?.obtainMessage(1200)?.sendToTarget()
        }
        // uiHandler is a property initializer, so it already exists here; it is registered only
        // after the views are set up.
        HandlerHolder.serverMaintananceHandler = uiHandler
    }

    fun handleIntent() {
        // The intent must carry a "message" extra; without one, !! throws and onCreate fails.
        messageText = intent.getStringExtra("message")!!
        appMangeVersionType = intent.getIntExtra("type", 0)
        callApi = intent.getBooleanExtra("call_api", false)
        initView()
    }

    fun initView() {
        val playstoreupdateButton = findViewById<PoppinsMediumTextView>(R.id.playstoreupdateButton);
        if (appMangeVersionType == 1) {
            playstoreupdateButton.visibility = View.VISIBLE
        } else {
            playstoreupdateButton.visibility = View.GONE
        }
        val update_text = findViewById<PoppinsRegularTextView>(R.id.update_text)
        update_text.text = messageText
    }

    val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Maintenance has ended: home now, or on resume when the app is in the background.
                1 -> {
                    // The flag lets onResume retry if the app is not in the foreground right now.
                    is_serverupdateCalled = true
                    callToMainPage()
                }
            }
        }
    }

    /**
     * Does nothing while the app is in the background. The flag set by message 1 makes onResume
     * call this again.
     */
    fun callToMainPage() {
        try {
            if (Helper.isAppForground(this)) {
                Navigation.openHomePage(this)
                finish()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    override fun onResume() {
        super.onResume()
        if (is_serverupdateCalled) {
            callToMainPage()
        }
    }

    override fun onDestroy() {
        // The identity check clears the shared reference only if it still points here, so a newer
        // instance that registered its own handler keeps it.
        if (HandlerHolder.serverMaintananceHandler === uiHandler) {
            HandlerHolder.serverMaintananceHandler = null
        }
        // Passing null drops every pending message and callback, so a message 1 still queued at
        // destruction is never handled.
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun updatePlaystore(view: View) {
        openPlayStore()
    }

    fun openPlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: Exception) {
            // No store app available, fall back to the web page
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )

            Helper.printExceptions(e)
        }

    }
}
