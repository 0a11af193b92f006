/*
 * One-shot timer that ends location tracking for the current chat entity when its duration runs
 * out; ticks do nothing.
 */
package com.torviro.troopmessenger.ui.chat

import android.os.CountDownTimer

class LocationTrackingTimer(
    private val activity: ChatActivity,
    private val workspaceId: String,
    private val workspaceUserId: String,
    millis: Long
) : CountDownTimer(
    millis, 1000
) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        // Clearing the activity's reference means it no longer holds a finished timer.
        if (activity.locationTrackingCountDownTimer != null) {
            activity.locationTrackingCountDownTimer!!.cancel()
            activity.locationTrackingCountDownTimer = null
        }
        // The stop is emitted for the entity before tracking is stopped for this workspace user.
        activity.emitStopLocationTrackig(ChatActivity.ENTITY_ID)
        activity.stopLocationTracking(
            ChatActivity.ENTITY_ID,
            workspaceId,
            workspaceUserId
        )
    }
}
