package com.torviro.troopmessenger.activity.chat.singleChat.adapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.TimeHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.VideoText;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;

import org.json.JSONObject;

/**
 * Binds chat rows for the single-chat screen. The methods here fill a VideoText holder from a call
 * message whose body is a JSON string. Every branch sets the visibility of call_duration and
 * llLiveText, because a reused holder would otherwise keep the previous row's state.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {


    private Context context;
    private int entity_type = 1;
    private Handler mainHandler;

    /**
     * Renders video call rows for message types 12, 13 and 14. Any exception is only logged, so
     * the holder keeps whatever it had been given up to the failing step.
     */
    public void setTheVideoCallViews(ChatMessage chatMessages, BaseHolder holder) {
        try {
            JSONObject videoCall = Helper.stringToJsonObject(chatMessages.getMessage());
            // call_time from the JSON goes through indiaTimeTolocalTime before formatting. The
            // same time string ends every label below.
            String time = TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(videoCall.optString("call_time")));
            String user_name = videoCall.optString("receiver_name");


            // message types: 12 = video call joined, 13 = video call declined, 14 = video call missed
            Drawable dr1 = null;
            // Only type 12 gets the joined icons. Types 13, 14 and any other type get the missed
            // icons.
            if (chatMessages.getMessageType() == 12) {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.incoming_video_call_active);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.video_call_duration);
                }
            } else {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.missed_video_call_you);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.missed_video_call_others);
                }
            }

            // Only the icon step checks the holder type. The switch below casts without a check,
            // so a holder that is not a VideoText throws there and lands in the catch.
            if (holder instanceof VideoText) {
                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(dr1,
                        null, null, null);
            }

            // There is no default branch, so any other message type keeps the text from earlier
            // binds.
            switch (chatMessages.getMessageType()) {
                case 12:
                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Video Call @" + time.trim());
                    ((VideoText) holder).call_duration.setText(" (" + videoCall.optString("duration") + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);

                    break;


                case 13:
                    if (chatMessages.isMine()) {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_declined_videocall) + time.trim());
                    } else {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_declined_videocall) + time.trim());
                    }
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);

                    break;


                case 14:
                    // The first test wins. A blank call_id, a missing one, or the literal text
                    // "null" all show as missed, whatever call_ended says.
                    if (videoCall.optString("call_id") == null || videoCall.optString("call_id").trim().isEmpty()
                            || videoCall.optString("call_id").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            // Applies only when the message is mine. With entity_type 2 the text
                            // starts with receiver_name, and otherwise the fixed user_missed
                            // string is used.
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_videocall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optString("call_ended") == null || videoCall.optString("call_ended").trim().isEmpty()
                            || videoCall.optString("call_ended").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_videocall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 0) {
                        // Example: a participants array of 5 entries gives "3", shown as "Name, +3
                        // tried calling you @time". With exactly 2 entries the count is blanked,
                        // and the text reads "Name, + tried…".
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + ", +" + count + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Join));

                        ((VideoText) holder).tvJoinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The payload carries the whole raw message plus its id, so
                                    // the receiver can read the call details again.
                                    JSONObject object = new JSONObject();
                                    object.put("message", chatMessages.getMessage());
                                    object.put("message_id", chatMessages.getMsgId());
                                    // 20: join the ongoing call
                                    mainHandler.obtainMessage(20, object).sendToTarget();

                                } catch (Exception e) {
                                    // A null mainHandler or a failed put ends here, and the tap
                                    // then does nothing.
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 2) {
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + ", +" + count + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Waiting));
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else {
                        // Any other call_ended value, such as 1, is shown as a missed call.
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_videocall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    }
            }
        } catch (Exception e) {
            // The row is left partly bound when an exception is thrown midway.
            e.printStackTrace();
        }
    }

    /**
     * The audio version of setTheVideoCallViews, for message types 20, 21 and 22. It follows the
     * same JSON keys and the same order of call_ended checks.
     */
    public void setTheAudioCallViews(ChatMessage chatMessages, BaseHolder holder) {
        try {
            JSONObject videoCall = Helper.stringToJsonObject(chatMessages.getMessage());
            String time = TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(videoCall.optString("call_time")));
            String user_name = videoCall.optString("receiver_name");


            // message types: 20 = audio call joined, 21 = audio call declined, 22 = audio call missed
            Drawable dr1 = null;
            // Type 20 gets the sent and received icons. Every other type gets the missed icons.
            if (chatMessages.getMessageType() == 20) {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_received);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_sent);
                }
            } else {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_receive_missed);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_send_missed);
                }
            }
            ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(dr1,
                    null, null, null);
            // Unlike the video method, the holder was already cast without a check above. A holder
            // that is not a VideoText therefore changes nothing at all before the catch.
            switch (chatMessages.getMessageType()) {
                case 20:

                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Audio Call @" + time.trim());
                    ((VideoText) holder).call_duration.setText(" (" + videoCall.optString("duration") + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                    break;

                case 21:

                    // For calls that are mine, the text says the other user declined. Otherwise it
                    // says you declined.
                    if (chatMessages.isMine()) {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_declined_voicecall) + time.trim());
                    } else {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_declined_voicecall) + time.trim());
                    }
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);


                    break;


                case 22:
                    // Same precedence as the video case: a blank call_id, a missing one, or the
                    // literal "null" means missed, checked before call_ended.
                    if (videoCall.optString("call_id") == null || videoCall.optString("call_id").trim().isEmpty()
                            || videoCall.optString("call_id").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            // Applies only when the message is mine. With entity_type 2,
                            // receiver_name is put before the missed text.
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_voicecall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optString("call_ended") == null || videoCall.optString("call_ended").trim().isEmpty()
                            || videoCall.optString("call_ended").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_voicecall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 0) {
                        // The count is two fewer than the participants array length. An exact 0 is
                        // blanked, so 2 participants give "Name, + tried calling you @time".
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + ", +" + count + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Join_Now));
                        ((VideoText) holder).tvJoinButton.setOnClickListener(new View.OnClickListener() {
                            // The 20 sent below is a handler code for the join request, not
                            // message type 20. Video and audio send the same code.
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("message", chatMessages.getMessage());
                                    object.put("message_id", chatMessages.getMsgId());
                                    // 20: join the ongoing call
                                    mainHandler.obtainMessage(20, object).sendToTarget();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 2) {
                        // call_ended 2 shows Waiting. Because this branch sets no listener, the
                        // button keeps any listener it already had.
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + ", +" + count + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Waiting));
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                    } else {
                        // Any call_ended value other than 0 or 2, once call_id and call_ended are
                        // present, shows as missed.
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_voicecall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    }
                    break;
            }

        } catch (Exception e) {
            // The exception is only logged. The row keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

}
