/*
 * Dialog button listener that only dismisses the dialog, whatever button was pressed.
 */
package com.torviro.troopmessenger.ui.chat

import android.content.DialogInterface

class ConfirmDeleteClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
