/*
 * Shows a RecyclerView list of contacts. Each row has a name, an avatar or initials, a marker
 * flag, and accept and reject buttons. The adapter reads the caller's list directly and builds
 * each row from the call_join_item layout. Taps are not handled here: each button posts a message
 * to the supplied Handler, with what 0 for reject or 1 for accept and the contact's user id as
 * obj, so the Handler's owner decides what happens.
 */
package com.torviro.troopmessenger.NewCall.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class WaitingListAdapter extends RecyclerView.Adapter<WaitingListAdapter.ViewHolder> {
    /**
     * May be null when passed in; it is then filled from the parent view in onCreateViewHolder,
     * which runs before any bind that needs it for Glide and colors.
     */
    Context context;
    /**
     * Holds the caller's list itself, so changes the caller makes show up after the usual notify
     * calls; the initial empty list is replaced in the constructor.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Receives the accept and reject messages built in onBindViewHolder.
     */
    Handler uiHanlder;

    public WaitingListAdapter(Context context, List<Contact> contactList, Handler handler) {
        this.context = context;
        uiHanlder = handler;
        this.contactList = contactList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if(context == null){
            context = viewGroup.getContext();
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.call_join_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.userName.setText(contactList.get(position).getName());
        // A picture counts as absent when it is null, blank after trimming, or the literal text
        // null; otherwise it is loaded, else initials are shown.
        if (contactList.get(position).getUserPic() != null && !contactList.get(position).getUserPic().trim().isEmpty() && !contactList.get(position).getUserPic().equals("null")) {
            holder.userPic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            // The stored picture value is resolved to a loadable path, then Glide loads it
            // round-cropped, with the no-picture drawable as placeholder and error image and with
            // full disk caching.
            String path = Helper.getInstance().getAttachmentPath(context, contactList.get(position).getUserPic());
            Glide.with(context).load(path).error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).transform(new BitmapTransformation[]{new GlideRoundImageTransform(context)}).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic);
        } else {
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);

            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            // Initials come from the first character of each word of the name.
            holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(contactList.get(position).getName()));
            if(Theme.PRESENT_THEME == 2){
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context,R.color.white_color));
            }else{
                // The color index is the name length modulo 8, so it stays in 0 to 7; for example,
                // a five-letter name picks entry 5.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contactList.get(position).getName().length()%8]));
            }
        }
        // Both branches set visibility, since recycled rows may carry the state of a previous
        // contact.
        if (contactList.get(position).isOrangeMember()) {
            holder.iv_orange_member_view.setVisibility(View.VISIBLE);
        }else{
            holder.iv_orange_member_view.setVisibility(View.GONE);
        }
        // The listener keeps the position given to this bind, and the contact's id is looked up
        // only when the tap happens.
        holder.ivRejectJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message what 0 marks reject; obj carries the contact's user id.
                uiHanlder.obtainMessage(0,contactList.get(position).getUserId()).sendToTarget();
            }
        });
        holder.ivAcceptJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message what 1 marks accept, with the same user id payload.
                uiHanlder.obtainMessage(1, contactList.get(position).getUserId()).sendToTarget();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, no_user_pic;
        ImageView userPic,ivAcceptJoin,ivRejectJoin,iv_orange_member_view;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            no_user_pic = itemView.findViewById(R.id.no_user_pic);
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view);
            userName = itemView.findViewById(R.id.userName);
            userPic = itemView.findViewById(R.id.userPic);
            ivRejectJoin = itemView.findViewById(R.id.ivRejectJoin);
            ivAcceptJoin = itemView.findViewById(R.id.ivAcceptJoin);
        }
    }
}
