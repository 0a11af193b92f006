/*
 * Fills a chat row for group system notices: bindData picks the label text by message type, then
 * refreshes the date header and the unread banner. Type 25 and any type other than 29 take their
 * text from Helper methods and are wrapped in parentheses. Type 29 builds its text here from a
 * JSON payload holding a time and a name, with a fallback when that fails.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemGroupNotificationBinding
import com.torviro.troopmessenger.ui.chat.ChatActivity

import org.json.JSONObject

class ChatGroupNotification(
    val binding: ItemGroupNotificationBinding,
    val context: Context
) : RecyclerView.ViewHolder(binding.root) {


    fun bindData(message: Messenger) {
        if (message.message_type == 25) {
            // Own messages (isMine 1) use the localized You string as the actor name; others use
            // sender_name.
            val groupDeleteMessage = Helper.getGroupDeleteMessage(
                message.message,
                if (message.isMine == 1) MessengerApplication.context.getString(R.string.You) else message.sender_name!!,
                message.isMine == 1, ChatActivity.WORKSPACEUSERID
            )
            binding.chatGroupNotificationLable.text = "(" + groupDeleteMessage + ")"
        } else if (message.message_type == 29) {
            var screenshotMessage: String? = null;
            var date: String = "";
            try {

                // The payload's time field is converted by Helper.indiaTimeTolocalTime1, then
                // formatted by TimeHelper, and placed after an @ in the label.
                var jsonObject:JSONObject= Helper.stringToJsonObject(message.message!!)!!
                date=TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(jsonObject.optString("time")))
                // Ownership here comes from comparing sender_id as a string with
                // ChatActivity.WORKSPACEUSERID, not from isMine, and other senders are named by
                // the payload's name field.
                screenshotMessage =
                    if (java.lang.String.valueOf(message.sender_id) == ChatActivity.WORKSPACEUSERID) {
                        "( " + context.getString(R.string.You) + " " + context.getString(R.string.took_screenshot) + " @" +date + " )"
                    } else {
                        "( " + jsonObject.optString("name") + " " + context.getString(R.string.took_screenshot) + " @" +date + " )"
                    }

            } catch (e: Exception) {
                // screenshotMessage is assigned as the last step of the try, so after any failure
                // it is still null and the label falls back to sender_name with whatever date was
                // reached.
                if (screenshotMessage == null) {
                    screenshotMessage = "( " + message.sender_name+ " " + context.getString(R.string.took_screenshot) + " @" +date+ " )";
                }
                Helper.printExceptions(e)
            }
            binding.chatGroupNotificationLable.text = screenshotMessage
        } else {
            val groupNotification = Helper.getGroupNotification(
                message.message_type,
                if (message.isMine == 1) MessengerApplication.context.getString(R.string.You) else message.sender_name!!, message.message,
                message.isMine == 1, ChatActivity.WORKSPACEUSERID, java.lang.String.valueOf(
                    message.sender_id
                )
            )
            binding.chatGroupNotificationLable.text = "(" + groupNotification + ")"
        }
        // Both helpers set visibility on every path, so views on this recycled holder never keep
        // state from a previously bound message.
        setHeader(message)
        setUnreadMessage(message)
    }

    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString()
                .contains(context.getString(R.string.Unread_Messages))
        ) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView)
                .setVisibility(View.GONE)
        }
    }

    private fun setHeader(message: Messenger) {
        // The header text is assigned even when isHeader is not 1 and the label is hidden.
        binding.clHeader.findViewById<View>(R.id.includeLable)
            .setVisibility(if (message.isHeader == 1) View.VISIBLE else View.GONE)
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
    }
}
