/*
 * Shows the contacts chosen for a read receipt as removable chips. Each chip shows a shortened
 * name and either an avatar image or coloured initials. The row for the workspace's own user is
 * labelled "Myself" and cannot be removed. Tapping any other row removes it from the shared list
 * and reports the removal to the hosting ReadReceiptUserSelectActvity. The three export methods
 * turn the current list into receiver JSON or an id list, read at the moment they are called.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.ReadReceiptUserSelectActvity
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * The adapter edits the caller's list object directly, so removals in checks are visible to
 * whoever passed contactList in.
 */
class ReadReceiptContactSelectedAdapter(var context: Context, var contactList : ArrayList<ContactModel>) : RecyclerView.Adapter<ReadReceiptContactSelectedAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadReceiptContactSelectedAdapter.ViewHolder {
        // The row is inflated with a null parent, so layout_ attributes on the root of
        // contact_select_item are not applied.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.contact_select_item,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReadReceiptContactSelectedAdapter.ViewHolder, position: Int) {

        var model = getItem(position)
        // Any exception here is only logged. A recycled row may then keep the previous contact's
        // contents.
        try {
            var userName = model!!.name ?: ""
            var userId = model!!.entity_id

            // The signed-in workspace user is found by comparing entity_id as a string with the
            // activity's WORKSPACEUSERID, and is shown with the localized Myself label.
            if(userId.toString().equals(ReadReceiptUserSelectActvity.WORKSPACEUSERID))
            {
                userName = context!!.getString(R.string.Myself)!!
            }

            // Names longer than 8 characters are cut to the first 8 plus "...", e.g. "Alexandra"
            // (9 chars) becomes "Alexandr..." before capitalizing.
            if(userName.length > 8)
            {
                userName = userName.substring(0,8) + "..."
            }
            holder.userName.text= Helper.captilizeText(userName)

            var avatar = model!!.user_avatar
            // With no avatar path the row shows initials instead of the image; otherwise the
            // initials view is hidden and Glide loads the resolved attachment path.
            if(avatar == null || avatar.length == 0)
            {
                holder.no_user_pic.visibility= View.VISIBLE
                holder.userPic.visibility= View.GONE
                var user = model!!.name ?: ""
                if(model!!.name!=null && model!!.name!!.trim().length!=0 && model!!.name!!.trim()!="null"){
                    user= model!!.name!!
                }
                holder.no_user_pic.text= Helper.getTheFirstCharFromEachWord(user)
                if(Theme.PRESENT_THEME == Theme.THEME_DARK)
                {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context!!, R.color.white_color))
                }else{
                    // The light theme picks a colour by the full name's length mod 8, so "Sam"
                    // uses index 3 and a null name uses index 0. The colour table therefore needs
                    // at least 8 entries.
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(model!!.name ?: "").length % 8]))
                }

            }else{
                holder.userPic.visibility= View.VISIBLE
                holder.no_user_pic.visibility= View.GONE

                Glide.with(context!!)
                    .load(Helper.getAttachmentPath(context!!,avatar))
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context!!, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context!!, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            }



            // The remove icon is hidden on the user's own row, which matches the guard in checks
            // that refuses to remove it.
            if(ReadReceiptUserSelectActvity.WORKSPACEUSERID.equals(model!!.entity_id.toString()))
            {
                holder.cancle_user.visibility= View.GONE
            }else{
                holder.cancle_user.visibility= View.VISIBLE
            }

            // The listener captures the position at bind time. It stays usable because checks
            // calls notifyDataSetChanged, which rebinds every row with fresh positions.
            holder.item.setOnClickListener {

                checks(position)
            }

        }catch (e : Exception)
        {
            Helper.printExceptions(e)
        }
    }

    fun getItem(position : Int) : ContactModel
    {

        return contactList!!.get(position)
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var cancle_user: ImageView = itemView.findViewById(R.id.cancle_user)
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var group_user: ImageView = itemView.findViewById(R.id.group_user)
        var item : LinearLayout = itemView.findViewById(R.id.item)
    }


    /**
     * Removes the tapped contact, passes it to the activity's removeMemberintoContactList and
     * redraws the list. The context must be a ReadReceiptUserSelectActvity for the cast to
     * succeed, and any exception is only logged.
     */
    fun checks(position: Int)
    {
        try {



            // Does nothing when the list is empty or the row belongs to the workspace user, so the
            // user's own entry always stays.
            if(contactList!!.size > 0 && contactList!!.get(position) != null && !contactList!!.get(position).entity_id.toString().equals(ReadReceiptUserSelectActvity.WORKSPACEUSERID))
            {

                // The model is kept before removal so the activity receives the same object that
                // left the list.
                var model = getItem(position)
                contactList!!.remove(getItem(position))
                (context!! as ReadReceiptUserSelectActvity).removeMemberintoContactList(model)
                notifyDataSetChanged()
            }

        }catch (e : Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Only contacts whose isSelected is 1 are included, each as
     * {"entity":1,"status":1,"receiver_id":id}. An empty list gives an empty array.
     */
    fun getSelectedUserId() :JSONArray
    {
        var selectedContactArray = JSONArray()
        try {

            for(i in 0 until contactList.size)
            {
                if(contactList[i].isSelected == 1)
                {
                    var memberModel = JSONObject()

                    memberModel.put("entity",1)
                    memberModel.put("status",1)
                    memberModel.put("receiver_id",contactList[i].entity_id)
                    selectedContactArray.put(memberModel)
                }
            }

        }catch (e : Exception)
        {
            Helper.printExceptions(e)
        }

        return selectedContactArray

    }
    /**
     * Returns every contact's entity_id as a string in list order, ignoring isSelected, including
     * the user's own entry if it is present.
     */
    fun getSelectedUserIds() :ArrayList<String>
    {
        var selectedContactArray = ArrayList<String>()
        try {

            for(i in 0 until contactList.size)
            {

                    selectedContactArray.add(contactList[i].entity_id.toString())


            }

        }catch (e : Exception)
        {
            Helper.printExceptions(e)
        }

        return selectedContactArray

    }



    /**
     * Adds an entry for every contact, ignoring isSelected. The status is 3 when
     * Helper.getTheBurnoutUserAvailable is true for that id in the activity's WORKSPACEID, and 1
     * otherwise, e.g. {"entity":1,"receiver_id":42,"status":3}. An exception partway through
     * returns the entries built so far.
     */
    fun getSelectedContacts() :JSONArray
    {
        var selectedContactArray = JSONArray()
        try {

            for(i in 0 until contactList.size)
            {

                        var memberModel = JSONObject()

                var status = 1
                if(Helper.getTheBurnoutUserAvailable(contactList!![i].entity_id.toString(),1,ReadReceiptUserSelectActvity.WORKSPACEID)) status = 3
                        memberModel.put("entity",1)
                        memberModel.put("receiver_id",contactList[i].entity_id)
                        memberModel.put("status",status)

                        selectedContactArray.put(memberModel)


            }

        }catch (e : Exception)
        {
            Helper.printExceptions(e)
        }

        return selectedContactArray


    }

}
