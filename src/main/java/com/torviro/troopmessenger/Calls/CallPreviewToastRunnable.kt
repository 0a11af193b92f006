package com.torviro.troopmessenger.Calls

import android.content.Context
import android.widget.Toast

/**
 * When run, shows the message as a long Toast. Toasts need a Looper thread such as the main
 * thread.
 */
internal class CallPreviewToastRunnable(
    private val context: Context,
    private val message: String
) : Runnable {

    override fun run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
