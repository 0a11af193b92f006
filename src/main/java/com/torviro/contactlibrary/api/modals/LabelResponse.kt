package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of /contact/v1/labels.
 */
class LabelResponse : BaseResponse() {

    @Expose
    @SerializedName("labels")
    var labels: Labels? = null
}
