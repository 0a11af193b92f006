package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torviro.troopmessenger.Helper.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentAlbum;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CattleCallMessageHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Binds chat message holders. The methods here fill the four-tile album view and the meeting
 * invite card, and tile taps are posted to mainHandler as message 6 with a path and rowid payload.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {
    private Context context;
    int size =0;
    private Handler mainHandler;

    /**
     * Binds up to four album tiles, their video badges and click targets, along with the download
     * button, progress text, overflow count and download layer. Any exception is caught, so a
     * failed bind leaves the holder partly updated.
     */
    private void setTheAlbumView(final ChatMessage chatMessage, BaseHolder holder) {
        try {

            Bitmap thumbImage;
            String thumbPath ;
            ImageView imageView;
            //check the attchmanet downloaded or not
            boolean isAttchnemtNotDownloaded  = false;
            // The album is not fully downloaded if any entry is missing, and this drives the
            // download layer shown at the end.
            for (int j = 0; j < chatMessage.getAlbum().size(); j++) {
                if(!chatMessage.getAlbum().get(j).isAttachmentDownloaded()) {
                    isAttchnemtNotDownloaded = true;
                    break;
                }

            }
            boolean isDowmloandInProgress = false;
            for (int j = 0; j < chatMessage.getAlbum().size(); j++) {
                if(chatMessage.getAlbum().get(j).getDownloadProgress() !=null) {
                    // An entry counts as downloading only if its progress string is non-blank and
                    // is not the literal text "null", so an empty string or "null" keeps the
                    // download button visible.
                    if ((chatMessage.getAlbum().get(j).getDownloadProgress() != null && chatMessage.getAlbum().get(j).getDownloadProgress().trim().length() > 0 && !chatMessage.getAlbum().get(j).getDownloadProgress().trim().equals("null"))) {
                        isDowmloandInProgress = true;
                        break;
                    }
                }

            }
            int downloadCount = 0;
            // Downloaded entries are counted only while a download is running; otherwise
            // progressValue reads "0 / n", but its view is hidden then anyway.
            if(isDowmloandInProgress){
                for (int j = 0; j < chatMessage.getAlbum().size(); j++) {
                    if(chatMessage.getAlbum().get(j).isAttachmentDownloaded()){
                        downloadCount +=1;
                    }
                }
            }
            // For example, 3 of 7 entries downloaded gives "3 / 7".
            String progressValue = String.valueOf(downloadCount)+" / "+chatMessage.getAlbum().size();

            //set image on the relative loaded
            for (int i = 0; i < 4; i++) {
                final int attachIcon = chatMessage.getAlbum().get(i).getAttachmentIcon();
                String path;
                // This default is replaced in the branch for i below, which picks the tile for the
                // current index.
                imageView = ((AttachmentAlbum) holder).imageOneID;
                String albumAttachmentPath = chatMessage.getAlbum().get(i).getMessageAttachment();
                thumbImage = null;
                // An icon 2 entry that is not downloaded uses a sibling .jpg of the attachment
                // path as its preview, so "clip.mp4" becomes "clip.jpg". The resolved path must
                // contain a dot, or substring throws into the outer catch.
                if (attachIcon == 2 && !chatMessage.getAlbum().get(i).isAttachmentDownloaded()) {
                    if (albumAttachmentPath != null && !albumAttachmentPath.isEmpty() && !albumAttachmentPath.equals("null")) {
                        thumbPath = Helper.getInstance().getAttachmentPath(context, albumAttachmentPath);
                        int pathPos = thumbPath.lastIndexOf(".");
                        albumAttachmentPath = thumbPath.substring(0, pathPos) + ".jpg";
                    }
                } else {
                    if(attachIcon == 2) {
                        if(chatMessage.getAlbum().get(i).getThumb()!=null){
                            thumbImage = chatMessage.getAlbum().get(i).getThumb();
                        }
                        else{
                            // The generated thumbnail is stored back on the entry so later binds
                            // reuse it instead of decoding the file again.
                            thumbImage = FileFormatHelper.getInstance().getTheBitmapTHumbnail(context, Uri.parse(chatMessage.getAlbum().get(i).getMessageAttachment()), true);
                            chatMessage.getAlbum().get(i).setThumb(thumbImage);
                        }

                    }
                }
                // For a downloaded entry, or one with an empty or "null" attachment, path is the
                // raw attachment string.
                path = albumAttachmentPath;
                if(i==0){
                    imageView = ((AttachmentAlbum) holder).imageOneID;
                    ((AttachmentAlbum) holder).imageOneID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                // Each tile listener reads its own fixed index, so a click opens
                                // that tile's entry even after the loop variable has moved on.
                                post_dict.put("path", chatMessage.getAlbum().get(0).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(0).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageOneVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                else if(i==1){
                    imageView = ((AttachmentAlbum) holder).imageTwoID;
                    ((AttachmentAlbum) holder).imageTwoID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                post_dict.put("path", chatMessage.getAlbum().get(1).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(1).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageTwoVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                else if(i==2){
                    imageView = ((AttachmentAlbum) holder).imageThreeID;
                    ((AttachmentAlbum) holder).imageThreeID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                post_dict.put("path", chatMessage.getAlbum().get(2).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(2).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageThreeVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                else if(i==3){
                    imageView = ((AttachmentAlbum) holder).imageFourID;
                    ((AttachmentAlbum) holder).imageFourID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                post_dict.put("path", chatMessage.getAlbum().get(3).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(3).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageFourVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                if (attachIcon == 1)
                    FileFormatHelper.getInstance().loadNormalImage(context, 500, path, imageView, false,chatMessage.getAlbum().get(i).isAttachmentDownloaded());
                else if (attachIcon == 2) {
                    if(!chatMessage.getAlbum().get(i).isAttachmentDownloaded()) {
                        // Copied to a local that is never reassigned so the anonymous listener can
                        // capture it, because imageView is reassigned on every pass.
                        ImageView finalImageView = imageView;
                        Glide.with(context)
                                .load(path)
                                .asBitmap()
                                .override(500, 500)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        finalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        // Returning false lets Glide still apply the error or
                                        // placeholder handling to the target; only the scale type
                                        // is changed here.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        finalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // Returning false lets Glide set the bitmap into the view
                                        // itself; the listener only switches to CENTER_CROP for a
                                        // loaded image.
                                        return false;
                                    }
                                })
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_attachment_imgs))
                                .crossFade()
                                .into(imageView);

                    } else {
                        // thumbImage was filled in the else branch above, so a downloaded icon 2
                        // entry always shows its cached or freshly generated thumbnail.
                        imageView.setImageBitmap(thumbImage);
                    }

                }

            }

            ((AttachmentAlbum)holder).countTVID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject post_dict = new JSONObject();
                        // Tapping the overflow count opens the album from its first entry.
                        post_dict.put("path", chatMessage.getAlbum().get(0).getMessageAttachment());
                        post_dict.put("rowid", chatMessage.getAlbum().get(0).getId());
                        mainHandler.obtainMessage(6, post_dict).sendToTarget();
                    }
                    catch (Exception e){e.printStackTrace();}

                }
            });

            ((AttachmentAlbum)holder).download_attachment.setVisibility(isDowmloandInProgress ? View.GONE : View.VISIBLE);
            ((AttachmentAlbum)holder).downloadProgress.setVisibility(isDowmloandInProgress ? View.VISIBLE : View.GONE);
            ((AttachmentAlbum)holder).downloadProgress.setText(progressValue);
            //set count text
            ((AttachmentAlbum)holder).countTVID.setVisibility(chatMessage.getAlbum().size()>4? View.VISIBLE : View.GONE);
            ((AttachmentAlbum)holder).countTVID.setText("+"+(chatMessage.getAlbum().size()-4));

            //set visiblity for download layer
            ((AttachmentAlbum)holder).downloadLayer.setVisibility(isAttchnemtNotDownloaded ? View.VISIBLE: View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a meeting invite card from the JSON carried in the message text. Date and time fields
     * are converted from UTC to local time before they are formatted.
     */
    private void setTheCattlecallmessgae(final ChatMessage chatMessage, BaseHolder holder) {
        JSONObject synatss_body = Helper.stringToJsonObject(chatMessage.getMessage());
        // A holder without the date view is left untouched, and nothing below runs.
        if(((CattleCallMessageHolder) holder).tvCCDate != null){
            try {
                if(holder.txtMsg != null) {
                    // The text line is stretched to full width and blanked so the card content,
                    // not the raw JSON, is what shows.
                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    holder.txtMsg.setText(" ");
                }
                String localDateStr =  Helper.getInstance().utcDateToLocalDate(synatss_body.optString("date"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",  Locale.getDefault());
                // The converted date has to match yyyy-MM-dd, otherwise ParseException skips the
                // rest of the card. The day and month are then formatted in the default locale.
                java.util.Date date = sdf.parse(localDateStr);
                String month = new SimpleDateFormat("MMM",  Locale.getDefault()).format(date);
                String day = new SimpleDateFormat("dd",  Locale.getDefault()).format(date);

                ((CattleCallMessageHolder) holder).tvCCDate.setText(day);
                ((CattleCallMessageHolder) holder).tvCCMonth.setText(month);
                ((CattleCallMessageHolder) holder).tvCCTitle.setText(synatss_body.optString("title"));
                ((CattleCallMessageHolder) holder).tvMeetingCount.setText(synatss_body.optString("users_count"));

                String starttimelocal =  Helper.getInstance().utcDateTimeToLocal(synatss_body.optString("start_time"));
                SimpleDateFormat sdfstarttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
                // Start and end times must come back as yyyy-MM-dd HH:mm:ss and are shown as
                // 12-hour times with an AM/PM marker.
                java.util.Date starttime = sdfstarttime.parse(starttimelocal);
                String startTiem = new SimpleDateFormat("hh:mm aa",  Locale.getDefault()).format(starttime);

                String endtimelocal =  Helper.getInstance().utcDateTimeToLocal(synatss_body.optString("end_time"));
                SimpleDateFormat sdfendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
                java.util.Date endtime = sdfendtime.parse(endtimelocal);
                String endTime = new SimpleDateFormat("hh:mm aa",  Locale.getDefault()).format(endtime);


                Helper.getInstance().checkTheTimeDifferForJoinOrStart(starttime,new Date());

                ((CattleCallMessageHolder) holder).tvCcTime.setText(startTiem + " - " + endTime);

                // A meeting_status other than 0 to 3 changes none of these views, so the recycled
                // holder's option and status state stays.
                if (synatss_body.optInt("meeting_status") == 0) {
                    ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setText(context.getString(R.string.Meeting_cancelled));
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setVisibility(View.VISIBLE);
                } else if (synatss_body.optInt("meeting_status") == 2) {
                    ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setVisibility(View.GONE);
                } else if (synatss_body.optInt("meeting_status") == 3) {
                    //call got reshedule
                    if (!chatMessage.isMine())
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.VISIBLE);
                    else
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setText(context.getString(R.string.Meeting_Rescheduled));
                } else if (synatss_body.optInt("meeting_status") == 1) {
                    // The reply options are offered only on invites sent by others, never on one's
                    // own.
                    if (!chatMessage.isMine())
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.VISIBLE);
                    else
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setVisibility(View.GONE);
                }
                // This runs after the status branch on purpose: button_status 0 hides the options
                // even where the status made them visible.
                if(synatss_body.optInt("button_status") == 0){
                    if (((CattleCallMessageHolder) holder).llOptions.getVisibility() == View.VISIBLE)
                    ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                }

                // Only one's own messages show the response icon, and this has to be set before
                // the switch, because case 0 hides it again.
                if(chatMessage.isMine()){
                    ((CattleCallMessageHolder) holder).ivCCUserStatus.setVisibility(View.VISIBLE);
                }else{
                    ((CattleCallMessageHolder) holder).ivCCUserStatus.setVisibility(View.GONE);
                }

                int user_status = synatss_body.optInt("status");
                // A status outside 0 to 3 leaves the recycled holder's drawables as they were.
                switch (user_status) {
                    case 1:
                        //1 -> yes
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setImageResource(R.drawable.ic_cc_accepted_small_green);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted_accept);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive);
                        break;
                    case 2:
                        //2 -> no
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setImageResource(R.drawable.ic_cc_rejeceted_small_red);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_red));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted_white);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive);
                        break;
                    case 3:
                        //3 -> maybe
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setImageResource(R.drawable.ic_cc_tentiive_small_yellow);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_yello));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive_white);
                        break;
                    case 0:// not_set
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setVisibility(View.GONE);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive);
                        break;
                }


            }
            catch (ParseException e){
               // Only parse errors are caught here; other exceptions from the JSON or the helpers
               // go to the caller.
               e.printStackTrace();
            }

        }

    }

}
