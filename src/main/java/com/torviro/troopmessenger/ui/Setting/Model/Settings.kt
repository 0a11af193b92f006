/*
 * Mutable data class of five defaulted fields, so it can be built without arguments; only value
 * and path may be null.
 */
package com.torviro.troopmessenger.ui.Setting.Model

data class Settings(
    var settingsType: Int = 0,
    var type: Int = 0,
    var value: String?= null,
    var path: String? = null,
    var status: Int = 0
)
