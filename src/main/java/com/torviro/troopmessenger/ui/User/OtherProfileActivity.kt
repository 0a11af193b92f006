package com.torviro.troopmessenger.ui.User

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class OtherProfileActivity : AppCompatActivity(){
    // Recomputes the window size class whenever the window layout changes
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs only while the activity is at least STARTED; on start it begins
            // again, so the size class is recomputed after returning to the screen.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@OtherProfileActivity)
                    .collect { newLayoutInfo ->
                      computeWindowSizeClasse()
                    }
            }
        }
    }

}
