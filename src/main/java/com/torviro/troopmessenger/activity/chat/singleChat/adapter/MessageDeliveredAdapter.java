/*
 * Shows, for one message, a row per member with name, avatar or initials, delivered time and
 * read-receipt icon. onCreateViewHolder inflates a row and records the parent's context.
 * onBindViewHolder first resets the row to a neutral state and then fills it from the
 * MessageInfoModel at that position. Avatars load through Glide from the attachment path with a
 * rounded transform. Without an avatar, the member's initials appear in a color chosen from the
 * name length.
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
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.MessageInfoModel;

import java.util.List;

public class MessageDeliveredAdapter extends RecyclerView.Adapter<MessageDeliveredAdapter.ViewHodler> {

    /**
     * Overwritten with the parent's context in onCreateViewHolder, then used by Glide and by
     * resource lookups during binding.
     */
    Context context;
    List<MessageInfoModel> messageInfoModels;

    public MessageDeliveredAdapter(Context context, List<MessageInfoModel> messageInfoModels) {
        this.context = context;
        this.messageInfoModels = messageInfoModels;
    }

    @Override
    public MessageDeliveredAdapter.ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the view yet, since RecyclerView adds it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_info_delivered_item, viewGroup, false);
        MessageDeliveredAdapter.ViewHodler viewHodler = new MessageDeliveredAdapter.ViewHodler(view);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageDeliveredAdapter.ViewHodler hodler, int i) {
        // Any exception is printed, and the fields after the failing step keep the neutral state
        // set first below.
        try {
            hodler.time_status.setText(" N/A ");
            hodler.rlReadReceipt.setVisibility(View.INVISIBLE);
            hodler.userPic.setVisibility(View.GONE);
            hodler.no_user_pic.setVisibility(View.VISIBLE);
            hodler.no_user_pic.setText("");
            MessageInfoModel infoModel = messageInfoModels.get(i);
            hodler.userName.setText(Helper.getInstance().captilizeText(infoModel.getMemberName()));

            // A delivered-at string starting with "0000" shows N/A; any other value is formatted
            // by TimeHelper and given a trailing space.
            if (!infoModel.getMemberDeiveredAt().startsWith("0000")) {

                hodler.time_status.setText(TimeHelper.getInstance().getMessagesInfoDateTime(infoModel.getMemberDeiveredAt())+" ");

            } else {
                hodler.time_status.setText(" N/A ");
            }
            // An avatar counts only when it is non-null, not blank and not the literal text
            // "null"; otherwise initials are shown.
            if (infoModel.getMemberAvatar() != null && !infoModel.getMemberAvatar().trim().isEmpty() && !infoModel.getMemberAvatar().equals("null")) {
                hodler.no_user_pic.setVisibility(View.GONE);
                hodler.userPic.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.ALL keeps both the source and the transformed image in Glide's
                // disk cache, and the placeholder shows until loading finishes.
                Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, infoModel.getMemberAvatar()))
                        .transform(new GlideRoundImageTransform(context))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(hodler.userPic);
            } else {
                hodler.userPic.setVisibility(View.GONE);
                hodler.no_user_pic.setVisibility(View.VISIBLE);
                hodler.no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(infoModel.getMemberName()));
                // When PRESENT_THEME equals 2, the initials are white; otherwise they get a
                // per-name color.
                if (Theme.PRESENT_THEME == 2) {
                    hodler.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                }else{
                    // The color index is the name length modulo 8, so a 10-character name uses
                    // entry 2 and the same name always gets the same color.
                    hodler.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[infoModel.getMemberName().length() % 8]));
                }
            }

            // The receipt area shows only when getIsReadReceipt is 1; INVISIBLE rather than GONE
            // keeps its space so the row's layout does not shift.
            if (infoModel.getIsReadReceipt() == 1) {
                hodler.rlReadReceipt.setVisibility(View.VISIBLE);
                // A status of 1 picks the active icon, and any other value picks the inactive one.
                if (infoModel.getReadReceiptStatus() == 1) {
                    hodler.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small);
                } else {
                    hodler.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small);
                }
            } else {
                hodler.rlReadReceipt.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list given to the constructor, so a null list throws here.
        return messageInfoModels.size();
    }

    /**
     * Looks up the row's views once so that each bind can set them directly.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {

        RelativeLayout rlReadReceipt;
        ImageView userPic,iv_readReceipt;
        TextView userName, time_status, no_user_pic;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            rlReadReceipt = itemView.findViewById(R.id.rlReadReceipt);
            iv_readReceipt = itemView.findViewById(R.id.iv_readReceipt);
            userName = itemView.findViewById(R.id.userName);
            time_status = itemView.findViewById(R.id.time_status);
            userPic = itemView.findViewById(R.id.userPic);

            no_user_pic = itemView.findViewById(R.id.no_user_pic);
        }
    }
}
