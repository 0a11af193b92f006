package com.torviro.troopmessenger.ui.Activity

import kotlinx.coroutines.flow.collect

/**
 * Collects window layout changes for this activity and recomputes the window size classes on each change.
 */
internal suspend fun SelectContactToShareActivity.collectWindowLayoutInfo() {
    // Never returns on its own; each emitted layout only triggers a recompute, its value is
    // unused.
    windowInfoTracker.windowLayoutInfo(this).collect {
            computeWindowSizeClassess()
    }
}
