package com.torviro.troopmessenger.ui.chat.Model

/**
 * One burnout timer choice: its label and whether it is the selected one. selected reads as
 * isSelected() from Java.
 */
class TimeModel {
    var time: String? = null
    @get:JvmName("isSelected")
    var selected: Boolean = false
}
