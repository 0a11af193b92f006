package com.torviro.troopmessenger.Constants

import com.torviro.troopmessenger.R

/**
 * The app theme in force. PRESENT_THEME is set at start from the "theme" preference (or the
 * device night mode) and by the settings screens; 0 means never chosen and is read as light.
 */
class Theme {
    companion object {
        const val THEME_LIGHT = 1
        const val THEME_DARK = 2
        @JvmField var PRESENT_THEME = THEME_LIGHT

        fun getPRESENT_THEME() = PRESENT_THEME
        fun getTHEME_DARK() = THEME_DARK

        /**
         * Text colours switch to white on the dark theme; a theme attribute given as the text colour (itemTextColor) is
         * black on the light one; every other colour stays as given.
         */
        @JvmStatic
        fun getColor(color: Int, theme: Int, isTextColor: Boolean): Int =
            if (theme == THEME_DARK && isTextColor) R.color.white_color
            else if (isTextColor && color shr 16 == R.attr.itemTextColor shr 16) R.color.black else color
    }
}
