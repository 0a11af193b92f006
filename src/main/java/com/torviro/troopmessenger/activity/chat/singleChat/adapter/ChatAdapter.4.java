package com.torviro.troopmessenger.activity.chat.singleChat.adapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.TimeHelper;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AudioMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ChatHeader;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CodeSnippet;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ContactMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.LocationMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.UnreadMessageText;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    /**
     * -1 means no row holds the active media. It is compared with the bound position when a
     * recalled row is bound.
     */
    private int mediaPosition = -1;
    int width;
    int size = 0;
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Handed to replaceSpecialCharss whenever long text is truncated with "....more".
     */
    private Handler mainHandler;
    /**
     * Opened lazily on the first bind that finds it null, so context must already be set by then.
     */
    SharedPreferences sharedPreferences;
    /**
     * Used only to resolve an editor's name when an edited code message's JSON lacks one.
     */
    ConversationTable conversationTable;

    /**
     * Binds one chat row. A recycled holder keeps every view state from its previous item. Because
     * of that, each branch sets the visibility, typeface, color and drawables of the optional
     * views it touches instead of relying on layout defaults. A null item binds nothing, and the
     * holder keeps its old content. Any exception is printed and swallowed, so one bad message
     * cannot stop the list from binding. It can, however, leave that row partly updated.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        /**
         * To getTheMessage Item
         */
        final ChatMessage item = getItem(position);
        if (item != null) {
            try {
                if (holder.llOthersView != null) {
                    // Set on every bind because a recycled holder may have shown the other side's
                    // bubble. Theme 2 selects the alternate drawable pair.
                    holder.llOthersView.setBackground(ContextCompat.getDrawable(context, !item.isMine() ? (Theme.PRESENT_THEME == 2 ? R.drawable.others : R.drawable.ic_chat_other_new) : (Theme.PRESENT_THEME == 2 ? R.drawable.mines : R.drawable.ic_chat_mine_new)));

                }
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

                }
                if (holder.txtMsg != null) {
                    // Applied to every holder with a text view so that link spans in the message
                    // receive taps.
                    holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Runs on every bind, before any branch that lays out views with width.
                getScreenHeightAndWidth();
                // Dispatch order matters. Headers are checked first and cast to ChatHeader, so a
                // header item must get a ChatHeader holder. Type 100 shows the unread marker only
                // when the holder is an UnreadMessageText. Any other holder falls through to the
                // message path, where 100 counts as a type above 27.
                if (item.isHeader()) {
                    chatHeaders((ChatHeader) holder, item, position);
                } else if (item.getMessageType() == 100 && holder instanceof UnreadMessageText) {
                    ((UnreadMessageText) holder).unread_message_text.setText(item.getMessage());
                } else {
                    // A failure here is only printed. Views set before the exception keep their
                    // new values, and those after keep the recycled ones.
                    try {
                        /**
                         * Common time set to all holder
                         */
                        if (holder.timeStamp != null) {
                            // Set before branching, so recalled, deleted and unsupported messages
                            // still show their time.
                            holder.timeStamp.setText(TimeHelper.getInstance().getMessagesTime(item.getCreatedAt()));
                        }
                        // When the item is flagged for highlight, the row gets a shadow background
                        // for about 1.5 s. The CountDownTimer(1500, 1500) has an interval equal to
                        // its length, so onTick does nothing useful and only onFinish matters. The
                        // timer holds the holder, item and position from this bind. If the holder
                        // is rebound to another item within 1.5 s, onFinish still clears that
                        // holder's background.
                        if (item.getBackground()) {
                            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.bgShadowColordark : R.color.bgShadowColor));
                            new CountDownTimer(1500, 1500) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                                    // The flag is cleared before notifyItemChanged. The rebind
                                    // that follows then sees getBackground() false and does not
                                    // start a second timer, which would otherwise repeat the flash
                                    // forever.
                                    item.setBackground(false);
                                    // The position is the one captured at bind time.
                                    // getItem(position) is read again here, so the change is
                                    // reported for whatever item sits at that index when the timer
                                    // ends.
                                    if (position > -1 && getItem(position) != null) {
                                        notifyItemChanged(position, getItem(position));
                                    }
                                }
                            }.start();
                        }
                        // Message types above 27 show a fixed "please update" text in italics with
                        // a warning icon. The reply preview and the read-receipt/respond-later
                        // indicators are still shown. Every other type-specific view is hidden so
                        // content from a recycled bind does not show through.
                        if (item.getMessageType() > 27) {

                            if (holder.txtMsg != null) {
                                if (item.isMine()) {
                                    holder.txtMsg.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                                } else {
                                    holder.txtMsg.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                                }
                                // When the italic typeface is not loaded, the text keeps whatever
                                // typeface the holder last had.
                                if (AppSocket.italicTypeface != null) {
                                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);
                                }
                                if (holder.ivRecallImag != null) {
                                    holder.ivRecallImag.setImageResource(R.drawable.ic_danger_sing);
                                    holder.ivRecallImag.setVisibility(View.VISIBLE);
                                }
                                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            }

                            // The reply preview is kept for unsupported messages, so the quoted
                            // context stays readable.
                            if (item.isReply() && item.getRepliedObject() != null) {
                                setRepliedMessage(holder, item.getRepliedObject(), item.isMine(), item.getStatus(), position, item.getEntityType());
                            } else {
                                if (holder.replyItemHolder != null) {
                                    holder.replyItemHolder.setVisibility(View.GONE);

                                }
                            }
                            if (holder.tv_forward_forkout_view != null) {
                                holder.tv_forward_forkout_view.setVisibility(View.GONE);
                            }
                            if (holder.tv_flag_view != null) {
                                holder.tv_flag_view.setVisibility(View.GONE);
                            }
                            if (holder.youtube_webview != null) {
                                holder.youtube_webview.setVisibility(View.GONE);

                            }
                            if (holder.tv_edit_message_view != null) {
                                holder.tv_edit_message_view.setVisibility(View.GONE);
                            }
                            if (holder instanceof LocationMessage) {
                                if (((LocationMessage) holder).locationHolder != null) {
                                    ((LocationMessage) holder).locationHolder.setVisibility(View.GONE);
                                }
                            }
                            if (holder instanceof ContactMessage) {
                                if (((ContactMessage) holder).contactSharedHolder != null) {
                                    ((ContactMessage) holder).contactSharedHolder.setVisibility(View.GONE);
                                }
                            }
                            if (holder instanceof CodeSnippet) {
                                if (((CodeSnippet) holder).rlCodeView != null) {
                                    // Only changed when currently visible, so an already hidden
                                    // code view is left as is.
                                    if (((CodeSnippet) holder).rlCodeView.getVisibility() == View.VISIBLE) {
                                        ((CodeSnippet) holder).rlCodeView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Within this branch, iv_respondLater and iv_readReceipt are used
                            // whenever rlReadReceipt exists, so any holder that has the container
                            // must also have both icons. A readReceiptStatus of 1 selects the
                            // active icon. Any other value selects the inactive one.
                            if (item.getIsReadReceipt() == 1 || item.getIsRespondLater() == 1) {
                                if (holder.rlReadReceipt != null) {
                                    holder.rlReadReceipt.setVisibility(View.VISIBLE);
                                    holder.iv_respondLater.setVisibility((item.getIsRespondLater() == 1) ? View.VISIBLE : View.GONE);
                                    holder.iv_readReceipt.setVisibility((item.getIsReadReceipt() == 1) ? View.VISIBLE : View.GONE);
                                    if (item.getIsReadReceipt() == 1) {
                                        if (item.getReadReceiptStatus() == 1) {
                                            holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small);
                                        } else {
                                            holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small);
                                        }
                                    }
                                }
                            } else {
                                if (holder.rlReadReceipt != null) {
                                    holder.rlReadReceipt.setVisibility(View.GONE);
                                }
                            }
                        } else if ((item.getStatus() == 2) || (item.getStatus() == 0)) {

                            String message = "";

                            // Status 2 renders as a recall notice and status 0 as a deletion
                            // notice. Within this branch one of the two always assigns the
                            // message, so the "" default is never displayed.
                            if (item.getStatus() == 2) {
                                message = item.isMine() ? ("You " + context.getString(R.string.recalled_this_message)) : context.getString(R.string.This_message_was_recalled);

                                // The body is parsed for the recaller only when it is non-blank,
                                // is not the literal text "null", and contains "{". Otherwise the
                                // default text picked just above is kept. A parse failure is
                                // printed and also keeps the default.
                                if (item.getMessage() != null && !item.getMessage().trim().isEmpty() && !item.getMessage().trim().equals("null") && item.getMessage().contains("{")) {
                                    try {
                                        JSONObject jsonObject = Helper.stringToJsonObject(item.getMessage());
                                        if (jsonObject != null) {
                                            if (item.isMine()) {
                                                // On my own message the recaller decides the
                                                // wording. If user_id equals WORKSPACEUSERID the
                                                // text is "You " + recalled_this_message. Otherwise
                                                // it is the JSON "name", a space, and the same
                                                // string.
                                                message = jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID) ? ("You " + context.getString(R.string.recalled_this_message)) : jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);
                                            } else {
                                                if (jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                                    message = "You " + context.getString(R.string.recalled_this_message);
                                                } else {
                                                    // On someone else's message, a recall by the sender
                                                    // keeps the generic "This message was recalled"
                                                    // text. Only a recall by a third party is shown with
                                                    // that party's name.
                                                    if (!jsonObject.optString("user_id").equals(item.getMessageSenderId())) {
                                                        message = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);

                                                    }
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // ivRecallImag is used here and at the deleted case without a null
                                // check. Every holder that can carry status 2 or 0 must have it,
                                // or the inner catch abandons the rest of this bind.
                                holder.ivRecallImag.setImageResource(R.drawable.ic_recall_small_gray);

                            } else if (item.getStatus() == 0) {
                                message = context.getResources().getString(R.string.You_deleted_this_message);
                                holder.ivRecallImag.setImageResource(R.drawable.ic_small_delete_gray);
                            }
                            if (holder.txtMsg != null) {
                                holder.txtMsg.setVisibility(View.VISIBLE);

                                if (AppSocket.italicTypeface != null) {
                                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);
                                }
                                holder.txtMsg.setText(message);
                                // The recall or delete icon is shown only when the holder also has
                                // a text view.
                                holder.ivRecallImag.setVisibility(View.VISIBLE);
                                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            }
                            // Only a recall (status 2), not a delete, of the row at mediaPosition
                            // signals mediaHandler, and only while mediaPlayer is playing. A
                            // mediaPosition of -1 never matches a bound position.
                            if (mediaPosition != -1 && mediaPosition == position && item.getStatus() == 2) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaHandler.sendEmptyMessage(0);
                                }
                            }
                            // A recalled or deleted row shows only the notice text. Receipts,
                            // attachments, forward/flag/edit markers, previews, reply and send
                            // status are all hidden.
                            if (holder.rlReadReceipt != null) {
                                holder.rlReadReceipt.setVisibility(View.GONE);
                            }
                            // This is an else-if chain, so only the first matching holder subtype
                            // has its content views hidden.
                            if (holder instanceof AttachmentMessage) {
                                if (((AttachmentMessage) holder).attachment != null) {
                                    ((AttachmentMessage) holder).attachment.setVisibility(View.GONE);
                                }
                                if (((AttachmentMessage) holder).attachmentOther != null) {
                                    ((AttachmentMessage) holder).attachmentOther.setVisibility(View.GONE);
                                }
                                if (((AttachmentMessage) holder).attachmentHolder != null) {
                                    ((AttachmentMessage) holder).attachmentHolder.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof AudioMessage) {
                                if (((AudioMessage) holder).audioControlsPannel != null) {
                                    ((AudioMessage) holder).audioControlsPannel.setVisibility(View.GONE);
                                }
                                if (((AudioMessage) holder).audioControlsPannel != null) {
                                    ((AudioMessage) holder).audioDownLoadPannel.setVisibility(View.GONE);
                                }
                                if (((AudioMessage) holder).audioAttachment != null) {
                                    ((AudioMessage) holder).audioAttachment.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof LocationMessage) {
                                if (((LocationMessage) holder).locationHolder != null) {
                                    ((LocationMessage) holder).locationHolder.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof ContactMessage) {
                                if (((ContactMessage) holder).contactSharedHolder != null) {
                                    ((ContactMessage) holder).contactSharedHolder.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof CodeSnippet) {
                                if (((CodeSnippet) holder).rlCodeView != null) {
                                    if (((CodeSnippet) holder).rlCodeView.getVisibility() == View.VISIBLE) {
                                        ((CodeSnippet) holder).rlCodeView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            if (holder.doc_attachment != null) {
                                holder.doc_attachment.setVisibility(View.GONE);
                            }
                            if (holder.tv_forward_forkout_view != null) {
                                holder.tv_forward_forkout_view.setVisibility(View.GONE);
                            }
                            if (holder.tv_flag_view != null) {
                                holder.tv_flag_view.setVisibility(View.GONE);
                            }
                            if (holder.youtube_webview != null) {
                                holder.youtube_webview.setVisibility(View.GONE);

                            }
                            if (holder.tv_edit_message_view != null) {
                                holder.tv_edit_message_view.setVisibility(View.GONE);
                            }
                            if (holder.replyItemHolder != null) {
                                holder.replyItemHolder.setVisibility(View.GONE);
                            }
                            if (holder.msgSentStatus != null) {
                                holder.msgSentStatus.setVisibility(View.GONE);
                            }
                            if (holder.replyItemHolder != null) {
                                holder.replyItemHolder.setVisibility(View.GONE);
                            }
                        } else if (item.getStatus() == 1 || item.getStatus() == 3) {
                            // A live message (status 1 or 3) first undoes what a recall, delete or
                            // unsupported bind may have left on this recycled holder. That means
                            // the recall icon, the italic typeface, the compound drawables and the
                            // grey recall color. Theme 2 uses white text.
                            if (holder.ivRecallImag != null) {
                                holder.ivRecallImag.setVisibility(View.GONE);
                            }
                            if (holder.txtMsg != null) {
                                if (AppSocket.regularTypeface != null) {
                                    holder.txtMsg.setTypeface(AppSocket.regularTypeface);
                                }
                                // Clears compound drawables that an earlier bind may have
                                // attached.
                                holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                holder.txtMsg.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.chatListLastMessageColorLight));
                            }

                            if (item.isReply() && item.getRepliedObject() != null) {
                                setRepliedMessage(holder, item.getRepliedObject(), item.isMine(), item.getStatus(), position, item.getEntityType());
                            } else {
                                if (holder.replyItemHolder != null) {
                                    holder.replyItemHolder.setVisibility(View.GONE);

                                }
                            }
                            // The forward marker takes precedence when a message is both forwarded
                            // and forked out. The outer check guarantees one of the two, so the
                            // drawable is never null here.
                            if (item.isForwarded() || item.isForkout()) {
                                Drawable drawable = item.isForwarded() ? context.getResources().getDrawable(R.drawable.forward_markar) : item.isForkout() ? context.getResources().getDrawable(R.drawable.ic_forkout_markar) : null;
                                if (holder.tv_forward_forkout_view != null) {
                                    holder.tv_forward_forkout_view.setVisibility(View.VISIBLE);
                                    holder.tv_forward_forkout_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                if (holder.tv_forward_forkout_view != null) {
                                    holder.tv_forward_forkout_view.setVisibility(View.GONE);
                                }
                            }
                            if (item.getIsFlag() == 1) {
                                if (holder.tv_flag_view != null) {
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_flag_red);
                                    holder.tv_flag_view.setVisibility(View.VISIBLE);
                                    holder.tv_flag_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                if (holder.tv_flag_view != null) {
                                    holder.tv_flag_view.setVisibility(View.GONE);
                                }
                            }
                            // Edited messages show the edit date-time. Only type 26 appends the
                            // editor's name, for example "<date-time> Myself" when edited_by
                            // equals WORKSPACEUSERID. Other types end with a single space.
                            if (item.getIsEdited() == 1) {
                                if (holder.tv_edit_message_view != null) {
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_writing_gray_small);
                                    holder.tv_edit_message_view.setVisibility(View.VISIBLE);
                                    String name = "";
                                    // A type 26 body is JSON carrying edited_by and edited_name.
                                    if (item.getMessageType() == 26) {
                                        if (item.getMessage() != null && !item.getMessage().trim().isEmpty() && !item.getMessage().trim().equals("null")) {
                                            try {
                                                JSONObject jsonObject = Helper.stringToJsonObject(item.getMessage());
                                                if (jsonObject != null) {
                                                    if (jsonObject.optString("edited_by").equals(ChatActivity.WORKSPACEUSERID)) {
                                                        name = context.getString(R.string.Myself);
                                                    } else {
                                                        name = jsonObject.optString("edited_name");
                                                    }
                                                }

                                                // When the JSON gives no usable edited_name (blank
                                                // or the text "null"), the name is looked up through
                                                // conversationTable by workspace, message id and
                                                // edited_by. If the body did not parse, jsonObject
                                                // is null, this line throws into the catch, and the
                                                // name stays empty.
                                                if (name == null || name.trim().isEmpty() || name.trim().equals("null")) {
                                                    name = conversationTable.getTheNameAndUpdateMessage(ChatActivity.WORKSPACEID, item.getMsgId(), jsonObject, jsonObject.optString("edited_by"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The date-time comes from getEditedAt, not from the
                                        // creation time used for the timestamp.
                                        holder.tv_edit_message_view.setText(TimeHelper.getInstance().getMessagesDateTime(item.getEditedAt()) + " " + name);
                                    } else {
                                        holder.tv_edit_message_view.setText(TimeHelper.getInstance().getMessagesDateTime(item.getEditedAt()) + " ");
                                    }
                                    holder.tv_edit_message_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                if (holder.tv_edit_message_view != null) {
                                    holder.tv_edit_message_view.setVisibility(View.GONE);
                                }
                            }
                            // The holder casts in these cases assume the view type matches the
                            // message type. A mismatch throws ClassCastException, which the inner
                            // catch swallows. Types not listed get no type-specific view here.
                            switch (item.getMessageType()) {
                                case 1:
                                    // An album of 4 or more entries uses the album view. With
                                    // fewer entries, attachment icon 3 selects the audio holder
                                    // and anything else the attachment holder. For example, a
                                    // 3-item album is shown as a single attachment.
                                    if (item.getAlbum() != null && item.getAlbum().size() >= 4) {
                                        setTheAlbumView(item, holder);
                                    } else if (item.getAttachmentIcon() == 3) {
                                        setAudioView((AudioMessage) holder, item, position);
                                    } else {

                                        handleAttachments((AttachmentMessage) holder, item, position);
                                    }
                                    break;
                                case 2:
                                    // The contact card is shown and filled. txtMsg is then
                                    // replaced with a single space at full width, so the text of a
                                    // recycled bind is not left beside the card.
                                    if (((ContactMessage) holder).contactSharedHolder != null) {
                                        ((ContactMessage) holder).contactSharedHolder.setVisibility(View.VISIBLE);
                                    }
                                    setSharedContactData((ContactMessage) holder, item.getExtraObject(), item.isMine(), position);
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        holder.txtMsg.setText(" ");
                                    }
                                    break;
                                case 3:
                                    if (((LocationMessage) holder).locationHolder != null) {
                                        ((LocationMessage) holder).locationHolder.setVisibility(View.VISIBLE);
                                    }
                                    setSharedLocation((LocationMessage) holder, item.getLocationObject(), item.isMine(), position);
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        holder.txtMsg.setText(" ");
                                    }
                                    break;
                                // Types 12–14 render as video calls, 15–17 as screen shares, 20–22
                                // as audio calls, 23 as audio, 26 as code, and 27 through
                                // setTheCattlecallmessgae.
                                case 12:
                                    setTheVideoCallViews(item, holder);
                                    break;
                                case 13:
                                    setTheVideoCallViews(item, holder);
                                    break;
                                case 14:
                                    setTheVideoCallViews(item, holder);
                                    break;
                                case 15:
                                    setTheScreenShareView(item, holder);
                                    break;
                                case 16:
                                    setTheScreenShareView(item, holder);
                                    break;
                                case 17:
                                    setTheScreenShareView(item, holder);
                                    break;
                                case 18:
                                    setTheBurnoutView(item, holder);
                                    break;
                                case 19:
                                    setTheLocationTracking(item, holder);
                                    break;
                                case 20:
                                    setTheAudioCallViews(item, holder);
                                    break;
                                case 21:
                                    setTheAudioCallViews(item, holder);
                                    break;
                                case 22:
                                    setTheAudioCallViews(item, holder);
                                    break;
                                case 23:
                                    setAudioView((AudioMessage) holder, item, position);
                                    break;
                                case 26:
                                    setCodeView((CodeSnippet) holder, item, position);
                                    break;
                                case 27:
                                    setTheCattlecallmessgae(item, holder);
                                    break;

                            }
                            // Receipt and respond-later indicators are set after the switch. Each
                            // view is null-checked on its own, so holders missing any of them are
                            // tolerated.
                            if (holder.rlReadReceipt != null) {
                                holder.rlReadReceipt.setVisibility((item.getIsReadReceipt() == 1 || item.getIsRespondLater() == 1) ? View.VISIBLE : View.GONE);
                            }
                            if (holder.iv_readReceipt != null) {
                                holder.iv_readReceipt.setVisibility((item.getIsReadReceipt() == 1) ? View.VISIBLE : View.GONE);
                                if (item.getIsReadReceipt() == 1) {
                                    holder.iv_readReceipt.setImageResource((item.getReadReceiptStatus() == 1) ? R.drawable.ic_read_recipt_active_small : R.drawable.ic_read_recipt_inactive_small);
                                }
                            }
                            if (holder.iv_respondLater != null) {
                                holder.iv_respondLater.setVisibility((item.getIsRespondLater() == 1) ? View.VISIBLE : View.GONE);
                            }
                            if (item.getMessageType() == 1 && (item.getMessageType() < 12 || item.getMessageType() == 23 || item.getMessageType() == 26 || item.getMessageType() == 27)) {
                                if (item.getMessageType() == 24) {
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.metadata_holder != null) {
                                        holder.metadata_holder.setVisibility(View.VISIBLE);
                                    }
                                    final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                    Glide.with(context)
                                            .load(metaOBject.optString("img").replace("'", "&apos"))
                                            .placeholder(R.drawable.ic_youtubeimage_preview)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.ic_youtubeimage_preview)
                                            .into(holder.metadata_image);
                                    holder.metadata_title.setText(metaOBject.optString("title").replace("'", "&apos"));
                                    holder.metadata_description.setText(metaOBject.optString("description").replace("'", "&apos"));
                                    holder.metadata_website.setText("");
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    holder.txtMsg.setLayoutParams(params);
                                    holder.txtMsg.setText(metaOBject.optString("url"));
                                    setTheMetadataImageViewW_H(holder, position);
                                    if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                        holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {

                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Caption of an attachment message. A caption that is blank
                                    // once spaces and "(null)" are removed leaves txtMsg visible
                                    // but empty.
                                    if (item.getCaption() != null && holder.txtMsg != null) {
                                        String msg = item.getCaption().trim().replace(" ", "").replace("", "").replace("(null)", "");
                                        if (msg == null || msg.trim().isEmpty() || msg.trim().length() <= 0) {
                                            if (item.getAttachmentIcon() == 3) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.txtMsg != null) {
                                                holder.txtMsg.setText("");
                                            }
                                        } else {
                                            // Captions longer than 200 characters are cut. A
                                            // 250-character caption becomes its first 200
                                            // characters plus "....more", rendered through
                                            // replaceSpecialCharss with mainHandler and the item.
                                            if (item.getCaption() != null && item.getCaption().length() > 200) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getCaption().substring(0, 200) + "....more", mainHandler, item));
                                            } else if (item.getCaption() != null && (!item.getCaption().isEmpty()) && (!item.getCaption().equals("(null)")) && (!item.getCaption().equals(""))) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(item.getCaption()));
                                            }
                                        }

                                    } else {
                                        if (holder.txtMsg != null) {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                            holder.txtMsg.setText("");
                                            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        }
                                        if (holder.youtube_webview != null) {
                                            holder.youtube_webview.setVisibility(View.GONE);
                                        }
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                }
                            } else if ((item.getMessageType() >= 12 && item.getMessageType() != 24) || item.getMessageType() == 2 || item.getMessageType() == 3) {
                                if (item.getMessageType() != 23 && item.getMessageType() != 26 && item.getMessageType() != 27) {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.GONE);
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                }
                            } else if (ChatActivity.filter_search_message) {
                                String msgs = "";
                                // Highlighting needs filter text that is non-blank and not the
                                // literal "null", plus a non-blank message. Otherwise the
                                // non-empty message renders normally at the branch further down.
                                if (ChatActivity.filter_search_text != null && !ChatActivity.filter_search_text.trim().isEmpty() && !ChatActivity.filter_search_text.trim().equals("null") && item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                    CharSequence charSequence = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                    // Matching is case-insensitive and runs on the text after
                                    // replaceSpecialChar, not on the raw message. A match shows
                                    // only the highlighted text, even for type 24 or YouTube
                                    // messages.
                                    if (charSequence.toString().toLowerCase().indexOf(ChatActivity.filter_search_text.trim().toLowerCase()) != -1) {
                                        if (charSequence.toString().toLowerCase().contains(ChatActivity.filter_search_text.trim().toLowerCase())) {
                                            CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                            // Match offsets come from a lower-cased copy and are
                                            // applied to this spannable. This relies on
                                            // lower-casing keeping every character's length.
                                            Spannable word = (Spannable) Spannable.Factory.getInstance().newSpannable(s);

                                            // Pattern.quote makes regex characters in the search
                                            // text match literally, so "a.b" matches only "a.b".
                                            Pattern pattern = Pattern.compile(Pattern.quote(ChatActivity.filter_search_text.trim().toLowerCase()));
                                            Matcher matcher = pattern.matcher(charSequence.toString().toLowerCase());
                                            while (matcher.find()) {
                                                // highlight each occurrence of the search text
                                                ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Theme.PRESENT_THEME == 2 ? Color.CYAN : Color.BLUE});
                                                // A size of -1 keeps the text size unchanged. Only
                                                // weight and color are altered.
                                                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                                                // The span length is the trimmed search length.
                                                // Searching "  Hi " matches "hi", so a hit at 5
                                                // spans 5 to 7.
                                                word.setSpan(highlightSpan, matcher.start(), matcher.start() + ChatActivity.filter_search_text.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            holder.txtMsg.setText(word);
                                        }
                                    } else {
                                        // Type 24 bodies are JSON with img, title, description and
                                        // url. Every apostrophe in img, title and description is
                                        // replaced by the literal text "&apos" before loading or
                                        // display.
                                        if (item.getMessageType() == 24) {
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.metadata_holder != null) {
                                                holder.metadata_holder.setVisibility(View.VISIBLE);
                                            }
                                            // stringToJsonObject's result is used without a null
                                            // check. An unparsable body throws here, and the inner
                                            // catch skips the rest of the bind, including
                                            // selection and time status.
                                            final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                            Glide.with(context)
                                                    .load(metaOBject.optString("img").replace("'", "&apos"))
                                                    .placeholder(R.drawable.ic_youtubeimage_preview)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .error(R.drawable.ic_youtubeimage_preview)
                                                    .into(holder.metadata_image);
                                            holder.metadata_title.setText(metaOBject.optString("title").replace("'", "&apos"));
                                            holder.metadata_description.setText(metaOBject.optString("description").replace("'", "&apos"));
                                            holder.metadata_website.setText("");
                                            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                                            holder.txtMsg.setText(metaOBject.optString("url"));
                                            // Sizing of the preview image happens after its
                                            // content and the caption are set.
                                            setTheMetadataImageViewW_H(holder, position);

                                            // The click opens the stored url with ACTION_VIEW. A
                                            // missing handler or bad URI is only printed.
                                            if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                                holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                            context.startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                        } else if (item.isYouTubeUrl()) {
                                            if (holder.txtMsg != null) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            }
                                            // A YouTube body is either JSON (is_available,
                                            // url_thumb, title, description, link, youtube_id) or
                                            // plain text. isJSONValid decides which.
                                            boolean isJSON = Helper.getInstance().isJSONValid(item.getMessage());
                                            if (isJSON) {
                                                final JSONObject object = Helper.stringToJsonObject(item.getMessage());

                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.VISIBLE);
                                                }
                                                if (holder.metadata_holder != null) {
                                                    holder.metadata_holder.setVisibility(View.VISIBLE);
                                                }

                                                // When is_available is false, the raw message is
                                                // shown as text. For type 0, a metadata fetch is
                                                // started from inside the bind, so it runs again on
                                                // every bind that reaches this line.
                                                if (object.optBoolean("is_available")) {
                                                    Glide.with(context)
                                                            .load(object.optString("url_thumb").replace("'", "&apos"))
                                                            .placeholder(R.drawable.ic_youtubeimage_preview)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .error(R.drawable.ic_youtubeimage_preview)
                                                            .into(holder.metadata_image);
                                                    holder.metadata_title.setText(object.optString("title").replace("'", "&apos"));
                                                    holder.metadata_description.setText(object.optString("description").replace("'", "&apos"));
                                                    holder.metadata_website.setText(object.optString("link"));
                                                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                                    holder.txtMsg.setText("");
                                                    setTheMetadataImageViewW_H(holder, position);

                                                } else {
                                                    CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                    holder.txtMsg.setText(s);
                                                    if (item.getMessageType() == 0) {
                                                        Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                    }
                                                }
                                                // The listener is attached only while the preview is
                                                // visible, so a hidden preview gets no new handler.
                                                if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                                    holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + object.optString("youtube_id")));
                                                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + object.optString("youtube_id")));
                                                                try {
                                                                    context.startActivity(intent);
                                                                } catch (ActivityNotFoundException ex) {
                                                                    context.startActivity(webIntent);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }

                                            } else {
                                                if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                                    CharSequence charSequence1 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                    holder.txtMsg.setText(charSequence1);
                                                    if (item.getMessageType() == 0) {
                                                        Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                    }
                                                    if (holder.youtube_webview != null) {
                                                        holder.youtube_webview.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (holder.txtMsg != null) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.GONE);
                                            }
                                            if (item.getMessage() != null && holder.txtMsg != null) {
                                                // Spaces and "(null)" are stripped only to test for
                                                // emptiness. The displayed text comes from the
                                                // original message. A body that is only spaces or
                                                // "(null)" sets no text here.
                                                msgs = item.getMessage().trim().replace(" ", "").replace("(null)", "");
                                                if (msgs == null || msgs.trim().isEmpty() || msgs.trim().length() <= 0) {
                                                } else {
                                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                                    // Messages over 800 characters are cut. A
                                                    // 1000-character message shows its first 800
                                                    // characters plus "....more", 808 in all.
                                                    if (item.getMessage() != null && item.getMessage().length() > 800) {
                                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                                        holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getMessage().substring(0, 800) + "....more", mainHandler, item));
                                                        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                    } else if (item.getMessage() != null && !item.getMessage().isEmpty() && !item.getMessage().equals("(null)") && item.getMessage().length() > 0) {
                                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                                        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                        holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(item.getMessage()));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                    if (item.getMessageType() == 24) {
                                        if (holder.youtube_webview != null) {
                                            holder.youtube_webview.setVisibility(View.VISIBLE);
                                        }
                                        if (holder.metadata_holder != null) {
                                            holder.metadata_holder.setVisibility(View.VISIBLE);
                                        }
                                        final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                        Glide.with(context)
                                                .load(metaOBject.optString("img").replace("'", "&apos"))
                                                .placeholder(R.drawable.ic_youtubeimage_preview)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .error(R.drawable.ic_youtubeimage_preview)
                                                .into(holder.metadata_image);
                                        holder.metadata_title.setText(metaOBject.optString("title").replace("'", "&apos"));
                                        holder.metadata_description.setText(metaOBject.optString("description").replace("'", "&apos"));
                                        holder.metadata_website.setText("");
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        holder.txtMsg.setText(metaOBject.optString("url"));
                                        setTheMetadataImageViewW_H(holder, position);

                                        if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                            holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                        context.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }

                                    } else if (item.isYouTubeUrl()) {
                                        if (holder.txtMsg != null) {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                        }
                                        boolean isJSON = Helper.getInstance().isJSONValid(item.getMessage());
                                        if (isJSON) {
                                            // Parsed directly rather than through
                                            // stringToJsonObject. The isJSONValid check above is
                                            // what keeps this from throwing JSONException.
                                            final JSONObject object = new JSONObject(item.getMessage());

                                            if (object.optBoolean("is_available")) {
                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.VISIBLE);
                                                }
                                                if (holder.metadata_holder != null) {
                                                    holder.metadata_holder.setVisibility(View.VISIBLE);
                                                }
                                                Glide.with(context)
                                                        .load(object.optString("url_thumb").replace("'", "&apos"))
                                                        .placeholder(R.drawable.ic_youtubeimage_preview)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .error(R.drawable.ic_youtubeimage_preview)
                                                        .into(holder.metadata_image);
                                                holder.metadata_title.setText(object.optString("title").replace("'", "&apos"));
                                                holder.metadata_description.setText(object.optString("description").replace("'", "&apos"));
                                                holder.metadata_website.setText(object.optString("link"));
                                                holder.txtMsg.setText(object.optString("message"));
                                                // In this path the YouTube caption is the JSON
                                                // "message", laid out at the width field's value.
                                                // The unfiltered path uses full width instead.
                                                holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                        width,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                                                setTheMetadataImageViewW_H(holder, position);
                                            } else {
                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.GONE);
                                                }
                                                CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                holder.txtMsg.setText(s);
                                                if (item.getMessageType() == 0) {
                                                    Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                }
                                            }
                                            if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                                holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + object.optString("youtube_id")));
                                                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + object.optString("youtube_id")));
                                                            try {
                                                                context.startActivity(intent);
                                                            } catch (ActivityNotFoundException ex) {
                                                                context.startActivity(webIntent);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }


                                        } else {
                                            if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                                CharSequence charSequence2 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                holder.txtMsg.setText(charSequence2);
                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.GONE);
                                                }
                                                if (item.getMessageType() == 0) {
                                                    Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                }
                                            }
                                        }
                                    } else {
                                        if (holder.txtMsg != null) {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                        }
                                        if (holder.youtube_webview != null) {
                                            holder.youtube_webview.setVisibility(View.GONE);
                                        }
                                        if (item.getMessage() != null && holder.txtMsg != null) {
                                            String msg = item.getMessage().trim().replace(" ", "").replace("(null)", "");
                                            if (msg == null || msg.trim().isEmpty() || msg.trim().length() <= 0) {

                                            } else {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                if (item.getMessage() != null && item.getMessage().length() > 800) {
                                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                                    holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                    holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getMessage().substring(0, 800) + "....more", mainHandler, item));
                                                } else if (item.getMessage() != null && !item.getMessage().isEmpty() && !item.getMessage().equals("(null)") && item.getMessage().length() > 0) {
                                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                                    holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                    holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(item.getMessage()));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                        holder.txtMsg.setText("");
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                }
                            } else if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                if (item.getMessageType() == 24) {
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.metadata_holder != null) {
                                        holder.metadata_holder.setVisibility(View.VISIBLE);
                                    }
                                    final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                    Glide.with(context)
                                            .load(metaOBject.optString("img").replace("'", "&apos"))
                                            .placeholder(R.drawable.ic_youtubeimage_preview)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.ic_youtubeimage_preview)
                                            .into(holder.metadata_image);
                                    holder.metadata_title.setText(metaOBject.optString("title").replace("'", "&apos"));
                                    holder.metadata_description.setText(metaOBject.optString("description").replace("'", "&apos"));
                                    holder.metadata_website.setText("");
                                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    holder.txtMsg.setText(metaOBject.optString("url"));
                                    setTheMetadataImageViewW_H(holder, position);
                                    if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                        holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } else if (item.isYouTubeUrl()) {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                    }
                                    boolean isJSON = Helper.getInstance().isJSONValid(item.getMessage());
                                    if (isJSON) {
                                        final JSONObject object = new JSONObject(item.getMessage());

                                        if (object.optBoolean("is_available")) {
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.metadata_holder != null) {
                                                holder.metadata_holder.setVisibility(View.VISIBLE);
                                            }
                                            Glide.with(context)
                                                    .load(object.optString("url_thumb").replace("'", "&apos"))
                                                    .placeholder(R.drawable.ic_youtubeimage_preview)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .error(R.drawable.ic_youtubeimage_preview)
                                                    .into(holder.metadata_image);
                                            holder.metadata_title.setText(object.optString("title").replace("'", "&apos"));
                                            holder.metadata_description.setText(object.optString("description").replace("'", "&apos"));
                                            holder.metadata_website.setText(object.optString("link"));
                                            holder.txtMsg.setText(object.optString("message"));

                                            // Here the YouTube caption spans the full row width.
                                            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                                            setTheMetadataImageViewW_H(holder, position);
                                        } else {
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.GONE);
                                            }
                                            CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                            holder.txtMsg.setText(s);
                                            if (item.getMessageType() == 0) {
                                                Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                            }
                                        }
                                        if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                            holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + object.optString("youtube_id")));
                                                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + object.optString("youtube_id")));
                                                        try {
                                                            context.startActivity(intent);
                                                        } catch (ActivityNotFoundException ex) {
                                                            context.startActivity(webIntent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }


                                    } else {
                                        if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                            CharSequence charSequence2 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                            holder.txtMsg.setText(charSequence2);
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.GONE);
                                            }
                                            if (item.getMessageType() == 0) {
                                                Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                            }
                                        }
                                    }
                                } else {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                    if (item.getMessage() != null && holder.txtMsg != null) {
                                        String msg = item.getMessage().trim().replace(" ", "").replace("(null)", "");
                                        if (msg == null || msg.trim().isEmpty() || msg.trim().length() <= 0) {

                                        } else {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                            if (item.getMessage() != null && item.getMessage().length() > 800) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getMessage().substring(0, 800) + "....more", mainHandler, item));
                                            } else if (item.getMessage() != null && !item.getMessage().isEmpty() && !item.getMessage().equals("(null)") && item.getMessage().length() > 0) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                CharSequence charSequence1 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                holder.txtMsg.setText(charSequence1);
                                            }
                                        }
                                    }

                                }
                            } else {
                                // An empty message shows blank wrap-content text and hides the
                                // preview, so nothing from a recycled bind remains.
                                if (holder.txtMsg != null) {
                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                    holder.txtMsg.setText("");
                                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                }
                                if (holder.youtube_webview != null) {
                                    holder.youtube_webview.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // For any other status, only the recall icon is hidden. The rest of
                            // the holder is not reset by this branch.
                            if (holder.ivRecallImag != null) {
                                holder.ivRecallImag.setVisibility(View.GONE);
                            }
                        }

                        // Selection state is applied only to types up to 27. Unsupported messages
                        // keep whatever selection look the holder had.
                        if (item.getMessageType() <= 27) {
                            setViewSelection(holder, item.isSelected(), position, item);
                        }
                        // Time status and text height run last for every message row, after its
                        // text and views have been set.
                        setTimeStatus(holder, item, position);
                        setTheTextHeight(holder, position, item);
                    } catch (Exception pe) {
                        pe.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
