package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's own labels, one list per field type ("mobile", "email", "address": the types that
 * /contact/v1/add-label takes).
 */
class Labels {

    @Expose
    @SerializedName("mobile")
    var mobile: ArrayList<String>? = null

    @Expose
    @SerializedName("email")
    var email: ArrayList<String>? = null

    @Expose
    @SerializedName("address")
    var address: ArrayList<String>? = null
}
