/*
 * Turns a list of chat messages into swipeable pages for the notification dialog, one inflated
 * notification_dialog_item layout per message. When the pager asks for a page, the layout is
 * inflated, its child views are looked up into shared fields, and setTheViews binds them from the
 * message at that position. Binding branches first on status (1 or 3 normal, 2 recalled), then on
 * the header flag, then on message type. Quoted replies come from the message's replied JSON
 * object through setReplyMessage, and setTimeStaus fills the sender label and time line. The view
 * fields are overwritten on every inflation, so lookup and binding must run back to back for the
 * same page.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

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
import com.torviro.troopmessenger.dialog.NotificationDialogActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * A PagerAdapter whose page keys are the inflated views themselves. It keeps no per-page holder,
 * so all binding state lives in the instance fields below and is valid only for the page created
 * most recently.
 */
public class NotificationPagerAdapter extends PagerAdapter  {

    /**
     * Used for inflation, resources, Glide requests, string lookups and the conversation table, so
     * it must be able to supply the layout inflater service.
     */
    Context context;
    /**
     * Backing data read by position in getCount, setTheViews and getItem. Positions handed in by
     * the pager are used directly as indexes into it.
     */
    List<ChatMessage> messageList;
    /**
     * intializeViews reassigns these view fields on every instantiateItem call, so they always
     * point into the page inflated last. A page bound earlier is not touched again unless the
     * pager destroys and recreates it.
     */
    LinearLayout messageContainer, first_view_wrapper,second_view_wrapper, textview_wrapper, textview_layout, messagesentview;
    TextView txtMsg, timeStamp, repliedMessage, repliedMsgUserName, tv_attachment_text, messagesentby;
    TextView recalled_text, time_stamp, chatNotificationLable, calling_time_text,call_duration;
    RelativeLayout replyItemHolder,call_text_views;
    RelativeLayout attachmentview_layout, header_view, recall_view;
    /**
     * Read only by setReplyMessage, for the current user's id and first name and for the stored
     * remote path prefixes used to recognise attachment locations.
     */
    SharedPreferences sharedPreferences;
    ImageView repliedMsgAttachment, attachment_preivew, attachment_preivew_others;

