/*
 * Callback that delivers a new message string along with a flag saying whether to display it.
 */
package com.torviro.troopmessenger;

public interface NewMessageListener {

    /**
     * Add new message
     */
    void addNewMessage(String message,boolean display);
}
