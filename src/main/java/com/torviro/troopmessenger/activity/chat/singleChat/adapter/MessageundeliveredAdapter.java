/*
 * Fills one row of message_info_delivered_item for each MessageInfoModel with the member's name,
 * avatar or initials and read-receipt badge, with no delivery or read time. onCreateViewHolder
 * inflates a row and caches its views in ViewHodler. onBindViewHolder resets the row, hides its
 * time/status text, then sets the picture and badge from the model at that position.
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
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.MessageInfoModel;

import java.util.List;

public class MessageundeliveredAdapter  extends RecyclerView.Adapter<MessageundeliveredAdapter.ViewHodler> {
Context context;
List<MessageInfoModel> messageInfoModels;


    public MessageundeliveredAdapter(Context context,List<MessageInfoModel> messageInfoModels){
        this.context=context;
        this.messageInfoModels=messageInfoModels;
    }


    @NonNull
    @Override
    public MessageundeliveredAdapter.ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Switches to the RecyclerView's context, which the later bind calls use for Glide and
        // colours, since a row is created before it is bound.
        context=parent.getContext();
        View view= LayoutInflater.from(context).inflate(R.layout.message_info_delivered_item,null);
        return new MessageundeliveredAdapter.ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        // Any exception while binding is printed and swallowed; the later views keep the neutral
        // state set first below.
        try {
        // The reset matters because holders are recycled; otherwise a reused row could keep the
        // previous member's picture or badge.
        holder.rlReadReceipt.setVisibility(View.INVISIBLE);
        holder.userPic.setVisibility(View.GONE);
        holder.no_user_pic.setVisibility(View.VISIBLE);
        holder.no_user_pic.setText("");
        MessageInfoModel messageInfoModel=messageInfoModels.get(position);
        holder.userName.setText(Helper.getInstance().captilizeText(messageInfoModel.getMemberName()));

        // Hidden on every row, whatever the model holds.
        holder.time_status.setVisibility(View.GONE);

        // The avatar counts as present only if it is non-null, not blank after trimming and not
        // the text "null". Glide then loads the rounded image from the path Helper builds, showing
        // ic_no_user_pic while it loads.
        if (messageInfoModel.getMemberAvatar() != null &&
                !messageInfoModel.getMemberAvatar().trim().isEmpty() && !messageInfoModel.getMemberAvatar().equals("null")) {
            holder.userPic.setVisibility(View.VISIBLE);
            holder.no_user_pic.setVisibility(View.GONE);
            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, messageInfoModel.getMemberAvatar())).transform(new BitmapTransformation[]{new GlideRoundImageTransform(context)}).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic);
        } else {
            // No avatar: show the member's initials instead
            holder.no_user_pic.setVisibility(View.VISIBLE);
            holder.userPic.setVisibility(View.GONE);
            holder.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(messageInfoModel.getMemberName()));

            // A theme value of 2 gives white initials. Otherwise name length modulo 8 picks the
            // colour, so a 5-letter name uses entry 5; a null name throws here, and the catch
            // leaves the reset state.
            if (Theme.PRESENT_THEME == 2) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            } else {

                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[messageInfoModel.getMemberName().length() % 8]));
            }
        }
        // The badge shows only for isReadReceipt 1, and a status of 1 picks the active icon.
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
    }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the stored list's size on every call.
        return messageInfoModels.size();
    }

    /**
     * Finds the row views once at creation. The layout must contain these IDs, or binding fails
     * into the catch.
     */
    public class ViewHodler extends RecyclerView.ViewHolder{
        ImageView userPic, iv_readReceipt;
        TextView userName,time_status,no_user_pic;
        RelativeLayout rlReadReceipt;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            rlReadReceipt = itemView.findViewById(R.id.rlReadReceipt);
            iv_readReceipt = itemView.findViewById(R.id.iv_readReceipt);
            userName=itemView.findViewById(R.id.userName);
            time_status=itemView.findViewById(R.id.time_status);
            userPic=itemView.findViewById(R.id.userPic);

            no_user_pic = itemView.findViewById(R.id.no_user_pic);
        }
    }
}
