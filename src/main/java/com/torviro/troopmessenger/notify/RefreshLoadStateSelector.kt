/*
 * A function object that returns only the refresh LoadState from a CombinedLoadStates value.
 */
package com.torviro.troopmessenger.notify

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

internal object RefreshLoadStateSelector : Function1<CombinedLoadStates, LoadState> {
    override fun invoke(it: CombinedLoadStates): LoadState {
        return it.refresh
    }
}
