/*
 * Shows a contact's phone numbers and email addresses as read-only rows, one per ContactDetails in
 * the given list. Each row's label and icon follow isMobile (1 is phone, any other value is
 * email). Tapping the icon passes the isMobile flag and keyValue to
 * ContactViewActivity.callPhoneOrEmail, so the context must be that activity.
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
import com.torviro.troopmessenger.ui.Activity.ContactViewActivity
import com.torviro.troopmessenger.ui.chat.Model.ContactDetails

class ContactInfoAdapter(
    var context: Context,
    var contact: List<ContactDetails>
): RecyclerView.Adapter<ContactInfoAdapter.ViewHolder>() {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvContactValue: TextView = view.findViewById(R.id.tvContactValue)
        var tvContactType: TextView = view.findViewById(R.id.tvContactType)
        var tvContactDetailText: TextView = view.findViewById(R.id.tvContactDetailText)
        var ivContactDetailImage: ImageView = view.findViewById(R.id.ivContactDetailImage)
        var contactUnderlineView: View = view.findViewById(R.id.contactUnderlineView)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the adapter's context and lays out against parent without attaching, since
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.contact_details_item,parent,false)
        return ViewHolder(view)
    }

    /**
     * Nothing here changes the list; only the icon takes clicks, and its handler keeps this row's
     * values from bind time.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val values = contact[position]
        holder.tvContactValue.text= if (values.isMobile == 1) context.getString(R.string.mobile) else context.getString(R.string.email)
        holder.tvContactType.text = "("+values.keyName+")"
        holder.tvContactDetailText.text=values.keyValue
        holder.ivContactDetailImage.setImageResource(if(values.isMobile == 1)R.drawable.contact_phone_small else R.drawable.ic_email_new)
        holder.ivContactDetailImage.setOnClickListener {
            (context as ContactViewActivity).callPhoneOrEmail(values.isMobile,values.keyValue)
        }
        // Hiding the underline on the last row leaves no separator under the final entry; the else
        // branch shows it again on views recycled from that position.
        if(position == itemCount - 1) holder.contactUnderlineView.visibility = View.GONE
        else holder.contactUnderlineView.visibility = View.VISIBLE
    }
    override fun getItemCount(): Int {
        return contact.size
    }
}
