/*
 * Suspends while the layout flow runs, handing each update to this activity's collector.
 */
package com.torviro.troopmessenger.FileDeck

suspend fun FileViewerActivity.collectWindowLayoutInfo() {
    windowInfoTracker.windowLayoutInfo(this)
        .collect(FileViewerActivityLayoutCollector(this))
}
