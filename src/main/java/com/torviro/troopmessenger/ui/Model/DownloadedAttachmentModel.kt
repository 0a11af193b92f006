package com.torviro.troopmessenger.ui.Model

/**
 * An image or video message of a conversation that carries an attachment, with its local
 * file_path once downloaded.
 */
data class DownloadedAttachmentModel(
    var ID: Long = 0,
    var message_id: Long = 0,
    var message_type: Int = 0,
    var attachment: String? = null,
    var file_path: String? = null,
    var is_downloaded: Int = 0,
    var workspace_id: String? = null,
    var created_at: String? = null
)
