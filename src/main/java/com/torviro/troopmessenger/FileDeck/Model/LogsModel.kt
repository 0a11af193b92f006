/*
 * Mutable log entry holding a message, its creation time and two integer flags that default to
 * zero.
 */
package com.torviro.troopmessenger.FileDeck.Model

data class LogsModel(
    var message:String ?= null,
    var created_at:String ?= null,
    var isHeader:Int = 0,
    var closeView:Int = 0
)
