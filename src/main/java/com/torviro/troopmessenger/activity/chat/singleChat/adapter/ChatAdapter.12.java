package com.torviro.troopmessenger.activity.chat.singleChat.adapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.socket.AppSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Binds chat rows through BaseHolder and receives message click callbacks; the reply-preview
 * binding below writes every view state it needs, because holders are reused between rows.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    private Context context;
    SharedPreferences sharedPreferences;

    // Fills in the replied-message preview shown above a chat bubble.
    public void setRepliedMessage(BaseHolder holder, JSONObject replied_message, boolean isHighlightEnabled, int menuPosition, int isSendMsg, int chatType) {

        // A null reply leaves the holder's reply views exactly as they were; nothing is hidden
        // here.
        if (replied_message == null) {
            return;
        }

        // Any exception below stops binding partway and is only logged. That includes a missing
        // key read with getString, a bad meeting date, or an attachment path without a dot. Views
        // already set keep their new state.
        try {
            // The attachment starts out visible; the deleted, recalled and unsupported branches
            // and the meeting case hide it again.
            holder.replyItemHolder.setVisibility(View.VISIBLE);
            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);

            // Only some holder layouts have this web view, so it is null-checked before it is
            // hidden.
            if(holder.youtube_webview!=null)
            {
                holder.youtube_webview.setVisibility(View.GONE);
            }

            // optString returns an empty string for a missing key, so a reply without sender_id
            // never counts as the user's own.
            boolean isReplyItemSendFromMe = replied_message.optString("sender_id").equals(ChatActivity.WORKSPACEUSERID);

            // The sender label is chosen in this order: the user's own message, then sender_name,
            // then member_name. The text "null" is treated as absent, because org.json's optString
            // gives "null" for a JSON null. If none of these apply, the label keeps its earlier
            // text.
            if (isReplyItemSendFromMe) {
                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
            } else if (replied_message.optString("sender_name") != null && !replied_message.optString("sender_name").isEmpty() && !replied_message.optString("sender_name").equals("null")) {
                String rply_msg_username = replied_message.optString("sender_name");
                if (rply_msg_username != null && !rply_msg_username.trim().isEmpty() && !rply_msg_username.equals("null")) {
                    if (isReplyItemSendFromMe || rply_msg_username.toLowerCase().equals("Myself")) {
                        holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                    } else {
                        holder.repliedMsgUserName.setText(replied_message.optString("sender_name") != null ? replied_message.optString("sender_name") : "Replied");
                    }
                }
            } else if (replied_message.optString("member_name") != null && !replied_message.optString("member_name").isEmpty() && !replied_message.optString("member_name").equals("null")) {
                String rply_msg_username = replied_message.optString("member_name");
                if (rply_msg_username != null && !rply_msg_username.trim().isEmpty() && !rply_msg_username.equals("null")) {
                    // A member_name matching the stored first name (user_f_name) also shows as
                    // Myself, ignoring case and surrounding spaces.
                    if (isReplyItemSendFromMe || rply_msg_username.toLowerCase().equals("Myself") || rply_msg_username.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                        holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                    } else {
                        holder.repliedMsgUserName.setText(replied_message.optString("member_name") != null ? replied_message.optString("member_name") : "Replied");
                    }
                }
            }


            /*handle not supported files*/
            if (replied_message.optInt("message_type") > 27) {
                Drawable gifIcon;
                if (isHighlightEnabled) {
                    holder.repliedMessage.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                    // With theme 2 the text is always colorWhite; otherwise a highlighted bubble
                    // uses white_color and a plain one uses recall_textcolor.
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.white_color));
                    gifIcon = context.getResources().getDrawable(R.drawable.ic_danger_sing);
                } else {
                    holder.repliedMessage.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.recall_textcolor));
                    gifIcon = context.getResources().getDrawable(R.drawable.ic_danger_sing);
                }
                if (AppSocket.italicTypeface != null) {
                    holder.repliedMessage.setTypeface(AppSocket.italicTypeface);
                }
                holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(gifIcon, null, null, null);
                holder.repliedMessage.setCompoundDrawablePadding(12);
                // The attachment is hidden, and its background and padding are reset so a reused
                // holder does not carry over the code-snippet padding.
                holder.repliedMsgAttachment.setVisibility(View.GONE);
                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);

            } else if (replied_message.optString("status") != null && !replied_message.optString("status").trim().isEmpty()&&(replied_message.optInt("status") == 2 || replied_message.optInt("status") == 0)) {
                String disp = "";
                Drawable gifIcon = null;
                // Status 0 is shown with delete text and icons, and status 2 with recall text and
                // icons.
                if (replied_message.optInt("status") == 0) {
                    // The deleter's name is shown only for someone else's message when chatType is
                    // not 1. Every other case uses the "You deleted" string.
                    if (!isReplyItemSendFromMe && chatType != 1) {
                        String deleteMsgSender = "";

                        // The deleter's name comes from "name" inside the message JSON. If that is
                        // blank or unparsable, it falls back to sender_name, then member_name.
                        if (replied_message.optString("message") != null && !replied_message.optString("message").trim().isEmpty() && !replied_message.optString("message").trim().equals("null")) {
                            try {
                                JSONObject mainObj = Helper.stringToJsonObject(replied_message.optString("message"));
                                if (mainObj != null && !mainObj.optString("name").trim().isEmpty() && mainObj.optString("name").trim().length() > 0) {
                                    deleteMsgSender = mainObj.optString("name");
                                } else {
                                    deleteMsgSender = !replied_message.optString("sender_name").trim().isEmpty() && replied_message.optString("sender_name").trim().length() > 0 ? replied_message.optString("sender_name") : replied_message.optString("member_name");
                                }
                            } catch (Exception e) {
                                deleteMsgSender = !replied_message.optString("sender_name").trim().isEmpty() && replied_message.optString("sender_name").trim().length() > 0 ? replied_message.optString("sender_name") : replied_message.optString("member_name");
                                e.printStackTrace();
                            }

                        } else {
                            deleteMsgSender = !replied_message.optString("sender_name").trim().isEmpty() && replied_message.optString("sender_name").trim().length() > 0 ? replied_message.optString("sender_name") : replied_message.optString("member_name");
                        }

                        // For example, a deleter named Sam gives "Sam deleted this message". This
                        // phrase is built in code and is not taken from string resources.
                        disp = deleteMsgSender + " " + "deleted this message";
                    } else {
                        disp = context.getResources().getString(R.string.You_deleted_this_message);
                    }

                    /*for setting delete icon for removed message*/
                    if (isHighlightEnabled) {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                    } else {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                    }

                } else if (replied_message.optInt("status") == 2) {

                    /*for setting recall icon for removed message*/
                    if (isHighlightEnabled) {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                    } else {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                    }

                    // This default text is refined below only when the message holds a JSON object
                    // naming who recalled it.
                    disp = isReplyItemSendFromMe ? ("You " + context.getString(R.string.recalled_this_message)) : context.getString(R.string.This_message_was_recalled);

                    // Parsing is tried only when the text contains "{", so plain-text messages
                    // keep the default wording.
                    if (replied_message.optString("message") != null && !replied_message.optString("message").trim().isEmpty() && !replied_message.optString("message").trim().equals("null") && replied_message.optString("message").contains("{")) {
                        try {
                            JSONObject recallMsgInnerObj = Helper.stringToJsonObject(replied_message.optString("message"));
                            if (isReplyItemSendFromMe) {
                                // On the user's own message, the text is "You recalled…" when the
                                // recaller is the user; otherwise it names the recaller from the
                                // JSON.
                                disp = recallMsgInnerObj.optString("user_id").equals(ChatActivity.WORKSPACEUSERID) ? "You " + context.getString(R.string.recalled_this_message) : recallMsgInnerObj.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            } else if (recallMsgInnerObj.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                disp = "You " + context.getString(R.string.recalled_this_message);
                            } else if (!recallMsgInnerObj.optString("user_id").equals(replied_message.optString("sender_id"))) {
                                disp = recallMsgInnerObj.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                // Same color rule as the unsupported branch: theme 2 forces colorWhite, and
                // otherwise highlight selects white_color or recall_textcolor.
                if (isHighlightEnabled) {
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.white_color));

                } else {
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.recall_textcolor));
                }
                holder.repliedMessage.setText(disp);
                if (AppSocket.italicTypeface != null) {
                    holder.repliedMessage.setTypeface(AppSocket.italicTypeface);
                }

                // gifIcon is always set here, because this branch is reached only with status 0 or
                // 2.
                holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(gifIcon, null, null, null);
                holder.repliedMessage.setCompoundDrawablePadding(12);
                holder.repliedMsgAttachment.setVisibility(View.GONE);
                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
            } else {
                // The ivCClogo view is shown only for type 27 and is hidden for every other type,
                // so reused holders drop it.
                if (replied_message.optInt("message_type") == 27) {
                    holder.ivCClogo.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCClogo.setVisibility(View.GONE);
                }
                // Types without a case here leave the message text and attachment image unchanged
                // from earlier in this method.
                switch (replied_message.optInt("message_type")) {
                    case 0://text
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.GONE);
                        }
                        //------handling text styling in reply bubble////
                        SpannableString attachment_message = new SpannableString(Helper.getInstance().replaceSpecialChar(replied_message.optString("message")));
                        // Foreground color spans carried in the converted text are stripped, so
                        // the preview color set after the switch applies to the whole text.
                        ForegroundColorSpan[] dnd_span = attachment_message.getSpans(0, attachment_message.length(), ForegroundColorSpan.class);
                        if (dnd_span.length > 0) {
                            for (int i = 0; i < dnd_span.length; i++) {
                                if (dnd_span[i] != null) {
                                    attachment_message.removeSpan(dnd_span[i]);
                                }
                            }
                        }
                        holder.repliedMessage.setText(attachment_message);
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 1://file
                        // The quotes are removed and the last path segment is shown. For example,
                        // "\"files/u1/report.pdf\"" displays as report.pdf.
                        String message1 = replied_message.optString("attachment").replaceAll("\"", "");
                        String[] individualMessage = message1.split("/");
                        message1 = individualMessage[individualMessage.length - 1];
                        holder.repliedMessage.setText(message1);

                        int fileCode = FileFormatHelper.getInstance().getFileTypeCodeFromPath(replied_message.getString("attachment"));
                        // Codes 1 and 2 load a picture preview; their placeholders are the image
                        // icon and the mp4 icon respectively. All other codes show a static type
                        // icon.
                        if (fileCode == 1 || fileCode == 2) {
                            String mediaURL = replied_message.optString("attachment");
                            // URLs containing one of the stored storage paths are mapped through
                            // getAttachmentPath; any other URL is loaded as given.
                            if (mediaURL.contains(sharedPreferences.getString("aws_base_url", "")) || mediaURL.contains(sharedPreferences.getString("aws_androidfile_path", "")) || mediaURL.contains(sharedPreferences.getString("aws_desktopfile_path", "")) || mediaURL.contains(sharedPreferences.getString("aws_iosfile_path", "")) || mediaURL.contains(sharedPreferences.getString("aws_browserfile_path", ""))) {
                                if (fileCode == 2) {
                                    // videos show their ".jpg" thumbnail
                                    String attachmentPath = Helper.getInstance().getAttachmentPath(context, replied_message.getString("attachment"));
                                    // Only the extension is swapped, so "media/clip.mp4" loads
                                    // "media/clip.jpg". A path with no dot makes substring throw,
                                    // which ends the binding in the outer catch.
                                    mediaURL = attachmentPath.substring(0, attachmentPath.lastIndexOf(".")) + ".jpg";
                                } else {
                                    mediaURL = Helper.getInstance().getAttachmentPath(context, replied_message.getString("attachment"));
                                }
                            } else {
                                mediaURL = replied_message.getString("attachment");
                            }
                            if (fileCode == 2) {
                                Glide.with(context)
                                        .load(mediaURL)
                                        .placeholder(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .error(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(holder.repliedMsgAttachment);
                            } else {
                                Glide.with(context)
                                        .load(mediaURL)
                                        .placeholder(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .error(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(holder.repliedMsgAttachment);
                            }
                            if (holder.repliedMsgAttachment != null) {
                                holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                                // Media previews are cropped to fill the square, while file-type
                                // icons below use CENTER_INSIDE so they are not cut off.
                                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                            }
                        } else {
                            int fileResImg = Helper.getInstance().getAttachmentIcon(fileCode);
                            if (holder.repliedMsgAttachment != null) {
                                holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                                holder.repliedMsgAttachment.setImageResource(fileResImg);
                                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                            }
                        }
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 2://contact
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setImageResource(R.drawable.ic_no_user_pic);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        // getString throws when "message" is missing, so a contact reply without
                        // it stops binding at this point.
                        JSONObject contactObj = Helper.getInstance().stringToJsonObject(replied_message.getString("message"));
                        holder.repliedMessage.setText(contactObj.optString("contact_name"));
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 3://location
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setImageResource(R.drawable.ic_message_type_location);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                        }
                        JSONObject locObj = Helper.stringToJsonObject(replied_message.getString("message"));
                        holder.repliedMessage.setText(locObj.optString("location_name"));
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 23://voice
                        holder.repliedMessage.setText(context.getString(R.string.Audio_Message));
                        if (holder.repliedMsgAttachment != null) {
                            //for setting theme based Drawable and background color in reply item bubble
                            if (isHighlightEnabled) {
                                holder.repliedMsgAttachment.setImageResource(R.drawable.ic_mic_small_white);
                            } else {
                                holder.repliedMsgAttachment.setImageResource(R.drawable.ic_mic_small);
                            }
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 24:
                        CharSequence gif_message = Helper.getInstance().replaceSpecialChar(replied_message.optString("message"));

                        // The preview image comes from the "img" field, and the displayed text
                        // comes from "message".
                        Glide.with(context)
                                .load(replied_message.optString("img"))
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.repliedMsgAttachment);

                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                        }

                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.repliedMessage.setText(gif_message);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;
                    case 27://meeting
                        // The meeting card shows the date and title in their own views and the
                        // time range as the message text; the attachment image is hidden.
                        JSONObject meetObj = Helper.stringToJsonObject(replied_message.optString("message"));
                        holder.repliedMsgAttachment.setVisibility(View.GONE);
                        holder.tvMeetingDate.setVisibility(View.VISIBLE);
                        String dateToBeParsed = Helper.getInstance().utcDateToLocalDate(meetObj.optString("date"));
                        // The converted date must parse as yyyy-MM-dd; a ParseException skips the
                        // rest of this case via the outer catch.
                        Date dateToBeParsedObject = new SimpleDateFormat("yyyy-MM-dd").parse(dateToBeParsed);
                        holder.tvMeetingDate.setText(TimeHelper.getInstance().dateFormats(dateToBeParsedObject));
                        holder.tvCcTitle.setText(meetObj.optString("title"));
                        holder.tvCcTitle.setVisibility(View.VISIBLE);
                        String startTime = Helper.getInstance().utcDateTimeToLocal(meetObj.optString("start_time"));
                        Date formattedTimeStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                        String endTime = Helper.getInstance().utcDateTimeToLocal(meetObj.optString("end_time"));
                        Date formattedTimeEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
                        // The formats use the default locale, so a local start of 14:30:00 shows
                        // as "02:30 PM" in English locales.
                        String startTimeForamttedString = new SimpleDateFormat("hh:mm aa").format(formattedTimeStart);
                        String endTimeForamttedString = new SimpleDateFormat("hh:mm aa").format(formattedTimeEnd);
                        holder.repliedMessage.setText(startTimeForamttedString + " - " + endTimeForamttedString);
                        break;

                    case 26://code
                        String[] codeSplitMessage = replied_message.optString("attachment").replaceAll("\"", "").split("/");
                        String fileName = codeSplitMessage[codeSplitMessage.length - 1];
                        // Code snippets always show the same code icon, with 16 px of padding so
                        // the icon sits inset inside the square.
                        holder.repliedMsgAttachment.setImageResource(R.drawable.ic_code_icon_white);
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                        }
                        holder.repliedMsgAttachment.setPadding(16, 16, 16, 16);
                        holder.repliedMessage.setText(fileName);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;
                }

                // The deleted, recalled and unsupported branches set italic text and a leading
                // icon. This block undoes both so a reused holder shows normal content correctly.
                if (holder.repliedMessage != null) {
                    if (AppSocket.regularTypeface != null) {
                        holder.repliedMessage.setTypeface(AppSocket.regularTypeface);
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    holder.repliedMessage.setVisibility(View.VISIBLE);

                    if (isHighlightEnabled) {
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.white_color));
                    } else {
                        // Unlike the deleted and recalled branches, normal content falls back to
                        // message_text_color when it is not highlighted.
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, (Theme.PRESENT_THEME == 2) ? R.color.colorWhite : R.color.message_text_color));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
