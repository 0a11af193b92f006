/*
 * Mutable data class holding an integer type, a name and an integer icon, each defaulted so
 * no-argument construction works.
 */
package com.torviro.troopmessenger.ui.Setting.Model

data class SettingModel(
    var type: Int = 0,
    var name: String ="",
    var icon: Int =0,
)
