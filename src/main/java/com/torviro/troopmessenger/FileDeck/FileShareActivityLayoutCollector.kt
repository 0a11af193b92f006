/*
 * On each window layout emission, asks the file share activity to recompute its window size
 * classes and ignores the emitted value.
 */
package com.torviro.troopmessenger.FileDeck

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class FileShareActivityLayoutCollector(private val activity:FileShareActivity) :
    FlowCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        activity.computeWindowSizeClassess()
    }
}
