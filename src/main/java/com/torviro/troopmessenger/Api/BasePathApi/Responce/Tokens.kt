/*
 * Gson model for a token response; keys missing from the JSON leave their field null, and
 * identity_tokens is read as a flat string-to-string map.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Tokens {
    @SerializedName("access_token")
    @Expose
    var accessToken: String? = null

    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null

    @SerializedName("access_token_expires_in")
    @Expose
    var accessTokenExpiresIn: Long? = null

    @SerializedName("identity_tokens")
    @Expose
    var identityTokens: Map<String, String>? = null
}
