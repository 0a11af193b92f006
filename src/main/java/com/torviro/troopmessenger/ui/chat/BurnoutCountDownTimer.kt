/*
 * Counts a burnout period down in one-second ticks and shows the activity's burnout seconds in the
 * time label. At the end it drops the activity's timer reference and asks the activity to finish
 * the burnout for this workspace user.
 */
package com.torviro.troopmessenger.ui.chat

import android.os.CountDownTimer
import android.view.View
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.R

class BurnoutCountDownTimer(
    private val activity: ChatActivity,
    private val workspaceId: String,
    private val workspaceUserId: String,
    millis: Long
) : CountDownTimer(
    millis, 1000
) {
    override fun onTick(millisUntilFinished: Long) {
        // Postfix decrement shows the current value, then lowers the field, so 60 is displayed and
        // 59 is left.
        val burnoutSeconds = activity.burnoutSeconds--//-1
        val time: String = Helper.calculateTime(burnoutSeconds)
        if (activity.findViewById<View>(R.id.tv_burnout_time) != null) (activity.findViewById<View>(
            R.id.tv_burnout_time
        ) as PoppinsRegularTextView).setText(time)
    }

    override fun onFinish() {
        if (activity.countDownTimer != null) {
            activity.countDownTimer!!.cancel()
            activity.countDownTimer = null
        }
        activity.finishTheBurnout(workspaceId, workspaceUserId)
    }
}
