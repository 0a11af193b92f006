/*
 * On each window layout emission, asks the search activity to recompute its window size classes
 * and ignores the emitted value.
 */
package com.torviro.troopmessenger.FileDeck

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class FileDeckAdvSearchActivityLayoutCollector(private val activity:FileDeckAdvSearchActivity) :
    FlowCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        activity.computeWindowSizeClassess()
    }
}
