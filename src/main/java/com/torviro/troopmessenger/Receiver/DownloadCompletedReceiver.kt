/*
 * Matches a finished DownloadManager download against pending entries in
 * MessengerApplication.downloadObject, a JSONObject keyed by download id, and records the file
 * path on the stored message. The entry's message_id, workspace_id and file_path go to
 * messengerDAO only when checkMessageExists reports a row; the entry is then removed.
 */
package com.torviro.troopmessenger.Receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torviro.troopmessenger.MessengerApplication

import org.json.JSONObject

class DownloadCompletedReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            // -1 is the fallback when the broadcast carries no id, and such broadcasts are
            // ignored.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId != -1L) {
                // Keys are download ids as strings, so id 42 is looked up as "42"; downloads not
                // recorded in this map are ignored.
                if (MessengerApplication.downloadObject != null && MessengerApplication.downloadObject.length() > 0 && MessengerApplication.downloadObject.has(downloadId.toString())){
                    val downloadObject : JSONObject? = MessengerApplication.downloadObject.optJSONObject(downloadId.toString())
                    if (downloadObject != null){
                        val chatDao = MessengerApplication.dataBase.messengerDAO
                        // optLong and optString fall back to defaults instead of throwing when a
                        // key is missing.
                        val messageId = downloadObject.optLong("message_id")
                        val workspaceId = downloadObject.optString("workspace_id")
                        val isMessageExists =  chatDao.checkMessageExists(messageId,workspaceId)
                        // With no matching message, nothing is written and the entry stays in the
                        // map.
                        if (isMessageExists > 0) {
                            MessengerApplication.dataBase.messengerDAO.apply {
                                updateDownloadStatusBymessageID(downloadObject.optLong("message_id"), downloadObject.optString("file_path"), downloadObject.optString("workspace_id"))
                            }
                            // Removing the entry only after the update means a later broadcast for
                            // the same id finds nothing and does nothing.
                            MessengerApplication.downloadObject.remove(downloadId.toString())
                        }
                    }
                }
            }
        }
    }
}
