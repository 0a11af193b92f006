/*
 * Declares click and long-click callbacks that receive a view and its position. The long-click
 * callback returns a Boolean.
 */
package com.torviro.troopmessenger.listner

import android.view.View

interface MessageClickListner {
    fun onMessageClick(view: View, position: Int)
    fun onMessageLongClick(view: View, position: Int): Boolean
}
