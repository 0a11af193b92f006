package com.torviro.troopmessenger.FileDeck

import kotlinx.coroutines.flow.collect

// Recomputes the window size classes on every window layout change
suspend fun FolderInfoActivity.observeWindowLayoutInfo() {
    // collect suspends here for as long as the layout flow keeps emitting.
    windowInfoTracker.windowLayoutInfo(this).collect {
        computeWindowSizeClasse()
    }
}
