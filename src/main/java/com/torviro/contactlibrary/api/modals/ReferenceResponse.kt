package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of /contact/v1/contact-references: {"app_contact": {...}, "phone_contact": {...}}.
 */
class ReferenceResponse : BaseResponse() {

    @Expose
    @SerializedName("app_contact")
    var referanceApp_contact: ReferanceAppContact? = null

    @Expose
    @SerializedName("phone_contact")
    var phone_contactReferance: ReferanceAppContact? = null
}
