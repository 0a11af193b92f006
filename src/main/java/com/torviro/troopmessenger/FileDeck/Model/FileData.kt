package com.torviro.troopmessenger.FileDeck.Model

/**
 * A MyDeck file by id, folder, path and name; the downloader reads these back as JSON keys.
 */
data class FileData(
    var file_id: Int = 0,
    var folder_id: Int = 0,
    var file_path: String? = null,
    var filename: String? = null
)
