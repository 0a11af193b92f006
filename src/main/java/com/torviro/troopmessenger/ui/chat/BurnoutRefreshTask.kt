/*
 * Refreshes burnout state for the open chat and reports the result to the new-message UI handler.
 * It first starts the burnout update in the database on a background thread. If the chat's
 * workspace is the application's current one, it then looks up the chat's last message after
 * burnout and posts either that message or an empty signal.
 */
package com.torviro.troopmessenger.ui.chat

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication

class BurnoutRefreshTask : Runnable {
    override fun run() {
        try {
            // The update runs on its own thread and is never joined, so the lookup below may read
            // rows from before or after it.
            Thread(UpdateBurnoutMessagesTask).start()
            // All four statics must be set and the two workspace ids must match before the
            // database is queried.
            if ((ChatActivity.WORKSPACEID) != null && MessengerApplication.WORKSPACE_ID != null && MessengerApplication.WORKSPACE_ID == ChatActivity.WORKSPACEID && HandlerHolder.newmessageUiHandler != null) {
                try {
                    val theUseLastMessageAfterBurnout =
                        MessengerApplication.dataBase
                            .messengerDAO.getTheUseLastMessageAfterBurnout(
                                ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID, ChatActivity.ENTITY_ID, ChatActivity.ENTITY_TYPE
                            )
                    if ((theUseLastMessageAfterBurnout == null) || (theUseLastMessageAfterBurnout.ID.toString() == null)) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(22151).sendToTarget()
                    } else {
                        HandlerHolder.newmessageUiHandler.obtainMessage(
                            65,
                            theUseLastMessageAfterBurnout
                        ).sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else if (HandlerHolder.newmessageUiHandler != null) {
                // On a workspace mismatch the handler instead gets message 34, carrying the chat's
                // workspace id.
                HandlerHolder.newmessageUiHandler.obtainMessage(34, ChatActivity.WORKSPACEID).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
