/*
 * Singleton task that runs the burnout message update in the database for the open chat's entity,
 * workspace and workspace user.
 */
package com.torviro.troopmessenger.ui.chat

import com.torviro.troopmessenger.MessengerApplication

object UpdateBurnoutMessagesTask : Runnable {
    override fun run() {
        MessengerApplication.dataBase.messengerDAO.updateBurnoutMessage(
            ChatActivity.ENTITY_ID, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID
        )
    }
}
