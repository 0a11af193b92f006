/*
 * Renders one chat row for call-type events (audio and video calls, screen sharing, live tracking
 * and a burnout notice) inside a RecyclerView list. bindData is the only entry point: it runs
 * setHeader, and on most paths setUnreadMessage, for the header area. It then parses the message
 * text as JSON and chooses the icon, status line, duration and background from message_type. For
 * some missed calls it also shows a Join or Waiting bar whose click posts to a shared conversation
 * handler. Because a holder is reused for other rows, bindData sets the visibility of most views
 * itself rather than relying on layout defaults.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemCallViewBinding

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the row binding and a context. setUnreadMessage reads the context field, while bindData
 * uses the context passed in on each call.
 */
class ChatCallView(
    var binding: ItemCallViewBinding,
    var context:Context
) :
    RecyclerView.ViewHolder(binding.root) {
        /**
         * Message type 18 is handled before any JSON parsing, so its message body is never read.
         * Every other type requires a JSON object string in message.message.
         */
        fun bindData(context: Context,message: Messenger) {
            // The burnout row hides the duration, the live bar and the unread view directly
            // instead of calling setUnreadMessage, so no unread banner appears above it.
            if(message.message_type==18){
                var drawable: Drawable?;
                drawable = ContextCompat.getDrawable(
                    context, R.drawable.ic_burnout_active_without_beta);
               // The relative "start" slot puts the icon on the leading side, so it moves to the
               // right in right-to-left layouts.
               binding.callingTimeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                );
                binding.callDuration.visibility=View.GONE
                binding.llLiveText.visibility = View.GONE
                binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                    View.GONE
                binding.callingTimeText.text=context.getString(R.string.Burnout_Activated)
                binding.callTextViews.background=
                    ContextCompat.getDrawable(context, R.drawable.red_dotted_bg)
                // setHeader still runs so that the date header label stays correct for this row.
                setHeader(message)
            }else{
                setHeader(message)
                setUnreadMessage(message)
                // If message.message is null, or the helper returns null for text it cannot parse,
                // the !! throws a NullPointerException and binding fails.
                val messageContentObject = Helper.stringToJsonObject(message.message!!)!!
                var callTime: String
                val isMine = message.isMine() == 1
                // Live tracking (19) takes its time from "start_time", and all other types use
                // "call_time". Both values pass through Helper.indiaTimeTolocalTime1 and are then
                // formatted by TimeHelper.
                if (message.message_type == 19) {
                    callTime = TimeHelper.getInstance().getMessagesTime(
                        Helper.indiaTimeTolocalTime1(messageContentObject.optString("start_time"))
                    )
                } else {
                    callTime = TimeHelper.getInstance().getMessagesTime(
                        Helper.indiaTimeTolocalTime1(messageContentObject.optString("call_time"))
                    )
                }
                // optString returns an empty string for a missing key. This name is only shown in
                // the group texts for missed calls.
                var reciverName = messageContentObject.optString("receiver_name")
                // These defaults stay in place for a message_type that no case below matches:
                // empty status, empty duration and no icon.
                var callStatus = ""
                var callDuraion = ""
                var drawable: Drawable? = null;
                // Declined and missed types (13, 14, 16, 17, 21, 22) and 18 get the red dotted
                // background. Every other type, unknown ones included, gets green.
                if(message.message_type!=22&&message.message_type!=21&&message.message_type!=14&&message.message_type!=13&&message.message_type!=17&&message.message_type!=16&&message.message_type!=18){
                    binding.callTextViews.background=ContextCompat.getDrawable(context,R.drawable.green_dotted_bg)
                }else{
                    binding.callTextViews.background=ContextCompat.getDrawable(context,R.drawable.red_dotted_bg)
                }
                // Each case picks the icon from isMine, builds the status text and shows or hides
                // the duration view. The outgoing and incoming versions differ only in the
                // drawable or string used.
                when (message.message_type) {
                    20 -> {
                        if (isMine) {
                            drawable = context.getDrawable(R.drawable.ic_sent);
                        } else
                            drawable = context.getDrawable(R.drawable.ic_received);


                        // The status is the resource text, then " @", then the formatted time.
                        callStatus = context.getString(R.string.Audio_Call) + " @" + callTime

                        binding.callDuration.visibility = View.VISIBLE
                        // The duration is wrapped with a leading space, so a "duration" of "05:12"
                        // is shown as " (05:12)". A missing key gives " ()".
                        callDuraion =" "+"(" + messageContentObject.optString("duration") + ")"
                    }

                    12 -> {
                        if (isMine)
                            drawable = context.getDrawable(R.drawable.video_call_duration);
                        else
                            drawable = context.getDrawable(R.drawable.incoming_video_call_active);

                        callStatus = context.getString(R.string.Video_Call) + " @" + callTime
                        binding.callDuration.visibility = View.VISIBLE
                        callDuraion = " ("+messageContentObject.optString("duration") + ")"
                    }
                    13 -> {

                        if (isMine)
                            drawable = context.getDrawable(R.drawable.missed_video_call_others);
                        else
                            drawable = context.getDrawable(R.drawable.missed_video_call_you);



                        // Declined texts join the resource string straight onto callTime with no
                        // separator, so any spacing has to come from the resource itself.
                        callStatus = if (isMine)  context.getString(R.string.user_declined_videocall)+callTime else context.getString(R.string.you_declined_videocall)+callTime
                        binding.callDuration.visibility = View.GONE
                    }
                    14 -> {
                        if (isMine)
                            drawable = context.getDrawable(R.drawable.missed_video_call_others);
                        else
                            drawable = context.getDrawable(R.drawable.missed_video_call_you);

                        // In group chats the missed text starts with the receiver name. In
                        // one-to-one chats it depends only on who placed the call.
                        callStatus=if(message.is_group()==1){
                            reciverName+" "+context.getString(R.string.missed_videocall)+callTime
                        }else{
                            if(isMine)
                                context.getString(R.string.user_missed_videocall)+callTime
                            else
                                context.getString(R.string.you_missed_videocall)+callTime
                        }
                        binding.callDuration.visibility = View.GONE
                    }
                    15 -> {

                        if (isMine)
                            drawable = context.getDrawable(R.drawable.ic_screensharing_green);
                        else
                            drawable = context.getDrawable(R.drawable.ic_screensharing_greenme);

                            callStatus = context.getString(R.string.Screensharing) + " @" + callTime

                        binding.callDuration.visibility = View.VISIBLE
                        callDuraion = " ("+messageContentObject.optString("duration") + ")"
                    }


                    16 -> {
                        if (isMine)
                            drawable = context.getDrawable(R.drawable.ic_screensharing_red_me);
                        else
                            drawable = context.getDrawable(R.drawable.ic_screensharing_red);


                        callStatus = if (isMine)  context.getString(R.string.user_declined_screensharing)+callTime else context.getString(R.string.you_declined_screensharing)+callTime
                        binding.callDuration.visibility = View.GONE
                    }
                    17 -> {
                        if (isMine)
                            drawable = context.getDrawable(R.drawable.ic_screensharing_red_me);
                        else
                            drawable = context.getDrawable(R.drawable.ic_screensharing_red);

                        callStatus=if(message.is_group()==1){
                            reciverName+" "+context.getString(R.string.missed_screensharing)+callTime
                        }else{
                            if(isMine)
                                context.getString(R.string.user_missed_screensharing)+callTime
                            else
                                context.getString(R.string.you_missed_screensharing)+callTime
                        }
                        binding.callDuration.visibility = View.GONE
                    }

                    // Uses the same icon and text as the early burnout branch above.
                    18->{
                        drawable = context.getDrawable(R.drawable.ic_burnout_active_without_beta);
                        callStatus = context.getString(R.string.Burnout_Activated)
                        binding.callDuration.visibility = View.GONE
                    }

                    21 -> {

                        if (isMine)
                            drawable = context.getDrawable(R.drawable.ic_send_missed);
                        else
                            drawable = context.getDrawable(R.drawable.ic_receive_missed);



                        callStatus = if (isMine)  context.getString(R.string.user_declined_voicecall)+callTime else context.getString(R.string.you_declined_voicecall)+callTime
                        binding.callDuration.visibility = View.GONE
                    }
                    22 -> {
                        if (isMine)
                            drawable = context.getDrawable(R.drawable.ic_send_missed);
                        else
                            drawable = context.getDrawable(R.drawable.ic_receive_missed);

                        callStatus=if(message.is_group()==1){
                            reciverName+" "+context.getString(R.string.missed_voicecall)+callTime
                        }else{
                            if(isMine)
                                context.getString(R.string.user_missed_voicecall)+callTime
                            else
                                context.getString(R.string.you_missed_voicecall)+callTime
                        }
                        binding.callDuration.visibility = View.GONE
                    }
                    // Live tracking shows a duration like a completed call, and its time comes
                    // from "start_time".
                    19 -> {
                        binding.callDuration.visibility = View.VISIBLE
                        if (isMine) {
                            drawable = context.getDrawable(R.drawable.live_track_received);
                        } else
                            drawable = context.getDrawable(R.drawable.live_track_sent);
                        callStatus = context.getString(R.string.Live_Tracking) + " @" + callTime
                        callDuraion = " ("+messageContentObject.optString("duration") + ")"
                    }
                    else -> {
                        // For an unknown type the duration view's visibility is not set here, so
                        // it keeps whatever state the reused view last had.
                        drawable = null
                    }

                }
                // The bar is hidden first so that a reused row does not keep a Join bar from a
                // previous message. Only the block below can show it again.
                binding.llLiveText.visibility = View.GONE
                // missed calls that carry a usable call id and call state show the join/waiting bar
                if((message.message_type==22||message.message_type==14||message.message_type==17)&&messageContentObject.optString("call_id")!=null&&messageContentObject.optString("call_id").trim { it <= ' ' }.length!=0&&messageContentObject.optString("call_id").trim { it <= ' ' }!="null"&&messageContentObject.optString("call_ended")!=null&&messageContentObject.optString("call_ended").trim { it <= ' ' }.length!=0&&messageContentObject.optString("call_ended").trim { it <= ' ' }!="null") {
                    // call_ended 0 shows the Join bar with a live click action, 2 shows the same
                    // bar as Waiting with its click action cleared, and any other value hides the bar.
                    if (messageContentObject.optInt("call_ended") == 0) {
                        // "participants" is stored as a JSON array string. A null result from the
                        // helper makes the !! throw.
                        val participants:JSONArray
                                participants=  Helper.stringToJsonArray(messageContentObject.optString("participants"))!!
                        // Two participants are left out of the "+N" count, e.g. 5 participants
                        // give ", +3". A count of zero or less is dropped with its ", +".
                        var count = (participants.length() - 2).toString()
                        count = if (count.trim { it <= ' ' } != "0" && !count.startsWith("-")) count else ""
                        // For example, sender_name "X" with 4 participants gives "X, +2 tried
                        // calling you @" followed by the trimmed time. With 2 or fewer
                        // participants the ", +N" part is left out.
                        callStatus =
                            "${
                                messageContentObject.optString(
                                    "sender_name"
                                )
                            }" + (if (count.isEmpty()) "" else ", +" + count) + " tried calling you @" + "${callTime.trim { it <= ' ' }}"
                        binding.llLiveText.visibility = View.VISIBLE
                        binding.tvJoinButton.setText(context.getString(R.string.Join))
                        // A click wraps the raw message string and message_id in a JSONObject and
                        // posts it with what 1192 to HandlerHolder.conversationHandler. If no
                        // handler is registered, nothing happens. A failure while building the
                        // object is only logged through Helper.printExceptions.
                        binding.tvJoinButton.setOnClickListener{ view ->
                            try {
                                val messageObject = JSONObject()
                                messageObject.put("message", message.message)
                                messageObject.put("message_id", message.message_id)
                                if(HandlerHolder.conversationHandler != null)
                                    HandlerHolder.conversationHandler!!.obtainMessage(1192, messageObject).sendToTarget()

                            }catch (e: Exception){
                                Helper.printExceptions(e)
                            }

                        }
                        // The Join bar replaces both the duration and the leading icon, so they
                        // are cleared here.
                        binding.callDuration.visibility = View.GONE
                        drawable = null
                    }else{
                        // State 2 builds the same text as state 0, but the button only reads
                        // Waiting.
                        if (messageContentObject.optInt("call_ended") == 2) {
                            val participants:JSONArray
                                    participants=  Helper.stringToJsonArray(messageContentObject.optString("participants"))!!
                            var count = (participants.length() - 2).toString()
                            count = if (count.trim { it <= ' ' } != "0" && !count.startsWith("-")) count else ""
                            callStatus =
                                "${
                                    messageContentObject.optString(
                                        "sender_name"
                                    )
                                }" + (if (count.isEmpty()) "" else ", +" + count) + " tried calling you @" + "${callTime.trim { it <= ' ' }}"
                            binding.llLiveText.visibility = View.VISIBLE
                            binding.tvJoinButton.setText(context.getString(R.string.Waiting))
                            // Clearing the listener stops a Join action left over from an earlier
                            // binding of this reused view from firing.
                            binding.tvJoinButton.setOnClickListener(null)
                            binding.callDuration.visibility = View.GONE
                            drawable = null
                        } else {
                            // Any other call_ended value, such as 1, leaves the bar hidden and
                            // keeps the icon and status from the type switch.
                            binding.llLiveText.visibility = View.GONE
                        }
                    }


                }
                // These values are applied only after every branch has run, so the text from the
                // Join or Waiting path overrides the status set by the type switch.
                binding.callDuration.text = callDuraion
                binding.callingTimeText.text = callStatus
                // The Join and Waiting paths set drawable to null, so those rows show no leading
                // icon.
                binding.callingTimeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                );

            }

        }

        /**
         * The unread banner shows only when progrssvalue, turned into text, contains the
         * Unread_Messages string, and that text is then shown as-is. Otherwise only the inner
         * unread view is hidden, and clHeader keeps the visibility that setHeader or an earlier
         * bind left it with.
         */
        private fun setUnreadMessage(message: Messenger) {
            if (message.progrssvalue.toString()
                    .contains(context.getString(R.string.Unread_Messages))
            ) {
                // clHeader itself is made visible too, so the banner can appear even when no date
                // label is shown.
                binding.clHeader.visibility = View.VISIBLE;
                binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                    View.VISIBLE;
                binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                    message.progrssvalue;

            } else {
                binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                    View.GONE;
            }
        }

        /**
         * The label text is always set, even when isHeader() is not 1 and the label view is
         * hidden, so a later bind only needs to toggle visibility.
         */
        private fun setHeader(message: Messenger) {
            binding.clHeader.findViewById<View>(R.id.includeLable).visibility = if(message.isHeader()==1) View.VISIBLE else View.GONE
            binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text = message.getChatTimeHeaderLable()
        }
    }
