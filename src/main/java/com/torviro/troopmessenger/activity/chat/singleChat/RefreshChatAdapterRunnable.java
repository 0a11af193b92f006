/*
 * Makes ChatActivity's chat adapter redraw all rows, and skips the call when no adapter exists
 * yet; it must run on the UI thread.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

class RefreshChatAdapterRunnable implements Runnable {
    final ChatActivity chatActivity;

    RefreshChatAdapterRunnable(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void run() {
        if (chatActivity.chatAdapter != null){
            chatActivity.chatAdapter.notifyDataSetChanged();
        }
    }
}
