/*
 * On each window layout emission, asks the all-users files activity to recompute its window size
 * classes and ignores the emitted value.
 */
package com.torviro.troopmessenger.FileDeck

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class FileDectAllUsersFilesActivityLayoutCollector(private val activity:FileDectAllUsersFilesActivity) :
    FlowCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        activity.computeWindowSizeClassess()
    }
}
