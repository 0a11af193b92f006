package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of /oauth/v1/token and /oauth/v1/new-token: the token pair the library stores in
 * LocalPreferances.
 */
class AccessToken : BaseResponse() {

    @Expose
    @SerializedName("access_token")
    var access_token: String? = null

    @Expose
    @SerializedName("refresh_token")
    var refresh_token: String? = null
}
