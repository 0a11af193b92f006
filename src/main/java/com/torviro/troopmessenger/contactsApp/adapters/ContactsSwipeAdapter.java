/*
 * Shows a searchable contact list in a RecyclerView where each row can be swiped open from either
 * side to reveal action buttons. Two lists are kept: contactListOriginal holds the full set, and
 * contactList is the caller's list that rows are read from and that search rebuilds from the full
 * set. search, setTheData and removeTheItemFromList change these lists, and search reports its
 * outcome to HandlerHolder.contactsHandler as message 2 or 3. Taps on a row's action views go to
 * the same handler as messages 4 to 9 carrying the tapped ContactData, so nothing is delivered
 * while that handler is null.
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

public class ContactsSwipeAdapter extends RecyclerSwipeAdapter<ContactsSwipeAdapter.MyHolder> {

    Context context;
    /**
     * Held by reference, so clearing and refilling it in search also changes the list the caller
     * passed in; getItemCount and onBindViewHolder read from it.
     */
    List<ContactData> contactList;
    /**
     * Full unfiltered set, first copied from the constructor's list and later replaced by
     * setTheData; search always rebuilds contactList from this copy.
     */
    List<ContactData> contactListOriginal = new ArrayList<>();
    SyncClickListener syncClickListener;
    String mSearchText ="";

    public ContactsSwipeAdapter(Context context, List<ContactData> contactList, SyncClickListener syncClickListener) {
        this.context = context;
        this.contactList = contactList;
        this.syncClickListener = syncClickListener;
        // Copies the items instead of sharing the list, so clearing contactList in search leaves
        // the full set intact.
        this.contactListOriginal.addAll(contactList);
    }

    /**
     * Linear scan of the displayed list that compares each trimmed stored id with id as given; any
     * exception, such as one from a null stored id, is caught and the result is false.
     */
    public boolean checkIsDuplicate(String id)
    {
        try {

            if(contactList.size()>0)
            {
                for (ContactData item : contactList)
                {
                    if(item.getContact_id().trim().equals(id))
                        return true;
                }
            }
        } catch (Exception ex) {
            Helper.Companion.printExceptions(ex);
        }
        return false;
    }

    /**
     * Rebuilds contactList from contactListOriginal by case-insensitive substring match on the
     * name, skipping null names and ids already added. Example: with Anna and Ben, "AN" lowercases
     * to "an", so only Anna is kept and message 2 is sent; "zz" keeps nothing, sends message 3 and
     * then refills the list with both contacts, so the rows show the full set again.
     */
    public void search(String searchText)

    {
        try {
            if(contactList!=null && contactList.size() > 0)
            {
                // Emptying the list before filtering means the duplicate check below only sees
                // contacts added during this pass.
                contactList.clear();
                notifyDataSetChanged();
            }
            mSearchText = searchText;

            if (searchText.length() > 0) {
                for (ContactData item : this.contactListOriginal) {
                    if (item.getName() != null) {
                        if (item.getName().toLowerCase().contains(searchText.toLowerCase())) {
                            // Keeps an id from appearing twice when the full set holds repeats;
                            // the first contact with a given id wins.
                            if(!checkIsDuplicate(item.getContact_id()))
                                contactList.add(item);
                        }
                    }
                }
            } else {
                // An empty query restores every contact.
                contactList.addAll(contactListOriginal);
            }
            // 3: no search result, 2: search results found
            if (contactList.size() == 0) {
                // An empty query with an empty full set also lands here, but no message is sent.
                if (searchText.length() > 0) {
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(3).sendToTarget();
                }
                contactList.addAll(contactListOriginal);
            } else {
                // Also sent when the query is empty and the full set has contacts.
                if(HandlerHolder.contactsHandler!=null)
                    HandlerHolder.contactsHandler.obtainMessage(2).sendToTarget();
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            Helper.Companion.printExceptions(ex);
        }
    }

    /**
     * Replaces the full set only; the displayed rows stay as they are until search is called
     * again.
     */
    public void setTheData(List<ContactData> items)
    {
        if(contactListOriginal!=null && contactListOriginal.size()>0) {
            this.contactListOriginal.clear();
        }
        if(contactListOriginal==null)
            contactListOriginal = new ArrayList<>();
        this.contactListOriginal.addAll(items);
    }

    /**
     * Removes the first contact whose trimmed id equals the given one from both the displayed list
     * and the full set, so it does not return on the next search. No notify call is made here, so
     * the caller must refresh the view.
     */
    public void removeTheItemFromList(ContactData data)
    {
        if(contactList!=null && contactList.size()>0)
        {
            for(int i = 0; i < contactList.size(); i++)
            {
                if(contactList.get(i).getContact_id().trim().equals(data.getContact_id().trim()))
                {
                    contactList.remove(i);
                    break;
                }
            }
        }

        if(contactListOriginal!=null && contactListOriginal.size()>0)
        {
            for(int i = 0; i < contactListOriginal.size(); i++)
            {
                if(contactListOriginal.get(i).getContact_id().trim().equals(data.getContact_id().trim()))
                {
                    contactListOriginal.remove(i);
                    break;
                }
            }
        }
    }

    public interface SyncClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sync_contacts_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ContactData data = contactList.get(position);
        holder.swipe_layout.setSwipeEnabled(true);
        holder.swipe_layout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The right edge reveals bottom_wrapper and the left edge reveals bottom_right, so a swipe
        // in either direction opens a set of actions.
        holder.swipe_layout.addDrag(SwipeLayout.DragEdge.Right, holder.bottom_wrapper);

        holder.swipe_layout.addDrag(SwipeLayout.DragEdge.Left, holder.bottom_right);
        String imgUrl = data.getAppContact() != null ? data.getAppContact().getAvatar() : null;
        // A blank avatar or the literal text "null" counts as no avatar; Glide shows
        // ic_no_user_pic while loading and on failure.
        if (imgUrl != null && !imgUrl.trim().isEmpty() && !imgUrl.equals("null")) {
            holder.user_image.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            String path = Helper.Companion.getAttachmentPath(context, imgUrl);
            Glide.with(context)
                    .load(path)
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.user_image);

        } else {

            String username = data.getName();
            // Without an avatar, a usable name gives initials instead of a picture; a blank or
            // "null" name falls through to default_pic.
            if (username != null && !username.trim().isEmpty() && !username.trim().equals("null")) {
                holder.user_image.setVisibility(View.GONE);
                holder.no_user_pic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setText(Helper.Companion.getTheFirstCharFromEachWord(data.getName()));
                if (Theme.Companion.getPRESENT_THEME() == Theme.Companion.getTHEME_DARK()) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                } else {
                    // The light theme picks a palette entry by name length modulo 8, so the same
                    // name always gets the same color. Example: "Maria" has length 5 and gets
                    // entry 5.
                    int color = Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[username.length() % 8]);
                    holder.no_user_pic.setTextColor(color);
                }
            } else {
                holder.user_image.setVisibility(View.VISIBLE);
                holder.no_user_pic.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.default_pic)
                        .dontAnimate()
                        .centerCrop()
                        .into(holder.user_image);
            }
        }

        holder.contactname_txt.setText(data.getName());


        // The email action is shown whenever any email exists, whatever the mobile number is.
        if (data.getEmail() != null && !data.getEmail().isEmpty()) {
            holder.emailView.setVisibility(View.VISIBLE);
        } else {
            holder.emailView.setVisibility(View.GONE);
        }

        holder.phone_icon.setImageResource(R.drawable.ic_normal_phone_call);
        // The second line prefers the first mobile number, then the first email, and is blank
        // otherwise; the phone and share actions appear only when that first mobile is non-blank.
        if (!(data.getMobile() == null || data.getMobile().isEmpty())) {
            String mobile1 = data.getMobile().get(0).getMobile();
            holder.mobile_number_txt.setText(mobile1);
            if (null != mobile1 && !mobile1.trim().isEmpty()) {
                holder.phone_icon.setVisibility(View.VISIBLE);
                holder.rlShare.setVisibility(View.VISIBLE);
            } else {
                holder.rlShare.setVisibility(View.GONE);
                holder.phone_icon.setVisibility(View.GONE);
                if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                    String email = data.getEmail().get(0).getEmail();
                    holder.mobile_number_txt.setText(email);
                } else {
                    holder.mobile_number_txt.setText("");
                }

            }

        } else {
            if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                String email = data.getEmail().get(0).getEmail();
                holder.mobile_number_txt.setText(email);
            } else {
                holder.mobile_number_txt.setText("");
            }
            holder.phone_icon.setVisibility(View.GONE);
            holder.rlShare.setVisibility(View.GONE);
        }

        // Defaults before the source checks: messaging hidden and delete shown. Only a contact
        // with a non-empty app ref id changes them below.
        holder.messageView.setVisibility(View.GONE);
        holder.rlDelete.setVisibility(View.VISIBLE);
        // Both ref ids being non-null yet empty selects the generic logo.
        if (data.getPhoneContact() != null && data.getPhoneContact().getRef_id() != null && data.getPhoneContact().getRef_id().isEmpty() &&
                data.getAppContact() != null && data.getAppContact().getRef_id() != null && data.getAppContact().getRef_id().isEmpty()) {
            holder.name_icon.setImageResource(R.drawable.contacts_big_logo);
            holder.messageView.setVisibility(View.GONE);
        } else if (data.getPhoneContact() != null) {
            String device = data.getPhoneContact().getDevice();
            if (null != device && device.equals("android")) {
                holder.name_icon.setImageResource(R.drawable.contact_android);
                holder.messageView.setVisibility(View.GONE);
            } else if (null != device && device.equals("ios")) {
                holder.messageView.setVisibility(View.GONE);
                holder.name_icon.setImageResource(R.drawable.contact_ios);
            } else {
                holder.name_icon.setImageResource(R.drawable.contacts_big_logo);
            }

            // An app account overrides the device icon: the app icon is shown, messaging is
            // offered and delete is hidden.
            if (data.getAppContact() != null && data.getAppContact().getRef_id() != null && !data.getAppContact().getRef_id().isEmpty()) {
                holder.name_icon.setImageResource(R.drawable.tm_icon);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.rlDelete.setVisibility(View.GONE);

            }else {
                holder.rlDelete.setVisibility(View.VISIBLE);
            }
        } else if (data.getAppContact() != null && data.getAppContact().getRef_id() != null && !data.getAppContact().getRef_id().isEmpty()) {
            holder.name_icon.setImageResource(R.drawable.tm_icon);
            holder.messageView.setVisibility(View.VISIBLE);
            holder.rlDelete.setVisibility(View.GONE);
        }

        // Lets the swipe library's item manager track this row's open or closed state by position
        // as rows are recycled.
        mItemManger.bindView(holder.itemView, position);
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Returns null for NO_POSITION, which getAdapterPosition yields while the tapped row is being
     * removed or rebound, so handlers can receive a null contact.
     */
    public ContactData getItem(int postition) {
        if (postition != RecyclerView.NO_POSITION) {
            return contactList.get(postition);
        }
        return null;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contactname_txt, mobile_number_txt, no_user_pic;
        ImageView user_image, name_icon, phone_icon;
        SwipeLayout swipe_layout;
        RelativeLayout emailView, messageView, rlShare, rlDelete;
        LinearLayout bottom_wrapper, bottom_right;
        ConstraintLayout top_views;

        public MyHolder(View itemView) {
            super(itemView);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
            bottom_wrapper = itemView.findViewById(R.id.bottom_wrapper);
            bottom_right = itemView.findViewById(R.id.bottom_right);
            contactname_txt = itemView.findViewById(R.id.contactname_txt);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            mobile_number_txt = itemView.findViewById(R.id.mobile_number_txt);
            user_image = itemView.findViewById(R.id.user_image);
            name_icon = itemView.findViewById(R.id.name_icon);
            emailView = itemView.findViewById(R.id.emailView);
            messageView = itemView.findViewById(R.id.messageView);
            rlDelete = itemView.findViewById(R.id.rlDelete);
            rlShare = itemView.findViewById(R.id.rlShare);
            phone_icon = itemView.findViewById(R.id.phone_icon);
            top_views = itemView.findViewById(R.id.top_views);

            // One listener handles all six tappable views; onClick tells them apart by id.
            phone_icon.setOnClickListener(this);
            emailView.setOnClickListener(this);
            messageView.setOnClickListener(this);
            top_views.setOnClickListener(this);
            rlShare.setOnClickListener(this);
            rlDelete.setOnClickListener(this);
        }

        // Each action is forwarded to the contacts handler with its own message code
        @Override
        public void onClick(View view) {
            // The codes are 4 for phone, 5 for email, 6 for message, 7 for the row body, 8 for
            // share and 9 for delete. Each case first closes the open swipe, then sends the
            // contact at the holder's current position, or null, as the message object.
            switch (view.getId()) {
                case R.id.phone_icon:
                    if (swipe_layout != null) {
                        swipe_layout.close();
                    }
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(4,getItem(getAdapterPosition())).sendToTarget();
                    break;
                case R.id.emailView:
                    if (swipe_layout != null) {
                        swipe_layout.close();
                    }
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(5,getItem(getAdapterPosition())).sendToTarget();
                    break;
                case R.id.messageView:
                    if (swipe_layout != null) {
                        swipe_layout.close();
                    }
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(6,getItem(getAdapterPosition())).sendToTarget();
                    break;

                case R.id.top_views:
                    if (swipe_layout != null) {
                        swipe_layout.close();
                    }
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(7,getItem(getAdapterPosition())).sendToTarget();
                    break;
                case R.id.rlShare:
                    if (swipe_layout != null) {
                        swipe_layout.close();
                    }
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(8,getItem(getAdapterPosition())).sendToTarget();
                    break;
                case R.id.rlDelete:
                    if (swipe_layout != null) {
                        swipe_layout.close();
                    }
                    if(HandlerHolder.contactsHandler!=null)
                        HandlerHolder.contactsHandler.obtainMessage(9,getItem(getAdapterPosition())).sendToTarget();
                    break;
            }
        }
    }
}
