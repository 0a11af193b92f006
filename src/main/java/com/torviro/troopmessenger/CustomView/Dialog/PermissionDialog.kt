/*
 * Shows a confirmation dialog that cannot be cancelled and asks the user to grant a permission
 * from Settings, then reports the choice through DialgActionsListener. Construction stores the
 * listener and a starting content string. onCreate then inflates the layout, wires both buttons
 * and may replace content based on requestCode before building the message. A tap on either button
 * calls the matching listener method and then dismisses the dialog.
 */
package com.torviro.troopmessenger.CustomView.Dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.R

/**
 * The constructor arguments listner and permssionContent are copied into listener and content by
 * the init block at the bottom, which runs during construction, before onCreate.
 */
class PermissionDialog(
    context: Context,
    permssionContent: String,
    var requestCode: Int,
    listner: DialgActionsListener
) : Dialog(context), View.OnClickListener {
    var listener: DialgActionsListener
    /**
     * Holds the permission name inserted into the message; the constructor sets it, and initviews
     * may overwrite it.
     */
    var content: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.confirmation_dailog)
        setCancelable(false)
        initviews()
        // Runs after setContentView, so the window exists; the width is 75% of the screen, for
        // example 1080 px becomes 810.
        window!!.attributes.width = (Helper.getDeviceMetrics(context).widthPixels * 0.75).toInt()
    }

    private fun initviews() {
        findViewById<PoppinsMediumTextView>(R.id.tvConfirm).setOnClickListener(this)
        findViewById<PoppinsMediumTextView>(R.id.tvNo).setOnClickListener(this)
        // Codes 121, 125 and 127 use a fixed three-permission text, 122 to 126 otherwise use
        // string resources, and any other code keeps the constructor's string.
        when (requestCode) {
            121 -> content = "Camera,Microphone and Phone"
            122 -> content = context.getString(R.string.Camera)
            123 -> content = context.getString(R.string.storage)
            124 -> content = context.getString(R.string.Location)
            125 -> content = "Camera,Microphone and Phone"
            126 -> content = context.getString(R.string.microphone)
            127 -> content = "Camera,Microphone and Phone "
        }
        // The text is built after the when, so it always shows the final value of content.
        findViewById<PoppinsRegularTextView>(R.id.tvConfirmText)
            .setText("TroopMessenger needs permission to acess $content for performing this task. Please grant the permission through Settings screen.\n\nSelect Permissions -> Enable permission")
    }

    /**
     * A null view or any id other than the two buttons does nothing and leaves the dialog open.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvNo -> {
                listener!!.cancel()
                dismiss()
            }

            R.id.tvConfirm -> {
                listener!!.Accept()
                dismiss()
            }
        }
    }

    /**
     * Callers implement this to react to the two buttons; Accept is tied to tvConfirm and cancel
     * to tvNo.
     */
    interface DialgActionsListener {
        fun Accept()
        fun cancel()
    }

    init {
        listener = listner
        content = permssionContent
    }
}
