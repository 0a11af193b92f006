/*
 * Declares a single dispose callback with no arguments and no result.
 */
package com.torviro.troopmessenger.listner

interface IDisposable {
    fun dispose()
}
