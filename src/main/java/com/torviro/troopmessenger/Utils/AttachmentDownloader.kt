package com.torviro.troopmessenger.Utils

import android.content.Context
import android.os.AsyncTask
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.Messenger

/**
 * Downloads the attachment of a message that has no local row (pinned or history messages) from
 * the attachment server into the sender's folder, as the chat does for its own rows.
 */
class AttachmentDownloader(private val context: Context) {

    @Suppress("DEPRECATION")
    fun downloadAttachment(message: Messenger) {
        val attachment = message.attachment ?: return
        FileDownload(context, message.message_id, message.workspace_id ?: "", message.sender_name ?: "", attachment)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + attachment)
    }
}
