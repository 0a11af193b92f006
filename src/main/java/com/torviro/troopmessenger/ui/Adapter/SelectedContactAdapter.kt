/*
 * Lists chosen device contacts, each with a name, a photo or coloured initials, and a nested list
 * of that contact's phone numbers and emails. onBindViewHolder decides whether the nested list is
 * shown. setAdapter then flattens the contact's JSON-encoded phones and emails into ContactDetails
 * rows and installs a fresh ContactDetailsAdapter on each bind. The nested rows are all created
 * already selected.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Model.MobileContact
import com.torviro.troopmessenger.ui.chat.Model.ContactDetails

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class SelectedContactAdapter(var context: Context,
                             var mobileList : ArrayList<MobileContact> ) : RecyclerView.Adapter<SelectedContactAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedContactAdapter.ViewHolder {

        // The row is inflated into the parent with attachToRoot false, so it keeps its XML layout
        // params while RecyclerView handles attaching it.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mobile_contact_list_item,parent,false))
    }

    override fun onBindViewHolder(holder: SelectedContactAdapter.ViewHolder, position: Int){



        val mobileContact = mobileList!!.get(position)

        // The name is forced non-null here, so a contact without a name throws; nothing in this
        // method catches it.
        holder.userName.text= Helper.captilizeText(mobileContact.name!!)

        // The literal string "null" counts as no photo, just like null or an empty string.
        if (mobileContact.photo == null || mobileContact.photo!!.length == 0 || mobileContact.photo == "null") {
            holder.userPic.visibility= View.GONE
            holder.no_user_pic.visibility= View.VISIBLE
            holder.no_user_pic.text= Helper.getTheFirstCharFromEachWord(mobileContact.name!!)
            if(Theme.PRESENT_THEME == Theme.THEME_DARK)
            {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context!!,R.color.white_color))
            }else{
                // The light theme colour index is the name length mod 8, e.g. a 5-letter name uses
                // entry 5.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[mobileContact.name!!.length % 8]))
            }
        } else {
            holder.userPic.visibility= View.VISIBLE
            holder.no_user_pic.visibility= View.GONE
            Glide.with(context!!)
                .load(Uri.parse(mobileContact.photo))
                .circleCrop()
                .error(ContextCompat.getDrawable(context!!, R.drawable.ic_no_user_pic))
                .placeholder(ContextCompat.getDrawable(context!!, R.drawable.ic_no_user_pic))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPic)
        }

        // A non-blank phone always shows the details list. Otherwise the list shows only when
        // email is something other than null, blank or "[]".
        if (mobileContact.phone != null && mobileContact.phone!!.trim().isNotEmpty()) {
            holder.rcvContactDetails.visibility= View.VISIBLE
            setAdapter(holder, mobileContact)
        } else if (mobileContact.email == null) {
            holder.rcvContactDetails.visibility= View.GONE
        } else if (mobileContact.email!!.trim().isEmpty()) {
            holder.rcvContactDetails.visibility= View.GONE
        } else if (mobileContact.email!!.trim() == "[]") {
            holder.rcvContactDetails.visibility= View.GONE
        } else if (mobileContact.email != null) {
            holder.rcvContactDetails.visibility= View.VISIBLE
            setAdapter(holder, mobileContact)
        }



    }

    /**
     * Builds the nested list, with phone entries first and email entries after them, and replaces
     * the nested RecyclerView's adapter on every bind.
     */
    private fun setAdapter(holder: ViewHolder, mobileContact: MobileContact) {


        var contactDetails = ArrayList<ContactDetails>()

        // A phone_numbers value that is null, blank, "null" or "[]" is treated as having no list,
        // and the code falls back to the single phone field.
        if (mobileContact.phone_numbers == null || mobileContact.phone_numbers!!.trim().isEmpty() || mobileContact.phone_numbers!!.trim() == "null" || mobileContact.phone_numbers!!.trim() == "[]") {
            // Email-only contacts have no phone to list
            if (mobileContact.phone != null) {
                var contact: ContactDetails = ContactDetails()
                contact.isSelected = 1
                // The fallback entry is labelled "mobile" and is not clickable, unlike the entries
                // parsed from JSON.
                contact.isClickable = false
                contact.isMobile = 1
                contact.keyName = "mobile"
                contact.keyValue = mobileContact.phone!!
                contactDetails.add(contact)
            }
        } else {
            // phone_numbers is read as a JSON array of objects with label and value, e.g.
            // [{"label":"work","value":"..."}] yields one clickable row labelled work.
            var phNumberList: JSONArray = Helper.stringToJsonArray(mobileContact.phone_numbers)!!
            if (phNumberList != null && phNumberList.length() > 0) {
                for (i in 0 until phNumberList.length()) {
                    var phNumArr: JSONObject = phNumberList!!.optJSONObject(i)
                    var contact: ContactDetails = ContactDetails()
                    contact.isSelected = 1
                    contact.isClickable = true
                    contact.isMobile = 1
                    contact.keyName = phNumArr.optString("label")
                    contact.keyValue = phNumArr.optString("value")
                    contactDetails.add(contact)
                }
            }
        }



        // Emails are read from the same label/value array shape, flagged isMobile 0, and appended
        // after the phone rows.
        var emailList = Helper.stringToJsonArray(mobileContact.email)!!
        for (i in 0 until emailList!!.length()) {
            var contact: ContactDetails = ContactDetails()
            var emailArr: JSONObject = emailList!!.optJSONObject(i)
            contact.isSelected = 1
            contact.isMobile = 0
            contact.isClickable = true
            contact.keyName = emailArr.optString("label")
            contact.keyValue = emailArr.optString("value")
            contactDetails.add(contact)
        }

        // ContactDetailsAdapter receives the MobileContact itself as well as the flattened rows.
        var adapter = ContactDetailsAdapter(context,contactDetails,mobileContact)

        holder.rcvContactDetails.adapter= adapter


    }

    override fun getItemCount(): Int {
        return mobileList!!.size
    }


    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view)
    {
        val userName = view.findViewById<TextView>(R.id.userName)
        val no_user_pic = view.findViewById<TextView>(R.id.no_user_pic)
        val userPic = view.findViewById<ImageView>(R.id.userPic)
        val rcvContactDetails = view.findViewById<RecyclerView>(R.id.rcvContactDetails)
    }
}
