/*
 * On each window layout emission, asks the file viewer activity to recompute its window size
 * classes and ignores the emitted value.
 */
package com.torviro.troopmessenger.FileDeck

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class FileViewerActivityLayoutCollector(private val activity:FileViewerActivity) :
    FlowCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        activity.computeWindowSizeClassess()
    }
}
