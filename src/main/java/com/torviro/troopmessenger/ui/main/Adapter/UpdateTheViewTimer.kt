/*
 * A one-shot 800 ms timer, which the caller must start, that ignores ticks. When it finishes, it
 * clears the view's background to transparent and, if position is non-negative and has an item,
 * asks the adapter to rebind that row with the item as payload.
 */
package com.torviro.troopmessenger.ui.main.Adapter

import android.os.CountDownTimer
import android.view.View

import androidx.core.content.ContextCompat

import com.torviro.troopmessenger.R

public class UpdateTheViewTimer(
    private val view: View,
    private val adapter: RecentChatAdapter,
    private val position: Int
) : CountDownTimer(800, 800) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        view.setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.transparent))
        if (this.position > -1 && adapter.getItem(position) != null) adapter.notifyItemChanged(
            position,
            adapter.getItem(position)
        )
    }
}
