package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AudioMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ChatHeader;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CodeSnippet;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.LocationMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.VideoText;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Binds chat rows. The shown methods set widths, theme colours, header labels, timestamps,
 * delivery ticks and sender lines.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {
    private Context context;
    private int entity_type = 1;

    /**
     * Base for the max message width. A value of 0 makes every max width 0.
     */
    int width;

    /**
     * Sets the message text's width mode and max width from width, then applies theme colours to
     * the text views present in this holder. Does nothing when chat is null.
     */
    private void setTheTextHeight(BaseHolder holder, int position, ChatMessage chat) {

        if (chat != null) {
            // 80% of the available width
            int padding = (int) ((double) width / 100 * 80);

            // Status 2 is checked before the view type, so it decides the layout whatever the
            // row's view type is.
            if (chat.getStatus() == 2) {
                if (holder.txtMsg != null) {
                    holder.txtMsg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Max width is three quarters of padding, which is 60% of width. For example,
                    // width 1080 gives padding 864, and 864 - 216 = 648 px. Integer division
                    // rounds down. A width of 0 gives a max width of 0.
                    holder.txtMsg.setMaxWidth(padding - (padding / 4));
                    holder.txtMsg.setLayoutParams(params);


                }
            } else if (getItemViewType(position) == 28
                    || getItemViewType(position) == 29
                    || getItemViewType(position) == 9
                    || getItemViewType(position) == 3
                    || getItemViewType(position) == 8
                    || getItemViewType(position) == 14
                    || getItemViewType(position) == 31
                    || getItemViewType(position) == 30) {

                if (((holder.replyItemHolder != null && holder.replyItemHolder.getVisibility() == View.VISIBLE && holder.txtMsg != null)
                        || chat.getMessageType() == 24 || chat.getMessageType() == 27) || getItemViewType(position) == 31 || getItemViewType(position) == 30) {
                    holder.txtMsg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.txtMsg.setMaxWidth(padding - (padding / 4));
                    holder.txtMsg.setLayoutParams(params);
                } else {
                    if (holder.txtMsg != null) {
                        holder.txtMsg.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.txtMsg.setMaxWidth(padding - (padding / 4));
                        holder.txtMsg.setLayoutParams(params);
                    }
                }

            } else {
                // Holders that match none of the conditions get no new layout params here, so they
                // keep the params from their last bind.
                if (chat.getMessageType() == 2 || chat.getMessageType() == 3
                        || (getItemViewType(position) == 26 || getItemViewType(position) == 27)) {
                    if (holder.txtMsg != null) {
                        holder.txtMsg.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        holder.txtMsg.setMaxWidth(padding - (padding / 4));
                        holder.txtMsg.setLayoutParams(params);
                    }

                }
            }

            // Theme 2 picks the dark colours. Any other theme value picks the light ones.
            if (holder.txtMsg != null) {
                holder.txtMsg.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.chatListLastMessageColorLight));
            }
            if (holder instanceof CodeSnippet) {
                if (((CodeSnippet) holder).tvFileTitle != null)
                    ((CodeSnippet) holder).tvFileTitle.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.chatListLastMessageColorLight));
            }
            if (holder instanceof CodeSnippet) {
                if (((CodeSnippet) holder).tvFileExtention != null)
                    ((CodeSnippet) holder).tvFileExtention.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.colorPrimary));
            }
            // setTimeStatus also sets the timeStamp colour, but without the theme check. Whichever
            // of the two runs last decides the colour.
            if (holder.timeStamp != null) {
                holder.timeStamp.setTextColor(
                        ContextCompat.getColor(context,
                                Theme.PRESENT_THEME == 2 ? (!chat.isMine() ? R.color.timestamp_color_other_dark : R.color.timestamp_color_mine_dark)
                                        :
                                        (!chat.isMine() ? R.color.timestamp_color_other : R.color.timestamp_color_mine)
                        ));
            }

            if (holder.tv_edit_message_view != null) {
                holder.tv_edit_message_view.setTextColor(ContextCompat.getColor(context,
                        Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_edit_color));
            }
            if (holder.tv_userDesignation != null) {
                holder.tv_userDesignation.setTextColor(ContextCompat.getColor(context,
                        Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.userlable_color));
            }
            if (holder instanceof LocationMessage) {
                if (((LocationMessage) holder).locationName != null)
                    ((LocationMessage) holder).locationName.setTextColor(ContextCompat.getColor(context,
                            Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));
            }
            if (holder instanceof LocationMessage) {
                if (((LocationMessage) holder).locationAddress != null)
                    ((LocationMessage) holder).locationAddress.setTextColor(ContextCompat.getColor(context,
                            Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));
            }
            if (holder instanceof AudioMessage) {
                if (((AudioMessage) holder).audioMessageTime != null)
                    ((AudioMessage) holder).audioMessageTime.setTextColor(ContextCompat.getColor(context,
                            Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));
            }


        }
    }


    /**
     * The separator colours are set before the null check, so they apply even with no message.
     * Both lines give the same colour for the same theme, even though the condition is written the
     * other way round. The holder's views are used without null checks.
     */
    public void chatHeaders(ChatHeader holder, ChatMessage chat, int position) {
        holder.view_show.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.bgShadowColordark : R.color.bgShadowColor));
        holder.view_show_right.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME != 2 ? R.color.bgShadowColor : R.color.bgShadowColordark));

        if (chat != null) {
            if (chat.getEntityType() == 2) {
                // A label that is null, blank or the literal string "null" counts as missing, and
                // the time header is shown instead.
                if (chat.getHeaderLable() != null && !chat.getHeaderLable().trim().isEmpty() && !chat.getHeaderLable().equals("null")) {
                    LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    titleparams.gravity = Gravity.CENTER;
                    holder.textview_wrapper.setLayoutParams(titleparams);
                    holder.chatNotificationLable.setGravity(Gravity.CENTER);
                    // A present label fills the row with weight 1 and is centred in brackets, with
                    // both side wrappers hidden.
                    holder.first_view_wrapper.setVisibility(View.GONE);
                    holder.second_view_wrapper.setVisibility(View.GONE);
                    holder.chatNotificationLable.setText("(" + chat.getHeaderLable() + ")");
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    holder.first_view_wrapper.setVisibility(View.VISIBLE);
                    holder.second_view_wrapper.setVisibility(View.VISIBLE);
                    holder.textview_wrapper.setLayoutParams(params);
                    holder.first_view_wrapper.setLayoutParams(params);
                    holder.second_view_wrapper.setLayoutParams(params);
                    holder.chatNotificationLable.setText(chat.getChatTimeHeaderLable());
                }
            } else {
                // This branch depends on the adapter's entity_type, not on the message's entity
                // type.
                if (entity_type == 2) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    holder.first_view_wrapper.setVisibility(View.VISIBLE);
                    holder.second_view_wrapper.setVisibility(View.VISIBLE);
                    holder.textview_wrapper.setLayoutParams(params);
                    holder.first_view_wrapper.setLayoutParams(params);
                    holder.second_view_wrapper.setLayoutParams(params);
                    holder.chatNotificationLable.setText(chat.getChatTimeHeaderLable());

                } else {
                    // The colour is chosen from a static flag read at bind time. The other
                    // branches never set this colour, so they keep the one from the previous bind.
                    if (ChatActivity.is_burnout_active) {
                        holder.chatNotificationLable.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        holder.chatNotificationLable.setTextColor(ContextCompat.getColor(context, R.color.notification_header_color));
                    }
                    holder.chatNotificationLable.setText(chat.getChatTimeHeaderLable());
                }
            }
            // Header rows also go through the timestamp and status binding.
            setTimeStatus(holder, chat, position);

        }
    }

    /**
     * Rounds to the nearest pixel. For example, 16 dp at density 2.75 gives 44 px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding_in_px = Math.round(dp * density);
        return padding_in_px;
    }

    /**
     * Everything below runs inside one try block. Any exception is printed and swallowed, so a
     * failure part-way leaves the remaining views of this holder as an earlier bind set them.
     */
    public void setTimeStatus(BaseHolder holder, ChatMessage chat, int position) {
        if (chat != null) {
            try {
                if (chat.getCreatedAt() != null) {
                    if (holder.timeStamp != null) {
                        holder.timeStamp.setText(TimeHelper.getInstance().getMessagesTime(chat.getCreatedAt()));
                    }
                } else {
                    // With no creation time, the current time is formatted and passed through
                    // localTimeToIndiaTime and then indiaTimeTolocalTime. With SimpleDateFormat,
                    // "SSSSSS" is milliseconds zero-padded to six digits, so 123 ms prints as
                    // "000123". The format uses the default locale and time zone.
                    if (holder.timeStamp != null) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat;
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                        String dateFormat = simpleDateFormat.format(calendar.getTime());
                        holder.timeStamp.setText(TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(Helper.getInstance().localTimeToIndiaTime(dateFormat))));
                    }
                }


                if (holder.timeStamp != null) {
                    holder.timeStamp.setTextColor(chat.isMine() ? ContextCompat.getColor(context, R.color.timestamp_color_mine) : ContextCompat.getColor(context, R.color.timestamp_color_other));
                }

                if (chat.isMine()) {

                    // Only statuses 1 and 3 get a tick. Read wins over delivered, delivered over
                    // sent, sent over pending. If no case matches, the icon and tag left from the
                    // previous bind stay. The tag string always changes together with the icon.
                    if (chat.getStatus() == 1 || chat.getStatus() == 3) {
                        if (holder.msgSentStatus != null) {
                            holder.msgSentStatus.setVisibility(View.VISIBLE);
                            if (chat.getIsRead() == 1) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_seen);
                                holder.msgSentStatus.setTag("seen");
                            } else if (chat.getIsRead() == 0 && chat.getIsDelivered() == 1) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_not_seen);
                                holder.msgSentStatus.setTag("delivered");
                            } else if (chat.getIsSync() == 1 && chat.getIsDelivered() == 0) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_sent);
                                holder.msgSentStatus.setTag("sent");
                            } else if (chat.getIsSync() == 0) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_pending);
                                holder.msgSentStatus.setTag("pending");
                            }
                        }
                    } else if (chat.getStatus() == 2) {
                        if (holder.msgSentStatus != null) {
                            holder.msgSentStatus.setVisibility(View.GONE);
                        }
                    }


                    if (chat.getEntityType() == 2) {
                        // In this branch the username check does not trim, so a name of only
                        // spaces still counts as present.
                        if (chat.getSetSpace() && chat.getUsername() != null && !chat.getUsername().isEmpty() && !chat.getUsername().equals("null")) {
                            // These message types, 13 to 22 here, are read through the VideoText
                            // cast, so they must always be bound with a VideoText holder. Type 25
                            // takes the generic view in this show branch but falls in the
                            // VideoText range of the hide branch below, which runs up to 26.
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 25) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The hide range is 13 to 22 plus 25, because the bound is below 27
                            // and 23, 24 and 26 are excluded.
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.GONE);
                            }
                        }
                    } else if (chat.getEntityType() == 1) {
                        if (chat.getSetSpace()) {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.GONE);
                            }
                        }
                        // For entity type 1, sent messages never show a designation.
                        if (holder.tv_userDesignation != null) {
                            holder.tv_userDesignation.setVisibility(View.GONE);
                        }
                    }
                } else {

                    if (chat.getEntityType() == 2) {
                        if (holder.messageSentBy != null) {
                            if (chat.getSetSpace() && chat.getUsername() != null && !chat.getUsername().trim().isEmpty() && !chat.getUsername().equals("null")) {
                                // The sender name is set only when userId is null or differs from
                                // workspaceuserid. It is shown lowercased with the square icon.
                                if (chat.getUserId() == null || !chat.getUserId().equals(chat.getWorkspaceuserid())) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Dimension resources are used here as pixel margins:
                                    // domainTextSize on top and appbar_padding_top at the bottom.
                                    layoutParams.setMargins(0, (int) context.getResources().getDimensionPixelOffset(R.dimen.domainTextSize), 0,
                                            (int) context.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top));
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                                    holder.messageSentBy.setLayoutParams(layoutParams);
                                    // The designation view gets the same LayoutParams instance as
                                    // messageSentBy.
                                    if (holder.tv_userDesignation != null)
                                        holder.tv_userDesignation.setLayoutParams(layoutParams);
                                    holder.messageSentBy.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.square, 0, 0, 0);
                                    holder.messageSentBy.setText(chat.getUsername().toLowerCase());
                                }
                                if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                        && chat.getMessageType() > 12 && chat.getMessageType() < 25) {
                                    if (((VideoText) holder).message_sent_view != null)
                                        ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                                } else {
                                    if (holder.messageSentBy != null) {
                                        holder.message_sent_view.setVisibility(View.VISIBLE);
                                        holder.messageSentBy.setVisibility(View.VISIBLE);
                                        if (holder.tv_userDesignation != null) {
                                            // The designation shows only when
                                            // ChatActivity.employeelable is set and the label is
                                            // not blank or "null". It is prefixed with " - " and
                                            // set in italics.
                                            if (ChatActivity.employeelable && chat.getUserLable() != null && !chat.getUserLable().trim().isEmpty() && !chat.getUserLable().trim().equals("null")) {
                                                holder.tv_userDesignation.setVisibility(View.VISIBLE);
                                                holder.tv_userDesignation.setText(" - " + chat.getUserLable());
                                                holder.tv_userDesignation.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
                                            } else {
                                                holder.tv_userDesignation.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                        && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                    if (((VideoText) holder).message_sent_view != null)
                                        ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                                } else {
                                    holder.message_sent_view.setVisibility(View.GONE);
                                    holder.messageSentBy.setVisibility(View.GONE);
                                    if (holder.tv_userDesignation != null) {
                                        holder.tv_userDesignation.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else if (chat.getEntityType() == 1) {
                        if (chat.getSetSpace()) {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                            } else {
                                if (holder.message_sent_view != null) {
                                    holder.messageSentBy.setVisibility(View.VISIBLE);
                                    holder.message_sent_view.setVisibility(View.VISIBLE);
                                    // The view gets fixed dimensions, defultSpacing wide and
                                    // appbar_padding_top high, instead of sizing to its text.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.defultSpacing), LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                                    layoutParams.height = (int) context.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
                                    holder.messageSentBy.setLayoutParams(layoutParams);
                                }
                            }
                        } else {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() != 26
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                            } else {
                                if (holder.message_sent_view != null) {
                                    holder.message_sent_view.setVisibility(View.GONE);
                                    holder.messageSentBy.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (holder.tv_userDesignation != null) {
                            holder.tv_userDesignation.setVisibility(View.GONE);
                        }
                    }
                    // Received messages never show a delivery tick.
                    if (holder.msgSentStatus != null) {
                        holder.msgSentStatus.setVisibility(View.GONE);
                    }
                    // The status is changed to 4 before updateSeenStatus is called. Binding the
                    // same object again then skips the call, even if updateSeenStatus throws.
                    if (chat.getMessageStatus() == 5) {
                        chat.setMessageStatus(4);
                        updateSeenStatus(chat.getMsgId());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }


}
