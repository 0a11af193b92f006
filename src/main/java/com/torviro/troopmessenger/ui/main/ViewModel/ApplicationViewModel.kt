/*
 * Keeps a RecentListRepository in each ViewModel instance, reachable as a public JVM field or
 * through getUserRepository.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.lifecycle.ViewModel

class ApplicationViewModel :ViewModel() {
    @JvmField var userRepository = RecentListRepository()
    fun getUserRepository() = userRepository
}
