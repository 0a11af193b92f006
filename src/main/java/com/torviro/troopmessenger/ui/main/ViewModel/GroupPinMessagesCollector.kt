/*
 * Relays each PagingData of pinned messages to the wrapped collector after an identity map;
 * GroupPinMessagesFlow installs it between upstream and the caller.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingData
import androidx.paging.map

import com.torviro.troopmessenger.ui.Model.PinMessages

import kotlinx.coroutines.flow.FlowCollector

class GroupPinMessagesCollector(private val collector: FlowCollector<PagingData<PinMessages>>) : FlowCollector<PagingData<PinMessages>>{
    override suspend fun emit(value: PagingData<PinMessages>){
        val data = value.map { // items pass through unchanged
            it
        }
        // The upstream emit suspends until the downstream collector has handled this value.
        collector.emit(data)
    }
}
