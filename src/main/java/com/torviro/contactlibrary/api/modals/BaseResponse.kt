/*
 * Base API response. success defaults to false when the JSON omits it.
 */
package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseResponse {

    @Expose
    @SerializedName("success")
    var success: Boolean = false

}
