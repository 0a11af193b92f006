/*
 * Forwards each PagingData to the wrapped collector after converting every item with a
 * GetMessageMapper.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.paging.PagingData
import androidx.paging.map

import kotlinx.coroutines.flow.FlowCollector

class GetMessageCollector(private val collector: FlowCollector<PagingData<Any>>) : FlowCollector<PagingData<Any>>{
    override suspend fun emit(value: PagingData<Any>){
        // A new mapper is created for each emitted PagingData, and Paging applies it to items as
        // pages load.
        val data = value.map(GetMessageMapper())
        collector.emit(data)
    }
}
