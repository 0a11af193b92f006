/*
 * Takes combined paging load states and returns only the refresh state.
 */
package com.torviro.troopmessenger.ui.chat

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

private object LoadMessagesRefreshState : (CombinedLoadStates) -> LoadState {
    override fun invoke(states: CombinedLoadStates): LoadState {
        return states.refresh
    }
}
