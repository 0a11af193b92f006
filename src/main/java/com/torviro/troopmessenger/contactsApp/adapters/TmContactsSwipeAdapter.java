/*
 * Shows contacts in a RecyclerView whose rows swipe open to reveal actions, and filters them by
 * name. The adapter keeps two lists: contactList holds the rows on screen and is the caller's own
 * list, which it changes in place, while contactListOriginal is a separate full copy that search
 * reads from. search rebuilds the visible rows from the full copy and reports the result to
 * HandlerHolder.tmCHanlder as message 2 or 3. Each row shows an avatar or initials, a phone number
 * or email, and an icon chosen from the device and app references. Taps on a row post messages 4
 * to 9 carrying the contact.
 */
package com.torviro.troopmessenger.contactsApp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class TmContactsSwipeAdapter extends RecyclerSwipeAdapter<TmContactsSwipeAdapter.MyHolder> {

    /**
     * The rows being shown, held by reference, so clear and add in search also change the list the
     * caller passed in.
     */
    List<ContactData> contactList;
    /**
     * The full contact set that search filters; it is only refilled by the constructor and
     * setTheData.
     */
    List<ContactData> contactListOriginal = new ArrayList<>();
    Context context;
    String mSearchText = "";
    SyncClickListener syncClickListener;

    public interface SyncClickListener {
        void onItemClick(View view, int position);
    }

    public TmContactsSwipeAdapter(Context context, List<ContactData> contactList, SyncClickListener syncClickListener) {
        this.context = context;
        this.contactList = contactList;
        this.syncClickListener = syncClickListener;
        // Copying here keeps a snapshot, so clearing contactList later does not empty the search
        // source.
        contactListOriginal.addAll(contactList);
    }

    /**
     * Scans the visible rows linearly and compares each stored id, trimmed, against the argument,
     * which is not trimmed. So a stored " 12" matches "12", but an argument of " 12" matches
     * nothing.
     */
    public boolean checkIsDuplicate(String contactID){
        try {
            if(contactList.size() > 0){
                for (ContactData contactData : contactList){
                    // A null contact id would throw here; the catch below swallows it and the
                    // method returns false.
                    if(contactData.getContact_id().trim().equals(contactID)){
                        return true;
                    }
                }
            }
        } catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        return false;
    }

    /**
     * Matching is a case-insensitive substring test on the name. For example, "an" matches both
     * "Anna" and "Dan". Contacts with a null name never match.
     */
    public void search(String newtext){
        try {
            if(contactList != null && contactList.size() > 0){
                // Rows are cleared and the view told at once, so no bind runs against a list that
                // is about to be refilled.
                contactList.clear();
                notifyDataSetChanged();
            }
            mSearchText = newtext;
            if(newtext.length() > 0){
                for (ContactData contactData : contactListOriginal) {
                    if (contactData.getName() != null && contactData.getName().toLowerCase().contains(newtext.toLowerCase())) {
                        // Stops the same contact_id from being listed twice when the full list
                        // holds repeated entries. For two entries with id "12" that both match,
                        // only the first is added.
                        if(!checkIsDuplicate(contactData.getContact_id())){
                            contactList.add(contactData);
                        }
                    }
                }
            } else {
                // An empty query shows the whole original set.
                contactList.addAll(contactListOriginal);
            }

            // With no matches the full set is put back rather than leaving an empty list. For a
            // non-empty query, message 3 first tells the handler that nothing matched. An empty
            // query with an empty source sends no message at all.
            if(contactList.size() == 0){
                if(newtext.length() > 0){
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(3).sendToTarget();
                    }
                }
                contactList.addAll(contactListOriginal);
            } else {
                // Message 2 tells the handler the search produced rows.
                if(HandlerHolder.tmCHanlder != null){
                    HandlerHolder.tmCHanlder.obtainMessage(2).sendToTarget();
                }
            }
            notifyDataSetChanged();
        } catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Replaces only the search source. The visible rows stay as they are, and no notify is sent,
     * until the next call to search.
     */
    public void setTheData(List<ContactData> newList){
        if(contactListOriginal != null && contactListOriginal.size() > 0){
            contactListOriginal.clear();
        }
        if(contactListOriginal == null){
            contactListOriginal = new ArrayList<>();
        }
        contactListOriginal.addAll(newList);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Falls back to the parent's context when none was passed, since Glide and the color
        // lookups in binding need one.
        if (context == null){
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sync_contacts_recycler_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        ContactData contactData = contactList.get(i);
        // Swipe setup runs on every bind because holders are reused. Dragging from the right edge
        // reveals bottom_wrapper, and from the left edge reveals bottom_right.
        myHolder.swipe_layout.setSwipeEnabled(true);
        myHolder.swipe_layout.setShowMode(SwipeLayout.ShowMode.LayDown);
        myHolder.swipe_layout.addDrag(SwipeLayout.DragEdge.Right, myHolder.bottom_wrapper);
        myHolder.swipe_layout.addDrag(SwipeLayout.DragEdge.Left, myHolder.bottom_right);

        String img_url = contactData.getAppContact() != null ? contactData.getAppContact().getAvatar() : null;
        myHolder.phone_icon.setImageResource(R.drawable.ic_tm_phone_call);
        // The literal text "null" is treated like a missing avatar, so such rows show initials
        // instead of a failed image load.
        if(img_url != null && !img_url.trim().isEmpty() && !img_url.equals("null")){
            myHolder.user_image.setVisibility(View.VISIBLE);
            myHolder.no_user_pic.setVisibility(View.GONE);
            // The stored avatar value is turned into a loadable path first. Glide shows the
            // no-user drawable while loading and if the load fails.
            img_url = Helper.Companion.getAttachmentPath(context, img_url);
            Glide.with(context)
                    .load(img_url)
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .circleCrop()
                    .dontAnimate()
                    .into(myHolder.user_image);
        } else {
            myHolder.user_image.setVisibility(View.GONE);
            myHolder.no_user_pic.setVisibility(View.VISIBLE);
            myHolder.no_user_pic.setText(Helper.Companion.getTheFirstCharFromEachWord(contactData.getName()));
            if(Theme.Companion.getPRESENT_THEME() == Theme.Companion.getTHEME_DARK()){
                myHolder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            } else {
                // In light themes the initials color is picked by name length modulo 8. For
                // example, "Anna Lee" has length 8 and gives index 0, "Bob" gives index 3, and a
                // null name gives index 0.
                int nameLength = contactData.getName() != null ? contactData.getName().length() : 0;
                myHolder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[nameLength % 8]));
            }
        }

        myHolder.contactname_txt.setText(contactData.getName());

        // The email action is shown only when the contact has at least one email.
        if(contactData.getEmail() != null && !contactData.getEmail().isEmpty()){
            myHolder.emailView.setVisibility(View.VISIBLE);
        } else {
            myHolder.emailView.setVisibility(View.GONE);
        }

        if(contactData.getMobile() != null && !contactData.getMobile().isEmpty()){
            // Only the first mobile entry is shown. If its number is blank, the row falls back to
            // the first email and hides the call and share actions.
            String number = contactData.getMobile().get(0).getMobile();
            myHolder.mobile_number_txt.setText(number);
            if(number != null && !number.trim().isEmpty()){
                myHolder.phone_icon.setVisibility(View.VISIBLE);
                myHolder.rlShare.setVisibility(View.VISIBLE);
            } else {
                myHolder.rlShare.setVisibility(View.GONE);
                myHolder.phone_icon.setVisibility(View.GONE);
                if(contactData.getEmail() != null && !contactData.getEmail().isEmpty()){
                    myHolder.mobile_number_txt.setText(contactData.getEmail().get(0).getEmail());
                } else {
                    myHolder.mobile_number_txt.setText("");
                }
            }
        } else {
            if(contactData.getEmail() != null && !contactData.getEmail().isEmpty()){
                myHolder.mobile_number_txt.setText(contactData.getEmail().get(0).getEmail());
            } else {
                myHolder.mobile_number_txt.setText("");
            }
            myHolder.phone_icon.setVisibility(View.GONE);
            myHolder.rlShare.setVisibility(View.GONE);
        }

        // Message is reset to hidden and delete to shown before the icon checks, so a recycled row
        // does not keep its previous contact's buttons.
        myHolder.messageView.setVisibility(View.GONE);
        myHolder.rlDelete.setVisibility(View.VISIBLE);
        // When both the phone and app references exist but are empty, the contact gets the generic
        // logo and no message action.
        if(contactData.getPhoneContact() != null && contactData.getPhoneContact().getRef_id() != null &&
                contactData.getPhoneContact().getRef_id().isEmpty() && contactData.getAppContact() != null &&
                contactData.getAppContact().getRef_id() != null && contactData.getAppContact().getRef_id().isEmpty()){
            myHolder.name_icon.setImageResource(R.drawable.contacts_big_logo);
            myHolder.messageView.setVisibility(View.GONE);
        } else {
            if(contactData.getPhoneContact() != null){
                String device = contactData.getPhoneContact().getDevice();
                if(device != null && device.equals("android")){
                    myHolder.name_icon.setImageResource(R.drawable.contact_android);
                    myHolder.messageView.setVisibility(View.GONE);
                } else if(device != null && device.equals("ios")){
                    myHolder.messageView.setVisibility(View.GONE);
                    myHolder.name_icon.setImageResource(R.drawable.contact_ios);
                } else {
                    myHolder.name_icon.setImageResource(R.drawable.contacts_big_logo);
                }

                // A non-empty app reference overrides the device icon. It shows the message action
                // and hides delete.
                if(contactData.getAppContact() != null && contactData.getAppContact().getRef_id() != null &&
                        !contactData.getAppContact().getRef_id().isEmpty()){
                    myHolder.name_icon.setImageResource(R.drawable.tm_icon);
                    myHolder.messageView.setVisibility(View.VISIBLE);
                    myHolder.rlDelete.setVisibility(View.GONE);
                } else {
                    myHolder.rlDelete.setVisibility(View.VISIBLE);
                }
            } else if (contactData.getAppContact() != null && contactData.getAppContact().getRef_id() != null &&
                    !contactData.getAppContact().getRef_id().isEmpty()){
                myHolder.name_icon.setImageResource(R.drawable.tm_icon);
                myHolder.messageView.setVisibility(View.VISIBLE);
                myHolder.rlDelete.setVisibility(View.GONE);
            }
        }
        // Hands the row to the swipe library's item manager, which tracks which positions are open
        // so that reused rows show the right swipe state.
        mItemManger.bindView(myHolder.itemView, i);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Returns null for -1, which is what getAdapterPosition gives when a holder has no current
     * position. A click handled at that moment therefore posts a null contact.
     */
    public ContactData getItem(int postition) {
        if(postition != -1)
            return contactList.get(postition);
        else return null;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Looks up the row's views once, and routes every tappable part to the single onClick below.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SwipeLayout swipe_layout;
        LinearLayout bottom_wrapper, bottom_right;
        TextView contactname_txt, no_user_pic, mobile_number_txt;
        ImageView phone_icon, user_image, name_icon;
        RelativeLayout emailView, messageView, rlDelete, rlShare;
        ConstraintLayout top_views;

        public MyHolder(View itemView) {
            super(itemView);
            swipe_layout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            bottom_wrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
            bottom_right = (LinearLayout) itemView.findViewById(R.id.bottom_right);
            contactname_txt = (TextView) itemView.findViewById(R.id.contactname_txt);
            no_user_pic = (TextView) itemView.findViewById(R.id.no_user_pic);
            mobile_number_txt = (TextView) itemView.findViewById(R.id.mobile_number_txt);
            user_image = (ImageView) itemView.findViewById(R.id.user_image);
            name_icon = (ImageView) itemView.findViewById(R.id.name_icon);
            messageView = (RelativeLayout) itemView.findViewById(R.id.messageView);
            emailView = (RelativeLayout) itemView.findViewById(R.id.emailView);
            rlDelete = itemView.findViewById(R.id.rlDelete);
            rlShare = itemView.findViewById(R.id.rlShare);
            phone_icon = itemView.findViewById(R.id.phone_icon);
            top_views = (ConstraintLayout) itemView.findViewById(R.id.top_views);

            phone_icon.setOnClickListener(this);
            emailView.setOnClickListener(this);
            messageView.setOnClickListener(this);
            top_views.setOnClickListener(this);
            rlShare.setOnClickListener(this);
            rlDelete.setOnClickListener(this);
        }

        // Each action closes the swipe and posts its message code with the clicked contact to the contacts handler
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Tapping the row body posts message 7.
                case R.id.top_views:
                    if(swipe_layout != null)
                        swipe_layout.close();
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(7, getItem(getAdapterPosition())).sendToTarget();
                    }
                    break;
                // The call icon posts 4, the message action 6, the email action 5, share 8 and
                // delete 9.
                case R.id.phone_icon:
                    if(swipe_layout != null)
                        swipe_layout.close();
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(4, getItem(getAdapterPosition())).sendToTarget();
                    }
                    break;
                case R.id.messageView:
                    if(swipe_layout != null)
                        swipe_layout.close();
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(6, getItem(getAdapterPosition())).sendToTarget();
                    }
                    break;
                case R.id.emailView:
                    if(swipe_layout != null)
                        swipe_layout.close();
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(5, getItem(getAdapterPosition())).sendToTarget();
                    }
                    break;
                case R.id.rlShare:
                    if(swipe_layout != null)
                        swipe_layout.close();
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(8, getItem(getAdapterPosition())).sendToTarget();
                    }
                    break;
                case R.id.rlDelete:
                    if(swipe_layout != null)
                        swipe_layout.close();
                    if(HandlerHolder.tmCHanlder != null){
                        HandlerHolder.tmCHanlder.obtainMessage(9, getItem(getAdapterPosition())).sendToTarget();
                    }
                    break;

            }
        }
    }
}
