package com.torviro.troopmessenger.FileDeck.Model

/**
 * A MyDeck folder by id and name; the downloader turns lists of these into JSON.
 */
data class Direcories(
    var folder_id: Int = 0,
    var folder_name: String? = null
)
