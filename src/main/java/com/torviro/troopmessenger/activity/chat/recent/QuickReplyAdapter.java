/*
 * Binds chat messages into RecyclerView rows that all use one layout, which holds sections for
 * text, attachments, call notices, date headers, recalled messages and quoted replies.
 * onBindViewHolder picks a row's shape from the message status, then its header flag, then its
 * message type. It shows one section, hides the others, and hands the detailed filling to the
 * call, screen-share, burnout, header and reply helpers before setTimeStaus sets the sender label
 * and time. All binds share one Context and one SharedPreferences. The stored user id and name
 * decide the "Myself" labels, and the stored paths decide how reply thumbnails are resolved.
 */
package com.torviro.troopmessenger.activity.chat.recent;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Every row uses the same view type and layout, so a recycled ViewHolder may still carry any
 * earlier message's state. For that reason each bind path sets the visibility of every section it
 * touches instead of relying on layout defaults.
 */
public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * onCreateViewHolder replaces this with the RecyclerView's context. After the first inflation,
     * drawables, strings and Glide requests all go through the parent's context rather than the
     * one passed to the constructor.
     */
    Context context;
    /**
     * The adapter keeps the caller's list reference without copying it. getItemCount and
     * onBindViewHolder read it directly, so after changing the list the owner must call the
     * adapter's notify methods, as RecyclerView requires.
     */
    List<ChatMessage> messageList;
    /**
     * Opened once in the constructor. It is read for "uuid_number", which is compared against
     * message and reply sender ids, for "user_f_name", and for the five aws_* keys that are
     * matched against reply attachment strings.
     */
    SharedPreferences sharedPreferences;

    /**
     * The context must be non-null because the preferences are opened right away. The list must be
     * non-null because getItemCount calls size on it without a check.
     */
    public QuickReplyAdapter(Context context, List<ChatMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
        // Each preference read in this class comes from this single private file.
        sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is reassigned on every holder creation, so the field always holds the most
        // recent parent's context when binding starts.
        context = parent.getContext();
        // The single row layout is inflated for every row, with no parent passed to the inflater.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quickreply_view_item, null);
        return new ViewHolder(view);
    }

    /**
     * Returns null for a negative position or an empty list. A position at or past the end still
     * reaches List.get, which throws IndexOutOfBoundsException.
     */
    private ChatMessage getItem(int position){
        if(position > -1 && messageList.size() > 0){
            return messageList.get(position);
        }
        return null;
    }

    /**
     * The status picks the outer branch. Statuses 1 and 3 render content and status 2 renders the
     * recalled placeholder. Any other status returns without touching the holder, so its views
     * stay as they were bound last.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the list directly. RecyclerView only passes positions below getItemCount, so no
        // bounds check is needed here.
        ChatMessage chatMessage = messageList.get(position);

        // This shows the sender row only for entity type 2. setTimeStaus later sets
        // messagesentby's visibility again from the username, message type and group-update
        // checks, so the final state of that label is decided there.
        if(chatMessage.getEntityType()== 2){
            holder.messagesentview.setVisibility(View.VISIBLE);
            holder.messagesentby.setVisibility(View.VISIBLE);
        }else{
            holder.messagesentview.setVisibility(View.GONE);
            holder.messagesentby.setVisibility(View.GONE);
        }

        // Statuses 1 and 3 are rendered the same way. Only status 2, handled further down, gets
        // different treatment.
        if(chatMessage.getStatus()== 1 || chatMessage.getStatus()==3){
            // A header row is filled entirely by chatHeaders and returns before setTimeStaus, so a
            // header never gets a sender label or timestamp from this method.
            if(chatMessage.isHeader()){
                chatHeaders(holder,chatMessage);
                return;
            }
            // Every case runs in the same order. First the reply quote is handled: it is shown on
            // the ic_chat_mine_left background when isReply, and hidden with no background
            // otherwise. Then the section visibilities are set, then the type-specific content. A
            // type not listed here skips straight to setTimeStaus with every section left as the
            // holder had it.
            switch (chatMessage.getMessageType()) {
                case 0:
                    // The background changes before setReplyMessage runs. That method returns at
                    // once for a null replied object, which leaves the quote section visible but
                    // unfilled.
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        holder.replyItemHolder.setVisibility(View.GONE);
                        if(holder.messageContainer!=null) {
                            holder.messageContainer.setBackground(null);
                        }
                    }
                    // Type 0 keeps only textview_layout visible. The other four sections are
                    // hidden explicitly because this holder may have shown a call notice,
                    // attachment, header or recall view before.
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.recall_view.setVisibility(View.GONE);

                    // The text is written only when it is non-null, not blank after trimming and
                    // not the literal "(null)". It goes through Helper.replaceSpecialChar, a
                    // trailing space is added, and LinkMovementMethod makes any link spans in the
                    // result clickable.
                    if (chatMessage.getMessage() != null && !chatMessage.getMessage().trim().isEmpty() && !chatMessage.getMessage().trim().equals("(null)")) {
                        holder.txtMsg.setVisibility(View.VISIBLE);
                        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(chatMessage.getMessage())+ " ");

                    }
                    break;
                // Type 1 shows the attachment section. A caption that passes the same checks as
                // type 0 text is written to txtMsg with the same processing.
                case 1:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null) {
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.VISIBLE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);


                    if (chatMessage.getCaption() != null && !chatMessage.getCaption().trim().isEmpty() && !chatMessage.getCaption().trim().equals("(null)")) {
                        holder.txtMsg.setVisibility(View.VISIBLE);
                        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(chatMessage.getCaption()) + " ");
                    }

                    // The icon code picks the preview. Code 1 loads the attachment itself with
                    // Glide, with special GIF handling. Code 2 loads a .jpg beside the attachment
                    // behind the video drawable. Any other code shows a static drawable from
                    // Helper.getAttachmentIcon.
                    int icon = chatMessage.getAttachmentIcon();
                    String mAttachmentPath = chatMessage.getMessageAttachment();
                    // Code 1 hides the secondary preview and shows the main image view.
                    if (icon == 1) {
                        holder.attachment_preivew_others.setVisibility(View.GONE);
                        holder.attachment_preivew.setVisibility(View.VISIBLE);
                        // An attachment that is not yet downloaded is mapped through
                        // Helper.getAttachmentPath before loading; a downloaded one loads from
                        // getMessageAttachment as it is. DiskCacheStrategy.DATA caches only the
                        // source bytes, not the transformed results.
                        if(!chatMessage.isAttachmentDownloaded()){
                            mAttachmentPath = Helper.getInstance().getAttachmentPath(context,chatMessage.getMessageAttachment());
                        }
                        // GIFs load into a DrawableImageViewTarget so the animation plays in
                        // the ImageView. An OutOfMemoryError from a large GIF is only printed, and
                        // binding continues with whatever the view already showed.
                        if(FileFormatHelper.getInstance().isGif(mAttachmentPath)){
                            try{
                                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(holder.attachment_preivew);
                                Glide.with(context)
                                        .load(mAttachmentPath)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(imageViewTarget);
                            }catch(OutOfMemoryError e){
                                e.printStackTrace();
                            }
                        }else{
                            Glide.with(context).load(mAttachmentPath).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.attachment_preivew);
                        }
                    } else if(icon == 2){
                        // Code 2 uses the same preview visibility as code 1.
                        holder.attachment_preivew_others.setVisibility(View.GONE);
                        holder.attachment_preivew.setVisibility(View.VISIBLE);
                        // The path is rewritten only for an attachment that is not yet downloaded
                        // and is non-null, non-empty and not "null". The mapped path's extension
                        // after the last dot becomes .jpg, so ".../clip.mp4" loads ".../clip.jpg".
                        // A downloaded attachment loads its own stored path.
                        if(!chatMessage.isAttachmentDownloaded() && chatMessage.getMessageAttachment()!=null && !chatMessage.getMessageAttachment().isEmpty() && !chatMessage.getMessageAttachment().equals("null")) {
                            mAttachmentPath = Helper.getInstance().getAttachmentPath(context, chatMessage.getMessageAttachment());
                            mAttachmentPath = mAttachmentPath.substring(0,mAttachmentPath.lastIndexOf("."))+".jpg";
                        }
                        // The video drawable serves as both placeholder and error image, so a .jpg
                        // that fails to load still leaves an icon in place.
                        Glide.with(context).load(mAttachmentPath).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_black)).error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_black)).into(holder.attachment_preivew);
                    }else{
                        // Every other code shows a resource icon with no Glide request, in the
                        // same main preview view.
                        holder.attachment_preivew_others.setVisibility(View.GONE);
                        holder.attachment_preivew.setVisibility(View.VISIBLE);
                        int mIcon = Helper.getInstance().getAttachmentIcon(icon);
                        holder.attachment_preivew.setImageResource(mIcon);
                    }
                    // The label is the last "/" segment of the attachment after double quotes are
                    // removed. A null, blank or "null" attachment leaves tv_attachment_text
                    // unwritten for this bind.
                    if (chatMessage.getMessageAttachment() != null && !chatMessage.getMessageAttachment().trim().isEmpty() && !chatMessage.getMessageAttachment().equals("null")) {
                        String attachment = chatMessage.getMessageAttachment().replaceAll("\"", "");
                        String attachArr[] = attachment.split("/");
                        String nameOfAttachment = attachArr[attachArr.length - 1];
                        // A name longer than 15 characters becomes its first 6 characters, "...",
                        // and its last 7. For example, "holiday_pictures_final.png" (26
                        // characters) shows as "holida...nal.png". A name of 15 characters or
                        // fewer is shown whole.
                        if (nameOfAttachment.length() > 15) {
                            String fileName1 = nameOfAttachment.substring(0, 6);
                            if (fileName1.startsWith("/")) {
                                fileName1 = fileName1.substring(1, 6);
                            }
                            // The last 7 characters keep the extension visible, e.g. "nal.png".
                            String fname_substr = nameOfAttachment.substring((nameOfAttachment.length() - 7), nameOfAttachment.length());
                            holder.tv_attachment_text.setText(fileName1 + "..." + fname_substr);
                        } else {
                            holder.tv_attachment_text.setText(nameOfAttachment);
                        }
                    }
                    break;
                // Contact messages use the secondary preview view. Only fixed content is shown:
                // the contact drawable and the localized Contact string, with nothing read from
                // the message body.
                case 2:
                    holder.attachment_preivew_others.setVisibility(View.VISIBLE);
                    holder.attachment_preivew.setVisibility(View.GONE);
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.VISIBLE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    // The image and label are set after the visibility changes, and neither
                    // depends on the message.
                    holder.attachment_preivew_others.setImageResource(R.drawable.ic_message_type_contact);
                    holder.tv_attachment_text.setText(context.getString(R.string.Contact));
                    break;
                // Location messages show the location drawable and take their label from the
                // SharedLocationObject.
                case 3:
                    holder.attachment_preivew_others.setVisibility(View.VISIBLE);
                    holder.attachment_preivew.setVisibility(View.GONE);
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.VISIBLE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    SharedLocationObject sharedLocationObject = chatMessage.getLocationObject();
                    holder.attachment_preivew_others.setImageResource(R.drawable.ic_location);
                    // When there is no location object, the label is not written and keeps its
                    // previous text.
                    if(sharedLocationObject!=null){
                        String locationName = sharedLocationObject.getLocationName();
                        if(locationName!=null && !locationName.isEmpty() && !locationName.equals("null")) {
                            // Only the first character is tested. A name such as "12.97, 77.59"
                            // goes to Helper.getLocationName together with the stored coordinates,
                            // while "City Park" is shown directly.
                            boolean isDigit = Character.isDigit(locationName.charAt(0));
                            if(isDigit){
                                // getPoints() must be non-null at this point, because its latitude
                                // and longitude are read without a check.
                                locationName = Helper.getInstance().getLocationName(context,locationName,sharedLocationObject.getPoints().latitude,sharedLocationObject.getPoints().longitude);
                                // If the looked-up name still starts with a digit, the raw
                                // getLocation value is shown instead.
                                boolean locationIsdigit = Character.isDigit(locationName.charAt(0));
                                if(locationIsdigit){
                                    holder.tv_attachment_text.setText(sharedLocationObject.getLocation());
                                }else{
                                    holder.tv_attachment_text.setText(locationName);
                                }
                            }else{
                                holder.tv_attachment_text.setText(sharedLocationObject.getLocationName());
                            }
                        }else{
                            // A null, empty or "null" location name falls back to getLocation.
                            holder.tv_attachment_text.setText(sharedLocationObject.getLocation());
                        }
                    }
                    break;
                // Types 4 through 11 share one shape: reply-quote handling plus the text section.
                // This method writes no content for them.
                case 8:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 4:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 5:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 6:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 7:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 9:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 10:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 11:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.GONE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.VISIBLE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    break;
                case 12:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    // Types 12 through 14 show the call section. setTheVideoCallViews then picks
                    // the icon, text, duration and background from the type and isMine.
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    setTheVideoCallViews(chatMessage,holder);
                    break;
                case 13:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    setTheVideoCallViews(chatMessage,holder);
                    break;

                case 14:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    setTheVideoCallViews(chatMessage,holder);
                    break;
                case 15:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    // Types 15 through 17 reuse the call section, which setTheScreenShareView
                    // fills instead.
                    setTheScreenShareView(chatMessage,holder);
                    break;
                case 16:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    setTheScreenShareView(chatMessage,holder);
                    break;
                case 17:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    setTheScreenShareView(chatMessage,holder);
                    break;
                case 18:
                    if(chatMessage.isReply()){
                        holder.replyItemHolder.setVisibility(View.VISIBLE);
                        if (holder.messageContainer != null) {
                            holder.messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                        }
                        setReplyMessage(chatMessage.getRepliedObject(), chatMessage.getStatus(), holder, chatMessage.isMine());
                    }else{
                        if(holder.messageContainer!=null){
                            holder.messageContainer.setBackground(null);
                        }
                        holder.replyItemHolder.setVisibility(View.GONE);
                    }
                    holder.video_call_layout.setVisibility(View.VISIBLE);
                    holder.attachmentview_layout.setVisibility(View.GONE);
                    holder.textview_layout.setVisibility(View.GONE);
                    holder.header_view.setVisibility(View.GONE);
                    holder.recall_view.setVisibility(View.GONE);
                    // Type 18 also reuses the call section, filled with fixed text by
                    // setTheBurnoutView.
                    setTheBurnoutView(chatMessage,holder);
                    break;
            }
            // Runs after the switch for every status-1 or status-3 message that is not a header,
            // including types that matched no case.
            setTimeStaus(holder, chatMessage);
        } else if(chatMessage.getStatus() == 2){
            // Status 2 replaces the row with the recall view whatever the type. The reply quote
            // and the container background are cleared as well.
            holder.video_call_layout.setVisibility(View.GONE);
            holder.attachmentview_layout.setVisibility(View.GONE);
            holder.replyItemHolder.setVisibility(View.GONE);
            holder.textview_layout.setVisibility(View.GONE);
            holder.header_view.setVisibility(View.GONE);
            holder.recall_view.setVisibility(View.VISIBLE);
            if(holder.messageContainer!=null){
                holder.messageContainer.setBackground(null);
            }
            // isMine chooses the wording only. The recall icon, the 12-pixel drawable padding and
            // the recall colour are applied either way.
            if(chatMessage.isMine()){
                holder.recalled_text.setText(context.getResources().getString(R.string.You_recalled_this_message));
            }else{
                holder.recalled_text.setText(context.getResources().getString(R.string.This_message_was_recalled));
            }
            // The relative setter puts the icon at the text's start edge, which is the left in
            // left-to-right layouts.
            Drawable chat_message_type = context.getResources().getDrawable(R.drawable.ic_recall_icon);
            holder.recalled_text.setCompoundDrawablesRelativeWithIntrinsicBounds(chat_message_type, null, null, null);
            holder.recalled_text.setCompoundDrawablePadding(12);
            holder.recalled_text.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
            setTimeStaus(holder, chatMessage);
        }
    }

    /**
     * Fills the call section for burnout messages with a lock icon and localized text, hides the
     * duration, and sets a red dotted background. An exception while loading resources is printed,
     * and the section keeps whatever was set before it.
     */
    private void setTheBurnoutView(ChatMessage chatMessage, ViewHolder holder) {
        try {
            Drawable messageIcon = context.getResources().getDrawable(R.drawable.ic_burnout_lock);
            holder.calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
            holder.call_duration.setVisibility(View.GONE);
            holder.calling_time_text.setText(context.getResources().getString(R.string.Burnout_Activated));
            holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the message body as JSON and formats its call_time with TimeHelper. It then sets the
     * icon, text, duration and background by type. Any exception, such as a body that fails to
     * parse, is printed and stops the filling, leaving later views as they were.
     */
    private void setTheScreenShareView(ChatMessage messageData, ViewHolder holder) {
        try {
            Helper helper = Helper.getInstance();
            JSONObject dataObject = helper.stringToJsonObject(messageData.getMessage());
            // The time is formatted once, before the type switch, and all three cases share it.
            String callTime = TimeHelper.getInstance().getMessagesTime(dataObject.optString("call_time"));
            Drawable messageIcon;
            // Type 15 takes the green icons and every other type the red ones. isMine picks
            // between the two variants of each colour.
            if(messageData.getMessageType() == 15){
                if(messageData.isMine()){
                    messageIcon = context.getResources().getDrawable(R.drawable.ic_screensharing_greenme);
                }else{
                    messageIcon = context.getResources().getDrawable(R.drawable.ic_screensharing_green);
                }
            }else{
                if(messageData.isMine()){
                    messageIcon = context.getResources().getDrawable(R.drawable.ic_screensharing_red);
                }else{
                    messageIcon = context.getResources().getDrawable(R.drawable.ic_screensharing_red_me);
                }
            }
            holder.calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
            // The text resources are joined straight onto the trimmed time with no separator.
            // Types 16 and 17 pick "user" or "you" wording from isMine, hide the duration and use
            // the red background.
            switch (messageData.getMessageType()) {
                case 15:
                    holder.call_duration.setVisibility(View.VISIBLE);
                    holder.calling_time_text.setText(context.getString(R.string.Screensharing)+callTime.trim());
                    // The duration field goes inside parentheses with a leading space, so a
                    // duration value "2 min" shows as " (2 min)".
                    holder.call_duration.setText(" ("+dataObject.optString("duration")+")");
                    holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    break;
                case 16:
                    if(messageData.isMine()){
                        holder.calling_time_text.setText(context.getString(R.string.user_declined_screensharing)+callTime.trim());
                    }else {
                        holder.calling_time_text.setText(context.getString(R.string.you_declined_screensharing)+callTime.trim());
                    }
                    holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    holder.call_duration.setVisibility(View.GONE);
                    break;
                case 17:
                    if(messageData.isMine()){
                        holder.calling_time_text.setText(context.getString(R.string.user_missed_screensharing)+callTime.trim());
                    }else {
                        holder.calling_time_text.setText(context.getString(R.string.you_missed_screensharing)+callTime.trim());
                    }
                    holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    holder.call_duration.setVisibility(View.GONE);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has the same structure as setTheScreenShareView, applied to types 12 to 14. It parses the
     * body, formats call_time, picks an icon from the type and isMine, then sets the text,
     * duration and background. Exceptions are printed and end the filling.
     */
    public void setTheVideoCallViews(ChatMessage messageData,ViewHolder holder){
        try {
            Helper helper = Helper.getInstance();
            JSONObject dataObject = helper.stringToJsonObject(messageData.getMessage());
            String callTime = TimeHelper.getInstance().getMessagesTime(dataObject.optString("call_time"));
            Drawable messageIcon;
            // Type 12 takes the active or duration icon. Types 13 and 14 take the missed-call
            // icons, split by isMine.
            if(messageData.getMessageType() == 12){
                if(messageData.isMine()){
                    messageIcon = context.getResources().getDrawable(R.drawable.incoming_video_call_active);
                }else{
                    messageIcon = context.getResources().getDrawable(R.drawable.video_call_duration);
                }
            }else{
                if(messageData.isMine()){
                    messageIcon = context.getResources().getDrawable(R.drawable.missed_video_call_you);
                }else{
                    messageIcon = context.getResources().getDrawable(R.drawable.missed_video_call_others);
                }
            }
            holder.calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
            // Type 12 shows the duration on a green background. Types 13 and 14 hide the duration
            // and use the red background.
            switch (messageData.getMessageType()) {
                case 12:
                    holder.call_duration.setVisibility(View.VISIBLE);
                    // Unlike the screen-share texts, this one puts a space between the Video_Call
                    // string and the time.
                    String message = context.getString(R.string.Video_Call)+" "+callTime.trim();
                    holder.calling_time_text.setText(message);
                    holder.call_duration.setText(" ("+dataObject.optString("duration")+")");
                    holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    break;
                case 13:
                    if(messageData.isMine()){
                        holder.calling_time_text.setText(context.getString(R.string.user_declined_videocall)+callTime.trim());
                    }else {
                        holder.calling_time_text.setText(context.getString(R.string.you_declined_videocall)+callTime.trim());
                    }
                    holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    holder.call_duration.setVisibility(View.GONE);
                    break;
                case 14:
                    if(messageData.isMine()){
                        // Type 14 text is built from literal English with "@" before the time, not
                        // from a string resource, so it is not localized.
                        holder.calling_time_text.setText("user missed video call @"+callTime.trim());
                    }else {
                        holder.calling_time_text.setText("you missed video call @"+callTime.trim());
                    }
                    holder.call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    holder.call_duration.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the header section and clears the container background. Entity type 2 gets layout
     * changes that depend on whether a header label is present. Other entity types only have the
     * label text set.
     */
    public void chatHeaders(ViewHolder holder, ChatMessage messageData){
        holder.video_call_layout.setVisibility(View.GONE);
        holder.replyItemHolder.setVisibility(View.GONE);
        holder.attachmentview_layout.setVisibility(View.GONE);
        holder.header_view.setVisibility(View.VISIBLE);
        holder.textview_layout.setVisibility(View.GONE);
        holder.recall_view.setVisibility(View.GONE);
        if(holder.messageContainer!=null){
            holder.messageContainer.setBackground(null);
        }
        if(messageData.getEntityType() == 2){
            // A label counts as present unless it is null, blank or "null". The text wrapper then
            // takes the full width with weight 1, the two side wrappers are hidden, and the label
            // is wrapped in parentheses, so "Team" shows as "(Team)".
            if(messageData.getHeaderLable()!=null && !messageData.getHeaderLable().trim().isEmpty() && !messageData.getHeaderLable().equals("null")) {
                LinearLayout.LayoutParams textwrapperparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                textwrapperparam.gravity = Gravity.CENTER;
                holder.textview_wrapper.setLayoutParams(textwrapperparam);
                holder.chatNotificationLable.setGravity(Gravity.CENTER);
                holder.first_view_wrapper.setVisibility(View.GONE);
                holder.second_view_wrapper.setVisibility(View.GONE);
                holder.chatNotificationLable.setText("(" + messageData.getHeaderLable() + ")");
            }else {
                // One LayoutParams instance goes to all three wrappers, so they share wrap-content
                // width, match-parent height and centre gravity, with both side wrappers visible.
                LinearLayout.LayoutParams textwrapperparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textwrapperparam.gravity = Gravity.CENTER;
                holder.first_view_wrapper.setVisibility(View.VISIBLE);
                holder.second_view_wrapper.setVisibility(View.VISIBLE);
                holder.textview_wrapper.setLayoutParams(textwrapperparam);
                holder.first_view_wrapper.setLayoutParams(textwrapperparam);
                holder.second_view_wrapper.setLayoutParams(textwrapperparam);
                holder.chatNotificationLable.setText(messageData.getChatTimeHeaderLable());
            }
        }else if(messageData.getEntityType() == 2){
            LinearLayout.LayoutParams textwrapperparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textwrapperparam.gravity = Gravity.CENTER;
            holder.first_view_wrapper.setVisibility(View.VISIBLE);
            holder.second_view_wrapper.setVisibility(View.VISIBLE);
            holder.textview_wrapper.setLayoutParams(textwrapperparam);
            holder.first_view_wrapper.setLayoutParams(textwrapperparam);
            holder.second_view_wrapper.setLayoutParams(textwrapperparam);
            holder.chatNotificationLable.setText(messageData.getChatTimeHeaderLable());
        } else {
            // Only the time header label is written here. Wrapper params and visibility are not
            // touched.
            holder.chatNotificationLable.setText(messageData.getChatTimeHeaderLable());
        }
    }

    /**
     * Sets the sender label and the timestamp. The label text is written only when the username is
     * usable and the message's user id differs from the stored "uuid_number". In that case it
     * becomes the lowercased username with the square drawable at its start, wrapped and centred.
     */
    private void setTimeStaus(ViewHolder holder, ChatMessage chatMessage) {
        if(holder.messagesentby!=null){
            if(chatMessage.getUsername() != null && !chatMessage.getUsername().isEmpty() && !chatMessage.getUsername().equals("null")) {
                // The empty branch leaves the label text as the holder had it. Its visibility is
                // still decided below.
                if(chatMessage.getUserId()!=null && chatMessage.getUserId().equals(sharedPreferences.getString("uuid_number",""))){

                }else {
                    LinearLayout.LayoutParams linearTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearTextLP.gravity = Gravity.CENTER;
                    holder.messagesentby.setLayoutParams(linearTextLP);
                    holder.messagesentby.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.square, 0, 0, 0);
                    holder.messagesentby.setText(chatMessage.getUsername().toLowerCase());
                }

                // The label is visible only for non-header messages of type 12 or below that
                // ConversationTable does not flag as group updates. Every other case, including an
                // unusable username, hides it.
                if (chatMessage.getMessageType() <= 12) {
                    if (!chatMessage.isHeader()) {
                        if(ConversationTable.getInstance(context).isgroupUpdateMessage(chatMessage.getMessageType())){
                            holder.messagesentby.setVisibility(View.GONE);
                            holder.messagesentby.setVisibility(View.GONE);
                        }else{
                            if(holder.messagesentby!=null){
                                holder.messagesentby.setVisibility(View.VISIBLE);
                                holder.messagesentby.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder.messagesentby.setVisibility(View.GONE);
                        holder.messagesentby.setVisibility(View.GONE);
                    }
                } else {
                    holder.messagesentby.setVisibility(View.GONE);
                    holder.messagesentby.setVisibility(View.GONE);
                }
            }else{
                holder.messagesentby.setVisibility(View.GONE);
                holder.messagesentby.setVisibility(View.GONE);
            }
        }

        // The timestamp is hidden for headers and for group-update types. Otherwise it is shown in
        // time_stamp, but only when the holder also has a timeStamp view.
        if(!chatMessage.isHeader()) {
            if(ConversationTable.getInstance(context).isgroupUpdateMessage(chatMessage.getMessageType())){
                if(holder.time_stamp!=null){
                    holder.time_stamp.setVisibility(View.GONE);
                }
            }else {
                if(!chatMessage.isHeader()){
                    // When createdAt is present, TimeHelper formats it directly.
                    if(chatMessage.getCreatedAt()!=null) {
                        if(holder.timeStamp!=null) {
                            holder.timeStamp.setVisibility(View.GONE);
                            holder.time_stamp.setVisibility(View.VISIBLE);
                            holder.time_stamp.setText(TimeHelper.getInstance().getMessagesTime(chatMessage.getCreatedAt()));
                        }
                    }else{
                        if(holder.timeStamp!=null) {
                            holder.timeStamp.setVisibility(View.GONE);
                            holder.time_stamp.setVisibility(View.VISIBLE);
                            Calendar c = Calendar.getInstance();
                            // With no createdAt, the current time is used instead.
                            // SimpleDateFormat pads milliseconds to the six S letters, so 45 ms
                            // prints as "000045". The string then goes through
                            // localTimeToIndiaTime and back through indiaTimeTolocalTime before
                            // TimeHelper formats it.
                            String currenttime = "yyyy-MM-dd HH:mm:ss.SSSSSS";
                            String dateformat = new SimpleDateFormat(currenttime).format(c.getTime());
                            dateformat = Helper.getInstance().indiaTimeTolocalTime(Helper.getInstance().localTimeToIndiaTime(dateformat));
                            dateformat = TimeHelper.getInstance().getMessagesTime(dateformat);
                            holder.time_stamp.setText(dateformat);
                        }
                    }
                }else{
                    if(holder.time_stamp!=null) {
                        holder.time_stamp.setVisibility(View.GONE);
                    }
                }
            }
        }else {
            if(holder.time_stamp!=null) {
                holder.time_stamp.setVisibility(View.GONE);
            }
        }
        // timeStamp is hidden on every path, after the branches above, so only time_stamp ever
        // displays a time.
        if(holder.timeStamp!=null) {
            holder.timeStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the quoted-reply section from the replied message's JSON. isSender is the outer
     * message's isMine flag and chooses white or grey styling for recall and delete notices.
     * isRepliedSender chooses "You recalled" wording and the Myself name. The branch follows
     * message_type: 1 for attachments, 3 for location, 2 for contact, and any other value for
     * text. Any exception is printed and ends the filling, so some views may keep earlier values.
     */
    private void setReplyMessage(JSONObject replyObject, int status, ViewHolder holder, boolean isSender) {
        if(replyObject == null) {
            return;
        }
        try {
            holder.replyItemHolder.setVisibility(View.VISIBLE);
            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
            // Compares the reply's sender_id with the stored "uuid_number". It is computed once
            // and reused by every branch below.
            boolean isRepliedSender = replyObject.optString("sender_id").equals(sharedPreferences.getString("uuid_number", ""));
            // This first test uses optInt, so a missing message_type reads as 0. The later tests
            // use getInt, which throws for a missing key and sends control to the catch block.
            if(replyObject.optInt("message_type") == 1){
                // getString throws when "attachment" is missing, so a type-1 reply without one
                // stops here. File codes 1 and 2 load a thumbnail with Glide; other codes show
                // Helper.getAttachmentIcon's drawable.
                int FileFormatCode = FileFormatHelper.getInstance().getFileTypeCodeFromPath(replyObject.getString("attachment").toString());
                // Statuses 1 and 3 show the preview. Any other status hides the attachment image.
                if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                    if(FileFormatCode == 1 || FileFormatCode == 2){
                        String mThumb = "";
                        // If the attachment contains any of the five stored base URLs or paths, it
                        // is mapped through Helper.getAttachmentPath; otherwise the raw string is
                        // loaded. For code 2 the mapped path's extension is swapped, e.g.
                        // ".../a.mp4" becomes ".../a.jpg".
                        if(replyObject.getString("attachment").contains(sharedPreferences.getString("aws_base_url", ""))||replyObject.getString("attachment").contains(sharedPreferences.getString("aws_androidfile_path", ""))||replyObject.getString("attachment").contains(sharedPreferences.getString("aws_desktopfile_path", ""))||replyObject.getString("attachment").contains(sharedPreferences.getString("aws_iosfile_path", ""))||replyObject.getString("attachment").contains(sharedPreferences.getString("aws_browserfile_path", ""))) {
                            if(FileFormatCode == 2) {
                                mThumb = Helper.getInstance().getAttachmentPath(context, replyObject.getString("attachment"));
                                mThumb = mThumb.substring(0,mThumb.lastIndexOf("."))+".jpg";
                            }else{
                                mThumb = Helper.getInstance().getAttachmentPath(context, replyObject.getString("attachment"));
                            }
                        }else{
                            mThumb = replyObject.getString("attachment");
                        }
                        // Code 1 uses DiskCacheStrategy.ALL, caching both source and transformed
                        // data, while code 2 uses Glide's default. The white image icon is the
                        // placeholder and error drawable for code 1, and mp4 is used for code 2.
                        if(FileFormatCode == 1){
                            Glide.with(context).load(mThumb).placeholder(ContextCompat.getDrawable(context, FileFormatCode == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4)).error(ContextCompat.getDrawable(context, FileFormatCode == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4)).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.repliedMsgAttachment);
                        }else {
                            Glide.with(context).load(mThumb).placeholder(ContextCompat.getDrawable(context, FileFormatCode == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4)).error(ContextCompat.getDrawable(context, FileFormatCode == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.repliedMsgAttachment);
                        }
                        // Thumbnails crop to fill the view, while the plain file icons below use
                        // CENTER_INSIDE so they are not cut off.
                        holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }else{
                        int IconCode = Helper.getInstance().getAttachmentIcon(FileFormatCode);
                        holder.repliedMsgAttachment.setImageResource(IconCode);
                        holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }else{
                    // With the reply recalled, deleted or in any other status, the image is hidden
                    // and only text describes the reply.
                    holder.repliedMsgAttachment.setVisibility(View.GONE);
                }

                // The caption counts as present unless it is empty, "null" or "(null)". This
                // branch and the else below render the same way per status. Statuses 1 and 3 give
                // plain text with no icon, 2 gives recall text and icon, and 0 gives delete text
                // and icon; other statuses leave the text unchanged.
                if(replyObject.optString("message") != null && !replyObject.optString("message").isEmpty() && !replyObject.optString("message").equals("null") && !replyObject.optString("message").equals("(null)")){
                    if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        holder.repliedMessage.setText(replyObject.optString("message"));
                    }else if(replyObject.optInt("status") == 2){
                        // Recalled replies get white text and the white icon when the outer
                        // message is the user's own, and recall grey otherwise. Whether the
                        // wording says "You recalled" depends only on isRepliedSender.
                        Drawable messageIcon;
                        if(isSender){
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        }else{
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        holder.repliedMsgAttachment.setVisibility(View.GONE);
                    }else if(replyObject.optInt("status") == 0) {
                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable messageIcon;
                        if (isSender) {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        holder.repliedMsgAttachment.setVisibility(View.GONE);
                    }
                }else{
                    // Handled like the branch above. With status 1 or 3 the empty caption is still
                    // written, and the file-name block further down may overwrite it.
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        holder.repliedMessage.setText(replyObject.optString("message"));
                    }else if(replyObject.optInt("status") == 2){
                        Drawable messageIcon;
                        if(isSender){
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        }else{
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        holder.repliedMsgAttachment.setVisibility(View.GONE);
                    }else if(replyObject.optInt("status") == 0) {
                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable messageIcon;
                        if (isSender) {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                        holder.repliedMsgAttachment.setVisibility(View.GONE);
                    }
                }


                // A sender_id matching the stored id gives Myself. Otherwise sender_name is tried
                // first and member_name second. "myself" in either field, in any case, also maps
                // to Myself. When neither field is usable, the name view is not written.
                if(isRepliedSender) {
                    holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                } else {
                    // The inner check trims but the outer one does not. A whitespace-only
                    // sender_name therefore passes the outer test, fails the inner one, and no
                    // name is written, with member_name never tried.
                    if (replyObject.optString("sender_name") != null && !replyObject.optString("sender_name").isEmpty() && !replyObject.optString("sender_name").equals("null")) {
                        String sender_nm = replyObject.optString("sender_name");
                        if (sender_nm == null || sender_nm.trim().isEmpty() || sender_nm.equals("null")) {
                        } else {
                            if (isRepliedSender || sender_nm.toLowerCase().equals("myself")) {
                                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                            } else {
                                String senderNm = replyObject.optString("sender_name") != null ? replyObject.optString("sender_name") : "Replied";
                                holder.repliedMsgUserName.setText(senderNm);
                            }
                        }
                    } else if (replyObject.optString("member_name") != null && !replyObject.optString("member_name").isEmpty() && !replyObject.optString("member_name").equals("null")) {
                        String sender_nm = replyObject.optString("member_name");
                        if (sender_nm == null || sender_nm.trim().isEmpty() || sender_nm.equals("null")) {
                        } else {
                            // member_name also maps to Myself when it matches the stored
                            // "user_f_name", ignoring case and outer spaces. For example, " admin
                            // " matches a stored "Admin".
                            if (isRepliedSender || sender_nm.toLowerCase().equals("myself") || sender_nm.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                            } else {
                                String senderNm = replyObject.optString("member_name") != null ? replyObject.optString("member_name") : "Replied";
                                holder.repliedMsgUserName.setText(senderNm);
                            }
                        }
                    }
                }

                // This runs after the caption handling. For status 1 or 3 with a usable
                // attachment, the reply text becomes the shortened file name and replaces any
                // caption set above. The shortening matches the attachment label in
                // onBindViewHolder: a name over 15 characters keeps its first 6 and last 7 around
                // "...".
                if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                    if(replyObject.optString("attachment") != null && !replyObject.optString("attachment").trim().isEmpty() && !replyObject.optString("attachment").equals("null")) {
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        String attachment = replyObject.optString("attachment").replaceAll("\"", "");
                        String attachArr[] = attachment.split("/");
                        String nameOfAttachment = attachArr[attachArr.length - 1];
                        if (nameOfAttachment.length() > 15) {
                            String fileName1 = nameOfAttachment.substring(0, 6);
                            if(fileName1.startsWith("/")){
                                fileName1 = fileName1.substring(1, 6);
                            }
                            String fname_substr = nameOfAttachment.substring((nameOfAttachment.length()-7), nameOfAttachment.length());
                            holder.repliedMessage.setText(fileName1+"..."+fname_substr);
                        } else {
                            holder.repliedMessage.setText(nameOfAttachment);
                        }
                    }
                }
            }else if(replyObject.getInt("message_type") == 3){
                if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                    JSONObject locationdata = Helper.getInstance().stringToJsonObject(replyObject.getString("message"));
                    holder.repliedMessage.setVisibility(View.VISIBLE);
                    holder.repliedMessage.setText(locationdata.optString("location_name"));
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }else if(replyObject.optInt("status") == 2){
                    Drawable messageIcon;
                    if(isSender){
                        if(isRepliedSender){
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        }else{
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                    }else{
                        if(isRepliedSender){
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        }else{
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);
                }else if(replyObject.optInt("status") == 0) {
                    holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                    Drawable messageIcon;
                    if (isSender) {
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);
                }
                if(isRepliedSender) {
                    holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                } else {
                    if (replyObject.optString("sender_name") != null && !replyObject.optString("sender_name").isEmpty() && !replyObject.optString("sender_name").equals("null")) {
                        String sender_nm = replyObject.optString("sender_name");
                        if (sender_nm == null || sender_nm.trim().isEmpty() || sender_nm.equals("null")) {
                        } else {
                            if (isRepliedSender || sender_nm.toLowerCase().equals("myself")) {
                                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                            } else {
                                String senderNm = replyObject.optString("sender_name") != null ? replyObject.optString("sender_name") : "Replied";
                                holder.repliedMsgUserName.setText(senderNm);
                            }
                        }
                    } else if (replyObject.optString("member_name") != null && !replyObject.optString("member_name").isEmpty() && !replyObject.optString("member_name").equals("null")) {
                        String sender_nm = replyObject.optString("member_name");
                        if (sender_nm == null || sender_nm.trim().isEmpty() || sender_nm.equals("null")) {
                        } else {
                            if (isRepliedSender || sender_nm.toLowerCase().equals("myself") || sender_nm.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                            } else {
                                String senderNm = replyObject.optString("member_name") != null ? replyObject.optString("member_name") : "Replied";
                                holder.repliedMsgUserName.setText(senderNm);
                            }
                        }
                    }
                }
                // The location icon is set after the status handling, so it is applied even when a
                // recall or delete has hidden the image view.
                holder.repliedMsgAttachment.setImageResource(R.drawable.ic_message_type_location);
                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else if(replyObject.getInt("message_type") == 2){
                if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                    String message = replyObject.getString("message");
                    Helper helper = Helper.getInstance();
                    JSONObject contactObject = helper.stringToJsonObject(message);
                    if (contactObject.optString("contact_number") != null && !contactObject.optString("contact_number").trim().isEmpty() && !contactObject.optString("contact_number").equals("null")) {
                        Helper.getInstance().getContactUser_id(context,contactObject.optString("contact_number"), AppSocket.WORKSPACE_ID);
                    }
                    holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                    holder.repliedMsgAttachment.setImageResource(R.drawable.ic_no_user_pic);
                    holder.repliedMessage.setText(contactObject.optString("contact_name"));
                    holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }else if(replyObject.optInt("status") == 2){
                    Drawable messageIcon;
                    if(isSender){
                        if(isRepliedSender){
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        }else{
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                    }else{
                        if(isRepliedSender){
                            holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        }else{
                            holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);
                }else if(replyObject.optInt("status") == 0) {
                    holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                    Drawable messageIcon;
                    if (isSender) {
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                    holder.repliedMessage.setCompoundDrawablePadding(12);
                    holder.repliedMsgAttachment.setVisibility(View.GONE);
                }
                if(isRepliedSender) {
                    holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                } else {
                    if (replyObject.optString("sender_name") != null && !replyObject.optString("sender_name").isEmpty() && !replyObject.optString("sender_name").equals("null")) {
                        String sender_nm = replyObject.optString("sender_name");
                        if (sender_nm == null || sender_nm.trim().isEmpty() || sender_nm.equals("null")) {
                        } else {
                            if (isRepliedSender || sender_nm.toLowerCase().equals("myself")) {
                                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                            } else {
                                String senderNm = replyObject.optString("sender_name") != null ? replyObject.optString("sender_name") : "Replied";
                                holder.repliedMsgUserName.setText(senderNm);
                            }
                        }
                    } else if (replyObject.optString("member_name") != null && !replyObject.optString("member_name").isEmpty() && !replyObject.optString("member_name").equals("null")) {
                        String sender_nm = replyObject.optString("member_name");
                        if (sender_nm == null || sender_nm.trim().isEmpty() || sender_nm.equals("null")) {
                        } else {
                            if (isRepliedSender || sender_nm.toLowerCase().equals("myself") || sender_nm.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                            } else {
                                String senderNm = replyObject.optString("member_name") != null ? replyObject.optString("member_name") : "Replied";
                                holder.repliedMsgUserName.setText(senderNm);
                            }
                        }
                    }
                }
                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            else{
                // Replies of every other type never show an attachment image, and their text
                // passes through replaceSpecialChar before display.
                holder.repliedMsgAttachment.setVisibility(View.GONE);
                // Same present-or-absent test as the type-1 caption. Both sub-branches render
                // identically for each status.
                if(replyObject.optString("message") != null && !replyObject.optString("message").isEmpty() && !replyObject.optString("message").equals("null") && !replyObject.optString("message").equals("(null)")){
                    if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3){
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setText(Helper.getInstance().replaceSpecialChar(replyObject.optString("message")));
                    }else if(replyObject.optInt("status") == 2){
                        Drawable messageIcon;
                        if(isSender){
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        }else{
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                    }else if(replyObject.optInt("status") == 0) {
                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable messageIcon;
                        if (isSender) {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                    }
                }else{
                    if(replyObject.optInt("status") == 1 || replyObject.optInt("status") == 3) {
                        holder.repliedMessage.setVisibility(View.VISIBLE);
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        holder.repliedMessage.setText(Helper.getInstance().replaceSpecialChar(replyObject.optString("message")));
                    }else if(replyObject.optInt("status") == 2){
                        Drawable messageIcon;
                        if(isSender){
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        }else{
                            if(isRepliedSender){
                                holder.repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            }else{
                                holder.repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                    }else if(replyObject.optInt("status") == 0) {
                        holder.repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable messageIcon;
                        if (isSender) {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            messageIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            holder.repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageIcon, null, null, null);
                        holder.repliedMessage.setCompoundDrawablePadding(12);
                    }
                }
                // In this branch the name checks run even after Myself has been set. Each nested
                // test repeats isRepliedSender, so the label stays Myself for the stored user.
                if(isRepliedSender) {
                    holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                }
                // Same order as the other branches: sender_name first, then member_name with the
                // extra "user_f_name" match.
                if (replyObject.optString("sender_name") != null && !replyObject.optString("sender_name").isEmpty() && !replyObject.optString("sender_name").equals("null")) {
                    String sender_nm = replyObject.optString("sender_name");
                    if(sender_nm==null || sender_nm.trim().isEmpty() || sender_nm.equals("null")){
                    }else{
                        if (isRepliedSender || sender_nm.toLowerCase().equals("myself")) {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            String senderNm = replyObject.optString("sender_name") != null ? replyObject.optString("sender_name") : "Replied";
                            holder.repliedMsgUserName.setText(senderNm);
                        }
                    }
                } else if (replyObject.optString("member_name") != null && !replyObject.optString("member_name").isEmpty() && !replyObject.optString("member_name").equals("null")) {
                    String sender_nm = replyObject.optString("member_name");
                    if(sender_nm==null || sender_nm.trim().isEmpty() || sender_nm.equals("null")){
                    }else {
                        if (isRepliedSender || sender_nm.toLowerCase().equals("myself") || sender_nm.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            String senderNm = replyObject.optString("member_name") != null ? replyObject.optString("member_name") : "Replied";
                            holder.repliedMsgUserName.setText(senderNm);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including headers and messages whose status onBindViewHolder does
        // not render.
        return messageList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    // View Holder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The top-level sections that binding toggles, plus call_text_views, whose background
         * drawable marks the call outcome.
         */
        RelativeLayout replyItemHolder,attachmentview_layout,call_text_views,header_view,recall_view;
        LinearLayout textview_layout,video_call_layout,messagesentview,textview_wrapper,first_view_wrapper,second_view_wrapper,messageContainer;
        TextView txtMsg,timeStamp,tv_attachment_text,time_stamp;
        TextView repliedMsgUserName, repliedMessage,messagesentby;
        ImageView repliedMsgAttachment,attachment_preivew,attachment_preivew_others;
        TextView calling_time_text,call_duration,chatNotificationLable,recalled_text;

        /**
         * Each view is looked up once per holder. Binding null-checks messageContainer,
         * messagesentby, timeStamp and time_stamp; every other view is used without a check and
         * must exist in quickreply_view_item.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            replyItemHolder = itemView.findViewById(R.id.replyItemHolder);
            attachmentview_layout = itemView.findViewById(R.id.attachmentview_layout);
            textview_layout = itemView.findViewById(R.id.textview_layout);
            video_call_layout = itemView.findViewById(R.id.video_call_layout);
            // The call section starts hidden. Every rendered bind path then sets it explicitly.
            video_call_layout.setVisibility(View.GONE);
            messagesentview = itemView.findViewById(R.id.messagesentview);
            call_text_views = itemView.findViewById(R.id.call_text_views);
            header_view = itemView.findViewById(R.id.header_view);
            textview_wrapper = itemView.findViewById(R.id.textview_wrapper);
            first_view_wrapper = itemView.findViewById(R.id.first_view_wrapper);
            second_view_wrapper = itemView.findViewById(R.id.second_view_wrapper);
            messageContainer = itemView.findViewById(R.id.messageContainer);
            recall_view = itemView.findViewById(R.id.recall_view);

            repliedMsgUserName = itemView.findViewById(R.id.repliedMsgUserName);
            repliedMessage = itemView.findViewById(R.id.repliedMessage);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            timeStamp = itemView.findViewById(R.id.timeStamp);
            tv_attachment_text = itemView.findViewById(R.id.tv_attachment_text);
            messagesentby = itemView.findViewById(R.id.messagesentby);
            calling_time_text = itemView.findViewById(R.id.calling_time_text);
            call_duration = itemView.findViewById(R.id.call_duration);
            chatNotificationLable = itemView.findViewById(R.id.chatNotificationLable);
            recalled_text = itemView.findViewById(R.id.recalled_text);

            timeStamp = itemView.findViewById(R.id.timeStamp);
            time_stamp = itemView.findViewById(R.id.time_stamp);

            repliedMsgAttachment = itemView.findViewById(R.id.repliedMsgAttachment);
            attachment_preivew = itemView.findViewById(R.id.attachment_preivew);
            attachment_preivew_others = itemView.findViewById(R.id.attachment_preivew_others);
        }
    }
}
