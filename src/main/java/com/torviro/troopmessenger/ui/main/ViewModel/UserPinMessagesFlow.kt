/*
 * A cold flow: each collect call collects the upstream paging flow through a
 * UserPinMessagesCollector that wraps the caller's collector.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingData

import com.torviro.troopmessenger.ui.Model.PinMessages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserPinMessagesFlow(private val upstream:Flow<PagingData<PinMessages>>) :Flow<PagingData<PinMessages>>{
    override suspend fun collect(collector: FlowCollector<PagingData<PinMessages>>) {
        // Separate collect calls start separate upstream collections, and nothing is shared.
        upstream.collect(UserPinMessagesCollector(collector))
    }

}
