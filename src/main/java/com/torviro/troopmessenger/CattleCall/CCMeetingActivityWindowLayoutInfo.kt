/*
 * Recomputes this activity's window size classes each time the tracked window layout changes,
 * suspending while it collects.
 */
package com.torviro.troopmessenger.CattleCall

import kotlinx.coroutines.flow.collect

suspend fun CCMeetingActivity.onWindowLayoutInfoChanges() {

    windowInfoTracker.windowLayoutInfo(this@onWindowLayoutInfoChanges).collect { newLayoutInfo ->
        computeWindowSizeClassess()
    }
}
