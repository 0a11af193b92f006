/*
 * Shows a contact list in a RecyclerView where each row can be swiped from the right edge to
 * reveal actions, and reports taps through a SyncClickListener callback. The adapter keeps the
 * caller's list by reference and neither filters nor edits it, so onBindViewHolder and
 * getItemCount read it exactly as given. The listener can be passed to the constructor or set
 * later with setSyncClickListener; until one is set, taps are ignored.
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
import com.torviro.contactlibrary.api.modals.Contact;
import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class SyncRecyclerAdapter extends RecyclerSwipeAdapter<SyncRecyclerAdapter.SyncHolder> {

    Context context;
    /**
     * Shared with the caller; changes made there reach the rows only after the caller notifies the
     * adapter.
     */
    List<ContactData> contactList;
    SyncClickListener syncClickListener;
    ArrayList<Contact> contactArrayList;


    /**
     * Leaves the listener null, so taps do nothing until setSyncClickListener is called.
     */
    public SyncRecyclerAdapter(Context context, List<ContactData> contactList) {
        this.context = context;
        this.contactList = contactList;
    }

    public SyncRecyclerAdapter(Context context, List<ContactData> contactList, SyncClickListener syncClickListener) {
        this.context = context;
        this.contactList = contactList;
        this.syncClickListener = syncClickListener;
    }

    public interface SyncClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public SyncHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SyncHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sync_contacts_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SyncHolder holder, int position) {

        ContactData data = contactList.get(position);

        holder.swipe_layout.setSwipeEnabled(true);
        holder.swipe_layout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Only the right edge opens, revealing bottom_wrapper; this adapter registers no left
        // drag.
        holder.swipe_layout.addDrag(SwipeLayout.DragEdge.Right, holder.bottom_wrapper);

        String imgUrl = data.getAppContact() != null ? data.getAppContact().getAvatar() : null;
        // A blank avatar or the literal "null" falls back to initials; a loaded avatar is cropped
        // to a circle, with ic_no_user_pic shown while loading and on failure.
        if (imgUrl != null && !imgUrl.trim().isEmpty() && !imgUrl.equals("null")) {
            holder.user_image.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            String path = Helper.Companion.getAttachmentPath(context, imgUrl);
            Glide.with(context)
                    .load(path)
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .circleCrop()
                    .dontAnimate()
                    .into(holder.user_image);

        } else {

            // Unlike the other adapter, this branch always shows initials, even when the name is
            // missing.
            holder.user_image.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setText(Helper.Companion.getTheFirstCharFromEachWord(data.getName()));
            if (Theme.Companion.getPRESENT_THEME() == Theme.Companion.getTHEME_DARK()) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            } else {
                // A null name counts as length 0, so the palette index is still defined. Examples:
                // null gives entry 0 and "Sam" gives entry 3.
                int nameLength = data.getName() != null ? data.getName().length() : 0;
                int color = Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[nameLength % 8]);
                holder.no_user_pic.setTextColor(color);
            }


        }

        holder.contactname_txt.setText(data.getName());

        // The email action appears whenever any email exists.
        if (data.getEmail() != null && !data.getEmail().isEmpty()) {
            holder.emailView.setVisibility(View.VISIBLE);
        } else {
            holder.emailView.setVisibility(View.GONE);
        }

        // The second line shows the first mobile if it is non-blank, else the first email, else
        // nothing; the phone icon appears only for a non-blank first mobile.
        if (data.getMobile() != null && !data.getMobile().isEmpty()) {
            String mobile1 = data.getMobile().get(0).getMobile();
            holder.mobile_number_txt.setText(mobile1);
            if (null != mobile1 && !mobile1.trim().isEmpty()) {
                holder.phone_icon.setVisibility(View.VISIBLE);
            } else {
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
        }

        // Both ref ids being non-null but empty selects the generic logo without messaging.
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
                holder.messageView.setVisibility(View.GONE);
                holder.name_icon.setImageResource(R.drawable.contacts_big_logo);
            }

            if (data.getAppContact() != null && data.getAppContact().getRef_id() != null && !data.getAppContact().getRef_id().isEmpty()) {
                holder.name_icon.setImageResource(R.drawable.tm_icon);
                holder.messageView.setVisibility(View.VISIBLE);
            }
        } else if (data.getAppContact() != null && data.getAppContact().getRef_id() != null && !data.getAppContact().getRef_id().isEmpty()) {
            holder.name_icon.setImageResource(R.drawable.tm_icon);
            holder.messageView.setVisibility(View.VISIBLE);
        }

        // Registers the row with the swipe library's item manager, so its open state follows the
        // position when rows are reused.
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Replaces any listener, including one given to the constructor.
     */
    public void setSyncClickListener(SyncClickListener syncClickListener) {
        this.syncClickListener = syncClickListener;
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row shares this SwipeLayout id, which the item manager looks up inside each row.
        return R.id.swipe_layout;
    }

    public class SyncHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contactname_txt, mobile_number_txt, no_user_pic;
        ImageView user_image, name_icon, phone_icon;
        SwipeLayout swipe_layout;
        RelativeLayout emailView, messageView;
        LinearLayout bottom_wrapper;
        ConstraintLayout top_views;

        public SyncHolder(View itemView) {
            super(itemView);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
            bottom_wrapper = itemView.findViewById(R.id.bottom_wrapper);
            contactname_txt = itemView.findViewById(R.id.contactname_txt);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            mobile_number_txt = itemView.findViewById(R.id.mobile_number_txt);
            user_image = itemView.findViewById(R.id.user_image);
            name_icon = itemView.findViewById(R.id.name_icon);
            emailView = itemView.findViewById(R.id.emailView);
            messageView = itemView.findViewById(R.id.messageView);
            phone_icon = itemView.findViewById(R.id.phone_icon);
            top_views = itemView.findViewById(R.id.top_views);

            // All four tappable views share this holder as their listener.
            phone_icon.setOnClickListener(this);
            emailView.setOnClickListener(this);
            messageView.setOnClickListener(this);
            top_views.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Each tap passes the view and the current adapter position, which can be NO_POSITION
            // while the row is being removed, so the listener must tell actions apart by view id.
            // The email tap is forwarded without closing the swipe; the other taps close it first.
            switch (view.getId()) {
                case R.id.phone_icon:
                    if (swipe_layout != null) {
                        swipe_layout.close();

                    }
                    if (syncClickListener != null) {
                        syncClickListener.onItemClick(view, getAdapterPosition());
                    }
                    break;
                case R.id.emailView:
                    if (syncClickListener != null) {
                        syncClickListener.onItemClick(view, getAdapterPosition());

                    }
                    break;
                case R.id.messageView:
                    if (swipe_layout != null) {
                        swipe_layout.close();

                    }
                    if (syncClickListener != null) {
                        syncClickListener.onItemClick(view, getAdapterPosition());
                    }
                    break;
                case R.id.top_views:
                    if (swipe_layout != null) {
                        swipe_layout.close();

                    }
                    if (syncClickListener != null) {
                        syncClickListener.onItemClick(view, getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
