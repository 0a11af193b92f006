/*
 * Lists a contact's phone numbers and email addresses as checkable rows, and keeps the matching
 * entry of ContactSelectActivity.selectedContactList in step with the checked rows. Each row is a
 * ContactDetails, treated as a phone when isMobile is 1. A tap flips isSelected, redraws the list,
 * then rewrites that entry's email and phone_numbers fields as JSON array strings built by
 * getEmailList and getMobileList. The context must be a ContactSelectActivity, because the click
 * handler casts it to show a toast.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.ContactSelectActivity
import com.torviro.troopmessenger.ui.Model.MobileContact
import com.torviro.troopmessenger.ui.chat.Model.ContactDetails

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * mobileContact holds the rows in display order and is changed in place by taps; mContact picks
 * which shared selected entry to update, matched on its phone field.
 */
class ContactDetailsAdapter(
    var context: Context,
    var mobileContact: ArrayList<ContactDetails>,
    var mContact: MobileContact
) : RecyclerView.Adapter<ContactDetailsAdapter.ViewHolder>() {
    inner class ViewHolder(view: View):
        RecyclerView.ViewHolder(view) {
        var ivContactInfoImage: ImageView = view.findViewById(R.id.ivContactInfoImage)
        var tvContactDetailText: TextView = view.findViewById(R.id.tvContactDetailText)
        var tvContactDetailTextInfo: TextView = view.findViewById(R.id.tvContactDetailTextInfo)
        var tvContactValue: TextView = view.findViewById(R.id.tvContactValue)
        var tvContactType: TextView = view.findViewById(R.id.tvContactType)
        var checkMark: ImageView = view.findViewById(R.id.checkMark)
        var contactUnderlineView: View = view.findViewById(R.id.contactUnderlineView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.contact_details_layout, parent, false)
        return ViewHolder(view)

    }

    /**
     * Icon and type label follow isMobile (1 is phone, any other value is email), and the check
     * mark follows isSelected; every bind sets them again, so recycled views keep nothing from
     * earlier rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mobile_ = mobileContact[position]
        holder.ivContactInfoImage.setImageResource(if(mobile_.isMobile == 1) R.drawable.contact_phone_small else R.drawable.ic_email_new)
        holder.checkMark.setImageResource(if(mobile_.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
          holder.tvContactDetailText.text = mobile_.keyValue
          holder.tvContactType.text = "("+mobile_.keyName+")"
          holder.tvContactValue.text = if(mobile_.isMobile == 1) context.getString(R.string.mobile) else context.getString(R.string.email)

        // The guard counts selected phones across all rows before toggling: with phone A checked,
        // phone B unchecked and email C checked, tapping A gives a count of 1, so only the toast
        // appears; tapping B checks it, and the phone JSON then holds two objects.
        holder.itemView.setOnClickListener {


            // At least one phone number has to stay selected
            if(mobile_.isMobile == 1 && mobile_.isSelected == 1 && getMobileListSelectedListSize() <= 1){
                ( context as ContactSelectActivity).showToast(context.getString(R.string.atleast_one_phone_number_is_must_to_share_this_contact))

            }else {

                mobile_.isSelected = if (mobile_.isSelected == 1) 0 else 1
                mobileContact[position] = mobile_
                // Rebinding every row redraws the check marks from the new isSelected values.
                notifyDataSetChanged()

            // Only entries whose phone equals mContact.phone are rewritten; if none match, nothing
            // is stored. Both fields are rebuilt from all rows, not just the tapped one.
            for (i in ContactSelectActivity.selectedContactList.indices) {
                if (ContactSelectActivity.selectedContactList[i].phone == mContact.phone) {
                    ContactSelectActivity.selectedContactList[i].email = (
                         getEmailList()
                    )
                    ContactSelectActivity.selectedContactList[i].phone_numbers = (
                         getMobileList()
                    )

                }
            }

        }
    }
        // The last row hides its underline so no separator is drawn after the final entry; the
        // else branch shows it again on views recycled from the last position.
        if(position == itemCount - 1) holder.contactUnderlineView.visibility = View.GONE
        else holder.contactUnderlineView.visibility = View.VISIBLE

}
 /**
  * Builds a JSON array string of the selected rows with isMobile 0, each an object whose label is
  * keyName and whose value is keyValue, in list order; with none selected it returns an empty
  * array.
  */
 fun getEmailList(): String {
     var emailArray = JSONArray()

     for (i in mobileContact.indices) {
         if (mobileContact[i].isMobile==0&&mobileContact[i].isSelected == 1) {
             val emailObj = JSONObject()
             emailObj.put("label", mobileContact[i].keyName)
             emailObj.put("value", mobileContact[i].keyValue)

             emailArray.put(emailObj)

         }
     }

     return emailArray.toString()

}
    /**
     * Counts rows that are both phones and selected; the click handler checks for 1 or fewer so
     * the last checked phone cannot be unchecked.
     */
    fun getMobileListSelectedListSize():Int{
        var selectionCount = 0
        for (i in mobileContact.indices) {
            if (mobileContact[i].isMobile==1&&mobileContact[i].isSelected == 1) {
                selectionCount += 1

            }
        }
        return selectionCount
    }
    /**
     * Same shape as getEmailList, but it picks selected rows with isMobile 1, giving the string
     * stored in phone_numbers.
     */
    fun getMobileList(): String {
        var mobileArray = JSONArray()

        for (i in mobileContact.indices) {
            if (mobileContact[i].isMobile==1&&mobileContact[i].isSelected == 1) {
                val mobileObj = JSONObject()
                mobileObj.put("label", mobileContact[i].keyName)
                mobileObj.put("value", mobileContact[i].keyValue)

                mobileArray.put(mobileObj)

            }
        }

                return mobileArray.toString()

    }

    override fun getItemCount(): Int {
        return mobileContact.size

    }




}
