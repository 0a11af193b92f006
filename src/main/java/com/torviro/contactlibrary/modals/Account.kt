package com.torviro.contactlibrary.modals

import android.os.Parcel
import android.os.Parcelable

/**
 * The user that logged in to the contact library through LoginDialog: the data it registered.
 * Parcel order is name, email, mobile.
 */
class Account(var name: String?, var email: String?, var mobile: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account {
            return Account(parcel)
        }

        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }
    }
}
