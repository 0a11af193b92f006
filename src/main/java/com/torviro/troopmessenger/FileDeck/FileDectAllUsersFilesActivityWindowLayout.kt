/*
 * Hands layout updates to the collector; windowInfoTracker must already be set, or the !! throws.
 */
package com.torviro.troopmessenger.FileDeck

suspend fun FileDectAllUsersFilesActivity.collectWindowLayoutInfo() {
    windowInfoTracker!!.windowLayoutInfo(this)
        .collect(FileDectAllUsersFilesActivityLayoutCollector(this))
}
