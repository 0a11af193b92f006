/*
 * Drives the recording countdown, updating the time label once a second.
 */
package com.torviro.troopmessenger.ui.chat

import android.os.CountDownTimer
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.R

class RecordingTimer(
    millis: Long,
    private val activity: ChatActivity
) :
    CountDownTimer(millis, 1000) {
    override fun onTick(milliTillFinish: Long) {
        // The latest remaining time is kept on the activity, so code outside the timer can read
        // it.
        activity.milliLeft = milliTillFinish
        val s: String = Helper.milliSecondsToTimer(milliTillFinish)
        activity.findViewById<PoppinsMediumTextView>(R.id.recordingtime).text = s
    }

    override fun onFinish() {

    }
}
