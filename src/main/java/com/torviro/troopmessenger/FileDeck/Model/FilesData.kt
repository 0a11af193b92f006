package com.torviro.troopmessenger.FileDeck.Model

/**
 * The payload type of MyDeckFragment's callback message 1, which carries no fields yet.
 */
class FilesData
