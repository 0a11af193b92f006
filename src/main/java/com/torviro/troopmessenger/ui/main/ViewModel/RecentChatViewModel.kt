/*
 * Streams one conversation's messages page by page from the messenger DAO. The flow is cached in
 * viewModelScope, so collectors share loaded pages while the ViewModel lives, and upstream work
 * runs on Dispatchers.IO.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.map

import com.torviro.troopmessenger.MessengerApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class RecentChatViewModel : ViewModel() {
    @JvmField var userRepository = RecentListRepository()
    fun getUserRepository() = userRepository

    /**
     * Each call builds a new Pager. With these settings, 200 loaded rows equals two pages of 100,
     * so further loads drop older pages.
     */
    fun getMsgs1(userID: String, otherUserID: String, filterType: Int,isGroup: Int) = Pager(
        PagingConfig(
            pageSize = 100,
            prefetchDistance = 20,
            enablePlaceholders = false,
            maxSize = 200
        )){
       // isGroup is lowered by one before the query, so 1 becomes 0. The database must be set
       // before the first load, or the !! throws.
       val msgs = MessengerApplication.dataBase!!.messengerDAO.loadMessages(userID,otherUserID,isGroup-1)
        msgs
    }.flow.
    map {
        it.map {
            it
        }
    }.cachedIn(viewModelScope).flowOn(Dispatchers.IO)
}
