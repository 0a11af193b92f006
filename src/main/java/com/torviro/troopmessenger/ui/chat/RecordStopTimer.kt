/*
 * Caps a voice recording at the given duration: when it runs out, the activity stops recording if
 * one is still in progress.
 */
package com.torviro.troopmessenger.ui.chat

import android.os.CountDownTimer

class RecordStopTimer(
    millis: Long,
    private val activity: ChatActivity
) :
    CountDownTimer(millis, 1000) {
    override fun onTick(milliTillFinish: Long) {

    }

    override fun onFinish() {
        if (ChatActivity.isRecording())
            activity.stopVoicerecording()
    }
}
