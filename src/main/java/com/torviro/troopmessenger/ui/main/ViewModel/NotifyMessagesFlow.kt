/*
 * A cold flow: each collect call collects the upstream through a NotifyMessagesCollector that
 * wraps the caller's collector.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingData

import com.torviro.troopmessenger.dataBase.Notify

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotifyMessagesFlow(private val upstream:Flow<PagingData<Notify>>) :Flow<PagingData<Notify>>{
    override suspend fun collect(collector: FlowCollector<PagingData<Notify>>) {
        // Each collect starts its own upstream collection, and no values are cached here.
        upstream.collect(NotifyMessagesCollector(collector))
    }

}
