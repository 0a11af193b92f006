/*
 * Gson model for a primary company and a list of secondary ones.
 */
package com.torviro.contactlibrary.api.modals

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Company : Parcelable {

    @Expose
    @SerializedName("primary")
    var primary: SubCompany? = null

    @Expose
    @SerializedName("secondary")
    var secondary: ArrayList<SubCompany>? = null

    override fun describeContents() = 0

    /**
     * Writes only one int. createFromParcel reads that int and returns a new instance with primary
     * and secondary left null.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Company> {

        override fun createFromParcel(parcel: Parcel) : Company {
            parcel.readInt()
            return Company()
        }

        override fun newArray(i: Int) : Array<Company?> {
            return arrayOfNulls(i)
        }

    }

}
