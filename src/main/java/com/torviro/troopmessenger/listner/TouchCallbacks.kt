/*
 * Declares three touch callbacks: down with its coordinates, pull, and up.
 */
package com.torviro.troopmessenger.listner

interface TouchCallbacks {
    fun touchDown(xValue: Float, yValue: Float)
    fun touchPull()
    fun touchUp()
}
