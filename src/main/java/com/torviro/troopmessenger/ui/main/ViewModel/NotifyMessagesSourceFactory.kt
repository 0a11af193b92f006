package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingSource
import androidx.sqlite.db.SimpleSQLiteQuery

import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.Notify

internal class NotifyMessagesSourceFactory( private val query: String, private val args: Array<Any?> = emptyArray()) :  Function0<PagingSource<Int, Notify>>{
    override fun invoke(): PagingSource<Int, Notify> {
        val dataBase = MessengerApplication.dataBase
        // The query runs with its bind arguments, and a new source is built per call.
        return dataBase!!.notifyDAO.getNotifies(SimpleSQLiteQuery(query, args))
    }
}
