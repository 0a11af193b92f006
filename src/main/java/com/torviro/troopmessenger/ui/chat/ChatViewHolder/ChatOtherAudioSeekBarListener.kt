/*
 * Moves ChatAdapter's shared media player to where the user drags the seek bar; touch callbacks do
 * nothing.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.widget.SeekBar

import com.torviro.troopmessenger.ui.chat.Adapter.ChatAdapter

class ChatOtherAudioSeekBarListener() : SeekBar.OnSeekBarChangeListener {


    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic progress updates and a missing player are ignored.
        if(ChatAdapter.mediaPlayer!= null && fromUser)
            ChatAdapter.mediaPlayer!!.seekTo(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }


}
