package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of /contact/v1/add-one: the stored contact with its new contact_id.
 */
class SingleContactResponse : BaseResponse() {

    @Expose
    @SerializedName("contact")
    var contact: ContactData? = null
}
