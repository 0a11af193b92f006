/*
 * Contact list or search page: the success flag, the contacts and a cursor string.
 */
package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactsResponse : BaseResponse() {

    @Expose
    @SerializedName("contacts")
    var contacts : ArrayList<ContactData>? = null

    @Expose
    @SerializedName("cursor")
    var cursor : String? = null
}
