/*
 * Suspends while collecting this screen's window layout updates, recomputing size classes on each
 * one.
 */
package com.torviro.troopmessenger.FileDeck

import kotlinx.coroutines.flow.collect

suspend fun MyDeckFolderFiles.collectWindowLayoutInfo() {
    windowInfoTracker!!.windowLayoutInfo(this)
        .collect {
            computeWindowSizeClassess()
        }
}
