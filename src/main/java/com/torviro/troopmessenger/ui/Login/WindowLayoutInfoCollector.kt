/*
 * Passes each emitted WindowLayoutInfo on as a call to LoginActivity.computeWindowSizeClassess,
 * ignoring the emitted value, so the activity recomputes on every emission.
 */
package com.torviro.troopmessenger.ui.Login

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class WindowLayoutInfoCollector(activity: LoginActivity) : FlowCollector<WindowLayoutInfo> {
    var activity: LoginActivity
    init {
        this.activity = activity
    }
    override suspend fun emit(newLayoutInfo: WindowLayoutInfo) {
        activity.computeWindowSizeClassess()
    }


}
