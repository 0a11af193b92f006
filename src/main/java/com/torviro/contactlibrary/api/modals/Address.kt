/*
 * Gson model for a labelled address that can also be passed between Android components as a
 * Parcelable.
 */
package com.torviro.contactlibrary.api.modals

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Address() : Parcelable {

    @Expose
    @SerializedName("label")
    var label: String? = null

    @Expose
    @SerializedName("address")
    var address: String? = null

    /**
     * Reads label then address, the same order writeToParcel writes them. Changing one order
     * without the other swaps the two fields.
     */
    constructor(parcel: Parcel) : this() {
        label = parcel.readString()
        address = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Address(label=$label, address=$address)"
    }


    /**
     * Named CREATOR so the platform finds it. ContactData passes Address itself to
     * createTypedArrayList, which resolves to this object.
     */
    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

}
