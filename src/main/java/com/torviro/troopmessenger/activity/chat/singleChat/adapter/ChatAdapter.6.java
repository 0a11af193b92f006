package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.CodeSnippet.syntax.Language;
import com.torviro.troopmessenger.CodeSnippet.syntax.SyntaxManager;
import com.torviro.troopmessenger.Helper.FileDownLoader;
import com.torviro.troopmessenger.Helper.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.TimeHelper;
import com.torviro.troopmessenger.activity.chat.singleChat.CattleCallConversationActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CodeSnippet;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.VideoText;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

/**
 * Binds chat messages to BaseHolder subclasses. User actions are not handled here; they go to
 * mainHandler as numbered messages.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    private String userName;
    private Context context;
    int height,width;
    float dpWidth, dpHeight;      // Screen height & width in dp
    /**
     * Defaults to 1. Only the value 2 changes the missed-screenshare wording.
     */
    private int entity_type = 1;
    String download_urlPath = null;
    /**
     * Stays 0 until getScreenHeightAndWidth succeeds.
     */
    float scale = 0; // screen density

    private Handler mainHandler;
    private void setCodeView(CodeSnippet holder, ChatMessage message, int position) {
        int mType = message.getMessageType();

        // The code panel is forced visible because a recycled holder may have hidden it.
        if (holder != null && holder instanceof CodeSnippet && holder.rlCodeView != null) {
            if (holder.rlCodeView.getVisibility() != View.VISIBLE) {
                holder.rlCodeView.setVisibility(View.VISIBLE);
            }
        }
        // A path containing the device's shared-storage root is treated as a file already on the
        // device. It is marked downloaded so it is never fetched again.
        if (message.getMessageAttachment().contains("storage/emulated/0") && !message.isAttachmentDownloaded()) {
            message.setAttachmentDownloaded(true);
        }
        // A download starts only when the file is not yet downloaded, no progress is recorded
        // (null, blank or the text "null") and no earlier attempt failed. This keeps rebinding the
        // same row from starting a second download.
        if (!message.isAttachmentDownloaded() && (message.getDownloadProgress() == null || message.getDownloadProgress().trim().isEmpty() || message.getDownloadProgress().trim().equals("null")) && !message.getDownloadError()) {
            if (Helper.getInstance().checkStoragePermissions(context)) {
                FileDownLoader fileDownLoader = new FileDownLoader(handler, context, message.getMsgId(), userName, ChatActivity.WORKSPACEID);
                fileDownLoader.execute(new String[]{download_urlPath + message.getMessageAttachment()});
                holder.cvCodeView.setText(context.getString(R.string.loading));
            } else {
                if (holder.cvCodeView.getText().toString() == null || holder.cvCodeView.getText().toString().trim().isEmpty() || holder.cvCodeView.getText().toString().trim().equals("null")) {
                    holder.cvCodeView.setText(Helper.getUrlContents(download_urlPath + message.getMessageAttachment(), message.getMsgId(), ChatActivity.WORKSPACEID));
                }
                holder.cvCodeView.setText(context.getString(R.string.loading));
                mainHandler.obtainMessage(1169).sendToTarget();
            }
        } else if (!message.isAttachmentDownloaded()) {
            if (holder.cvCodeView.getText().toString() == null || holder.cvCodeView.getText().toString().trim().isEmpty() || holder.cvCodeView.getText().toString().trim().equals("null")) {
                holder.cvCodeView.setText(Helper.getUrlContents(download_urlPath + message.getMessageAttachment(), message.getMsgId(), ChatActivity.WORKSPACEID));
            }
        } else {

            String code = "";
            if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                try {
                    JSONObject jsonMsg = Helper.stringToJsonObject(message.getMessage());
                    code = jsonMsg.optString("codedata");
                    // The inline preview is capped at the first 500 characters. The full content
                    // opens through the tap-more handler.
                    if (code != null && code.length() > 500) {
                        code = code.substring(0, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When the message JSON carries no usable "codedata", the preview is read from the
            // attachment file itself. An OutOfMemoryError from a large file is caught, and the
            // earlier value of code is kept.
            if (code == null || code.trim().isEmpty() || code.trim().equals("null")) {
                try {
                    code = Helper.getInstance().getTheFileContent(message.getMessageAttachment());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (code != null && code.length() > 500) {
                    code = code.substring(0, 500);
                }
            }
            holder.cvCodeView.setText(Helper.getInstance().replaceSpecialChar(code));
        }

        // Holders are recycled, so the caption is reset to a single space with no drawables before
        // each bind.
        if (holder.txtMsg != null) {
            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            holder.txtMsg.setText(" ");
            holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            // Type 26 pulls the caption up with a negative top margin in pixels: -20 below 7
            // inches, -8 on larger screens.
            if (mType == 26) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.txtMsg.getLayoutParams();
                if(AppSocket.screenIntches < 7.0){
                    params.setMargins(0, -20, 0, 0);
                }else {
                    params.setMargins(0, -8, 0, 0);
                }
                holder.txtMsg.setLayoutParams(params);
            }
            holder.txtMsg.setVisibility(View.VISIBLE);
        }

        // The title is the last path segment, with every character other than letters, digits,
        // space and dot turned into "_". For example, "files/my-code(1).java" gives
        // "my_code_1_.java".
        String[] cod = message.getMessageAttachment().split("/");
        String tempfilename = cod[cod.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
        tempfilename = tempfilename.replaceAll("\"", "");
        cod = tempfilename.split("/");
        tempfilename = cod[cod.length - 1];
        String ext = FileFormatHelper.getInstance().getFileExtentonFromPath(message.getMessageAttachment());
        holder.tvFileTitle.setText(tempfilename);
        // When the shared language table has the extension as a key, its mapped value replaces the
        // extension. That value is both displayed and used below to choose the highlighter.
        if (AppSocket.programmingLanguages != null && AppSocket.programmingLanguages.has(ext)) {
            ext = AppSocket.programmingLanguages.optString(ext);
        }
        holder.tvFileExtention.setText(ext);
        holder.tvFileExtention.setAllCaps(true);

        holder.cvCodeView.setEnabled(false);
        holder.cvCodeView.setHorizontallyScrolling(false);

        // Anything that is not "java" or one of pyc, pyo, pyd is highlighted with the GO_LANG
        // rules.
        Language language = Language.GO_LANG;

        if (ext.trim().toLowerCase().equals("java")) {
            language = Language.JAVA;
        } else if (ext.trim().toLowerCase().equals("pyc") || ext.trim().toLowerCase().equals("pyo") || ext.trim().toLowerCase().equals("pyd")) {
            language = Language.PYTHON;
        }

        // Themed highlighting is applied only on API 23 and above. Older devices show the plain
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SyntaxManager.applyNoctisWhiteTheme(context, holder.cvCodeView, language, false);
        }

        holder.tvTapMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time. The item sent with message 16 is whatever
                // sits at that index when the user taps.
                mainHandler.obtainMessage(16, getItem(position)).sendToTarget();
            }
        });

    }


    private void setReplyMessageHeightWidth(BaseHolder holder, ChatMessage message) {
        if (holder.replyItemHolder != null && holder.replyItemHolder.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = holder.replyItemHolder.getLayoutParams();
            if (message.getMessageType() == 0) {
                if (holder.txtMsg != null) {
                    // Widths are only known after layout, so the reply box is sized in a one-shot
                    // global-layout callback. It takes the wider of the message text and the
                    // quoted text, then removes itself so it runs once per bind.
                    holder.txtMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int desiredMsgWidth = 0;
                            int desiredRepliedMsg = 0;

                            desiredMsgWidth = holder.txtMsg.getWidth();
                            desiredRepliedMsg = holder.repliedMessage.getWidth();

                            if (desiredMsgWidth > desiredRepliedMsg) {
                                params.width = desiredMsgWidth;
                            } else {
                                params.width = desiredRepliedMsg;
                            }

                            holder.replyItemHolder.setLayoutParams(params);
                            holder.txtMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }
                    });
                }
            } else if (message.getMessageType() == 24) {
                holder.txtMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int desiredMsgWidth = 0;
                        int desiredRepliedMsg = 0;
                        desiredMsgWidth = holder.txtMsg.getWidth();
                        // For type 24 the quoted side also includes the attachment preview. For
                        // example, 120 px of quoted text plus a 60 px preview against a 150 px
                        // message gives a 180 px reply box.
                        desiredRepliedMsg = holder.repliedMessage.getWidth() + holder.repliedMsgAttachment.getWidth();
                        if (desiredMsgWidth > desiredRepliedMsg) {
                            params.width = desiredMsgWidth;
                        } else {
                            params.width = desiredRepliedMsg;
                        }

                        holder.replyItemHolder.setLayoutParams(params);
                        holder.txtMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            } else {
                // Other types change no size. The listener is registered only to remove itself on
                // the next layout.
                holder.txtMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.txtMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            }
        }


    }

    /**
     * The id is placed unquoted in src, with "?fs=0" appended, which turns off the player's
     * fullscreen button. A value containing spaces or ">" would break the tag.
     */
    public  String getHTML(String videoId) {

        // Using the YouTube iframe embedded player.
        String html = "<iframe class=\"youtube-player\" " +
                "style=\"border: 0; width: 100%; height: 95%;" +
                " padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" " +
                "src=" + videoId +
                "?fs=0 frameborder=" +
                " 0" +
                "></iframe>";
        return html;
    }

    private void getScreenHeightAndWidth(){
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real window metrics are read only for the two chat activities. Any other context
            // falls back to the device size cached in AppSocket.
            if(context instanceof ChatActivity) {
                ((ChatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
            } else if(context instanceof CattleCallConversationActivity) {
                ((CattleCallConversationActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
            } else {
                height = AppSocket.deviceHeight;
                width = AppSocket.deviceWidth;
            }
            float density = context.getResources().getDisplayMetrics().density;
            // The dp sizes come from displayMetrics, which only the two activity branches fill.
            // For example, 1080 px at density 2.75 gives about 392.7 dp.
            dpHeight = displayMetrics.heightPixels / density;
            dpWidth = displayMetrics.widthPixels / density;
            scale = context.getResources().getDisplayMetrics().density;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setTheBurnoutView(ChatMessage message, BaseHolder holder){
        // The holder is cast to VideoText. Any other holder type throws inside the try and is only
        // logged.
        try {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_burnout_active_without_beta);
            ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            ((VideoText) holder).call_duration.setVisibility(View.GONE);
            ((VideoText) holder).calling_time_text.setText(context.getResources().getString(R.string.Burnout_Activated));
            ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context,R.drawable.red_dotted_bg));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setTheScreenShareView(ChatMessage message, BaseHolder holder) {
        try {
            int messageType = message.getMessageType();
            JSONObject msgObj = Helper.stringToJsonObject(message.getMessage());
            String call_time = Helper.getInstance().indiaTimeTolocalTime(msgObj.optString("call_time"));
            String call_time_text = TimeHelper.getInstance().getMessagesTime(call_time);
            String receiver_name = msgObj.optString("receiver_name");
            Drawable drawable = null;
            // Type 15 uses the green icon and every other type the red one. isMine picks the
            // variant drawn for the sender's side.
            if (messageType == 15) {
                if (!message.isMine()) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_greenme);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_green);
                }
            } else {
                if (!message.isMine()) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_red);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_red_me);
                }
            }
            ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            // Only types 15, 16 and 17 change the text. Any other type keeps whatever text the
            // recycled holder last showed, with only the icon replaced.
            switch (messageType) {
                case 15:
                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Screensharing @" + call_time_text.trim());
                    ((VideoText) holder).call_duration.setText(" " + "(" + msgObj.optString("duration") + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                    break;
                case 16:
                    if (message.isMine()) {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_declined_screensharing) + call_time_text.trim());
                    } else {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_declined_screensharing) + call_time_text.trim());
                    }
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                    break;
                case 17:
                    // org.json optString returns "" for a missing key, so the emptiness and
                    // literal "null" checks decide the branch. A row with no call id, or no
                    // call_ended flag, is shown as missed.
                    if (msgObj.optString("call_id") != null && !msgObj.optString("call_id").trim().isEmpty() && !msgObj.optString("call_id").trim().equals("null")) {
                        if (msgObj.optString("call_ended") != null && !msgObj.optString("call_ended").trim().isEmpty() && !msgObj.optString("call_ended").trim().equals("null")) {
                            // A call_ended of 0 means the call can still be joined: the row shows
                            // a green live state with a Join button. A value of 2 shows "Waiting"
                            // with no new click handler. Any other value falls through to the
                            // missed wording.
                            if (msgObj.optInt("call_ended") == 0) {
                                // The "+N" count is the participants array length minus 2. For
                                // example, 5 participants give "+3", and 3 give "+1". For 2 the
                                // "0" is blanked, so the text reads "Name, + tried calling you".
                                String numbers = String.valueOf(Helper.stringToJsonArray(msgObj.optString("participants")).length() - 2);
                                if (numbers.trim().equals("0")) {
                                    numbers = "";
                                }
                                ((VideoText) holder).calling_time_text.setText(msgObj.optString("sender_name") + ", +" + numbers + " tried calling you @" + call_time_text.trim());
                                ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                                ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Join_Now));
                                ((VideoText) holder).tvJoinButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            JSONObject msgobj = new JSONObject();
                                            msgobj.put("message", message.getMessage());
                                            msgobj.put("message_id", message.getMsgId());
                                            mainHandler.obtainMessage(20,
                                                    msgobj).sendToTarget();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                                ((VideoText) holder).call_duration.setVisibility(View.GONE);
                            } else if (msgObj.optInt("call_ended") == 2) {
                                String numbers = String.valueOf(Helper.stringToJsonArray(msgObj.optString("participants")).length() - 2);
                                if (numbers.trim().equals("0")) {
                                    numbers = "";
                                }
                                ((VideoText) holder).calling_time_text.setText(msgObj.optString("sender_name") + ", +" + numbers + " tried calling you @" + call_time_text.trim());
                                ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                                ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Waiting));
                                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                                ((VideoText) holder).call_duration.setVisibility(View.GONE);

                            } else {
                                if (message.isMine()) {
                                    // When entity_type is 2, the missed text names the receiver
                                    // from the payload instead of using the generic string.
                                    if (entity_type == 2) {
                                        ((VideoText) holder).calling_time_text.setText(receiver_name + " " + context.getString(R.string.missed_screensharing) + call_time_text.trim());
                                    } else {
                                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_screensharing) + call_time_text.trim());
                                    }
                                } else {
                                    ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_screensharing) + call_time_text.trim());
                                }
                                ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                                ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                                ((VideoText) holder).call_duration.setVisibility(View.GONE);
                            }
                        } else {
                            if (message.isMine()) {
                                if (entity_type == 2) {
                                    ((VideoText) holder).calling_time_text.setText(receiver_name + " " + context.getString(R.string.missed_screensharing) + call_time_text.trim());
                                } else {
                                    ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_screensharing) + call_time_text.trim());
                                }
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_screensharing) + call_time_text.trim());
                            }
                            ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                            ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                            ((VideoText) holder).call_duration.setVisibility(View.GONE);
                        }
                    } else {
                        if (message.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(receiver_name + " " + context.getString(R.string.missed_screensharing) + call_time_text.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_screensharing) + call_time_text.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_screensharing) + call_time_text.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
