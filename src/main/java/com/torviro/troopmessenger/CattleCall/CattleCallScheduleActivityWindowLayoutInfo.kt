package com.torviro.troopmessenger.CattleCall

import kotlinx.coroutines.flow.collect

/**
 * Suspends for as long as the flow is collected; each layout change only recomputes size classes.
 */
suspend fun CattleCallScheduleActivity.onWindowLayoutInfoChanges() {

    windowInfoTracker.windowLayoutInfo(this@onWindowLayoutInfoChanges).collect { newLayoutInfo ->
        computeWindowSizeClassess()
    }
}
