/*
 * Each timer tick moves to the main thread, advances callService.count and shows the elapsed time.
 * While waitformore is false and no video is streaming, it requests producers when the count
 * reaches 30. At 60 it cancels the timer and calls disconnect(true, 13).
 */
package com.torviro.troopmessenger.Calls

import android.os.Handler
import android.os.Looper

import com.torviro.troopmessenger.Constants.Helper

import java.util.TimerTask

internal class CallServiceTimerTask(private val callService: CallService) : TimerTask() {

    override fun run() {
        // Timer runs tasks on its own thread, so the count change and the TextView update are
        // posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            // The elapsed time shown is the count before this tick's increment
            val count = callService.count
            callService.count = count + 1
            val timeInString = Helper.calculateTime(count)
            callService.tvCallTime?.text = timeInString
            if (!callService.waitformore && !MediaRoom.isvideostreaming) {
                // These checks use the new count: the tick that displays 29 seconds makes count 30
                // and triggers getProducers(20).
                if (callService.count == 30) {
                    MediaRoom.getInstance().getProducers(20)
                } else if (callService.count == 60) {
                    // Cancelling this task and the Timer, then setting the Timer to null, stops
                    // further ticks before the disconnect.
                    if (callService.timer != null) {
                        this.cancel()
                        callService.timer!!.cancel()
                        callService.timer!!.purge()
                        callService.timer = null
                    }
                    callService.disconnect(true, 13)
                }
            }
        }
    }
}
