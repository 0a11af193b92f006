/*
 * Glide listener for bitmap loads that builds a color palette from each loaded image and passes it
 * to onPalette, which does nothing here.
 */
package com.torviro.troopmessenger.ui.chat

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ConversationBackgroundListener : RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide carry on with its normal failure handling.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // generate() computes the palette synchronously on the calling thread.
        val palette: Palette = Palette.from(
            resource
        ).generate()
        onPalette(palette)
        // False lets Glide still deliver the bitmap to its target.
        return false

    }

    fun onPalette(palette: Palette) {
    }

}
