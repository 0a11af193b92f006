package com.torviro.troopmessenger.ui.Activity

import kotlinx.coroutines.flow.collect

// Recomputes the window size classes on every window layout change
internal suspend fun AttachmentPreviewActivity.collectWindowLayoutInfo() {
    // Suspends until the coroutine is cancelled; the layout info itself is ignored.
    windowInfoTracker.windowLayoutInfo(this).collect { newLayoutInfo ->
        computeWindowSizeClassess()
    }
}
