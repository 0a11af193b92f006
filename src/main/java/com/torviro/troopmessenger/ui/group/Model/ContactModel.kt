/*
 * Holds one contact-picker row and lets it travel between screens as a Parcel. writeToParcel
 * writes the nine leading fields one by one, then packs the nine Int fields into a single int
 * array. createFromParcel reads them back in the same order. The two methods must stay in step:
 * adding, removing or reordering a field means changing both.
 */
package com.torviro.troopmessenger.ui.group.Model

import android.os.Parcel
import android.os.Parcelable

/**
 * One user row in the contact pickers (group create, add member, read receipt, mentions).
 * entity_id is the user's id; isSelected, isAdminClicked and isModeratorClicked are the picker's
 * state, 1 for on. Parcelable so that selections travel between screens in intents.
 */
data class ContactModel(
    var ID: Long = 0,
    var workspace_id: String? = null,
    var entity_id: Long = 0,
    var entity_type: Int = 0,
    var name: String? = null,
    var email: String? = null,
    var mobile: String? = null,
    var user_avatar: String? = null,
    var designation_name: String? = null,
    var user_status: Int = 0,
    var user_role: Int = 0,
    var is_favourite: Int = 0,
    var is_muted: Int = 0,
    var is_orange_member: Int = 0,
    var isSelected: Int = 0,
    var isAdminClicked: Int = 0,
    var isModeratorClicked: Int = 0,
    var clickable: Int = 1
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This write order is the read order in createFromParcel: ID, workspace_id, entity_id,
        // entity_type, then five strings.
        dest.writeLong(ID)
        dest.writeString(workspace_id)
        dest.writeLong(entity_id)
        dest.writeInt(entity_type)
        dest.writeString(name)
        dest.writeString(email)
        dest.writeString(mobile)
        dest.writeString(user_avatar)
        dest.writeString(designation_name)
        // Array indexes 0 to 8 map to these fields in this order. createFromParcel assigns them by
        // the same indexes.
        dest.writeIntArray(intArrayOf(user_status, user_role, is_favourite, is_muted, is_orange_member,
            isSelected, isAdminClicked, isModeratorClicked, clickable))
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ContactModel> {
        override fun createFromParcel(source: Parcel): ContactModel {
            // The positional arguments fill the first nine constructor parameters, ID to
            // designation_name. The rest start at their defaults and are overwritten just below.
            val model = ContactModel(source.readLong(), source.readString(), source.readLong(), source.readInt(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString())
            // writeToParcel always writes this nine-element array, so it is read as non-null.
            val flags = source.createIntArray()!!
            model.user_status = flags[0]
            model.user_role = flags[1]
            model.is_favourite = flags[2]
            model.is_muted = flags[3]
            model.is_orange_member = flags[4]
            model.isSelected = flags[5]
            model.isAdminClicked = flags[6]
            model.isModeratorClicked = flags[7]
            model.clickable = flags[8]
            return model
        }

        /**
         * This creates an array of nulls of the requested size, for the Parcelable framework to
         * fill.
         */
        override fun newArray(size: Int): Array<ContactModel?> = arrayOfNulls(size)
    }
}
