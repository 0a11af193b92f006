/*
 * Gson model pairing a contact id with its ContactData.
 */
package com.torviro.contactlibrary.api.modals

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Contact : Parcelable {

    @Expose
    @SerializedName("contact_data")
    var contact_data: ContactData? = null

    @Expose
    @SerializedName("contact_id")
    var contact_id: String? = null

    override fun describeContents() = 0

    /**
     * Writes only one int. createFromParcel reads it back and returns a new Contact whose
     * contact_data and contact_id are null.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Contact> {

        override fun createFromParcel(parcel: Parcel) : Contact {
            parcel.readInt()
            return Contact()
        }

        override fun newArray(i: Int) : Array<Contact?> {
            return arrayOfNulls(i)
        }

    }

}
