/*
 * Builds its layout in code in onCreate: a swatch above three sliders. Each slider writes its
 * value into red, green or blue and repaints the swatch from color, so those properties hold the
 * user's latest choice.
 */
package com.torviro.troopmessenger.CustomView.Dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * A dialog that mixes a colour from red, green and blue sliders (0..255 each), starting from the
 * given values, with a swatch of the current colour above them.
 */
class ColorPicker(activity: Activity, var red: Int, var green: Int, var blue: Int) : Dialog(activity) {

    /**
     * Computed on each read, never stored; red 255, green 128 and blue 0 give opaque orange.
     */
    val color: Int
        get() = Color.rgb(red, green, blue)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp in pixels, e.g. 32 at density 2; three of it also give the swatch height.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val swatch = View(context)
        swatch.setBackgroundColor(color)
        root.addView(swatch, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3))
        // The list holds the starting values, and the index picks the channel: 0 red, 1 green, 2
        // blue.
        listOf(red, green, blue).forEachIndexed { channel, value ->
            val bar = SeekBar(context)
            bar.max = 255
            bar.progress = value
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    when (channel) {
                        0 -> red = progress
                        1 -> green = progress
                        else -> blue = progress
                    }
                    // Moving the green bar to 128 sets green and repaints the swatch at once.
                    swatch.setBackgroundColor(color)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            root.addView(bar)
        }
        setContentView(root)
    }
}
