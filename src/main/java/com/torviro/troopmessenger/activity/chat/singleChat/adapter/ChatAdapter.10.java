package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.torviro.troopmessenger.Helper.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

/**
 * This is the RecyclerView adapter for a single chat. It binds message rows into BaseHolder
 * subclasses and handles row clicks through MessageClickListner.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    /**
     * This context supplies resources and colors, the Glide requests and the connectivity check.
     */
    private Context context;

    // Binds an attachment row, or the recall notice when the message was recalled.
    public void handleAttachments(final AttachmentMessage holder, final ChatMessage message, int position) {
        try {
            // Only status 1 or 3 is bound as a live attachment. Any other status falls to the
            // recall notice at the end of this method.
            if (message.getStatus() == 1 || message.getStatus() == 3) {
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.GONE);
                }
                if (message.getStatus() == 3) {
                    // For status 3, the download overlay is hidden when the device is online or
                    // the file is already local. Otherwise the overlay stays visible as an offline
                    // cue.
                    if (Helper.getConnectivityStatus(context) || message.isAttachmentDownloaded()) {
                        if (holder.downloadProgressBar != null) {
                            holder.downloadProgressBar.setVisibility(View.GONE);
                        }
                        if (holder.docdownloadProgressBar != null) {
                            holder.docdownloadProgressBar.setVisibility(View.GONE);
                        }
                        holder.downloadLayer.setVisibility(View.GONE);
                    } else {
                        holder.downloadLayer.setVisibility(View.VISIBLE);
                        // A progress value that is null, blank or the literal text "null" means no
                        // download is running, so both download bars are hidden. Any other value
                        // leaves them for the progress block below.
                        if (message.getDownloadProgress() == null || message.getDownloadProgress().trim().isEmpty() || message.getDownloadProgress().trim().equals("null")) {
                            if (holder.downloadProgressBar != null) {
                                holder.downloadProgressBar.setVisibility(View.GONE);
                            }
                            if (holder.docdownloadProgressBar != null) {
                                holder.docdownloadProgressBar.setVisibility(View.GONE);
                            }
                        }


                    }
                } else {
                    if (!message.isAttachmentDownloaded()) {
                        holder.downloadLayer.setVisibility(View.VISIBLE);
                        if (message.getDownloadProgress() == null || message.getDownloadProgress().trim().isEmpty() || message.getDownloadProgress().trim().equals("null")) {
                            if (holder.downloadProgressBar != null) {
                                holder.downloadProgressBar.setVisibility(View.GONE);
                            }
                            if (holder.docdownloadProgressBar != null) {
                                holder.docdownloadProgressBar.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (holder.downloadProgressBar != null) {
                            holder.downloadProgressBar.setVisibility(View.GONE);
                        }
                        if (holder.docdownloadProgressBar != null) {
                            holder.docdownloadProgressBar.setVisibility(View.GONE);
                        }
                        holder.downloadLayer.setVisibility(View.GONE);
                    }

                }
                // The attachment icon code picks the layout. 1 is bound as an image, 2 as a video,
                // 3 as audio, and any other value as a document.
                int attachmentIcon = message.getAttachmentIcon();
                if (!message.isAttachmentDownloaded()) {

                    // While the file is not local and progress text exists, the image and video
                    // bar or the document bar is shown with the parsed percentage.
                    if (message.getDownloadProgress() != null && message.getDownloadProgress().trim().length() > 0) {
                        if (attachmentIcon == 2 || attachmentIcon == 1) {
                            if (holder.downloadProgressBar != null) {

                                if (holder.downloadProgressBar.getVisibility() != View.VISIBLE) {
                                    holder.downloadProgressBar.setVisibility(View.VISIBLE);
                                }
                                // Progress arrives as text such as "45%". The percent sign is
                                // stripped and the rest parsed, so "45%" gives 45. Text that is
                                // not a number throws NumberFormatException, and the outer catch
                                // then abandons the remaining bind steps.
                                int progressDownload = (message.getDownloadProgress() != null && message.getDownloadProgress().trim().length() > 0) ? Integer.parseInt(message.getDownloadProgress().trim().replace("%", "")) : 0;

                                holder.downloadProgressBar.setProgress(progressDownload);
                            }
                        } else {
                            //docDownlaodprogressbar
                            if (holder.docdownloadProgressBar != null) {

                                if (holder.docdownloadProgressBar.getVisibility() != View.VISIBLE) {
                                    holder.docdownloadProgressBar.setVisibility(View.VISIBLE);
                                }
                                int progressDownload = (message.getDownloadProgress() != null && message.getDownloadProgress().trim().length() > 0) ? Integer.parseInt(message.getDownloadProgress().trim().replace("%", "")) : 0;

                                holder.docdownloadProgressBar.setProgress(progressDownload);
                            }

                        }
                    }
                }

                if (holder.txtMsg != null) {
                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Rows are recycled, so text, width and compound drawables left over from the
                    // recall layout are reset before the attachment views are bound.
                    holder.txtMsg.setText(" ");
                    holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // All three attachment views start hidden. Exactly one of them is then made
                // visible by the attachmentIcon branch further down.
                holder.attachment.setVisibility(View.GONE);
                holder.attachmentOther.setVisibility(View.GONE);
                holder.doc_attachment.setVisibility(View.GONE);
                holder.attachmentHolder.setVisibility(View.VISIBLE);


                if (attachmentIcon == 2 || attachmentIcon == 1) {
                    // Upload UI applies only to the sender's own message while its msgId is still
                    // "0". The holder must also have tv_uploadProgress, since only then does it
                    // carry upload widgets.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && holder.tv_uploadProgress != null) {

                        // Upload indicators appear only when the local file exists and isSync is
                        // 0. Otherwise every upload widget is hidden.
                        if (message.isAttachmentDownloaded() && message.getIsSync() == 0) {

                            if (message.getFileUploadProgress() != null && message.getFileUploadProgress().trim().length() > 0 && !message.getFileUploadProgress().equals("null")) {

                                // Upload progress is text in the same "NN%" form. A value of 0 or
                                // 100 means no measurable portion, so the indeterminate spinner is
                                // shown instead of the determinate bar. For example, "100%" gives
                                // 100, which selects the spinner branch.
                                int progress = message.getFileUploadProgress() != null && message.getFileUploadProgress().trim().length() > 0 ? Integer.parseInt(message.getFileUploadProgress().trim().replace("%", "")) : 0;
                                if (progress != 0 && progress != 100) {
                                    if (holder.normalProgress != null) {
                                        holder.normalProgress.setVisibility(View.GONE);
                                    }
                                    if (holder.progressBar != null) {
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.progressBar.setProgress(progress);
                                    }
                                } else {
                                    holder.normalProgress.setVisibility(View.VISIBLE);
                                    // Below API 21 the indeterminate drawable is tinted through a
                                    // DrawableCompat wrapper. From API 21 a SRC_IN color filter
                                    // recolors it in place.
                                    if (Build.VERSION.SDK_INT < 21) {
                                        Drawable drawable = DrawableCompat.wrap(holder.normalProgress.getIndeterminateDrawable());
                                        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorOnline));
                                        holder.normalProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                                    } else {
                                        holder.normalProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorOnline), PorterDuff.Mode.SRC_IN);
                                    }

                                    holder.progressBar.setVisibility(View.GONE);
                                }

                            } else {
                                if (holder.normalProgress != null) {
                                    holder.normalProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (holder.normalProgress != null) {
                                holder.normalProgress.setVisibility(View.GONE);
                            }
                            if (holder.progressBar != null) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            if (holder.tv_uploadProgress != null) {
                                holder.tv_uploadProgress.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (holder.normalProgress != null) {
                            holder.normalProgress.setVisibility(View.GONE);
                        }
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (holder.tv_uploadProgress != null) {
                            holder.tv_uploadProgress.setVisibility(View.GONE);
                        }
                    }
                    // The retry button needs all of these: an own message whose msgId is still
                    // "0", a local file present, and either an upload error or isSync of 0. No
                    // upload progress may be pending either. Because && binds tighter than ||, the
                    // last clause means null or blank progress text.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && message.isAttachmentDownloaded() && holder.upload_retry_attachment != null
                            && (message.getFileUpladError() || message.getIsSync() == 0)
                            && (message.getFileUploadProgress() == null || (message.getFileUploadProgress().trim().isEmpty()) && message.getFileUploadProgress().trim().length() == 0)) {
                        if (holder.upload_retry_attachment != null) {
                            holder.upload_retry_attachment.setVisibility(View.VISIBLE);
                        }
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (holder.tv_uploadProgress != null) {
                            holder.tv_uploadProgress.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder.upload_retry_attachment != null) {
                            holder.upload_retry_attachment.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // This is the same upload logic as the image and video branch above, but it
                    // drives the document-row widgets instead.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && holder.tv_docuploadProgress != null) {
                        if (message.isAttachmentDownloaded() && message.getIsSync() == 0) {
                            if (message.getFileUploadProgress() != null && !message.getFileUploadProgress().trim().isEmpty()) {
                                // The same "NN%" parsing applies here. Values 0 and 100 again
                                // select the indeterminate spinner rather than the bar.
                                int progress = message.getFileUploadProgress().trim().length() > 0 ? Integer.parseInt(message.getFileUploadProgress().trim().replace("%", "")) : 0;
                                if (progress != 0 && progress != 100) {
                                    if (holder.docnormalProgress != null) {
                                        holder.docnormalProgress.setVisibility(View.GONE);
                                    }
                                    if (holder.docprogressBar != null) {
                                        holder.docprogressBar.setVisibility(View.VISIBLE);
                                        holder.docprogressBar.setProgress(progress);
                                    }
                                } else {
                                    if (holder.docnormalProgress != null) {
                                        if (Build.VERSION.SDK_INT < 21) {
                                            Drawable drawable = DrawableCompat.wrap(holder.docnormalProgress.getIndeterminateDrawable());
                                            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorOnline));
                                            holder.docnormalProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                                        } else {
                                            holder.docnormalProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorOnline), PorterDuff.Mode.SRC_IN);
                                        }
                                        holder.docnormalProgress.setVisibility(View.VISIBLE);
                                    }

                                    if (holder.downloadProgress != null) {
                                        holder.downloadProgress.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (holder.docnormalProgress != null) {
                                    holder.docnormalProgress.setVisibility(View.GONE);
                                }
                                if (holder.docprogressBar != null) {
                                    holder.docprogressBar.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (holder.docnormalProgress != null) {
                                holder.docnormalProgress.setVisibility(View.GONE);
                            }
                            if (holder.docprogressBar != null) {
                                holder.docprogressBar.setVisibility(View.GONE);
                            }
                            if (holder.tv_docuploadProgress != null) {
                                holder.tv_docuploadProgress.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (holder.docnormalProgress != null) {
                            holder.docnormalProgress.setVisibility(View.GONE);
                        }
                        if (holder.docprogressBar != null) {
                            holder.docprogressBar.setVisibility(View.GONE);
                        }
                        if (holder.tv_docuploadProgress != null) {
                            holder.tv_docuploadProgress.setVisibility(View.GONE);
                        }
                    }

                    // These retry conditions mirror the image and video branch, including the &&
                    // over || precedence on the last clause.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && message.isAttachmentDownloaded() && holder.upload_retry_doc_attachment != null
                            && (message.getFileUpladError() || message.getIsSync() == 0)
                            && (message.getFileUploadProgress() == null || (message.getFileUploadProgress().trim().isEmpty()) && message.getFileUploadProgress().trim().length() == 0)) {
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
                }


                String fileName = "";

                if (attachmentIcon == 1) {
                    holder.attachment.setVisibility(View.VISIBLE);
                    holder.doc_attachment.setVisibility(View.GONE);
                    holder.download_video.setVisibility(View.GONE);
                    // A GIF first shows as a static frame. Only a tap on the image_gif overlay
                    // starts playback.
                    if (FileFormatHelper.getInstance().isGif(message.getMessageAttachment())) {
                        holder.image_gif.setVisibility(View.VISIBLE);
                        FileFormatHelper.getInstance().loadNormalImage(context, 500, message.getMessageAttachment(), holder.attachment, false, message.isAttachmentDownloaded());
                        holder.image_gif.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    holder.image_gif.setVisibility(View.GONE);
                                    // GlideDrawableImageViewTarget is what lets Glide play an
                                    // animated drawable in the ImageView. The 500 by 500 override
                                    // matches the static load so the row size does not change.
                                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(holder.attachment);
                                    Glide.with(context)
                                            .load(message.getMessageAttachment())
                                            .override(500, 500)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                                            .crossFade().into(imageViewTarget);

                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                }

                                // Shows the static preview again after ten seconds of playback
                                new CountDownTimer(10 * 1000, 10 * 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        holder.image_gif.setVisibility(View.VISIBLE);
                                        FileFormatHelper.getInstance().loadNormalImage(context, 500, message.getMessageAttachment(), holder.attachment, false, message.isAttachmentDownloaded());
                                    }
                                }.start();


                            }
                        });
                    } else {
                        holder.image_gif.setVisibility(View.GONE);
                        FileFormatHelper.getInstance().loadNormalImage(context, 500, message.getMessageAttachment(), holder.attachment, false, message.isAttachmentDownloaded());

                    }
                    holder.video_button.setVisibility(View.GONE);
                } else if (attachmentIcon == 2) {
                    holder.image_gif.setVisibility(View.GONE);
                    holder.video_button.setVisibility(View.VISIBLE);
                    holder.attachmentOther.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.download_attachment.setVisibility(View.GONE);
                    holder.attachmentOther.setVisibility(View.VISIBLE);
                    holder.doc_attachment.setVisibility(View.GONE);
                    if (!message.isAttachmentDownloaded()) {
                        String imgPath = null;
                        if (message.getMessageAttachment() != null && !message.getMessageAttachment().isEmpty() && !message.getMessageAttachment().equals("null")) {
                            String path = Helper.getInstance().getAttachmentPath(context, message.getMessageAttachment());
                            // The thumbnail path swaps the extension for .jpg, so "/x/clip.mp4"
                            // becomes "/x/clip.jpg". The path must contain a dot: with none,
                            // lastIndexOf returns -1, substring throws, and the outer catch ends
                            // binding of this row.
                            path = path.substring(0, path.lastIndexOf("."));
                            imgPath = path + ".jpg";
                        }
                        // imgPath stays null when the attachment is empty or the text "null".
                        // Glide then shows the error drawable, the video icon, instead of a
                        // thumbnail.
                        Glide
                                .with(context)
                                .load(imgPath)
                                .override(50, 50)
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_white))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.attachmentOther);
                        holder.download_video.setVisibility(View.VISIBLE);
                    } else {
                        holder.download_video.setVisibility(View.GONE);
                        Bitmap bitmap = null;
                        if (message.getThumb() != null) {
                            bitmap = message.getThumb();

                        } else {
                            try {
                                // A frame is extracted once and cached on the message with
                                // setThumb. Later binds of the same row reuse it instead of
                                // decoding the video again.
                                bitmap = FileFormatHelper.getInstance().getTheBitmapTHumbnail(context, Uri.parse(message.getMessageAttachment()), true);
                                message.setThumb(bitmap);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            // Before Lollipop, vector resources cannot be used directly as a
                            // placeholder. VectorDrawableCompat inflates the video icon for those
                            // versions instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The cached bitmap is set straight away so the row is not blank
                                // while Glide reloads it at 50 by 50.
                                holder.attachmentOther.setImageBitmap(bitmap);
                                Glide.with(context).load(bitmap).override(50, 50).placeholder(R.drawable.ic_attachment_img_white).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachmentOther);
                            } else {

                                VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_attachment_video_white, null);
                                holder.attachmentOther.setImageBitmap(bitmap);
                                Glide.with(context).load(message.getMessageAttachment())
                                        .override(50, 50).placeholder(vectorDrawableCompat).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachmentOther);
                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Glide.with(context).load(message.getMessageAttachment())
                                        .asBitmap()
                                        .override(50, 50).placeholder(R.drawable.ic_attachment_img_white).into(holder.attachmentOther);
                            } else {
                                VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_attachment_video_white, null);
                                Glide.with(context).load(message.getMessageAttachment())
                                        .asBitmap()
                                        .override(50, 50).placeholder(vectorDrawableCompat).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachmentOther);


                            }
                        }

                    }

                } else if (attachmentIcon == 3) {
                    // An audio row shows only the mp3 icon and the file name. The image and video
                    // containers are hidden.
                    holder.video_button.setVisibility(View.GONE);
                    holder.image_gif.setVisibility(View.GONE);
                    holder.attachmentHolder.setVisibility(View.GONE);
                    holder.attachmentOther.setVisibility(View.GONE);
                    holder.download_video.setVisibility(View.GONE);
                    holder.attachment_preview.setImageResource(R.drawable.ic_mp3);
                } else {
                    // Any other icon code is mapped to a document icon by Helper and shown in the
                    // doc_attachment layout.
                    int imgResource = Helper.getInstance().getAttachmentIcon(attachmentIcon);
                    holder.video_button.setVisibility(View.GONE);
                    holder.image_gif.setVisibility(View.GONE);
                    holder.attachmentHolder.setVisibility(View.GONE);
                    holder.attachmentOther.setVisibility(View.GONE);
                    holder.doc_attachment.setVisibility(View.VISIBLE);
                    holder.download_video.setVisibility(View.GONE);

                    holder.attachment_preview.setImageResource(imgResource);
                }
                handleDownloadProgress(holder, message, attachmentIcon);
                // This runs after handleDownloadProgress so that it has the last word. Once a
                // message has a real id and isSync is 1, both upload bars are hidden whatever
                // earlier steps set.
                if (message.isAttachmentDownloaded() && message.getMsgId() != null && !message.getMsgId().trim().equals("0") && message.getIsSync() == 1) {
                    if (holder.docprogressBar != null) {
                        holder.docprogressBar.setVisibility(View.GONE);
                    }
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
                // The shown name is the last path segment after stripping double quotes. For
                // example, "\"/files/chat/report.pdf\"" becomes "report.pdf". A null attachment
                // throws here, and the outer catch then stops binding, leaving the name unset.
                String chatUrl[] = message.getMessageAttachment().replaceAll("\"", "").split("/");
                fileName = chatUrl[chatUrl.length - 1];
                holder.attachment_fileName.setText(fileName);

            } else {
                holder.attachment.setVisibility(View.GONE);
                holder.attachmentOther.setVisibility(View.GONE);
                holder.doc_attachment.setVisibility(View.GONE);
                holder.attachmentHolder.setVisibility(View.GONE);
                holder.txtMsg.setVisibility(View.VISIBLE);
                String message_recall_text = "";
                if (message.isMine()) {
                    String text = "You " + context.getString(R.string.recalled_this_message);
                    message_recall_text = text;
                } else {
                    message_recall_text = context.getString(R.string.This_message_was_recalled);
                }
                // When the message body carries JSON, it holds the user_id and name of whoever
                // recalled the message, and that overrides the default text. If parsing fails, the
                // default set above is kept.
                if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                    try {
                        JSONObject jsonObject = Helper.stringToJsonObject(message.getMessage());
                        if (message.isMine()) {
                            // For an own message, the text reads "You" when the recaller is the
                            // current workspace user. Otherwise it reads the recaller's name.
                            if (jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                message_recall_text = "You " + context.getString(R.string.recalled_this_message);
                            } else {
                                message_recall_text = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        } else {
                            if (jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                message_recall_text = "You " + context.getString(R.string.recalled_this_message);
                            } else {
                                // For someone else's message, the default "This message was
                                // recalled" text stays when the sender recalled it. A name is
                                // shown only when a third party did.
                                if (!jsonObject.optString("user_id").equals(message.getMessageSenderId()))
                                    message_recall_text = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


                holder.txtMsg.setText(message_recall_text);
                // The italic face is applied only if AppSocket has already loaded it. Otherwise
                // the current typeface stays.
                if (AppSocket.italicTypeface != null)
                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);

                // ivRecallImag is optional in the layout, so it is null-checked. The same holds
                // for the other widgets that are null-checked.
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
