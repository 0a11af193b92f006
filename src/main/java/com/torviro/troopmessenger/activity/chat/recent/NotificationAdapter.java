/*
 * Binds a list of ChatMessage records to rows inflated from notification_dialog_item, showing for
 * each row at most one of four sections: text, attachment, header or recall notice.
 * onBindViewHolder branches on status, then on the header flag, then on message type.
 * setReplyMessage fills reply previews from the record's replied JSON object, and setTimeStaus
 * writes the time label. All methods share one Context, which onCreateViewHolder replaces with the
 * parent's, and one SharedPreferences handle that holds the current user's id and name and
 * attachment URL prefixes. Since RecyclerView reuses holders, most branches set every section's
 * visibility explicitly.
 */
package com.torviro.troopmessenger.activity.chat.recent;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.TextFormatter;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;
import com.torviro.troopmessenger.database.ConversationTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * getItemViewType is not overridden, so every row uses the same layout. Rows differ only by which
 * child views each bind makes visible and what it writes into them.
 */
public class NotificationAdapter
        extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Used for resources, strings, Glide requests and the ConversationTable lookup. It starts as
     * the constructor's context and becomes the parent view's context after the first
     * onCreateViewHolder.
     */
    Context context;
    /**
     * Stored by reference, so later changes made by the caller show up on the next bind. The
     * caller must notify the adapter after changing the list, because getItemCount reads its size
     * directly.
     */
    List<ChatMessage> messageList;
    /**
     * Read only in setReplyMessage. The key uuid_number tells whether a replied message came from
     * the current user. The key user_f_name maps a member name to the localized "Myself". The
     * aws_* keys decide whether an attachment URL is resolved through Helper.getAttachmentPath.
     */
    SharedPreferences sharedPreferences;


    /**
     * The context must be non-null here, because the preferences handle is opened at once.
     */
    public NotificationAdapter(Context context, List<ChatMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
        // Opens a private preferences file by name. Every key read from it later must have been
        // written to this same file for the lookups in setReplyMessage to match.
        this.sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replacing the field here means resource lookups and Glide requests in later binds use
        // the context the RecyclerView itself was created with.
        this.context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params be built for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_dialog_item, parent, false);

        // The holder looks up each child view once, so every bind works only through its cached
        // fields.
        return new NotificationAdapter.ViewHolder(view);
    }


    /**
     * Status 1 or 3 renders content and status 2 renders the recall notice. Any other status
     * changes nothing, so such a row keeps what it showed when last bound. Within content, headers
     * go to chatHeaders and skip the time label. Other records go through the type switch and then
     * setTimeStaus.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // This is the same object getItem(position) returns, which the long-text branch passes to
        // TextFormatter.
        ChatMessage data = messageList.get(position);


        // Statuses 1 and 3 are drawn identically here. setReplyMessage uses the same pairing for
        // the replied message's status.
        if (data.getStatus() == 1 || data.getStatus() == 3) {

            // Header records bypass the type switch and setTimeStaus, so their time views keep
            // whatever state they had before.
            if (data.isHeader()) {
                chatHeaders(holder, data);
            } else {
                // Types 0 to 18 each have a case. A type outside that range matches nothing and
                // leaves the sections as they were, but it still reaches setTimeStaus below.
                switch (data.getMessageType()) {

                    // Type 0 is plain text, shown in txtMsg inside the text section.
                    case 0:

                        // Every case repeats this reply block. With a reply, the preview is shown,
                        // the container gets the bubble drawable and the preview is filled.
                        // Without one, both are reset, because the holder may have shown a reply
                        // before.
                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                // messageContainer is null-checked because findViewById returns
                                // null when the layout has no such id. The bubble drawable is
                                // applied only to reply rows.
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }

                            // data.isMine() becomes currentUser inside setReplyMessage. It picks
                            // white text and icons when true and gray ones otherwise for recalled
                            // or deleted replies.
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            holder.replyItemHolder.setVisibility(View.GONE);

                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                        }

                        // Text rows show only the text section. Hiding the other three undoes any
                        // earlier binding of this holder.
                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.recall_view.setVisibility(View.GONE);

                        // A blank message, or one whose trimmed text is the literal "(null)",
                        // leaves txtMsg untouched.
                        if (data.getMessage() != null && !data.getMessage().trim().isEmpty() &&
                                !data.getMessage().trim().equals("(null)")) {
                            holder.txtMsg.setVisibility(View.VISIBLE);

                            // Messages over 200 characters are cut. For a 250-character message,
                            // characters 0 to 199 plus the 8-character "....more" go through
                            // replaceSpecialChar, and then a space is appended.
                            if (data.getMessage() != null && data.getMessage().length() > 200) {
                                holder.txtMsg.setVisibility(View.VISIBLE);
                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(data.getMessage().substring(0, 200) + "....more") + " ");
                                // LinkMovementMethod must be set for the clickable spans added on
                                // the next line to react to taps.
                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                // The text just set is read back as a plain string. It is handed
                                // to TextFormatter.addClickablePartTextView together with the
                                // record, a Handler on the binding thread's looper and the message
                                // id. The returned value replaces the text, so the truncated form
                                // is what gets the clickable part.
                                holder.txtMsg.setText(TextFormatter.addClickablePartTextView(holder.txtMsg.getText().toString(), getItem(position), new Handler(), getItem(position).getMsgId()));
                            } else if (data.getMessage() != null && !data.getMessage().isEmpty() && !data.getMessage().equals("(null)") && !data.getMessage().equals("")) {
                                holder.txtMsg.setVisibility(View.VISIBLE);
                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                // No clickable part is added here. Special characters are replaced
                                // and a trailing space is appended, as in the long branch.
                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(data.getMessage()) + " ");
                            }
                        }


                        break;
                    // Type 1 is an attachment. It has an optional caption in txtMsg and a preview
                    // chosen by the record's attachment icon code.
                    case 1:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }

                            holder.replyItemHolder.setVisibility(View.GONE);
                        }


                        holder.header_view.setVisibility(View.GONE);
                        // For this type the attachment section replaces the text section.
                        holder.attachmentview_layout.setVisibility(View.VISIBLE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);


                        // Captions pass the same blank and "(null)" filter as text messages. They
                        // are shown whole, with no 200-character cut and no clickable part.
                        if (data.getCaption() != null && !data.getCaption().trim().isEmpty() && !data.getCaption().trim().equals("(null)")) {


                            holder.txtMsg.setVisibility(View.VISIBLE);

                            holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());

                            holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(data.getCaption()) + " ");

                        }


                        // Code 1 loads the file as an image, and code 2 loads a video thumbnail.
                        // Any other code shows a static icon from Helper.getAttachmentIcon.
                        int attachmentIcon = data.getAttachmentIcon();
                        // Starts as the stored attachment value. It is replaced below only for
                        // records whose attachment is not yet downloaded.
                        String filePath = data.getMessageAttachment();

                        if (attachmentIcon == 1) {
                            holder.attachment_preivew_others.setVisibility(View.GONE);
                            holder.attachment_preivew.setVisibility(View.VISIBLE);


                            // For downloaded attachments the stored value is loaded as it is.
                            // Otherwise Helper.getAttachmentPath turns it into the path Glide
                            // loads.
                            if (!data.isAttachmentDownloaded()) {
                                filePath = Helper.getInstance().getAttachmentPath(context, filePath);
                            }

                            // GIFs load through a DrawableImageViewTarget, which accepts
                            // Drawable results including animated ones. Still images load
                            // straight into the ImageView.
                            if (FileFormatHelper.getInstance().isGif(filePath)) {

                                // Only an OutOfMemoryError thrown while building and starting the
                                // GIF request is caught. It is printed, and binding goes on.
                                try {


                                    DrawableImageViewTarget imageviewTarget = new DrawableImageViewTarget(holder.attachment_preivew);
                                    // DiskCacheStrategy.DATA caches the original bytes rather
                                    // than resized results.
                                    Glide.with(context)
                                            .load(filePath)
                                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .into(imageviewTarget);

                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                }
                            } else {

                                // Uses the same cache strategy, placeholder and cross-fade as the
                                // GIF request, but with no OutOfMemoryError guard around it.
                                Glide.with(context)
                                        .load(filePath)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(holder.attachment_preivew);
                            }
                        } else if (attachmentIcon == 2) {
                            // Video previews use the same image view as pictures and hide the view
                            // used for contacts and locations.
                            holder.attachment_preivew_others.setVisibility(View.GONE);
                            holder.attachment_preivew.setVisibility(View.VISIBLE);


                            // For a video that is not yet downloaded, the thumbnail path is the
                            // resolved video path with its extension swapped: "/files/clip.mp4"
                            // becomes "/files/clip.jpg". A downloaded video's stored value is
                            // handed to Glide directly.
                            if (!data.isAttachmentDownloaded()) {

                                // The literal string "null" is skipped along with null and empty
                                // values, which leaves filePath at the stored value.
                                if (data.getMessageAttachment() != null && !data.getMessageAttachment().isEmpty() && !data.getMessageAttachment().equals("null")) {
                                    String videoPath = Helper.getInstance().getAttachmentPath(context, data.getMessageAttachment());
                                    filePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
                                }
                            }


                            // No disk cache strategy is set here, so Glide's default applies. The
                            // video icon serves as both placeholder and error image, so a
                            // thumbnail that fails to load still shows a video marker.
                            Glide.with(context)
                                    .load(filePath)
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_black))
                                    .error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_black))
                                    .into(holder.attachment_preivew);

                        } else {
                            // Other icon codes show a resource image rather than a loaded file.
                            holder.attachment_preivew_others.setVisibility(View.GONE);
                            holder.attachment_preivew.setVisibility(View.VISIBLE);


                            // Helper maps the icon code to a drawable resource id, which is the
                            // form setImageResource expects.
                            int icon = Helper.getInstance().getAttachmentIcon(attachmentIcon);


                            holder.attachment_preivew.setImageResource(icon);

                        }

                        // The file name label is written only when the stored attachment value is
                        // non-blank and not "null". Otherwise tv_attachment_text keeps its earlier
                        // text.
                        if (data.getMessageAttachment() != null && !data.getMessageAttachment().trim().isEmpty() && !data.getMessageAttachment().equals("null")) {

                            // Double quotes are stripped first, so a JSON-quoted value yields a
                            // plain path.
                            String attchment = data.getMessageAttachment().replaceAll("\"", "");
                            // The last "/"-separated segment is taken as the file name. A value
                            // with no "/" is used whole.
                            String[] fileArr = attchment.split("/");
                            String fileName = fileArr[fileArr.length - 1];
                            // Names longer than 15 characters become their first 6 characters,
                            // then "...", then their last 7. For example, "vacation_pictures.jpeg"
                            // (22 characters) becomes "vacati...es.jpeg". The length check keeps
                            // the last-7 substring in range.
                            if (fileName.length() > 15) {
                                fileName = fileName.substring(0, 6);

                                if (fileName.startsWith("/")) {
                                    fileName = fileName.substring(1, 6);
                                }

                                // Taken from the full segment, not from the 6-character prefix
                                // already held in fileName.
                                String lastPart = fileArr[fileArr.length - 1].substring(fileArr[fileArr.length - 1].length() - 7, fileArr[fileArr.length - 1].length());
                                holder.tv_attachment_text.setText(fileName + "..." + lastPart);
                            } else {
                                // Names of 15 characters or fewer are shown whole.
                                holder.tv_attachment_text.setText(fileName);
                            }
                        }

                        break;
                    // Type 2 is a contact card. In this case it is always labeled with the
                    // localized "Myself" string and the contact icon.
                    case 2:
                        // Contact and location rows use attachment_preivew_others and hide the
                        // image preview that type 1 uses.
                        holder.attachment_preivew_others.setVisibility(View.VISIBLE);
                        holder.attachment_preivew.setVisibility(View.GONE);

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }

                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.VISIBLE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        // The icon is fixed, and nothing from the record's message is read for the
                        // label.
                        holder.attachment_preivew_others.setImageResource(R.drawable.ic_message_type_contact);
                        holder.tv_attachment_text.setText(context.getString(R.string.Myself));


                        break;
                    // Type 3 is a shared location, labeled from the record's SharedLocationObject.
                    case 3:


                        holder.attachment_preivew_others.setVisibility(View.VISIBLE);
                        holder.attachment_preivew.setVisibility(View.GONE);

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }

                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.VISIBLE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);


                        SharedLocationObject shareLocationObject = data.getLocationObject();

                        // The location icon is set before the null check, so it shows even when
                        // the record has no location object.
                        holder.attachment_preivew_others.setImageResource(R.drawable.ic_location);


                        // Without a location object, tv_attachment_text is not written.
                        if (shareLocationObject != null) {
                            String locationName = shareLocationObject.getLocationName();
                            if (locationName != null && !locationName.isEmpty() && !locationName.equals("null")) {

                                // A name whose first character is a digit is passed to
                                // Helper.getLocationName with the point's latitude and longitude.
                                // If the result also begins with a digit, getLocation is shown
                                // instead; otherwise the result is shown.
                                if (Character.isDigit(locationName.charAt(0))) {
                                    String location = Helper.getInstance().getLocationName(context, locationName, shareLocationObject.getPoints().latitude, shareLocationObject.getPoints().longitude);


                                    if (Character.isDigit(location.charAt(0))) {
                                        holder.tv_attachment_text.setText(shareLocationObject.getLocation());
                                    } else {
                                        holder.tv_attachment_text.setText(location);
                                    }

                                } else {
                                    // Names starting with any other character are shown as stored.
                                    holder.tv_attachment_text.setText(shareLocationObject.getLocationName());
                                }
                            } else {
                                // A null, empty or "null" name falls back to getLocation.
                                holder.tv_attachment_text.setText(shareLocationObject.getLocation());
                            }
                        }

                        break;
                    // Types 4 to 11 show the text section and hide the other three. These cases
                    // set only visibility and the reply preview; none of them writes txtMsg.
                    case 4:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }

                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 5 is handled exactly like type 4. A change to the shared layout of
                    // these cases has to be made in each one.
                    case 5:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }


                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;
                    // Type 6 matches type 4: text section visible, with an optional reply preview.
                    case 6:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }


                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 7 matches type 4. The reply block differs from the others only in the
                    // case it sits under.
                    case 7:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 8 matches type 4 and leaves txtMsg unwritten.
                    case 8:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 9 matches type 4.
                    case 9:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 10 matches type 4.
                    case 10:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 11 is the last type that shows the text section.
                    case 11:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }

                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.VISIBLE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);
                        break;

                    // Types 12 to 18 hide all four sections. Among the views these cases and
                    // setTimeStaus touch, only the reply holder and the time label may still show.
                    case 12:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 13 matches type 12: all sections hidden.
                    case 13:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 14 matches type 12.
                    case 14:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;


                    // Type 15 matches type 12.
                    case 15:

                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 16 matches type 12.
                    case 16:
                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 17 matches type 12.
                    case 17:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;

                    // Type 18 is the highest type with a case, and it matches type 12.
                    case 18:


                        if (data.isReply()) {
                            holder.replyItemHolder.setVisibility(View.VISIBLE);


                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                            }
                            setReplyMessage(data.getRepliedObject(), data.getStatus(), holder, data.isMine());

                        } else {
                            if (holder.messageContainer != null) {
                                holder.messageContainer.setBackground(null);
                            }
                            holder.replyItemHolder.setVisibility(View.GONE);
                        }

                        holder.attachmentview_layout.setVisibility(View.GONE);
                        holder.textview_layout.setVisibility(View.GONE);
                        holder.header_view.setVisibility(View.GONE);
                        holder.recall_view.setVisibility(View.GONE);

                        break;
                }


                // Runs for every non-header record with status 1 or 3, including types that have
                // no case.
                setTimeStaus(holder, data);
            }


        } else if (data.getStatus() == 2) {

            // Status 2 is a recall. Only the recall section shows, and the reply preview is hidden
            // even if the record is a reply.
            holder.attachmentview_layout.setVisibility(View.GONE);
            holder.replyItemHolder.setVisibility(View.GONE);
            holder.textview_layout.setVisibility(View.GONE);
            holder.header_view.setVisibility(View.GONE);
            holder.recall_view.setVisibility(View.VISIBLE);


            if (holder.messageContainer != null) {
                holder.messageContainer.setBackground(null);
            }

            // The wording depends on whether the current user sent the recalled message.
            if (data.isMine()) {

                holder.recalled_text.setText(context.getResources().getString(R.string.You_recalled_this_message));
            } else {
                holder.recalled_text.setText(context.getResources().getString(R.string.This_message_was_recalled));
            }

            // Resources.getDrawable(int) is called without a theme. The icon goes on the start
            // edge, so it follows the layout direction.
            Drawable img = context.getResources().getDrawable(R.drawable.ic_recall_icon);
            holder.recalled_text.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
            // setCompoundDrawablePadding takes pixels, so the 12 is not scaled by screen density.
            holder.recalled_text.setCompoundDrawablePadding(12);
            holder.recalled_text.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));

            // Recalled rows still get a time label through the same path as content rows.
            setTimeStaus(holder, data);
        }


    }

    /**
     * Shows only the header section. For entity type 2 with a usable header label, the label fills
     * the row, centered in parentheses, and both side wrappers are hidden. Without a label, the
     * side wrappers return and the time header label is shown at content width. Any other entity
     * type only changes the label text and keeps the layout params set by an earlier bind.
     */
    public void chatHeaders(ViewHolder holder, ChatMessage chatMessage) {
        holder.replyItemHolder.setVisibility(View.GONE);
        holder.attachmentview_layout.setVisibility(View.GONE);
        holder.header_view.setVisibility(View.VISIBLE);
        holder.textview_layout.setVisibility(View.GONE);
        holder.recall_view.setVisibility(View.GONE);


        // Header rows never use the reply bubble background.
        if (holder.messageContainer != null) {
            holder.messageContainer.setBackground(null);
        }

        if (chatMessage.getEntityType() == 2) {

            // A blank label or the literal "null" takes the time-label branch below instead.
            if (chatMessage.getHeaderLable() != null && !chatMessage.getHeaderLable().trim().isEmpty() && !chatMessage.getHeaderLable().equals("null")) {
                // MATCH_PARENT in both directions with weight 1 lets the wrapper take the free
                // width of its LinearLayout parent, so the centered label spans the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                params.gravity = Gravity.CENTER;
                holder.textview_wrapper.setLayoutParams(params);
                //center the label
                holder.chatNotificationLable.setGravity(Gravity.CENTER);
                //hide the side wrappers
                holder.first_view_wrapper.setVisibility(View.GONE);
                holder.second_view_wrapper.setVisibility(View.GONE);

                // For example, the label "Team" is shown as "(Team)".
                holder.chatNotificationLable.setText("(" + chatMessage.getHeaderLable() + ")");
            } else {
                // One params object is given to the wrapper and to both side views. All three
                // therefore wrap their content width, fill the parent's height and sit centered.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                //show the side wrappers in the linear layout
                holder.first_view_wrapper.setVisibility(View.VISIBLE);
                holder.second_view_wrapper.setVisibility(View.VISIBLE);

                holder.textview_wrapper.setLayoutParams(params);

                holder.first_view_wrapper.setLayoutParams(params);
                holder.second_view_wrapper.setLayoutParams(params);
                // The time header text comes from a different getter than the bracketed label used
                // above.
                holder.chatNotificationLable.setText(chatMessage.getChatTimeHeaderLable());

            }
        } else if (chatMessage.getEntityType() == 2) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            //show the side wrappers in the linear layout
            holder.first_view_wrapper.setVisibility(View.VISIBLE);
            holder.second_view_wrapper.setVisibility(View.VISIBLE);

            holder.textview_wrapper.setLayoutParams(params);

            holder.first_view_wrapper.setLayoutParams(params);
            holder.second_view_wrapper.setLayoutParams(params);
            holder.chatNotificationLable.setText(chatMessage.getChatTimeHeaderLable());


        } else {

            // No layout params or side-wrapper visibility are touched here, so the spacing depends
            // on what the holder last showed.
            holder.chatNotificationLable.setText(chatMessage.getChatTimeHeaderLable());

        }
    }

    /**
     * Writes the message time into time_stamp and hides timeStamp. Headers and types accepted by
     * ConversationTable.isgroupUpdateMessage get no time. Other records use createdAt, or the
     * current time when createdAt is null.
     */
    private void setTimeStaus(ViewHolder holder, ChatMessage data) {


        // Headers show no time. Neither do message types that
        // ConversationTable.isgroupUpdateMessage accepts.
        if (data.isHeader() || ConversationTable.getInstance(context).isgroupUpdateMessage(data.getMessageType()) || data.isHeader()) {

            // Null-checked because the inflated layout may lack this view.
            if (holder.time_stamp != null) {
                holder.time_stamp.setVisibility(View.GONE);
            }

        } else {
            if (data.getCreatedAt() != null) {

                // time_stamp is written only when timeStamp was found, so both views must exist in
                // the layout for a time to appear.
                if (holder.timeStamp != null) {
                    holder.timeStamp.setVisibility(View.GONE);
                    holder.time_stamp.setVisibility(View.VISIBLE);
                    // TimeHelper.getMessagesTime formats the stored creation time for display.
                    holder.time_stamp.setText(TimeHelper.getInstance().getMessagesTime(data.getCreatedAt()));
                }
            } else {
                if (holder.timeStamp != null) {
                    holder.timeStamp.setVisibility(View.GONE);
                    holder.time_stamp.setVisibility(View.VISIBLE);
                    // Without a creation time, the current moment is formatted instead.
                    Calendar cal = Calendar.getInstance();

                    // The six S letters pad milliseconds to six digits, so 123 ms prints as
                    // "000123". A new formatter is built per call because SimpleDateFormat is not
                    // thread-safe.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                    String strDate = formatter.format(cal.getTime());
                    // The string passes through Helper.localTimeToIndiaTime, then
                    // indiaTimeTolocalTime, then getMessagesTime. The pattern above is therefore
                    // the form that the first helper receives.
                    holder.time_stamp.setText(TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(Helper.getInstance().localTimeToIndiaTime(strDate))));

                }
            }
        }


        // Runs on every path, so timeStamp is hidden whenever it exists and only time_stamp ever
        // shows a time.
        if (holder.timeStamp != null) {
            holder.timeStamp.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the reply preview from the replied message's JSON keys sender_id, message_type,
     * status, attachment, message, sender_name and member_name. message_type picks the layout: 1
     * attachment, 3 location, 2 contact, any other text. status picks normal, recalled (2) or
     * deleted (0) wording, and currentUser picks white or gray styling. Any exception, such as a
     * missing key read with getString or getInt, is printed and leaves the preview as far as it
     * got.
     */
    private void setReplyMessage(JSONObject messageObj, int status, ViewHolder holder, boolean currentUser) {
        // A null object returns before any view is touched.
        if (messageObj == null) {
            return;
        }

        try {


            // The holder and thumbnail are made visible up front. Later branches hide the
            // thumbnail where it does not apply.
            holder.replyItemHolder.setVisibility(View.VISIBLE);
            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);

            // Compares the replied sender id with the stored uuid_number. The result chooses
            // between "You recalled" and "was recalled" wording in the recall branches.
            boolean isMine = messageObj.optString("sender_id").equals(sharedPreferences.getString("uuid_number", ""));

            // optInt yields 0 for a missing or non-numeric type, so such objects skip this branch.
            // The getInt calls in the later branches then throw for a missing key and land in the
            // catch.
            if (messageObj.optInt("message_type") == 1) {

                // getString throws when "attachment" is absent, which ends the method through the
                // catch.
                int attchmentType = FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageObj.getString("attachment"));

                // Statuses other than 1 and 3 hide the thumbnail, whatever the file type.
                if (messageObj.optInt("status") != 1 && messageObj.optInt("status") != 3) {
                    holder.repliedMsgAttachment.setVisibility(View.GONE);
                } else if (attchmentType == 1 || attchmentType == 2) {

                    // File type code 1 uses the white image placeholder and code 2 the video one.
                    int thumbNamePlaceHolder = (attchmentType == 1) ? R.drawable.ic_attachment_img_white : R.drawable.mp4;


                    String url = messageObj.optString("attachment");
                    String thumbnailPath = "";

                    // An attachment URL containing any of the five stored prefixes is resolved
                    // through Helper.getAttachmentPath. Any other value is loaded as given.
                    if (url.contains(sharedPreferences.getString("aws_base_url", "")) || url.contains(sharedPreferences.getString("aws_androidfile_path", "")) || url.contains(sharedPreferences.getString("aws_desktopfile_path", "")) || url.contains(sharedPreferences.getString("aws_iosfile_path", "")) || url.contains(sharedPreferences.getString("aws_browserfile_path", ""))) {
                        if (attchmentType == 2) {


                            String videoPath = Helper.getInstance().getAttachmentPath(context, messageObj.getString("attachment"));
                            // Uses the same extension swap as the row itself: ".../clip.mp4" loads
                            // ".../clip.jpg".
                            thumbnailPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
                        } else {

                            thumbnailPath = Helper.getInstance().getAttachmentPath(context, messageObj.getString("attachment"));
                        }
                    } else {
                        thumbnailPath = messageObj.getString("attachment");
                    }

                    // Image thumbnails cache both original and transformed data
                    // (DiskCacheStrategy.ALL). The video thumbnail request keeps Glide's default.
                    if (attchmentType == 1) {

                        Glide.with(context)
                                .load(thumbnailPath)
                                .placeholder(ContextCompat.getDrawable(context, thumbNamePlaceHolder))
                                .error(ContextCompat.getDrawable(context, thumbNamePlaceHolder))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.repliedMsgAttachment);

                    } else {

                        Glide.with(context)
                                .load(thumbnailPath)
                                .placeholder(ContextCompat.getDrawable(context, thumbNamePlaceHolder))
                                .error(ContextCompat.getDrawable(context, thumbNamePlaceHolder))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.repliedMsgAttachment);
                    }
                    // CENTER_CROP fills the view with the loaded picture. The icon branch below
                    // uses CENTER_INSIDE so that icons are not cropped.
                    holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    //other attachment types show their type icon
                    int type = Helper.getInstance().getAttachmentIcon(attchmentType);
                    holder.repliedMsgAttachment.setImageResource(type);
                    holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                }


                // When message text is present, status 1 or 3 shows the text, 2 shows recall
                // wording and 0 shows deletion wording. Other statuses leave the text view
                // unchanged.
                if (messageObj.optString("message") != null && !messageObj.optString("message").isEmpty() && !messageObj.optString("message").equals("null") && !messageObj.optString("message").equals("(null)")) {


                    if (messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) {

                        // Clears any recall or delete icon left on this reused view.
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        // Shown without replaceSpecialChar, unlike the text-reply branch further
                        // down.
                        holder.repliedMessage.setText(messageObj.optString("message"));

                    } else if (messageObj.optInt("status") == 2) {

                        Drawable img;
                        // currentUser (the row's isMine) picks white or gray, and isMine (the
                        // replied sender) picks the wording.
                        if (currentUser) {


                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }

                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);

                        } else {

                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }

                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);

                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        // A recalled attachment shows no thumbnail.
                        holder.repliedMsgAttachment.setVisibility(View.GONE);


                    } else if (messageObj.optInt("status") == 0) {

                        // The deletion wording is the same whoever sent the deleted message.
                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));

                        Drawable img;

                        if (currentUser) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        holder.repliedMsgAttachment.setVisibility(View.GONE);

                    }
                } else {

                    // Without message text, the same status split applies. The attachment block
                    // after the name lines may then replace this text with the file name.
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                    if (messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) {

                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        // For status 1 or 3, this text is overwritten below whenever an attachment
                        // value is present.
                        holder.repliedMessage.setText(messageObj.optString("message"));

                    } else if (messageObj.optInt("status") == 2) {


                        Drawable img;
                        if (currentUser) {


                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }

                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);

                        } else {
                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);

                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        // The thumbnail is hidden here too, so a recalled attachment reply shows
                        // only the recall text and icon.
                        holder.repliedMsgAttachment.setVisibility(View.GONE);


                    } else if (messageObj.optInt("status") == 0) {

                        // The deletion icon is white or gray according to currentUser, matching
                        // the recall styling.
                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));

                        Drawable img;

                        if (currentUser) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        holder.repliedMsgAttachment.setVisibility(View.GONE);

                    }
                }


                //set title name
                if (messageObj.optString("sender_name") != null && !messageObj.optString("sender_name").isEmpty() && !messageObj.optString("sender_name").equals("null")) {
                    // sender_name takes priority over member_name. A value equal to "Myself" in
                    // any letter case shows the localized string; anything else is shown as sent.
                    String userName = messageObj.optString("sender_name");
                    if (userName != null && !userName.trim().isEmpty() && !userName.equals("null")) {
                        if (userName.equalsIgnoreCase("Myself")) {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            holder.repliedMsgUserName.setText(messageObj.optString("sender_name") != null ? messageObj.optString("sender_name") : "Replied");
                        }
                    }

                } else if (messageObj.optString("member_name") != null && !messageObj.optString("member_name").isEmpty() && !messageObj.optString("member_name").equals("null")) {

                    // member_name is used only when sender_name is unusable. It also maps to
                    // "Myself" when it equals the stored user_f_name after trimming and
                    // lowercasing, so " SAM " matches "sam".
                    String user = messageObj.optString("member_name");
                    if (user != null && !user.trim().isEmpty() && !user.equals("null")) {
                        if (!user.equalsIgnoreCase("Myself") && !user.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            holder.repliedMsgUserName.setText(messageObj.optString("member_name") != null ? messageObj.optString("member_name") : "Replied");
                        } else {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        }
                    }
                }


                // For visible statuses with an attachment, the file name replaces whatever message
                // text was set above. It is abbreviated by the same 15-character rule as the row's
                // attachment label.
                if ((messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) && messageObj.optString("attachment") != null && !messageObj.optString("attachment").trim().isEmpty() && !messageObj.optString("attachment").equals("null")) {
                    holder.repliedMessage.setVisibility(View.VISIBLE);

                    String fileString = null;
                    String attchment = messageObj.optString("attachment").replaceAll("\"", "");
                    String[] fileArr = attchment.split("/");


                    fileString = fileArr[fileArr.length - 1];

                    // For example, "quarterly_report_final.pdf" (26 characters) becomes
                    // "quarte...nal.pdf".
                    if (fileString.length() > 15) {
                        fileString = fileString.substring(0, 6);

                        if (fileString.startsWith("/")) {
                            fileString = fileString.substring(1, 6);
                        }

                        // The last 7 characters come from the full segment; the length check above
                        // keeps the index non-negative.
                        String lastPart = fileArr[fileArr.length - 1].substring(fileArr[fileArr.length - 1].length() - 7, fileArr[fileArr.length - 1].length());
                        holder.repliedMessage.setText(fileString + "..." + lastPart);
                    } else {
                        holder.repliedMessage.setText(fileString);
                    }
                }

            } else if (messageObj.getInt("message_type") == 3) {

                // For a location reply, the message field holds JSON text that
                // Helper.stringToJsonObject parses. Its location_name becomes the preview text.
                if (messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) {

                    // getString throws if "message" is absent, which ends the method in the catch
                    // before the name and icon are set.
                    String message = messageObj.getString("message");

                    JSONObject jsonObject = Helper.getInstance().stringToJsonObject(message);


                    holder.repliedMessage.setVisibility(View.VISIBLE);
                    // No special-character replacement is applied to the location name.
                    holder.repliedMessage.setText(jsonObject.optString("location_name"));
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);


                } else if (messageObj.optInt("status") == 2) {


                    // Recall styling for a location reply. The thumbnail is hidden, so the
                    // location icon set at the end of this branch does not show.
                    Drawable img;
                    if (currentUser) {


                        if (isMine) {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }

                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);

                    } else {


                        if (isMine) {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                        img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);

                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);


                } else if (messageObj.optInt("status") == 0) {

                    // The deletion wording again ignores who sent the message.
                    holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));

                    Drawable img;

                    if (currentUser) {
                        img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);

                }

                //set title name
                if (messageObj.optString("sender_name") != null && !messageObj.optString("sender_name").isEmpty() && !messageObj.optString("sender_name").equals("null")) {
                    String userName = messageObj.optString("sender_name");
                    if (userName != null && !userName.trim().isEmpty() && !userName.equals("null")) {
                        if (userName.equalsIgnoreCase("Myself")) {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            holder.repliedMsgUserName.setText(messageObj.optString("sender_name") != null ? messageObj.optString("sender_name") : "Replied");
                        }
                    }

                } else if (messageObj.optString("member_name") != null && !messageObj.optString("member_name").isEmpty() && !messageObj.optString("member_name").equals("null")) {

                    String user = messageObj.optString("member_name");
                    if (user != null && !user.trim().isEmpty() && !user.equals("null")) {
                        if (!user.equalsIgnoreCase("Myself") && !user.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            holder.repliedMsgUserName.setText(messageObj.optString("member_name") != null ? messageObj.optString("member_name") : "Replied");
                        } else {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        }
                    }
                }

                // Set after the status split, so the location icon appears unless a recall or
                // delete branch has already hidden the thumbnail.
                holder.repliedMsgAttachment.setImageResource(R.drawable.ic_message_type_location);
                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            } else if (messageObj.getInt("message_type") == 2) {

                // For a contact reply, the message field is JSON text. Its contact_name is the
                // preview, and its contact_number, when present, is passed to
                // Helper.getContactUser_id.
                if (messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) {

                    String message = messageObj.getString("message");

                    JSONObject jsonObject = Helper.getInstance().stringToJsonObject(message);

                    if (jsonObject.optString("contact_number") != null && !jsonObject.optString("contact_number").trim().isEmpty() && !jsonObject.optString("contact_number").equals("null")) {
                        Helper.getInstance().getContactUser_id(context, jsonObject.optString("contact_number"), "");
                    }


                    holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                    // A generic user picture stands in for the contact, and no photo is loaded.
                    holder.repliedMsgAttachment.setImageResource(R.drawable.ic_no_user_pic);
                    holder.repliedMessage.setText(jsonObject.optString("contact_name"));
                    holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);


                } else if (messageObj.optInt("status") == 2) {


                    // A recalled contact reply follows the same styling as the other types and
                    // hides the thumbnail.
                    Drawable img;
                    if (currentUser) {


                        if (isMine) {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }

                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);

                    } else {


                        if (isMine) {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                        img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);

                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);


                } else if (messageObj.optInt("status") == 0) {

                    // Deleted contact replies also hide the thumbnail.
                    holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));

                    Drawable img;

                    if (currentUser) {
                        img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);

                }


                //set title name
                if (messageObj.optString("sender_name") != null && !messageObj.optString("sender_name").isEmpty() && !messageObj.optString("sender_name").equals("null")) {
                    String userName = messageObj.optString("sender_name");
                    if (userName != null && !userName.trim().isEmpty() && !userName.equals("null")) {
                        if (userName.equalsIgnoreCase("Myself")) {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            holder.repliedMsgUserName.setText(messageObj.optString("sender_name") != null ? messageObj.optString("sender_name") : "Replied");
                        }
                    }

                } else if (messageObj.optString("member_name") != null && !messageObj.optString("member_name").isEmpty() && !messageObj.optString("member_name").equals("null")) {

                    String user = messageObj.optString("member_name");
                    if (user != null && !user.trim().isEmpty() && !user.equals("null")) {
                        if (!user.equalsIgnoreCase("Myself") && !user.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            holder.repliedMsgUserName.setText(messageObj.optString("member_name") != null ? messageObj.optString("member_name") : "Replied");
                        } else {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        }
                    }
                }

                // Set for every status, even though the recall and delete branches have already
                // hidden the thumbnail.
                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            } else {
                //common messages
                holder.repliedMsgAttachment.setVisibility(View.GONE);

                // The thumbnail was hidden just above for every status, so the recall and delete
                // branches below do not hide it again.
                if (messageObj.optString("message") != null && !messageObj.optString("message").isEmpty() && !messageObj.optString("message").equals("null") && !messageObj.optString("message").equals("(null)")) {


                    if (messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) {

                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        // replaceSpecialChar is applied to text replies, but not to the text shown
                        // in the attachment branch.
                        holder.repliedMessage.setText(Helper.getInstance().replaceSpecialChar(messageObj.optString("message")));

                    } else if (messageObj.optInt("status") == 2) {

                        Drawable img;
                        if (currentUser) {


                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }

                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);

                        } else {


                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);

                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        // The recall icon sits at the start edge with 12 pixels of padding, as in
                        // the row's own recall notice.
                        holder.repliedMessage.setCompoundDrawablePadding(12);


                    } else if (messageObj.optInt("status") == 0) {

                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));

                        Drawable img;

                        if (currentUser) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        // The text color set here stays on this reused view until a later recall
                        // or delete bind sets it again.
                        holder.repliedMessage.setCompoundDrawablePadding(12);

                    }

                } else {

                    // Reached when message is missing, empty, "null" or "(null)". For status 1 or
                    // 3 the value is still written after replaceSpecialChar.
                    if (messageObj.optInt("status") == 1 || messageObj.optInt("status") == 3) {

                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setText(Helper.getInstance().replaceSpecialChar(messageObj.optString("message")));

                    } else if (messageObj.optInt("status") == 2) {


                        Drawable img;
                        if (currentUser) {


                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }

                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);

                        } else {


                            if (isMine) {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);

                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);


                    } else if (messageObj.optInt("status") == 0) {

                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));

                        Drawable img;

                        if (currentUser) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        // Same deletion styling as the branch with message text.
                        holder.repliedMessage.setCompoundDrawablePadding(12);

                    }

                }

                //set title name
                if (messageObj.optString("sender_name") != null && !messageObj.optString("sender_name").isEmpty() && !messageObj.optString("sender_name").equals("null")) {
                    // The title follows the same sender_name then member_name rules as the other
                    // reply types.
                    String userName = messageObj.optString("sender_name");
                    if (userName != null && !userName.trim().isEmpty() && !userName.equals("null")) {
                        if (userName.equalsIgnoreCase("Myself")) {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            holder.repliedMsgUserName.setText(messageObj.optString("sender_name") != null ? messageObj.optString("sender_name") : "Replied");
                        }
                    }

                } else if (messageObj.optString("member_name") != null && !messageObj.optString("member_name").isEmpty() && !messageObj.optString("member_name").equals("null")) {

                    String user = messageObj.optString("member_name");
                    if (user != null && !user.trim().isEmpty() && !user.equals("null")) {
                        if (!user.equalsIgnoreCase("Myself") && !user.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            holder.repliedMsgUserName.setText(messageObj.optString("member_name") != null ? messageObj.optString("member_name") : "Replied");
                        } else {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        }
                    }
                }
            }
        } catch (Exception e) {

            // The exception is only printed, and the views keep whatever was set before it was
            // thrown.
            e.printStackTrace();
        }

    }

    /**
     * Headers and messages are counted alike, since both live in the same list.
     */
    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Returns null for a negative index or an empty list. An index at or past the size still
     * throws from List.get. It is called only from the long-text branch of onBindViewHolder, with
     * the bound position.
     */
    private ChatMessage getItem(int i) {
        if (i > -1 && messageList.size() > 0)
            return messageList.get(i);
        else
            return null;
    }

    /**
     * Caches the row's child views once for each inflated row. Any field whose id is missing from
     * notification_dialog_item stays null. The adapter null-checks messageContainer, timeStamp and
     * time_stamp and uses the other fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView messagesentby;
        /**
         * Hidden by every setTimeStaus call; time_stamp carries the visible time.
         */
        TextView timeStamp;

        TextView txtMsg;
        TextView time_stamp;

        TextView call_duration;
        /**
         * Header text, written only by chatHeaders.
         */
        TextView chatNotificationLable;

        /**
         * Shown for reply rows and filled by setReplyMessage; hidden for headers, recalls and
         * non-reply rows.
         */
        RelativeLayout replyItemHolder;
        /**
         * Shows the replied message's picture, video thumbnail or type icon, with its scale type
         * set per branch.
         */
        ImageView repliedMsgAttachment;
        TextView repliedMsgUserName;
        TextView repliedMessage;

        LinearLayout messagesentview;
        /**
         * Receives the bubble drawable on reply rows and a null background otherwise.
         */
        LinearLayout messageContainer;
        TextView tv_attachment_text;
        TextView recalled_text;
        /**
         * attachment_preivew serves type 1 images, videos and icons. attachment_preivew_others
         * serves contact and location rows.
         */
        ImageView attachment_preivew, attachment_preivew_others;

        /**
         * The first three are among the four sections whose visibility each bind sets, together
         * with textview_layout.
         */
        RelativeLayout attachmentview_layout, header_view, recall_view, call_text_views;
        LinearLayout textview_layout;

        /**
         * Arranged by chatHeaders. The side wrappers are hidden for labeled type-2 headers and
         * shown for time headers.
         */
        LinearLayout first_view_wrapper, second_view_wrapper, textview_wrapper;
        TextView calling_time_text;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each cast assumes the view with that id has the stated type. A mismatch throws
            // ClassCastException when the holder is created.
            this.replyItemHolder = (RelativeLayout) itemView.findViewById(R.id.replyItemHolder);

            this.attachmentview_layout = (RelativeLayout) itemView.findViewById(R.id.attachmentview_layout);
            this.header_view = (RelativeLayout) itemView.findViewById(R.id.header_view);
            this.recall_view = (RelativeLayout) itemView.findViewById(R.id.recall_view);
            this.textview_layout = (LinearLayout) itemView.findViewById(R.id.textview_layout);
            this.messagesentview = (LinearLayout) itemView.findViewById(R.id.messagesentview);

            this.textview_wrapper = (LinearLayout) itemView.findViewById(R.id.textview_wrapper);

            this.first_view_wrapper = (LinearLayout) itemView.findViewById(R.id.first_view_wrapper);
            this.second_view_wrapper = (LinearLayout) itemView.findViewById(R.id.second_view_wrapper);
            this.messageContainer = (LinearLayout) itemView.findViewById(R.id.messageContainer);

            this.repliedMsgUserName = (TextView) itemView.findViewById(R.id.repliedMsgUserName);
            this.repliedMessage = (TextView) itemView.findViewById(R.id.repliedMessage);
            this.txtMsg = (TextView) itemView.findViewById(R.id.txtMsg);
            this.timeStamp = (TextView) itemView.findViewById(R.id.timeStamp);
            this.tv_attachment_text = (TextView) itemView.findViewById(R.id.tv_attachment_text);
            this.messagesentby = (TextView) itemView.findViewById(R.id.messagesentby);
            this.chatNotificationLable = (TextView) itemView.findViewById(R.id.chatNotificationLable);
            this.recalled_text = (TextView) itemView.findViewById(R.id.recalled_text);
            this.timeStamp = (TextView) itemView.findViewById(R.id.timeStamp);

            // This is the view setTimeStaus writes the formatted time into.
            this.time_stamp = (TextView) itemView.findViewById(R.id.time_stamp);

            // Image views whose content and scale type are changed by Glide loads and
            // setImageResource during binding.
            this.repliedMsgAttachment = (ImageView) itemView.findViewById(R.id.repliedMsgAttachment);
            this.attachment_preivew = (ImageView) itemView.findViewById(R.id.attachment_preivew);
            this.attachment_preivew_others = (ImageView) itemView.findViewById(R.id.attachment_preivew_others);
        }


    }

}
