package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AudioMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

/**
 * Adapter for single-chat messages. A single MediaPlayer field is shared by all audio rows, and
 * their seek bars read from and seek it.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {
    private Context context;
    public boolean selectionMode;
    private MediaPlayer mediaPlayer;

    /**
     * Selected rows get the highlight colour, darker when Theme.PRESENT_THEME is 2. In selection
     * mode, unselected rows are cleared to transparent. Outside selection mode, a row is cleared
     * only when its message has no background flag, so flagged rows keep their colour.
     */
    public void setViewSelection(BaseHolder holder, boolean isSelected, int position, ChatMessage chatMessage) {
        try {
            if (isSelected || selectionMode) {
                if (isSelected) {
                    if (holder.itemView != null) {
                        holder.view_item.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.bgShadowColordark : R.color.burnout_item_selected_color));
                    }
                } else {
                    if (holder.view_item != null){
                        holder.view_item.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                }
                if (ChatActivity.is_burnout_active) {

                } else {

                }
            } else {
                // A null message leaves the background untouched outside selection mode.
                if (chatMessage != null && !chatMessage.getBackground()) {
                    if (holder.view_item != null) {
                        holder.view_item.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds an audio message row. Status 1 or 3 shows the audio player; any other status shows
     * recall text instead. Any exception is printed and swallowed, so the row keeps whatever it
     * was set to before the failing step.
     */
    public void setAudioView(AudioMessage holder, ChatMessage chatMessage, int i) {
        try {
            if (chatMessage.getStatus() == 1 || chatMessage.getStatus() == 3) {
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.GONE);
                }
                holder.audioAttachment.setVisibility(View.VISIBLE);
                if (holder.txtMsg != null) {
                    // Fresh params drop any margins a recycled holder kept from an earlier bind,
                    // so the type 23 offsets below are applied once and not carried into other
                    // rows.
                    RelativeLayout.LayoutParams message_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.txtMsg.setLayoutParams(message_lp);
                    holder.txtMsg.setText(" ");
                    holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    if (chatMessage.getMessageType() == 23) {
                        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.txtMsg.getLayoutParams();
                        // Negative top margin: -20 on screens under 7 inches, -8 otherwise.
                        if (AppSocket.screenIntches < 7) {
                            messageParams.setMargins(0, -20, 0, 0);
                        } else {
                            messageParams.setMargins(0, -8, 0, 0);
                        }
                        holder.txtMsg.setLayoutParams(messageParams);
                    }
                }

                // Upload indicators are considered only for the user's own messages whose id is
                // exactly "0". Every other case hides all three indicators.
                if (chatMessage.getMsgId() != null && chatMessage.getMsgId().equals("0") && chatMessage.isMine() && holder.tv_docuploadProgress != null) {
                    if (chatMessage.isAttachmentDownloaded()) {
                        if (chatMessage.getIsSync() == 0) {
                            // The literal text "null" counts as no progress, the same as null or
                            // blank.
                            if (chatMessage.getFileUploadProgress() != null && !chatMessage.getFileUploadProgress().trim().isEmpty() && !chatMessage.getFileUploadProgress().equals("null")) {

                                int uploadProgress = 0;
                                if (chatMessage.getFileUploadProgress().trim().length() > 0) {
                                    // "%" is stripped before parsing, so "45%" gives 45. Text that
                                    // is not a number throws, and the outer catch ends the whole
                                    // bind there.
                                    uploadProgress = Integer.parseInt(chatMessage.getFileUploadProgress().trim().replace("%", ""));
                                }
                                // Both 0 and 100 show the indeterminate spinner, not the bar at
                                // that value.
                                if (uploadProgress == 0 || uploadProgress == 100) {
                                    if (holder.normalProgress != null) {
                                            // Below API 21 the drawable is tinted through a
                                            // DrawableCompat wrapper. Newer versions take a colour
                                            // filter directly.
                                            if (Build.VERSION.SDK_INT < 21) {
                                                Drawable drawable = DrawableCompat.wrap(holder.normalProgress.getIndeterminateDrawable());
                                                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorOnline));
                                                holder.normalProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                                            } else {
                                                holder.normalProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorOnline), PorterDuff.Mode.SRC_IN);
                                            }
                                        holder.normalProgress.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.docprogressBar != null) {
                                        holder.docprogressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (holder.normalProgress != null) {
                                        holder.normalProgress.setVisibility(View.GONE);
                                    }
                                    if (holder.docprogressBar != null) {
                                        holder.docprogressBar.setVisibility(View.VISIBLE);
                                        holder.docprogressBar.setProgress(uploadProgress);
                                    }

                                }
                            }
                        } else {
                            if (holder.docprogressBar != null) {
                                holder.docprogressBar.setVisibility(View.GONE);
                            }
                            if (holder.normalProgress != null) {
                                holder.normalProgress.setVisibility(View.GONE);
                            }
                            if (holder.tv_docuploadProgress != null) {
                                holder.tv_docuploadProgress.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (holder.docprogressBar != null) {
                            holder.docprogressBar.setVisibility(View.GONE);
                        }
                        if (holder.normalProgress != null) {
                            holder.normalProgress.setVisibility(View.GONE);
                        }
                        if (holder.tv_docuploadProgress != null) {
                            holder.tv_docuploadProgress.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.docprogressBar != null) {
                        holder.docprogressBar.setVisibility(View.GONE);
                    }
                    if (holder.normalProgress != null) {
                        holder.normalProgress.setVisibility(View.GONE);
                    }
                    if (holder.tv_docuploadProgress != null) {
                        holder.tv_docuploadProgress.setVisibility(View.GONE);
                    }
                }


                // The retry button appears only when the upload errored or is unsynced and no
                // progress text is present. While progress text exists it stays hidden.
                if (chatMessage.getMsgId() != null && chatMessage.getMsgId().equals("0") && chatMessage.isMine() && holder.upload_retry_doc_attachment != null) {
                    if (chatMessage.isAttachmentDownloaded()) {
                        if (chatMessage.getFileUpladError() || chatMessage.getIsSync() == 0) {
                            if (chatMessage.getFileUploadProgress() == null || chatMessage.getFileUploadProgress().trim().isEmpty() || (chatMessage.getFileUploadProgress().trim().isEmpty() && chatMessage.getFileUploadProgress().trim().length() == 0)) {
                                if (holder.upload_retry_doc_attachment != null) {
                                    holder.upload_retry_doc_attachment.setVisibility(View.VISIBLE);
                                }

                                if (holder.tv_docuploadProgress != null) {
                                    holder.tv_docuploadProgress.setVisibility(View.GONE);
                                }
                            } else {
                                if (holder.upload_retry_doc_attachment != null) {
                                    holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (holder.upload_retry_doc_attachment != null) {
                                holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (holder.upload_retry_doc_attachment != null) {
                            holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.upload_retry_doc_attachment != null) {
                        holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                    }
                }

                // show the attachment's file name

                if (chatMessage.getMessageAttachment() != null && !chatMessage.getMessageAttachment().trim().isEmpty() && !chatMessage.getMessageAttachment().equals("null")) {
                    // Quotes are removed and the last path segment is kept, so "\"a/b/voice.mp3\""
                    // gives "voice.mp3". A value without "/" is used whole.
                    String fileNameArray[] = chatMessage.getMessageAttachment().replaceAll("\"", "").split("/");
                    String fileName = fileNameArray[fileNameArray.length - 1];
                    // Before download the name goes into the download status view. The download
                    // branch below may replace that text with progress, or hide the view.
                    if (chatMessage.isAttachmentDownloaded()) {
                        holder.attachment_fileName.setText(fileName);
                    } else {
                        holder.audioDownloadStatus.setText(fileName);
                    }
                }

                boolean isDownloaded = chatMessage.isAttachmentDownloaded();
                if (isDownloaded) {
                    if (holder.downloadProgressBar != null) {
                        holder.downloadProgressBar.setVisibility(View.GONE);
                    }
                    if (holder.docdownloadProgressBar != null) {
                        holder.docdownloadProgressBar.setVisibility(View.GONE);
                    }
                    // Upload bars are hidden only once the message is synced and has a real id,
                    // not "0".
                    if (chatMessage.getIsSync() == 1) {
                        if (!(chatMessage.getMsgId() == null) && !(chatMessage.getMsgId().equals("0"))) {
                            if (holder.docprogressBar != null) {
                                holder.docprogressBar.setVisibility(View.GONE);
                            }
                            if (holder.progressBar != null) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    holder.audioControlsPannel.setVisibility(View.VISIBLE);
                    holder.audioDownLoadPannel.setVisibility(View.GONE);
                    // audio state 1 means the message is playing
                    if (chatMessage.getMessageType() == 23) {
                        // Type 23 uses the green right and left icons. Other types use the plain
                        // play and pause icons.
                        if (chatMessage.getAudioState() != 1) {
                            holder.playAudio.setImageResource(R.drawable.ic_play_right_green);
                        } else {
                            holder.playAudio.setImageResource(R.drawable.ic_pause_left_green);
                        }
                    } else {
                        if (chatMessage.getAudioState() == 1) {
                            holder.playAudio.setImageResource(R.drawable.ic_audio_pause);
                        } else {
                            holder.playAudio.setImageResource(R.drawable.ic_audio_play);
                        }
                    }
                    if (chatMessage.getMessageType() == 23) {
                        holder.audioMessageTime.setVisibility(View.VISIBLE);
                        holder.attachment_fileName.setVisibility(View.GONE);
                        // Elapsed time is shown unless it is blank, "null" or "0". Then the total
                        // media time is shown.
                        if (chatMessage.getMediaProgrssTime() != null && !chatMessage.getMediaProgrssTime().trim().isEmpty() && !chatMessage.getMediaProgrssTime().trim().equals("null") && !chatMessage.getMediaProgrssTime().equals("0")) {
                            holder.audioMessageTime.setText(chatMessage.getMediaProgrssTime());
                        } else {
                            holder.audioMessageTime.setText(chatMessage.getMediaTime());
                        }
                    } else {
                        holder.attachment_fileName.setVisibility(View.VISIBLE);
                        holder.audioMessageTime.setVisibility(View.GONE);
                    }
                    // There is one player per adapter. While it is playing, every downloaded row
                    // bound now shows that player's position and duration, whichever message it
                    // belongs to.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        holder.audioProgress.setProgress(chatMessage.getAudioProgress());
                        holder.audioProgress.setMax(chatMessage.getAudioTotalProgress());
                    } else {
                        holder.audioProgress.setProgress(mediaPlayer.getCurrentPosition());
                        holder.audioProgress.setMax(mediaPlayer.getDuration());
                    }

                    // The listener is replaced on every bind, so a recycled holder does not keep
                    // the previous message's callback. Only drags by the user seek the shared
                    // player, in the same units as getCurrentPosition.
                    holder.audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (mediaPlayer != null) {
                                if (fromUser) {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                } else {
                    holder.audioControlsPannel.setVisibility(View.GONE);
                    holder.audioDownLoadPannel.setVisibility(View.VISIBLE);
                    // Null download progress means no download has started, so the download button
                    // is shown and the status text is hidden.
                    if (chatMessage.getDownloadProgress() == null) {
                        holder.audioDownloadStatus.setVisibility(View.GONE);
                        if (chatMessage.getDownloadProgress() == null || chatMessage.getDownloadProgress().trim().isEmpty() || chatMessage.getDownloadProgress().trim().equals("null")) {
                            if (holder.downloadProgressBar != null) {
                                holder.downloadProgressBar.setVisibility(View.GONE);
                            }
                            if (holder.docdownloadProgressBar != null) {
                                holder.docdownloadProgressBar.setVisibility(View.GONE);
                            }
                        }
                        holder.audioDownLoad.setVisibility(View.VISIBLE);
                    } else {
                        holder.audioDownLoad.setVisibility(View.GONE);
                        holder.audioDownloadStatus.setVisibility(View.VISIBLE);
                        holder.audioDownloadStatus.setText(chatMessage.getDownloadProgress());
                        int downloadProgress = 0;
                        if (chatMessage.getDownloadProgress() != null && chatMessage.getDownloadProgress().trim().length() > 0) {
                            // Same "%" stripping as the upload progress, for example "70%" gives
                            // 70.
                            downloadProgress = Integer.parseInt(chatMessage.getDownloadProgress().trim().replace("%", ""));
                        }
                        if (holder.downloadProgressBar != null) {
                            holder.downloadProgressBar.setVisibility(View.VISIBLE);
                        }
                        holder.downloadProgressBar.setProgress(downloadProgress);
                    }
                }
            } else {
                holder.audioControlsPannel.setVisibility(View.GONE);
                holder.audioDownLoadPannel.setVisibility(View.GONE);
                holder.audioAttachment.setVisibility(View.GONE);
                holder.txtMsg.setVisibility(View.VISIBLE);
                if (holder.msgSentStatus != null) {
                    holder.msgSentStatus.setVisibility(View.GONE);
                }
                String recalledmsg;
                // This is the default recall text. It is refined below from the message body when
                // that body parses as JSON with user_id and name.
                if (chatMessage.isMine()) {
                    recalledmsg = "You" + " " + context.getString(R.string.recalled_this_message);
                } else {
                    recalledmsg = context.getString(R.string.This_message_was_recalled);
                }
                if (chatMessage.getMessage() != null && !chatMessage.getMessage().trim().isEmpty() && !chatMessage.getMessage().trim().equals("null")) {
                    try {
                        String messageStr = chatMessage.getMessage();
                        JSONObject jsonmessage = Helper.stringToJsonObject(messageStr);
                        if (chatMessage.isMine()) {
                            // If the recaller is the current workspace user, the text reads "You"
                            // on either side of the conversation.
                            if (jsonmessage.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                recalledmsg = "You" + " " + context.getString(R.string.recalled_this_message);
                            } else {
                                recalledmsg = jsonmessage.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        } else {
                            if (jsonmessage.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                recalledmsg = "You" + " " + context.getString(R.string.recalled_this_message);
                            } else if (!jsonmessage.optString("user_id").equals(chatMessage.getMessageSenderId())) {
                                recalledmsg = jsonmessage.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                holder.txtMsg.setText(recalledmsg);
                // Type 23 recall text gets symmetric 10px margins. These replace the negative
                // offset the audio branch may have left on this view.
                if (chatMessage.getMessageType() == 23) {
                    RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.txtMsg.getLayoutParams();
                    messageParams.setMargins(0, 10, 0, 10);
                    holder.txtMsg.setLayoutParams(messageParams);
                }
                // Italic is applied only when the typeface has been loaded. Otherwise the view
                // keeps its current typeface.
                if (AppSocket.italicTypeface != null) {
                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);
                }
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.VISIBLE);
                }
                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
