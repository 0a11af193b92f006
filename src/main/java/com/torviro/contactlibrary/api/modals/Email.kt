package com.torviro.contactlibrary.api.modals

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One email address of a contact, as the contact backend sends it in ContactData.email:
 * {"email": "...", "label": "..."}. Parcel order is email, then label.
 */
class Email() : Parcelable {

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("label")
    var label: String? = null

    constructor(parcel: Parcel) : this() {
        email = parcel.readString()
        label = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Email(email=$email, label=$label)"
    }

    companion object CREATOR : Parcelable.Creator<Email> {
        override fun createFromParcel(parcel: Parcel): Email {
            return Email(parcel)
        }

        override fun newArray(size: Int): Array<Email?> {
            return arrayOfNulls(size)
        }
    }

}
