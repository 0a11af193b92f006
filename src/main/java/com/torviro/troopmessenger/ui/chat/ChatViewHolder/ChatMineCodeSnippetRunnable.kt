/*
 * Sets the holder's code view text to the shared Ref's string, read when run rather than at
 * construction.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import kotlin.jvm.internal.Ref

class ChatMineCodeSnippetRunnable(
    private val holder: ChatMineCodeSnippetViewHolder,
    private val data: Ref.ObjectRef<String>
) : Runnable {

     override fun run() {

         holder.binding.cvCodeView.setText(data.element)

    }
}
