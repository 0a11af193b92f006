package com.torviro.troopmessenger.ui.group

import kotlinx.coroutines.flow.collect

// Recomputes the window size classes on every window layout change
suspend fun GroupProfileActvity.collectWindowLayoutInfo() {
    // Never completes on its own; each emission just triggers a recompute and its value is unused.
    windowInfoTracker.windowLayoutInfo(this@collectWindowLayoutInfo)
        .collect { newLayoutInfo ->
            computeWindowSizeClasse()
        }
}
