/*
 * Gson and Parcelable model for a reference attached to a contact: an id, a device, an avatar and
 * a list of strings.
 */
package com.torviro.contactlibrary.api.modals

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppContact() : Parcelable {

    @Expose
    @SerializedName("ref_id")
    var ref_id: String? = null

    @Expose
    @SerializedName("device")
    var device: String? = null

    @Expose
    @SerializedName("avatar")
    var avatar: String? = null

    @Expose
    @SerializedName("ref_data")
    var ref_data: ArrayList<String>? = null

    /**
     * Field order here must mirror writeToParcel: three strings, then the string list.
     * createStringArrayList returns null when a null list was written.
     */
    constructor(parcel: Parcel) : this() {
        ref_id = parcel.readString()
        device = parcel.readString()
        avatar = parcel.readString()
        ref_data = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ref_id)
        parcel.writeString(device)
        parcel.writeString(avatar)
        // writeStringList writes a length of -1 for a null list, which lets a missing ref_data
        // come back as null.
        parcel.writeStringList(ref_data)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AppContact(ref_id=$ref_id, device=$device, avatar=$avatar, ref_data=$ref_data)"
    }

    companion object CREATOR : Parcelable.Creator<AppContact> {
        override fun createFromParcel(parcel: Parcel): AppContact {
            return AppContact(parcel)
        }

        override fun newArray(size: Int): Array<AppContact?> {
            return arrayOfNulls(size)
        }
    }

}