    /**
     * Keeps the caller's list reference rather than copying its contents, so changes to that list
     * appear once the pager is told the data changed and rebuilds its pages.
     */
    public NotificationPagerAdapter(Context context, List<ChatMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
        // MODE_PRIVATE opens the app's own preferences file once. The same instance is read later
        // on each reply bind without being reopened.
        this.sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so the page count follows the live list. An empty list
        // yields no pages, and setTheViews is never reached.
        return  messageList.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is all
     * the pager needs to match a child view to its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    /**
     * Returning POSITION_NONE for every key tells ViewPager that no existing page keeps its
     * position. After notifyDataSetChanged, every page is destroyed and instantiated again from
     * the current list instead of being kept with its old binding.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Inflates without attaching to the container, then adds the view explicitly, which is the
     * contract PagerAdapter expects. The order matters: intializeViews must fill the shared fields
     * from this view before setTheViews reads them, or the message would be written into the
     * previous page's views.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_dialog_item, container, false);
        intializeViews(view);
        setTheViews(view, position);
        container.addView(view);
        return view;
    }


        /**
         * Removes the page view passed back as the key. The key is the view returned by
         * instantiateItem, so the cast always matches.
         */
        @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    /**
     * Binds one message into the freshly looked-up fields; the holder argument is not read. Status
     * 1 or 3 takes the normal path, where a header becomes a divider label and other messages
     * switch on type, and status 2 draws the recall notice. Any other status, such as 0, leaves
     * the inflated layout's defaults in place apart from the sender row set just below.
     */
    private void setTheViews(View holder,  int position){
        ChatMessage message = messageList.get(position);

        // Entity type 2 shows the sender row, and other entity types hide it. For non-header
        // messages, setTimeStaus later sets messagesentby again from the username and message
        // type, so the name can end up shown or hidden whatever is chosen here. messagesentview
        // keeps this choice.
        if(message.getEntityType() == 2){
            messagesentview.setVisibility(View.VISIBLE);
            messagesentby.setVisibility(View.VISIBLE);
        }else {
            messagesentview.setVisibility(View.GONE);
            messagesentby.setVisibility(View.GONE);
        }

            // Status 1 and status 3 render the content identically; only status 2 has its own
            // layout below.
            if (message.getStatus() == 1 || message.getStatus() == 3) {
                if (message.isHeader()) {
                    // Headers bypass both the type switch and setTimeStaus, so no time line or
                    // sender name is written for them.
                    chatHeaders(message);
                } else {
                    // Every case starts with the same reply block. For a reply, the quote panel is
                    // shown, the bubble gets the reply background, and setReplyMessage fills the
                    // quote; otherwise the panel is hidden and the background cleared. Each case
                    // then leaves exactly one of the attachment, text, header and recall sections
                    // visible, or none. A type with no case here gets no section changes and goes
                    // straight to setTimeStaus.
                    switch (message.getMessageType()) {
                        // Type 0 is plain text shown through textview_layout and txtMsg.
                        case 0:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                // If getRepliedObject returns null, setReplyMessage returns at
                                // once. The quote panel then stays visible with its inflated
                                // contents.
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                replyItemHolder.setVisibility(View.GONE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);
                            recall_view.setVisibility(View.GONE);
                            // The trimmed check skips empty, whitespace-only and literal "(null)"
                            // bodies, so txtMsg keeps its inflated text for them.
                            if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("(null)")) {
                                txtMsg.setVisibility(View.VISIBLE);
                                // Bodies longer than 200 characters are cut. A 250-character body
                                // becomes its first 200 characters followed by "....more", is
                                // passed through replaceSpecialChar, and gets a trailing space.
                                if(message.getMessage() != null && message.getMessage().length()>200 ) {
                                    txtMsg.setVisibility(View.VISIBLE);
                                    txtMsg.setText(Helper.getInstance().replaceSpecialChar((message.getMessage().substring(0,200)+"....more"))+" ");
                                    txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                    // The truncated text, as a plain string, goes to TextFormatter
                                    // with the message and its id, and the result replaces the
                                    // text just set. The new Handler is created on the thread
                                    // running instantiateItem. LinkMovementMethod is set first so
                                    // that any clickable spans returned respond to taps.
                                    txtMsg.setText(TextFormatter.addClickablePartTextView(txtMsg.getText().toString(),getItem(position),new Handler(),getItem(position).getMsgId()));
                                }else if (message.getMessage() != null && !message.getMessage().isEmpty() &&
                                        !message.getMessage().equals("(null)") && !message.getMessage().equals("")) {
                                    // A body of 200 characters or fewer is shown whole after
                                    // replaceSpecialChar, with a trailing space and link handling
                                    // enabled.
                                    txtMsg.setVisibility(View.VISIBLE);
                                    txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                    txtMsg.setText(Helper.getInstance().replaceSpecialChar(message.getMessage())+" ");
                                }
                            }
                            break;
                        // Type 1 is a file attachment: the attachment section is shown, the text
                        // section hidden, and the preview chosen by the attachment icon code.
                        case 1:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }

                            header_view.setVisibility(View.GONE);
                            attachmentview_layout.setVisibility(View.VISIBLE);
                            textview_layout.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);

                            // A caption is written to txtMsg only when it is non-blank and not the
                            // literal "(null)"; otherwise txtMsg keeps its inflated text.
                            if (message.getCaption() != null && !message.getCaption().trim().isEmpty() && !message.getCaption().trim().equals("(null)")) {
                                txtMsg.setVisibility(View.VISIBLE);
                                txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                txtMsg.setText(Helper.getInstance().replaceSpecialChar(message.getCaption())+" ");
                            }
                            // Icon code 1 loads the picture itself, code 2 loads a video
                            // thumbnail, and any other code shows a static icon. path starts as
                            // the raw stored attachment value.
                            int attachmentIcon = message.getAttachmentIcon();
                            String path = message.getMessageAttachment();
                            if (attachmentIcon == 1) {
                                attachment_preivew_others.setVisibility(View.GONE);
                                attachment_preivew.setVisibility(View.VISIBLE);
                                // Only pictures not marked downloaded are remapped to a local path
                                // through getAttachmentPath. A downloaded picture is loaded from
                                // the stored value as is, and the GIF test runs on whichever path
                                // results.
                                if (!message.isAttachmentDownloaded()) {
                                    path = Helper.getInstance().getAttachmentPath(context, path);
                                }
                                // GIFs go through DrawableImageViewTarget so the animation
                                // plays. An OutOfMemoryError thrown while setting up the request
                                // is only logged, so the rest of the page still binds.
                                if (FileFormatHelper.getInstance().isGif(path)) {
                                    try {
                                        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(attachment_preivew);
                                        // DiskCacheStrategy.DATA caches the original fetched bytes
                                        // rather than decoded results. The attachment icon shows
                                        // while the load is running, and the image cross-fades in
                                        // when ready.
                                        Glide.with(context)
                                                .load(path)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .into(imageViewTarget);
                                    } catch (OutOfMemoryError ee) {
                                        // Only the stack trace is printed. The preview keeps
                                        // whatever it showed before the failed request.
                                        ee.printStackTrace();
                                    }
                                } else {
                                    // Still pictures go straight into the ImageView with the same
                                    // caching, placeholder and cross-fade as the GIF path, but
                                    // without the OutOfMemoryError guard.
                                    Glide.with(context).
                                            load(path).
                                                    diskCacheStrategy(DiskCacheStrategy.DATA).
                                                    placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs)).
                                                    transition(DrawableTransitionOptions.withCrossFade()).
                                                    into(attachment_preivew);
                                }

                            } else if (attachmentIcon == 2) {
                                // Videos use the same image preview as pictures, with the
                                // contact/location image hidden.
                                attachment_preivew_others.setVisibility(View.GONE);
                                attachment_preivew.setVisibility(View.VISIBLE);

                                // video thumbnail is stored next to the video as a .jpg
                                String filename = "";
                                // For a video not yet downloaded whose stored value is usable, the
                                // thumbnail path swaps the resolved path's extension, so a
                                // resolved ".../clip.mp4" becomes ".../clip.jpg". Otherwise the
                                // raw stored value goes to Glide as it is.
                                if (!message.isAttachmentDownloaded() && message.getMessageAttachment() != null && !message.getMessageAttachment().isEmpty() && !message.getMessageAttachment().equals("null")) {
                                    filename = Helper.getInstance().getAttachmentPath(context, message.getMessageAttachment());
                                    filename = filename.substring(0, filename.lastIndexOf(".")) + ".jpg";
                                }else{
                                    filename = path;
                                }
                                // The video icon is both the placeholder and the error image, so a
                                // missing thumbnail file still leaves a recognisable preview.
                                Glide.with(context)
                                        .load(filename)
                                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_black))
                                        .error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_black))
                                        .into(attachment_preivew);

                            } else {
                                attachment_preivew_others.setVisibility(View.GONE);
                                attachment_preivew.setVisibility(View.VISIBLE);

                                // bind attachment preview
                                int resource = Helper.getInstance().getAttachmentIcon(attachmentIcon);
                                // The icon resource comes from Helper's mapping for the icon code.
                                // It is drawn into the same preview view used for pictures, not
                                // into attachment_preivew_others.
                                attachment_preivew.setImageResource(resource);
                            }

                            // The label is the last path segment after double quotes are removed.
                            // Names longer than 15 characters keep their first 6 and last 7
                            // characters, so "holiday_photo_large.jpg" shows as
                            // "holida...rge.jpg". Shorter names appear whole, and an empty or
                            // "null" attachment leaves the label untouched.
                            if(message.getMessageAttachment() != null && !message.getMessageAttachment().trim().isEmpty() && !message.getMessageAttachment().equals("null")){

                                String Filepath = message.getMessageAttachment().replaceAll("\"", "");
                                String[] paths = Filepath.split("/");
                                String filename = paths[paths.length - 1];
                                if(filename.length()>15) {
                                    String charLower = filename.substring(0, 6);
                                    charLower = charLower.startsWith("/") ? charLower.substring(1, 6) : charLower;
                                    String charHigh = filename.substring(filename.length() - 7, filename.length());
                                    tv_attachment_text.setText(charLower + "..." + charHigh);
                                }else{
                                    tv_attachment_text.setText(filename);
                                }
                            }
                            break;
                        // Type 2 is a shared contact. It shows a fixed contact icon and the
                        // localised Contact label, with nothing read from the message body.
                        case 2:

                            attachment_preivew_others.setVisibility(View.VISIBLE);
                            attachment_preivew.setVisibility(View.GONE);

                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.VISIBLE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);

                            attachment_preivew_others.setImageResource(R.drawable.ic_message_type_contact);
                            tv_attachment_text.setText(context.getString(R.string.Contact));


                            break;
                        // Type 3 is a shared location. The location icon is always set, and the
                        // label is filled from the message's location object.
                        case 3:
                            attachment_preivew_others.setVisibility(View.VISIBLE);
                            attachment_preivew.setVisibility(View.GONE);

                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.VISIBLE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);

                            SharedLocationObject object = message.getLocationObject();
                            attachment_preivew_others.setImageResource(R.drawable.ic_location);
                            // With no location object the label keeps its inflated text.
                            if(object != null){
                                String locationname = object.getLocationName();
                                if(locationname != null && !locationname.isEmpty() && !locationname.equals("null")){
                                    // A location name that starts with a digit triggers a lookup
                                    // from the stored coordinates through Helper.getLocationName.
                                    // If that result also starts with a digit, the object's
                                    // location field is shown instead; otherwise the looked-up
                                    // name is. A name not starting with a digit is shown as
                                    // stored, and an empty or "null" name falls back to the
                                    // location field.
                                    if(Character.isDigit(locationname.charAt(0))){
                                        String locName = Helper.getInstance().getLocationName(context,locationname, object.getPoints().latitude, object.getPoints().longitude);
                                        if(Character.isDigit(locName.charAt(0))){
                                            locName = object.getLocation();
                                            tv_attachment_text.setText(locName);
                                        }else{
                                            tv_attachment_text.setText(locName);
                                        }
                                    }else{
                                        locationname = object.getLocationName();
                                        tv_attachment_text.setText(locationname);
                                    }
                                }else{
                                    tv_attachment_text.setText(object.getLocation());
                                }
                            }



                            break;

                        // Types 4 through 11 all follow the same pattern: they set the reply block
                        // and show textview_layout. None of them writes txtMsg, so the text
                        // section shows whatever txtMsg held when the page was inflated.
                        case 4:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 5:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 6:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }

                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);

                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 7:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }

                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 8:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;

                        case 9:

                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);

                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);

                            break;


                        case 10:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }

                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);

                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);

                            break;

                        case 11:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }

                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.VISIBLE);

                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);

                            break;
                        // Types 12 through 18 hide all four content sections. Apart from a
                        // possible reply quote, these pages show only what setTimeStaus writes.
                        case 12:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }

                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 13:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;

                        case 14:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 15:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 16:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 17:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                        case 18:
                            if(message.isReply()){
                                replyItemHolder.setVisibility(View.VISIBLE);
                                if (messageContainer != null)
                                    messageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_left));
                                JSONObject jsonObject = message.getRepliedObject();
                                setReplyMessage(jsonObject,message.getStatus(),message.isMine());
                            }else{
                                if (messageContainer != null)
                                    messageContainer.setBackground(null);
                                replyItemHolder.setVisibility(View.GONE);
                            }
                            attachmentview_layout.setVisibility(View.GONE);
                            textview_layout.setVisibility(View.GONE);
                            header_view.setVisibility(View.GONE);
                            recall_view.setVisibility(View.GONE);
                            break;
                    }
                    // Runs once for every non-header message with status 1 or 3, after the type
                    // switch, to set the sender name and the time line.
                    setTimeStaus(message);

                }
            } else if (message.getStatus() == 2) {
                // A recalled message hides every content section and the reply quote, clears the
                // bubble background, and shows a recall notice. The wording depends on whether the
                // message is the user's own.
                attachmentview_layout.setVisibility(View.GONE);
                replyItemHolder.setVisibility(View.GONE);
                textview_layout.setVisibility(View.GONE);
                header_view.setVisibility(View.GONE);
                recall_view.setVisibility(View.VISIBLE);
                if (messageContainer != null)
                    messageContainer.setBackground(null);
                if (message.isMine()) {
                    recalled_text.setText(context.getResources().getString(R.string.You_recalled_this_message));
                } else {
                    recalled_text.setText(context.getResources().getString(R.string.This_message_was_recalled));
                }
                // The recall icon sits at the start edge of the text, which is the right edge in
                // right-to-left layouts. The 12 passed as padding is in pixels.
                Drawable img = context.getResources().getDrawable(R.drawable.ic_recall_icon);
                recalled_text.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                recalled_text.setCompoundDrawablePadding(12);
                recalled_text.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                // Recalled messages still get the sender name and the time line.
                setTimeStaus(message);
            }
    }

    /**
     * Same positional lookup as in setTheViews, used where the message has to be passed on by
     * position.
     */
    private ChatMessage getItem(int position) {
        return messageList.get(position);
    }

    /**
     * Looks up each child of the given page into the shared fields. It must be called on a view
     * inflated from notification_dialog_item before any binding method runs. messageContainer,
     * messagesentby and timeStamp are null-checked before use elsewhere; the other fields are used
     * directly and must exist in the layout.
     */
    private void intializeViews(View holder) {
        replyItemHolder = (RelativeLayout) holder.findViewById(R.id.replyItemHolder);
        attachmentview_layout = (RelativeLayout) holder.findViewById(R.id.attachmentview_layout);
        header_view = (RelativeLayout) holder.findViewById(R.id.header_view);
        recall_view = (RelativeLayout) holder.findViewById(R.id.recall_view);
        textview_layout = (LinearLayout) holder.findViewById(R.id.textview_layout);
        messagesentview = (LinearLayout) holder.findViewById(R.id.messagesentview);
        textview_wrapper = (LinearLayout) holder.findViewById(R.id.textview_wrapper);
        first_view_wrapper = (LinearLayout) holder.findViewById(R.id.first_view_wrapper);
        second_view_wrapper = (LinearLayout) holder.findViewById(R.id.second_view_wrapper);
        messageContainer = (LinearLayout) holder.findViewById(R.id.messageContainer);
        repliedMsgUserName = (TextView) holder.findViewById(R.id.repliedMsgUserName);
        repliedMessage = (TextView) holder.findViewById(R.id.repliedMessage);
        txtMsg = (TextView) holder.findViewById(R.id.txtMsg);
        timeStamp = (TextView) holder.findViewById(R.id.timeStamp);
        tv_attachment_text = (TextView) holder.findViewById(R.id.tv_attachment_text);
        messagesentby = (TextView) holder.findViewById(R.id.messagesentby);
        chatNotificationLable = (TextView) holder.findViewById(R.id.chatNotificationLable);
        recalled_text = (TextView) holder.findViewById(R.id.recalled_text);
        timeStamp = (TextView) holder.findViewById(R.id.timeStamp);
        time_stamp = (TextView) holder.findViewById(R.id.time_stamp);
        repliedMsgAttachment = (ImageView) holder.findViewById(R.id.repliedMsgAttachment);
        attachment_preivew = (ImageView) holder.findViewById(R.id.attachment_preivew);
        attachment_preivew_others = (ImageView) holder.findViewById(R.id.attachment_preivew_others);
    }


    /**
     * Turns the page into a centred divider. All other sections and the reply quote are hidden,
     * and the bubble background is cleared, before the label is set.
     */
    public void chatHeaders(ChatMessage message) {
        replyItemHolder.setVisibility(View.GONE);
        attachmentview_layout.setVisibility(View.GONE);
        header_view.setVisibility(View.VISIBLE);
        textview_layout.setVisibility(View.GONE);
        recall_view.setVisibility(View.GONE);
        if (messageContainer != null)
            messageContainer.setBackground(null);
        // For entity type 2, a non-blank header label takes priority. The label wrapper fills the
        // row with weight 1, both side wrappers are hidden, and the label appears in parentheses,
        // so "Team" becomes "(Team)". Without such a label, the side wrappers are shown around a
        // wrap-content label holding the time header text.
        if(message.getEntityType() == 2){
            if (message.getHeaderLable() != null && !message.getHeaderLable().trim().isEmpty() && !message.getHeaderLable().equals("null")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                params.gravity = Gravity.CENTER;
                textview_wrapper.setLayoutParams(params);
                chatNotificationLable.setGravity(Gravity.CENTER);
                first_view_wrapper.setVisibility(View.GONE);
                second_view_wrapper.setVisibility(View.GONE);
                chatNotificationLable.setText("(" + message.getHeaderLable() + ")");
            }else {
                // All three wrappers get wrap-content width, match-parent height and centre
                // gravity, so the time label sits between the two side wrappers.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                first_view_wrapper.setVisibility(View.VISIBLE);
                second_view_wrapper.setVisibility(View.VISIBLE);

                textview_wrapper.setLayoutParams(params);
                first_view_wrapper.setLayoutParams(params);
                second_view_wrapper.setLayoutParams(params);
                chatNotificationLable.setText(message.getChatTimeHeaderLable());
            }
        } else if(message.getEntityType() == 2){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            first_view_wrapper.setVisibility(View.VISIBLE);
            second_view_wrapper.setVisibility(View.VISIBLE);

            textview_wrapper.setLayoutParams(params);
            first_view_wrapper.setLayoutParams(params);
            second_view_wrapper.setLayoutParams(params);
            chatNotificationLable.setText(message.getChatTimeHeaderLable());
        }else{
            // Any other entity type only updates the label text and keeps the wrapper layout from
            // the inflated view.
            chatNotificationLable.setText(message.getChatTimeHeaderLable());
        }
    }


    /**
     * Writes the sender name and the time line for a non-header message. The name appears only
     * when present and allowed for the type. The time comes from the message's createdAt, or from
     * the current clock when that is missing. time_stamp is the view that shows the time, and
     * timeStamp always ends up hidden.
     */
    private void setTimeStaus(ChatMessage message){
        /// userName
        if (messagesentby != null) {
            // The name is skipped when it is null, empty or the literal "null". Otherwise it is
            // set in lower case, with a button_background drawable at the start and centred
            // wrap-content params.
            if (message.getUsername() != null  && !message.getUsername().isEmpty()
                    && !message.getUsername().equals("null")) {
                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lparam.gravity = Gravity.CENTER;
                messagesentby.setLayoutParams(lparam);
                messagesentby.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.button_background, 0, 0, 0);
                messagesentby.setText(message.getUsername().toLowerCase());
                // Only message types 12 and below that are neither headers nor types the
                // conversation table reports as group updates show the name. A type 14 message,
                // for example, hides it even when a username is present.
                if(message.getMessageType() <= 12 && !message.isHeader() &&
                        !ConversationTable.getInstance(context).isgroupUpdateMessage(message.getMessageType())) {
                    if (messagesentby != null) {
                        messagesentby.setVisibility(View.VISIBLE);
                        messagesentby.setVisibility(View.VISIBLE);
                    }
                }else{
                    messagesentby.setVisibility(View.GONE);
                    messagesentby.setVisibility(View.GONE);
                }
            } else {
                messagesentby.setVisibility(View.GONE);
                messagesentby.setVisibility(View.GONE);
            }
        }

        //format createdAt date time
        if (!message.isHeader() && !ConversationTable.getInstance(context).isgroupUpdateMessage(message.getMessageType()) && !message.isHeader()) {
            // Headers and group-update types get no time line; every other message shows
            // time_stamp. The time views change only when timeStamp was found, and time_stamp is
            // used directly inside that check. A stored createdAt is formatted by
            // TimeHelper.getMessagesTime.
            if (message.getCreatedAt() != null) {
                if (timeStamp != null) {
                    timeStamp.setVisibility(View.GONE);
                    time_stamp.setVisibility(View.VISIBLE);
                    time_stamp.setText(TimeHelper.getInstance().getMessagesTime(message.getCreatedAt()));
                }
            } else {
                if (timeStamp != null) {
                    timeStamp.setVisibility(View.GONE);
                    time_stamp.setVisibility(View.VISIBLE);
                    // Without createdAt, the current time is formatted with six S digits, which
                    // pad the millisecond count, so 45 ms prints as 000045. The string then goes
                    // through localTimeToIndiaTime and back through indiaTimeTolocalTime before
                    // TimeHelper.getMessagesDateTime formats it for display.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                    String localTime = sdf.format(cal.getTime());
                    //localTime to indiatime
                    localTime = Helper.getInstance().localTimeToIndiaTime(localTime);
                    //indiatime to localtime
                    localTime = Helper.getInstance().indiaTimeTolocalTime(localTime);
                    time_stamp.setText(TimeHelper.getInstance().getMessagesDateTime(localTime));
                }
            }
        } else {
            if (time_stamp != null) {
                time_stamp.setVisibility(View.GONE);
            }
        }
        // Runs on every path, so timeStamp is hidden even when the name or time branches above are
        // skipped.
        if (timeStamp != null) {
            timeStamp.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the quote panel from a reply JSON object. message_type picks the layout: 1 for file
     * attachments, 3 for locations, 2 for contacts, and anything else as text. Within each, status
     * picks between the normal content (1 or 3), a recall notice (2) and a deletion notice (0).
     * isMine selects white or gray text and icons for the notices, and the sender label comes from
     * sender_name or member_name. The status argument is not read.
     */
    private void setReplyMessage(JSONObject object,int status,boolean isMine) {
        if (object == null) return;
        try {
            // The panel and the thumbnail are made visible first, and each branch below hides the
            // thumbnail where the quote has no image.
            replyItemHolder.setVisibility(View.VISIBLE);
            repliedMsgAttachment.setVisibility(View.VISIBLE);

            SharedPreferences pref = sharedPreferences;
            // True when the replied message's sender_id equals the uuid_number stored in
            // preferences. It chooses between "You recalled" and "This message was recalled"
            // wording, never the colour.
            boolean currentUser = object.optString("sender_id").equals(pref.getString("uuid_number", ""));
            if (object.optInt("message_type") == 1) {
                // getString throws JSONException when the attachment key is absent. The outer
                // catch then logs it, and the rest of the quote stays unset.
                int attachIcon = FileFormatHelper.getInstance().getFileTypeCodeFromPath(object.getString("attachment"));
                if (object.optInt("status") == 1 || object.optInt("status") == 3) {
                    // Anything other than a picture (1) or a video (2) gets the static icon for
                    // its type code, centred without cropping.
                    if (attachIcon != 1 && attachIcon != 2) {
                        int resource = Helper.getInstance().getAttachmentIcon(attachIcon);
                        repliedMsgAttachment.setImageResource(resource);
                        repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    } else {
                        String path = object.optString("attachment");
                        // A value containing any of the stored remote path prefixes is mapped to a
                        // local path with getAttachmentPath. Any other value is loaded exactly as
                        // stored.
                        if (path.contains(pref.getString("aws_base_url", "")) || path.contains(pref.getString("aws_androidfile_path", ""))
                                || path.contains(pref.getString("aws_desktopfile_path", "")) || path.contains(pref.getString("aws_iosfile_path", ""))
                                || path.contains(pref.getString("aws_browserfile_path", ""))) {

                            if (attachIcon == 2) {
                                path = Helper.getInstance().getAttachmentPath(context, object.getString("attachment"));
                                // For videos, the resolved path's extension is replaced with .jpg
                                // to reach the thumbnail, so ".../clip.mp4" becomes
                                // ".../clip.jpg". A path with no dot makes substring throw, which
                                // the outer catch logs.
                                path = path.substring(0, path.lastIndexOf(".")) + ".jpg";
                            } else {
                                path = Helper.getInstance().getAttachmentPath(context, object.getString("attachment"));
                            }
                        } else {
                            path = object.getString("attachment");
                        }
                        // Pictures also use DiskCacheStrategy.ALL, while videos use Glide's
                        // default cache policy. In each branch the ternaries resolve to one fixed
                        // drawable: the white image icon for pictures and the mp4 drawable for
                        // videos.
                        if (attachIcon == 1) {
                            Glide.with(context).load(path).
                                    placeholder(ContextCompat.getDrawable(context, attachIcon == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4)).
                                    error(ContextCompat.getDrawable(context, attachIcon == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4)).
                                            transition(DrawableTransitionOptions.withCrossFade()).
                                            diskCacheStrategy(DiskCacheStrategy.ALL).
                                            into(repliedMsgAttachment);
                        } else {
                            Glide.with(context).load(path)
                                    .placeholder(ContextCompat.getDrawable(context, attachIcon == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4))
                                    .error(ContextCompat.getDrawable(context, attachIcon == 1 ? R.drawable.ic_attachment_img_white : R.drawable.mp4))
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(repliedMsgAttachment);
                        }
                        // Loaded previews are cropped to fill the thumbnail, unlike the centred
                        // static icons.
                        repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } else {
                    // For a recalled, deleted or any other non-normal status, the thumbnail is
                    // hidden entirely.
                    repliedMsgAttachment.setVisibility(View.GONE);
                }

                // optString yields an empty string for a missing key, so an absent message falls
                // to the else branch below, which repeats the same status handling with the
                // drawable cleared first.
                if (object.optString("message") != null && !object.optString("message").isEmpty() &&
                        !object.optString("message").equals("null") && !object.optString("message").equals("(null)")) {
                    if (object.optInt("status") == 1 || object.optInt("status") == 3) {
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        repliedMessage.setVisibility(View.VISIBLE);
                        repliedMessage.setText(object.optString("message"));
                    } else if (object.optInt("status") == 2) {
                        // The recall wording follows currentUser, while colour and icon follow
                        // isMine. When isMine is true the text and icon are white; otherwise the
                        // text uses the recall colour and a gray icon. The thumbnail is hidden so
                        // only the notice shows.
                        Drawable img = null;
                        if (isMine) {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        } else {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                        repliedMsgAttachment.setVisibility(View.GONE);
                    } else if (object.optInt("status") == 0) {
                        // The deletion notice always reads "You deleted this message", whoever
                        // sent it. isMine only picks the white or gray text and icon.
                        repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable img;
                        if (isMine) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                        repliedMsgAttachment.setVisibility(View.GONE);
                    }
                } else {
                    // Clears any leftover start drawable before the status checks, the same state
                    // the caption branch sets for normal statuses.
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    if (object.optInt("status") == 1 || object.optInt("status") == 3) {
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        repliedMessage.setVisibility(View.VISIBLE);
                        repliedMessage.setText(object.optString("message"));
                    } else if (object.optInt("status") == 2) {
                        Drawable img = null;
                        if (isMine) {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        } else {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                        repliedMsgAttachment.setVisibility(View.GONE);
                    } else if (object.optInt("status") == 0) {
                        repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable img;
                        if (isMine) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                        repliedMsgAttachment.setVisibility(View.GONE);
                    }
                }

                // The label prefers sender_name, then member_name. "myself" in any letter case
                // maps to the localised Myself string. For member_name, a name equal to the stored
                // user_f_name, after trimming and lower-casing both, maps to it too. Any other
                // non-blank name is shown as given, and when both keys are blank the label keeps
                // its previous text.
                if (object.optString("sender_name") != null && !object.optString("sender_name").isEmpty() && !object.optString("sender_name").equals("null")) {
                    String replied_username = object.optString("sender_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself")) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("sender_name") != null ? object.optString("sender_name") : "Replied");
                        }
                    }
                }else if (object.optString("member_name") != null && !object.optString("member_name").isEmpty() && !object.optString("member_name").equals("null")) {
                    String replied_username = object.optString("member_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself") || replied_username.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("member_name") != null ? object.optString("member_name") : "Replied");
                        }
                    }
                }

                // For a present attachment with status 1 or 3, the file name replaces any caption
                // set above. It is shortened like the main attachment label: names over 15
                // characters keep 6 leading and 7 trailing characters, so
                // "holiday_photo_large.jpg" reads "holida...rge.jpg".
                if ((object.optInt("status") == 1 || object.optInt("status") == 3) && object.optString("attachment")!= null && !object.optString("attachment").trim().isEmpty() && !object.optString("attachment").equals("null")) {
                    repliedMessage.setVisibility(View.VISIBLE);
                    String Filepath = object.optString("attachment").replaceAll("\"", "");
                    String[] paths = Filepath.split("/");
                    String filename = paths[paths.length - 1];
                    if(filename.length()>15) {
                        String charLower = filename.substring(0, 6);
                        charLower = charLower.startsWith("/") ? charLower.substring(1, 6) : charLower;
                        String charHigh = filename.substring(filename.length() - 7, filename.length());
                        repliedMessage.setText(charLower + "..." + charHigh);
                    }else{
                        repliedMessage.setText(filename);
                    }
                }

            } else if (object.getInt("message_type") == 3) {

                // This branch and the contact branch are reached through getInt, which throws when
                // message_type is missing or not numeric. The outer catch then logs the exception
                // and leaves the panel partly bound. Normal location replies show the location
                // name and drop any start drawable.
                if(object.optInt("status") == 1 || object.optInt("status") == 3) {
                    // message holds a JSON document as a string. Helper.stringToJsonObject parses
                    // it, and location_name is read with optString, so a missing key shows empty
                    // text.
                    JSONObject msgObj = Helper.getInstance().stringToJsonObject(object.getString("message"));
                    repliedMessage.setVisibility(View.VISIBLE);
                    repliedMessage.setText(msgObj.optString("location_name"));
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }else if(object.optInt("status") == 2){
                    Drawable img = null;
                    if(isMine) {
                        if (currentUser) {
                            repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        img= context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                    }else{
                        if (currentUser) {
                            repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                    }
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                    repliedMessage.setCompoundDrawablePadding(12);
                    repliedMsgAttachment.setVisibility(View.GONE);
                }else if(object.optInt("status") == 0){
                    // Deleted location replies get the same notice and styling as deleted
                    // attachments, with the thumbnail hidden.
                    repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                    Drawable img;
                    if (isMine) {
                        img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        img= context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                    }
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                    repliedMessage.setCompoundDrawablePadding(12);
                    repliedMsgAttachment.setVisibility(View.GONE);
                }


                // Same sender_name-then-member_name rule as in the attachment branch.
                if (object.optString("sender_name") != null && !object.optString("sender_name").isEmpty() && !object.optString("sender_name").equals("null")) {
                    String replied_username = object.optString("sender_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself")) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("sender_name") != null ? object.optString("sender_name") : "Replied");
                        }
                    }
                }else if (object.optString("member_name") != null && !object.optString("member_name").isEmpty() && !object.optString("member_name").equals("null")) {
                    String replied_username = object.optString("member_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself") || replied_username.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("member_name") != null ? object.optString("member_name") : "Replied");
                        }
                    }
                }

                // The location icon is set for every status, even when a recall or deletion notice
                // has already hidden the thumbnail.
                repliedMsgAttachment.setImageResource(R.drawable.ic_message_type_location);
                repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            } else if (object.getInt("message_type") == 2) {


                // Contact replies read contact_number and contact_name from the JSON string stored
                // under message.
                if(object.optInt("status") == 1 || object.optInt("status") == 3) {
                    JSONObject obj = Helper.getInstance().stringToJsonObject(object.getString("message"));
                    // When a contact number is present, Helper.getContactUser_id is called with it
                    // and the workspace id held statically by NotificationDialogActivity. Its
                    // result is not used here, and the thumbnail is always the generic no-picture
                    // icon.
                    if (obj.optString("contact_number") != null && !obj.optString("contact_number").trim().isEmpty() && !obj.optString("contact_number").equals("null"))
                        Helper.getInstance().getContactUser_id(context, obj.optString("contact_number"), NotificationDialogActivity.workspace_id);
                    repliedMsgAttachment.setVisibility(View.VISIBLE);
                    repliedMsgAttachment.setImageResource(R.drawable.ic_no_user_pic);

                    repliedMessage.setText(obj.optString("contact_name"));
                    repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }else if(object.optInt("status") == 2){
                    // Same recall styling as the other branches: wording by currentUser, colour
                    // and icon by isMine, thumbnail hidden.
                    Drawable img1 = null;
                    if(isMine) {

                        if (currentUser) {
                            repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));

                        img1= context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                    }else{
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        if (currentUser) {
                            repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                        } else {
                            repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                        }
                        img1 = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                    }
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img1, null, null, null);
                    repliedMessage.setCompoundDrawablePadding(12);
                    repliedMsgAttachment.setVisibility(View.GONE);
                }else if(object.optInt("status") == 0){
                    repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                    Drawable img1;
                    if (isMine) {
                        img1= context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        img1= context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                        repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                    }
                    repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img1, null, null, null);
                    repliedMessage.setCompoundDrawablePadding(12);
                    repliedMsgAttachment.setVisibility(View.GONE);
                }


                // Same sender-name rule as the attachment and location branches.
                if (object.optString("sender_name") != null && !object.optString("sender_name").isEmpty() && !object.optString("sender_name").equals("null")) {
                    String replied_username = object.optString("sender_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself")) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("sender_name") != null ? object.optString("sender_name") : "Replied");
                        }
                    }
                }else if (object.optString("member_name") != null && !object.optString("member_name").isEmpty() && !object.optString("member_name").equals("null")) {
                    String replied_username = object.optString("member_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself") || replied_username.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("member_name") != null ? object.optString("member_name") : "Replied");
                        }
                    }
                }
                // Centre-inside scaling is applied for every contact status. Recall and deletion
                // hide the image, so it only matters for the normal statuses.
                repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                // Every other message_type is quoted as text. The thumbnail is hidden up front, so
                // the recall and deletion branches here do not hide it again.
                repliedMsgAttachment.setVisibility(View.GONE);

                if (object.optString("message") != null && !object.optString("message").isEmpty() &&
                        !object.optString("message").equals("null") && !object.optString("message").equals("(null)")) {
                    if (object.optInt("status") == 1 || object.optInt("status") == 3) {
                        repliedMessage.setVisibility(View.VISIBLE);
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        // Text replies pass through replaceSpecialChar, unlike attachment
                        // captions, which are shown as stored.
                        repliedMessage.setText(Helper.getInstance().replaceSpecialChar(object.optString("message")));
                    } else if (object.optInt("status") == 2) {
                        Drawable img = null;
                        if(isMine) {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        }else {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                    } else if (object.optInt("status") == 0) {
                        repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable img;
                        if (isMine) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img= context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                    }
                } else {
                    // With an empty or placeholder body, status 1 or 3 still makes the line
                    // visible and writes the body through replaceSpecialChar.
                    if (object.optInt("status") == 1 || object.optInt("status") == 3) {
                        repliedMessage.setVisibility(View.VISIBLE);
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        repliedMessage.setText(Helper.getInstance().replaceSpecialChar(object.optString("message")));
                    } else if (object.optInt("status") == 2) {
                        Drawable img = null;
                        if(isMine) {
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                            img= context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                        }else {
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            if (currentUser) {
                                repliedMessage.setText(context.getResources().getString(R.string.You_recalled_this_message));
                            } else {
                                repliedMessage.setText(context.getResources().getString(R.string.This_message_was_recalled));
                            }
                            img = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                    } else if (object.optInt("status") == 0) {
                        repliedMessage.setText(context.getResources().getString(R.string.You_deleted_this_message));
                        Drawable img;
                        if (isMine) {
                            img = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                        } else {
                            img= context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                            repliedMessage.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                        }
                        repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
                        repliedMessage.setCompoundDrawablePadding(12);
                    }
                }

                // Same sender-name rule as in the other branches, applied after the text is set.
                if (object.optString("sender_name") != null && !object.optString("sender_name").isEmpty() && !object.optString("sender_name").equals("null")) {
                    String replied_username = object.optString("sender_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself")) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("sender_name") != null ? object.optString("sender_name") : "Replied");
                        }
                    }
                }else if (object.optString("member_name") != null && !object.optString("member_name").isEmpty() && !object.optString("member_name").equals("null")) {
                    String replied_username = object.optString("member_name");
                    if (replied_username != null && !replied_username.trim().isEmpty() && !replied_username.equals("null")) {
                        if (replied_username.toLowerCase().equals("myself") || replied_username.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                            repliedMsgUserName.setText(context.getString(R.string.Myself));
                        } else {
                            repliedMsgUserName.setText(object.optString("member_name") != null ? object.optString("member_name") : "Replied");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the method is printed and swallowed, including JSONException from
            // getString or getInt and failures inside Helper calls. The page still appears, with
            // whatever parts of the quote were set before the throw.
            e.printStackTrace();
        }
    }


}
