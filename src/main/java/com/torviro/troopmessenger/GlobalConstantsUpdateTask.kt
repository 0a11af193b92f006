/*
 * Holds the application and, when run, calls its global-constant fetch-and-store method.
 */
package com.torviro.troopmessenger

internal class GlobalConstantsUpdateTask(private val messengerApplication:MessengerApplication) {
    fun run() {
        messengerApplication?.getAndStoreGlobalConstantApi()
    }
}
