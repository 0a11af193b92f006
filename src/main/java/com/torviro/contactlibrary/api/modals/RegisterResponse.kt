package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of /oauth/v1/register: {"code": {"code": "..."}}, the one-time code that
 * /oauth/v1/token exchanges for the token pair.
 */
class RegisterResponse : BaseResponse() {

    @Expose
    @SerializedName("code")
    var code: Code? = null

    class Code {
        @Expose
        @SerializedName("code")
        var code: String? = null
    }
}
