package com.torviro.troopmessenger.Calls

import androidx.core.content.ContextCompat

import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

/**
 * When run, sets callService's ivScreenShareView background to circle_screen_bg. It touches a
 * view, so it belongs on the main thread, and it throws if that view is null.
 */
internal class CallServiceJoinVideoBgRunnable(private val callService: CallService) : Runnable {
    override fun run() {
        callService.ivScreenShareView!!.background = ContextCompat.getDrawable(
            MessengerApplication.context, R.drawable.circle_screen_bg)
    }
}
