/*
 * Follows window layout changes for the activity and recomputes its window size classes after each
 * emitted layout.
 */
package com.torviro.troopmessenger.notify

import androidx.window.layout.WindowLayoutInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

internal class WindowLayoutCollector(private val activity: NotifyActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // This collect keeps the calling coroutine suspended for as long as the flow keeps
        // emitting, until that coroutine is cancelled.
        activity.windowInfoTracker.windowLayoutInfo(activity).collect { newLayoutInfo: WindowLayoutInfo ->
            activity.computeWindowSizeClassess()
        }
    }
}
