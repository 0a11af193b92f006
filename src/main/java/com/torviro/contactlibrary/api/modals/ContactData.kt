/*
 * Main contact model, decoded from the API's contact lists and passed between Android components
 * as a Parcelable. The scalar fields are strings. Phones, emails and addresses are typed lists of
 * their own Parcelable models, and the app and phone references both reuse AppContact. The Parcel
 * constructor and writeToParcel must keep the same field order, or a round trip puts values into
 * the wrong fields.
 */
package com.torviro.contactlibrary.api.modals

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactData() : Parcelable {

    @Expose
    @SerializedName("contact_id")
    var contact_id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null

    @Expose
    @SerializedName("designation")
    var designation: String? = null

    @Expose
    @SerializedName("website")
    var website: String? = null

    @Expose
    @SerializedName("nickname")
    var nickname: String? = null

    @Expose
    @SerializedName("company")
    var company: String? = null

    var userPic: String? = null

    @Expose
    @SerializedName("app_contact")
    var appContact: AppContact? = null

    @Expose
    @SerializedName("phone_contact")
    var phoneContact: AppContact? = null


    @Expose
    @SerializedName("mobile")
    var mobile: ArrayList<Mobile>? = null

    @Expose
    @SerializedName("email")
    var email: ArrayList<Email>? = null

    @Expose
    @SerializedName("address")
    var address: ArrayList<Address>? = null

    constructor(parcel: Parcel) : this() {
        contact_id = parcel.readString()
        name = parcel.readString()
        notes = parcel.readString()
        designation = parcel.readString()
        website = parcel.readString()
        nickname = parcel.readString()
        company = parcel.readString()
        userPic = parcel.readString()
        // Mobile, Email and Address here refer to their companion CREATOR objects. A list written
        // as null comes back as null.
        mobile =  parcel.createTypedArrayList(Mobile)
        email = parcel.createTypedArrayList(Email)
        address = parcel.createTypedArrayList(Address)
        appContact = parcel.readParcelable(AppContact::class.java.classLoader)
        phoneContact = parcel.readParcelable(AppContact::class.java.classLoader)
    }

    /**
     * dest is nullable, and a null parcel receives nothing. Otherwise the order is eight strings,
     * then three typed lists, then two Parcelables, matching the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(contact_id)
        dest?.writeString(name)
        dest?.writeString(notes)
        dest?.writeString(designation)
        dest?.writeString(website)
        dest?.writeString(nickname)
        dest?.writeString(company)
        dest?.writeString(userPic)
        dest?.writeTypedList(mobile)
        dest?.writeTypedList(email)
        dest?.writeTypedList(address)
        // A null value is allowed here, and readParcelable returns null for it.
        dest?.writeParcelable(appContact, 0)
        dest?.writeParcelable(phoneContact, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ContactData(contact_id=$contact_id, name=$name, notes=$notes, designation=$designation, website=$website, nickname=$nickname, appContact=$appContact, phoneContact=$phoneContact, company=$company, address=$address, mobile=$mobile, email=$email, userPic=$userPic)"
    }


    companion object CREATOR : Parcelable.Creator<ContactData> {
        override fun createFromParcel(parcel: Parcel): ContactData {
            return ContactData(parcel)
        }

        override fun newArray(size: Int): Array<ContactData?> {
            return arrayOfNulls(size)
        }
    }

}
