/*
 * Declares a Runnable task whose run method performs no work when executed.
 */
package com.torviro.troopmessenger.Download

class DownloadFileTask : Runnable {
    override fun run() {
    }
}
