/*
 * Gson model of a login reply: a success flag plus User and Tokens objects, each null when its key
 * is absent.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torviro.troopmessenger.dataBase.User

class LoginResponce {
    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("user")
    @Expose
    var user: User? = null

    @SerializedName("tokens")
    @Expose
    var tokens: Tokens? = null
}
