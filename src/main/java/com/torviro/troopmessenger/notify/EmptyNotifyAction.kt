/*
 * A shared function object that does nothing when invoked, for places that need a Unit-returning
 * action.
 */
package com.torviro.troopmessenger.notify

internal object EmptyNotifyAction : Function0<Unit> {
    override fun invoke() {

    }
}
