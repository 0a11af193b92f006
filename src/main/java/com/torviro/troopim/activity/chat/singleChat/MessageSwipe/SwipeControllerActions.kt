/*
 * Callback invoked with an item position so the implementer can show a reply UI for that item.
 */
package com.torviro.troopim.activity.chat.singleChat.MessageSwipe

interface SwipeControllerActions {

    fun showReplyUI(position: Int)
}
