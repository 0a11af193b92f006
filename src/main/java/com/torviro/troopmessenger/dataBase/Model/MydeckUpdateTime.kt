package com.torviro.troopmessenger.dataBase.Model

/**
 * The latest updated_at of each MyDeck table of a workspace, sent to the server as the sync point.
 */
data class MydeckUpdateTime(
    var mydeck_folder_updated_at: String? = null,
    var mydeck_folder_tags_updated_at: String? = null,
    var mydeck_folder_comments_updated_at: String? = null,
    var mydeck_files_updated_at: String? = null,
    var mydeck_file_tags_updated_at: String? = null,
    var mydeck_file_comments_updated_at: String? = null
)
