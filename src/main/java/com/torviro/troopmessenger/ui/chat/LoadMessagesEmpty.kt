/*
 * A callback object that takes no arguments and does nothing.
 */
package com.torviro.troopmessenger.ui.chat

private object LoadMessagesEmpty : () -> Unit {
    override fun invoke() {
    }
}
