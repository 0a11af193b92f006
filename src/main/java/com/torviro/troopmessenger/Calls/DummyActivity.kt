/*
 * A blank activity on dummy_layout that can appear over the lock screen and turn the screen on.
 * Other code controls it through the Handler it publishes in HandlerHolder.dummyViewerActivity.
 * Messages 0 and 1 finish the activity and remove its task, and message 1236 turns off the
 * show-when-locked and turn-screen-on settings while leaving it open. The shared handler reference
 * is cleared when the activity finishes and again in onDestroy, so no one keeps posting to a dead
 * activity.
 */
package com.torviro.troopmessenger.Calls

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.WindowManager

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

class DummyActivity : BaseAppCompactActivity() {
    /**
     * A Handler built with no Looper argument uses the creating thread's looper, which here is the
     * main thread.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Both branches finish the task and clear the reference, so the outcome does not
                // depend on newmessageUiHandler; only the order differs.
                0 -> if (HandlerHolder.newmessageUiHandler == null) {
                    finishAndRemoveTask()
                    HandlerHolder.dummyViewerActivity = null
                } else {
                    HandlerHolder.dummyViewerActivity = null
                    finishAndRemoveTask()
                }
                1 -> {
                    HandlerHolder.dummyViewerActivity = null
                    finishAndRemoveTask()
                }
                1236 -> clearLockScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_DISMISS_KEYGUARD is added on every API level, before the version-specific
        // lock-screen handling below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        setContentView(R.layout.dummy_layout)
        // From API 27 the activity methods and requestDismissKeyguard take over from the window
        // flags used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        // The handler is published last, so messages can only arrive after the window flags and
        // layout are set.
        HandlerHolder.dummyViewerActivity = uiHandler
    }

    /**
     * Undoes the lock-screen settings from onCreate with the same API 27 split, but keeps the
     * activity open.
     */
    private fun clearLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }


    /**
     * The reference is cleared first so no later message targets this instance, then the
     * lock-screen settings are undone before super.onDestroy.
     */
    override fun onDestroy() {
        HandlerHolder.dummyViewerActivity = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        super.onDestroy()
    }

}
