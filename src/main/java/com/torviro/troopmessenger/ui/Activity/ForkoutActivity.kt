package com.torviro.troopmessenger.ui.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

    // Recomputes the window size classes whenever the window layout changes
    private fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // start, so layout changes arriving while stopped are not handled.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@ForkoutActivity)
                    .collect{
                        // The emitted layout info is ignored; every emission only triggers a full
                        // recompute.
                        computeWindowSizeClassess()
                    }
            }
        }
    }
