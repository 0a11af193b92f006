/*
 * Declares one callback that takes a message and returns a Long for its attachment download.
 */
package com.torviro.troopmessenger.listner

import com.torviro.troopmessenger.dataBase.Messenger

interface DownloaderListener {
    fun downloadAttachment(message: Messenger): Long
}
