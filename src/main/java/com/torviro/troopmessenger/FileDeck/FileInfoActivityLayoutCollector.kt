/*
 * On each window layout emission, asks the file info activity to recompute its window size classes
 * and ignores the value.
 */
package com.torviro.troopmessenger.FileDeck

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class FileInfoActivityLayoutCollector(private val activity:FileInfoActivity) :
    FlowCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        activity.computeWindowSizeClasse()
    }
}
