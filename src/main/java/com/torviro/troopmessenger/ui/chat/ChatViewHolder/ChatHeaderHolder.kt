/*
 * Declares ChatHeaderHolder as an empty class with no members.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

class ChatHeaderHolder
