/*
 * Gson model of a message-list reply: a success flag and a list of Messenger rows, either of which
 * may be absent.
 */
package com.torviro.troopmessenger.Api.SocketPathNewApi.Responce

import com.google.gson.annotations.SerializedName
import com.torviro.troopmessenger.dataBase.Messenger

class MessageResponce {
    @SerializedName("success")
    var success: Boolean? = null
    @SerializedName("messages")
    var messages: List<Messenger>? = null
}
