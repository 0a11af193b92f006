/*
 * Builds PagingSource instances of a group's pinned messages from the application database DAO,
 * filtered by the workspace and entity ids given at construction.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingSource

import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.ui.Model.PinMessages

internal class GroupPinMessagesSourceFactory( private val workspaceId: String, private  val entityId: String) :  Function0<PagingSource<Int, PinMessages>>{
    /**
     * Each call queries the DAO again, because an invalidated PagingSource cannot be reused and
     * paging asks for a new one.
     */
    override fun invoke(): PagingSource<Int, PinMessages> {
        return MessengerApplication.dataBase.messengerDAO.fetchGroupPinnedMessages(workspaceId,entityId)
    }
}
