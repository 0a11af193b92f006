/*
 * Builds PagingSource instances of a user's pinned messages from the application database DAO,
 * filtered by the workspace, workspace user and entity ids given at construction.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingSource

import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.ui.Model.PinMessages

internal class UserPinMessagesSourceFactory( private val workspaceId: String, private val workspaceUserId: String, private  val entityId: String) :  Function0<PagingSource<Int, PinMessages>>{
    override fun invoke(): PagingSource<Int, PinMessages> {
        // Each call queries again, since paging needs a new source after the previous one is
        // invalidated.
        return MessengerApplication.dataBase.messengerDAO.fetchUserPinnedMessages(workspaceId, workspaceUserId,entityId)
    }
}
