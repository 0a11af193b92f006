/*
 * Suspends while collecting window layout updates and recomputes the size classes on every
 * emission.
 */
package com.torviro.troopmessenger.ui.Signup

import kotlinx.coroutines.flow.collect

suspend fun SignUpActivity.observeWindowLayoutInfo(){
    windowInfoTracker.windowLayoutInfo(this).collect {
        computeWindowSizeClassess()
    }
}
