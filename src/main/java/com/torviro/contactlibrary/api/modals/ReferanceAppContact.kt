package com.torviro.contactlibrary.api.modals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The references of one kind of stored contact (app users or phone contacts): every ref_id the
 * backend holds, and the contact_id stored under each ref_id. The sync compares them with the
 * device to tell added, existing and deleted contacts apart.
 */
class ReferanceAppContact {

    @Expose
    @SerializedName("ref_id")
    var ref_id: ArrayList<String>? = null

    @Expose
    @SerializedName("ref_id_contact")
    var ref_id_contact: HashMap<String, String>? = null
}
