package com.torviro.troopmessenger.ui.Setting.Model

/**
 * One app language: its own name, its code and its name in English, and whether the list shows it
 * selected. selected reads as isSelected() from Java.
 */
class LanguageModel {
    var langName: String = ""
    var langCode: String = ""
    var lagInEnglish: String = ""
    @get:JvmName("isSelected")
    var selected: Boolean = false
}
