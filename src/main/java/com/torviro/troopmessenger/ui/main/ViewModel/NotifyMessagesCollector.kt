/*
 * Relays each PagingData of Notify rows to the wrapped collector after an identity map;
 * NotifyMessagesFlow places it in front of the caller.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingData
import androidx.paging.map

import com.torviro.troopmessenger.dataBase.Notify

import kotlinx.coroutines.flow.FlowCollector

class NotifyMessagesCollector(private val collector: FlowCollector<PagingData<Notify>>) : FlowCollector<PagingData<Notify>>{
    override suspend fun emit(value: PagingData<Notify>){
        val data = value.map { // items pass through unchanged
            it
        }
        // Emission suspends until the downstream collector returns, so it paces the upstream.
        collector.emit(data)
    }
}
