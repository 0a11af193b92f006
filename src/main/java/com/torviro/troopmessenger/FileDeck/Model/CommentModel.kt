package com.torviro.troopmessenger.FileDeck.Model

/**
 * One comment on a MyDeck file or folder.
 */
data class CommentModel(
    var comment: String? = null,
    var comment_id: String? = null,
    var created_at: String? = null
)
