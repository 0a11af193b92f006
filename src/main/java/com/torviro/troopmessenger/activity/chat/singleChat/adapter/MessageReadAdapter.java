/*
 * Fills one row of message_info_item for each MessageInfoModel with the member's name, avatar or
 * initials, read-receipt badge, and delivered and read times. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in ViewHodler, then calls
 * onBindViewHolder per position. Binding first resets the row to a neutral state, then fills it
 * from the model at that position. getItemCount and binding both read the same list the
 * constructor was given.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.MessageInfoModel;

import java.util.List;

public class MessageReadAdapter  extends RecyclerView.Adapter<MessageReadAdapter.ViewHodler> {
Context context;
List<MessageInfoModel> messageInfoModels;


    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list are what
     * getItemCount and binding see once the adapter is notified.
     */
    public MessageReadAdapter(Context context,List<MessageInfoModel> messageInfoModels){
        this.context=context;
        this.messageInfoModels=messageInfoModels;
    }


    @NonNull
    @Override
    public MessageReadAdapter.ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's, and rows are created before
        // they are bound, so string lookups, colours and Glide in binding use this one.
        context=parent.getContext();
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView while RecyclerView itself attaches the view.
        View view= LayoutInflater.from(context).inflate(R.layout.message_info_item,parent,false);
        return new MessageReadAdapter.ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        // Any exception while binding is printed and swallowed. Binding stops at the failing step,
        // and the later views keep the neutral state set first below.
        try {
            // Every field is reset because holders are recycled; without this a reused row whose
            // model lacks a value, or whose binding fails, would still show the previous member's
            // times or picture.
            holder.read_time.setText("  N/A ");
            holder.deliverd_time.setText(" N/A ");
            holder.rlReadReceipt.setVisibility(View.INVISIBLE);
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setText("");

            MessageInfoModel messageInfoModel=messageInfoModels.get(position);
            holder.userName.setText(Helper.getInstance().captilizeText(messageInfoModel.getMemberName()));

            // A delivery time counts as present only if it is non-null, non-empty and not the
            // literal text "null"; with one, both the Read and Delivered rows are shown.
            if(messageInfoModel.getMemberDeiveredAt()!=null && !messageInfoModel.getMemberDeiveredAt().isEmpty() &&
                    !messageInfoModel.getMemberDeiveredAt().equals("null")) {


                holder.read_view.setVisibility(View.VISIBLE);
                holder.read_lable.setText(context.getString(R.string.Read));

                // A timestamp starting with "0000" is shown as N/A instead of being formatted, and
                // formatted text gets a trailing space. The read time is not null-checked, so a
                // null value throws here and the catch leaves the rest of the row in its reset
                // state.
                if (!messageInfoModel.getMemberReadAt().startsWith("0000")) {
                    holder.read_time.setText(TimeHelper.getInstance().
                            getMessagesInfoDateTime(messageInfoModel.getMemberReadAt()) + " ");
                } else {
                    holder.read_time.setText("  N/A ");
                }

                holder.deliver_view.setVisibility(View.VISIBLE);
                holder.delivered_lable.setText(context.getString(R.string.Delivered));

                if (!messageInfoModel.getMemberDeiveredAt().startsWith("0000")) {
                    holder.deliverd_time.setText(TimeHelper.getInstance().getMessagesInfoDateTime(messageInfoModel.getMemberDeiveredAt()) + " ");
                } else {
                    holder.deliverd_time.setText(" N/A ");
                }
            }
            else
            {
                // Without a delivery time the Read row is hidden and the remaining row is
                // relabelled Read and filled from the read time, so a single line shows.
                holder.read_view.setVisibility(View.GONE);

                holder.deliver_view.setVisibility(View.VISIBLE);
                holder.delivered_lable.setText(context.getString(R.string.Read));

                if (!messageInfoModel.getMemberReadAt().startsWith("0000")) {
                    holder.deliverd_time.setText(TimeHelper.getInstance().getMessagesInfoDateTime(messageInfoModel.getMemberReadAt()) + " ");
                } else {
                    holder.deliverd_time.setText(" N/A ");
                }
            }

            // The badge shows only when isReadReceipt is 1. A readReceiptStatus of 1 picks the
            // active icon and any other value picks the inactive one; other isReadReceipt values
            // hide the badge but keep its space.
            if (messageInfoModel.getIsReadReceipt() == 1) {
                holder.rlReadReceipt.setVisibility(View.VISIBLE);
                if (messageInfoModel.getReadReceiptStatus() == 1) {
                    holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small);

                } else {
                    holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small);
                }
            } else {
                holder.rlReadReceipt.setVisibility(View.INVISIBLE);
            }
            // Uses the same presence rule as the delivery time, and blank text after trimming also
            // counts as absent. Glide loads from the path Helper builds, rounds the image, shows
            // ic_no_user_pic until it arrives, and caches both source and result on disk.
            if (messageInfoModel.getMemberAvatar() != null &&
                    !messageInfoModel.getMemberAvatar().trim().isEmpty() && !messageInfoModel.getMemberAvatar().equals("null")) {
                holder.userPic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setVisibility(View.GONE);
                Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, messageInfoModel.getMemberAvatar())).transform(new BitmapTransformation[]{new GlideRoundImageTransform(context)}).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic);
            } else {
                // No avatar: show the member's initials instead
                holder.userPic.setVisibility(View.GONE);
                holder.no_user_pic.setVisibility(View.VISIBLE);
                holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(messageInfoModel.getMemberName()));

                // When PRESENT_THEME is 2 the initials are white. Otherwise name length modulo 8
                // picks the colour, so a 9-letter name uses entry 1 and a given name always gets
                // the same colour; the array needs at least eight entries.
                if (Theme.PRESENT_THEME == 2) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                }else {

                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[messageInfoModel.getMemberName().length() % 8]));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the stored list on every call.
        return messageInfoModels.size();
    }

    /**
     * Looks up each row view once at creation so binding does not search the layout again. Any ID
     * missing from message_info_item leaves its field null, and binding then fails into the catch.
     */
    public class ViewHodler extends RecyclerView.ViewHolder{
        ImageView userPic,iv_readReceipt;
        TextView userName,no_user_pic;
        TextView delivered_lable,deliverd_time,read_time,read_lable;
        RelativeLayout deliver_view,read_view,rlReadReceipt;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            userName=itemView.findViewById(R.id.userName);
            delivered_lable=itemView.findViewById(R.id.delivered_lable);
            deliverd_time=itemView.findViewById(R.id.deliverd_time);
            read_time=itemView.findViewById(R.id.read_time);
            read_lable=itemView.findViewById(R.id.read_lable);
            userPic=itemView.findViewById(R.id.userPic);

            deliver_view=itemView.findViewById(R.id.deliver_view);
            read_view=itemView.findViewById(R.id.read_view);

            no_user_pic = itemView.findViewById(R.id.no_user_pic);

            rlReadReceipt = itemView.findViewById(R.id.rlReadReceipt);
            iv_readReceipt = itemView.findViewById(R.id.iv_readReceipt);
        }
    }
}
