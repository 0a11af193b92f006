/*
 * Binds one audio chat message into a RecyclerView row built from ItemChatOthersAudioBinding, and
 * forwards taps and long presses on its views to a MessageClickListner. bindData is the single
 * entry point. It fills the caption or recall text, then caches the clip duration and draws the
 * reply quote and audio panel unless the message has status 2. It finally sets the bubble, sender
 * label, markers, timestamp, date header, highlight, unread banner and click handlers. Each setter
 * writes both the shown and the hidden state, because the holder is reused for other messages.
 * Shared state is read from static fields of ChatActivity, Theme and ChatAdapter, including the
 * adapter's single media player.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatOthersAudioBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.Adapter.ChatAdapter
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds one row. context is used for resources and Glide, and setViewSelection casts it to
 * Activity, so it must be an Activity whenever that method runs. While this row's clip is playing,
 * setTheAudioView casts listener to ChatAdapter, so in that case listener must be the adapter
 * itself.
 */
class ChatOtherAudioViewHolder(
    var binding: ItemChatOthersAudioBinding,
    var listener: MessageClickListner,
    var context: Context
): RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * Timer from the latest setBackground call. It is kept so that the next bind of this reused
     * holder can cancel it before it clears the highlight of a different message.
     */
    private var backgroundTimer: CountDownTimer? = null

    /**
     * Must run on every bind. The steps after setTextMessageData overwrite parts of what it set,
     * such as the typeface and left icon of txtMsg, so the call order matters.
     */
    fun bindData(context: Context, message: Messenger) {
        setTextMessageData(message)
        // Status 2 is the recalled state. The text keeps the recall wording from
        // setTextMessageData and gains italics and the recall icon, while the reply quote, audio
        // panel and sent-status tick are hidden.
        if (message.status == 2) {
            binding.txtMsg.setTypeface(MessengerApplication.italicTypeface)
            val unwrappedDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                unwrappedDrawable,
                null,
                null,
                null
            )
            binding.replyItem.visibility = View.GONE
            binding.clAudioMessageView.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        } else {
            // Duration is only read from the file when it is on the device. The result is stored
            // on the message, so later binds reuse it instead of reading the attachment again.
            // Null and blank both trigger the read; any non-blank text is kept as it is.
            if (message.is_downloaded == 1) {
                if (message.mediaTime == null) {
                    val duration = Helper.getAudioDuaration(context, message.attachment)
                    message.mediaTime = Helper.milliSecondsToTimer(duration)
                } else if (message.mediaTime!!.trim().isEmpty()) {
                    val duration = Helper.getAudioDuaration(context, message.attachment)
                    message.mediaTime = Helper.milliSecondsToTimer(duration)
                }
            }
            setReplyMessage(message)
            setTheAudioView(message)
            // Clears the recall icon and italics that a reused holder may still carry from a
            // recalled message bound earlier.
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)
            binding.clAudioMessageView.visibility = View.VISIBLE
        }
        if (binding.txtMsg != null) {
            binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())
        }
        // Four drawables are possible. isMine 0 picks others or ic_chat_other_new, and any other
        // isMine value picks mines or ic_chat_mine_new; within each pair, whether
        // Theme.PRESENT_THEME is THEME_DARK decides.
        binding.llOthersView.background = (ContextCompat.getDrawable(
            context,
            if (message.isMine == 0) {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
            } else if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
        ))
        // These run for recalled and normal messages alike; setIndicators hides every marker by
        // itself when status is 2.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        // setBackground runs before the selection step, so a selected row ends with the selection
        // shade. For an unselected row, setBackground has already reset the colour to transparent
        // unless a highlight flash is running, which is why the selection call is only needed when
        // isSelected is 1.
        setBackground(message)
        setUnreadMessage(message)
        if (message.isSelected == 1) {
            setViewSelection(message.isSelected == 1)
        }
        // Listeners are set again on each bind and all of them point to this holder. onClick and
        // onLongClick pass on the tapped view and the current adapter position, so the listener
        // tells the targets apart by the view it receives.
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)
        binding.clAudioMessageView.setOnLongClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
            .setOnClickListener(this)
        binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad)
            .setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)
        binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.ivAudioPopout)
            .setOnClickListener(this)
    }

    /**
     * Shows the designation only when ChatActivity.convisEmployeeLabelEnabled is on and user_label
     * is non-null, non-blank and not the literal text "null". In group chats it also draws the
     * avatar column.
     */
    fun setUserLable(message: Messenger) {
        if (message.user_label == null || message.user_label!!.trim().isEmpty()
            || message.user_label!!.trim() == "null"
        ) {
            binding.tvUserDesignation.visibility = View.GONE
        } else {
            if (ChatActivity.convisEmployeeLabelEnabled) {
                binding.tvUserDesignation.visibility = View.VISIBLE
                binding.tvUserDesignation.text = message.user_label
            } else {
                binding.tvUserDesignation.visibility = View.GONE
            }
        }
        if (message.is_group == 1) {
            // INVISIBLE rather than GONE keeps the avatar column's width for follow-on messages
            // from the same sender. Their bubbles then line up under the first one, which shows
            // the picture.
            binding.itemLeftHolder.visibility = if (message.isSameMember == 0) View.VISIBLE else View.INVISIBLE
            // A missing avatar, stored as null, blank or "null", falls back to a text badge built
            // from the first character of each word of sender_name.
            if (message.user_avatar == null || message.user_avatar!!.trim()
                    .isEmpty() || message.user_avatar!!.trim() == "null"
            ) {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                binding.noUserPic.text =
                    Helper.getTheFirstCharFromEachWord(message.sender_name!!)
            } else {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                val senderProfile =
                    Helper.getAttachmentPath(context, message.user_avatar!!)
                // The avatar path from Helper.getAttachmentPath is loaded into a circle.
                // ic_no_user_pic is shown while loading and on error, and Glide caches both the
                // source and the transformed images on disk.
                Glide.with(context)
                    .load(senderProfile)
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_no_user_pic
                        )
                    )
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.userPic)
            }
            binding.spaceView.visibility =
                if (message.isSameMember == 0) View.VISIBLE else View.GONE
        } else {
            // One-to-one chats have no avatar column at all.
            binding.itemLeftHolder.visibility = View.GONE
        }
        // This runs after the group branch, so its value is the one that stays for group and
        // one-to-one rows alike: spacing appears only before the first message in a run from one
        // sender.
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
    }

    /**
     * progrssvalue doubles as the unread banner text; the banner shows only when that text
     * contains the Unread_Messages string. A null value becomes "null" through toString, which
     * does not match, so the banner is hidden.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        } else binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
            View.GONE
    }

    /**
     * Flashes the row with the theme's shadow colour when isBackground is 1, then clears it after
     * one countdown. Both timer arguments are 1500 ms, so onFinish runs about 1.5 s after start.
     * It makes the row transparent and writes isBackground = 0 on the message, so binding the same
     * message again later does not flash.
     */
    @SuppressLint("ResourceAsColor")
    fun setBackground(message: Messenger) {
        // Cancelling first stops a timer left over from the message this holder showed before
        // reuse, which would otherwise clear the new row's colour.
        backgroundTimer?.cancel()
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor((ContextCompat.getColor(
                context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
            )))
            backgroundTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    binding.viewItem.setBackgroundColor((ContextCompat.getColor(context, R.color.transparent)))
                    message.isBackground = 0
                }
            }.start()
        } else {
            binding.viewItem.setBackgroundColor((ContextCompat.getColor(context, R.color.transparent)))
        }
    }

    /**
     * Paints the row with the selection shade or clears it to transparent. The context is cast to
     * Activity, which throws if the holder was built with another kind of Context.
     */
    @SuppressLint("ResourceAsColor")
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor((ContextCompat.getColor(
                context as Activity, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
            )))
        } else {
            binding.viewItem.setBackgroundColor((ContextCompat.getColor(context as Activity, R.color.transparent)))
        }
    }

    /**
     * The date label is shown only when isHeader is 1, but its text is set on every bind, so a
     * hidden header still holds chatTimeHeaderLable. The sender name above the bubble appears only
     * for the first message of a run in a group chat, with its text passed through
     * Helper.captilizeText.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).setVisibility(if (message.isHeader == 1) View.VISIBLE else View.GONE)
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable)
            .setText(message.chatTimeHeaderLable)
        binding.messageSentView.visibility =
            if (message.isSameMember == 0 && message.is_group == 1) View.VISIBLE else View.GONE
        if (message.isSameMember == 0 && message.is_group == 1) {
            binding.messageSentBy.text =
                Helper.captilizeText(message.sender_name!!)
        }
    }

    /**
     * created_at passes through Helper.indiaTimeTolocalTime1 and then TimeHelper.getMessagesTime
     * before display; a null created_at throws at the non-null assertion.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(
                    message.created_at!!
                )
            )
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp)
            .setTextColor(ContextCompat.getColor(context, R.color.timestamp_color_other))
    }

    /**
     * Every marker follows the same rule: it is hidden when status is 2 and otherwise shown only
     * when its flag is exactly 1. Each marker's icon is assigned only after its visibility is
     * known to be VISIBLE.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility =
            if (message.status == 2) View.GONE else if (message.is_forward == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility =
            if (message.status == 2) View.GONE else if (message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility =
            if (message.status == 2) View.GONE else if (message.is_flag == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility =
            if (message.status == 2) View.GONE else if (message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }
        binding.ivTrumpet.visibility =
            if (message.status == 2) View.GONE else if (message.is_trumpet == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) {
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }
        if (binding.ivForwad.visibility == View.VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status == 2) View.GONE else if (message.is_respond_later == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status == 2) View.GONE else if (message.is_read_receipt == 1) View.VISIBLE else View.GONE
        // The read receipt icon is active only when read_receipt_status is 1 and status is not 2.
        // Every other case uses the inactive icon, and the icon is set even while the view is
        // hidden.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status == 2) R.drawable.ic_read_recipt_inactive_small else if (message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )
        // The edited label is filled only for edited messages that are not recalled. Its text
        // starts with the edit time that TimeHelper.getMessageEditedTime builds from edited_at and
        // created_at.
        if (message.status != 2 && message.is_edited == 1) {
            val unwrappedDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                unwrappedDrawable,
                null,
                null,
                null
            )
            // For message_type 26 the editor is read from the JSON in message: edited_by equal to
            // ChatActivity.WORKSPACEUSERID gives the Myself string, otherwise edited_name is used.
            // For example, with edited_name X the label becomes the edit time, a space, then X. A
            // parse error is logged and leaves the label text unchanged.
            if (message.status != 2 && message.message_type == 26) {
                if (message.message != null && message.message!!.trim().isNotEmpty() &&
                    message.message!!.trim() != "null"
                ) {
                    try {
                        val `object` =
                            Helper.stringToJsonObject(message.message)
                        var oEmployeeName = ""
                        if (`object` != null) {
                            if (`object`.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                oEmployeeName = context.getString(R.string.Myself)
                            } else {
                                oEmployeeName = `object`.optString("edited_name")
                            }
                        }
                        if (oEmployeeName.trim { it <= ' ' }.isEmpty()
                            || oEmployeeName.trim { it <= ' ' } == "null"
                        ) {
                        }
                        binding.tvEditMessage.text =
                            (TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            )
                                    + " " + oEmployeeName)
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else if (message.status != 2) {
                binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                    Helper.indiaTimeTolocalTime1(message.edited_at!!),
                    Helper.indiaTimeTolocalTime1(message.created_at!!)
                )
            }
        }
        // The sent-status tick is hidden on every bind in this row type.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
            View.GONE
    }

    /**
     * Fills the quoted-message block above the audio. Most of the work picks the quote's text and
     * icon by reply_message_status, where 0 and 2 get their own handling, and then by
     * reply_message_type. Each branch resets the views that other branches turn on, because the
     * holder is reused.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {
            // Title, quote and sender-name colours follow the theme, white in dark and
            // message_text_color otherwise. Later branches can still override the quote colour.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                ContextCompat.getColor(context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)
            var stringRepliedTo = ""
            // Name order: reply_sender_name when usable, where a null reply_sender_id counts as
            // another member's. Next come sender_id and sender_name from the orizinal_message
            // JSON, and otherwise the name is empty. "You" replaces the name whenever the id
            // matches ChatActivity.WORKSPACEUSERID.
            stringRepliedTo = if ((message.reply_sender_name != null
                        && message.reply_sender_name!!.trim()
                    .isNotEmpty()) && message.reply_sender_name!!
                    .trim() != "null"
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }
            }
            else if (message.orizinal_message != null && message.orizinal_message!!
                    .trim().isNotEmpty() &&
                message.orizinal_message!!.trim()
                    .contains("{")
            ) {
                try {
                    val o = Helper.stringToJsonObject(message.orizinal_message)
                    if (o != null) {
                        if (o.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            context.getString(R.string.You)
                        } else {
                            o.optString("sender_name")
                        }
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    message.sender_name!!
                }
            } else {
                ""
            }
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text =
                stringRepliedTo
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // tvCcTitle starts hidden on each bind; only reply type 27 shows it again.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder)
                .setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.item_other_reply_background
                    )
                )
            // Decides whose message was quoted. With no reply_sender_id, the row's own sender_id
            // is compared as a string; otherwise reply_sender_id is compared directly. For
            // example, a null reply_sender_id with sender_id 15 and WORKSPACEUSERID "15" gives
            // true.
            val isMineReply =
                if (message.reply_sender_id == null) (message.sender_id.toString() == ChatActivity.WORKSPACEUSERID) else (message.reply_sender_id
                    .equals(ChatActivity.WORKSPACEUSERID))
            if (message.is_reply == 1) {
//***************if the reply was deleted******************//
                if (message.reply_message_status == 0 && message.orizinal_message != null
                    && (message.orizinal_message!!.trim() == "{}")
                ) {
                    val unwrappedDrawableDeleted =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(context.getString(R.string.This_message_was_deleted))
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
                        .setVisibility(View.INVISIBLE)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                        .setVisibility(View.GONE)
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                        .setVisibility(View.GONE)
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                        .setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            unwrappedDrawableDeleted, null, null, null
                        )
                } else if (message.reply_message_type > 29) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    val unwrappedDrawable: Drawable?
                    if (isMineReply) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(
                                context.resources
                                    .getString(R.string.Please_update_the_app_to_see_this_message)
                            )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                        unwrappedDrawable = ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_danger_sing
                        )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(
                                context.resources
                                    .getString(R.string.Please_update_the_app_to_see_this_message)
                            )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                        unwrappedDrawable = ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_danger_sing
                        )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            unwrappedDrawable, null, null, null
                        )
                    // Puts 12 pixels of padding between the warning icon and the text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                        .setVisibility(View.GONE)
                } else {
//***************if the reply was deleted******************//
                    if (message.reply_message_status == 0) {
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                            View.GONE
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                            View.GONE
                        // The white delete icon is used for a quote of the current user's message
                        // and the gray one for anyone else's.
                        val iconDeleted =
                            if (isMineReply) ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_small_delete_white
                            ) else ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_small_delete_gray
                            )
                        var deletedSenderName = ""
                        var replyText = "";

                        // In a one-to-one chat, a deleted quote of the user's own message reads
                        // You_deleted_this_message without any lookup.
                        if (message.is_group == 0
                            && isMineReply
                        ) {
                            replyText = context.resources.getString(R.string.You_deleted_this_message)
                        } else {
                            replyText = try {
                                // The name is looked up first in orizinal_message, whose "message"
                                // field may itself hold a JSON string, and otherwise in
                                // reply_message. Within a JSON object the keys are tried in the
                                // order name, sender_name, member_name. For example,
                                // orizinal_message {"message":"{\"member_name\":\"X\"}"} yields X
                                // followed by the deleted_this_message wording.
                                if (message.orizinal_message != null && message.orizinal_message!!
                                        .trim().isNotEmpty() &&
                                    message.orizinal_message!!.trim()
                                        .contains("{")
                                ) {
                                    // A null parse result fails the non-null assertion, and the
                                    // catch below then returns the generic deleted text.
                                    val objectOrizinalMessage =
                                        Helper.stringToJsonObject(message.orizinal_message!!)!!
                                    val messageInternal = objectOrizinalMessage.optString("message")
                                    if (messageInternal.contains("{")) {
                                        val obj = Helper.stringToJsonObject(
                                            objectOrizinalMessage.optString("message")
                                        )
                                        if (obj != null) {
                                            if (obj.has("name")) {
                                                deletedSenderName = obj.optString("name")
                                            } else if (obj.has("sender_name")) {
                                                deletedSenderName = obj.optString("sender_name")
                                            } else if (obj.has("member_name")) {
                                                deletedSenderName = obj.optString("member_name")
                                            }
                                        }
                                    }
                                } else if (message.reply_message != null && message.reply_message!!
                                        .trim()
                                        .isNotEmpty() && message.reply_message!!
                                        .trim() != "null"
                                ) {
                                    if (message.reply_message!!.contains("{")) {
                                        val o = Helper.stringToJsonObject(message.reply_message!!)!!
                                        if (o.has("name")) {
                                            deletedSenderName = o.optString("name")
                                        } else if (o.has("sender_name")) {
                                            deletedSenderName = o.optString("sender_name")
                                        } else if (o.has("member_name")) {
                                            deletedSenderName = o.optString("member_name")
                                        }
                                    }
                                }
                                // A found name is put before the "deleted this message" wording;
                                // no name gives the generic deleted text.
                                if (deletedSenderName.trim().isNotEmpty()) {
                                    deletedSenderName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                                } else {
                                    MessengerApplication.context.getString(R.string.This_message_was_deleted)
                                }
                            } catch (e: java.lang.Exception) {
                                Helper.printExceptions(e)
                                MessengerApplication.context.getString(R.string.This_message_was_deleted)
                            }
                        }
                        if (isMineReply) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                    )
                                )
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                    )
                                )
                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(replyText)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                iconDeleted, null, null, null
                            )
                    }
                    //*****************Recalled******************//
                    else if (message.reply_message_status == 2) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTypeface(MessengerApplication.italicTypeface)
                        val iconRecalled =
                            if (isMineReply) ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_recall_small_white
                            ) else ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_recall_small_gray
                            )
                        var recalledMessage: String? = ""
                        // When reply_message is non-blank and not "null", its user_id decides: a
                        // match with WORKSPACEUSERID gives You plus recalled_this_message,
                        // otherwise its name field plus that wording. Without it, isMineReply
                        // picks between that You wording and This_message_was_recalled. Any
                        // exception falls back to the same isMineReply choice.
                        recalledMessage = try {
                            if (message.reply_message != null && message.reply_message!!
                                    .trim()
                                    .isNotEmpty() && message.reply_message!!
                                    .trim() != "null"
                            ) {
                                val o = Helper.stringToJsonObject(message.reply_message!!)!!
                                if (o.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                    context.getString(R.string.You) + " " + context.getString(
                                        R.string.recalled_this_message
                                    )
                                } else {
                                    o.optString("name") + " " + context.getString(R.string.recalled_this_message)
                                }
                            } else if (isMineReply) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                            if (isMineReply) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                        }
                        if (isMineReply) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                    )
                                )
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                    )
                                )
                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                iconRecalled, null, null, null
                            )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(recalledMessage)
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                            View.GONE
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                            View.GONE
                    } else {
                        // For any other status the quote shows the original's content. Icons left
                        // by deleted or recalled binds are cleared and the thumbnail is made
                        // visible, though several types below swap its image or hide it.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.VISIBLE
                        // The type branches parse JSON and assert non-null values. An exception is
                        // logged, and the quote keeps whatever the steps before it had already
                        // set.
                        try {
                            when (message.reply_message_type) {
                                0 -> {
                                    // colour spans are stripped from the quoted text
                                    val spannableReply =
                                        SpannableString(Helper.replaceSpecialChar(message.reply_message!!))
                                    // getSpans returns only ForegroundColorSpan instances, so span
                                    // types other than colour are left in place.
                                    val spans = spannableReply.getSpans(
                                        0,
                                        spannableReply.length,
                                        ForegroundColorSpan::class.java
                                    )
                                    for (span in spans) {
                                        if (span != null) {
                                            spannableReply.removeSpan(span)
                                        }
                                    }
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(spannableReply)
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                        View.GONE
                                }

                                // Attachment quote. fileType from FileFormatHelper.getFileIconPath
                                // decides how the thumbnail is drawn. A path that already contains
                                // storage/emulated/0/ is used as it is, and any other path goes
                                // through Helper.getAttachmentPath.
                                1 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                        View.GONE
                                    var replyMessageFilePath = message.reply_attachment
                                    val fileType: Int = FileFormatHelper.getInstance()
                                        .getFileIconPath(replyMessageFilePath)
                                    // For fileType 2 the extension of the resolved path is
                                    // replaced by .jpg, and that path is what gets loaded. For
                                    // example, a resolved "/a/b/clip.mp4" becomes "/a/b/clip.jpg".
                                    // A path without a dot makes lastIndexOf return -1, so
                                    // substring throws and the catch below logs it.
                                    if (fileType == 2 && !replyMessageFilePath!!
                                            .contains("storage/emulated/0/")
                                    ) {
                                        val attachmentPath = Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!
                                        replyMessageFilePath = attachmentPath.substring(
                                            0,
                                            attachmentPath.lastIndexOf(".")
                                        ) + ".jpg"
                                    } else if (!replyMessageFilePath!!.contains("storage/emulated/0/")) {
                                        replyMessageFilePath = Helper.getAttachmentPath(
                                            context,
                                            replyMessageFilePath
                                        )!!
                                    }
                                    // For fileType 1 and 2 the file is loaded into the thumbnail
                                    // with a camera placeholder and cropped to fill. Any other
                                    // type shows the icon from Helper.getAttachmentIcon, centred
                                    // without cropping.
                                    if (fileType == 2 || fileType == 1) {
                                        Glide.with(context).load(replyMessageFilePath)
                                            .placeholder(R.drawable.ic_camera)
                                            .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                    } else {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(
                                                Helper.getAttachmentIcon(
                                                    fileType
                                                )
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                    }
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setVisibility(View.VISIBLE)
                                    // The text comes from the final path, including the .jpg swap
                                    // for fileType 2.
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(
                                            FileFormatHelper.getInstance()
                                                .getFileName(replyMessageFilePath)
                                        )
                                }

                                // reply_message holds JSON. contact_name and contact_number are
                                // joined by " \n " so they show on two lines beside the user icon.
                                2 -> {
                                    val o = Helper.stringToJsonObject(message.reply_message!!)!!
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_user_white)
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(
                                            o.optString("contact_name") + " \n " + o.optString(
                                                "contact_number"
                                            )
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                // Shows location_name from the reply_message JSON next to the
                                // location icon.
                                3 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_message_type_location)
                                    val o = Helper.stringToJsonObject(message.reply_message)!!
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(o.optString("location_name"))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                // The text is the Audio_Message string with a mic icon; no
                                // duration or file name appears in the quote.
                                23 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    if (message.isMine == 1) {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_mic_small_white)
                                    } else {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_mic_small_white)
                                    }
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(
                                            context.getString(R.string.Audio_Message)
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                // Shows the JSON's title and loads its img value into a circle,
                                // with the image placeholder shown while loading.
                                24 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    val linkObject = Helper.stringToJsonObject(message.reply_message)!!
                                    Glide.with(context)
                                        .load(linkObject.optString("img"))
                                        .placeholder(
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.ic_attachment_img_white
                                            )
                                        )
                                        .circleCrop()
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(linkObject.optString("title"))
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(
                                            View.GONE
                                        )
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(
                                            View.GONE
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                // Shows the code icon and the file name of reply_attachment.
                                26 -> {
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_code_icon_white)
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(
                                            FileFormatHelper.getInstance().getFileName(
                                                message.reply_attachment
                                            )
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                // The attachment image is hidden, and the date and title fields
                                // take its place, while repliedMessage holds the time range.
                                27 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.VISIBLE)
                                    val objectRepliedCalendarMessage =
                                        Helper.stringToJsonObject(
                                            message.reply_message!!
                                        )!!
                                    // The date value goes through Helper.utcDateToLocalDate and
                                    // must come back as yyyy-MM-dd to parse; otherwise a
                                    // ParseException goes to the catch.
                                    val calendarDate: String = Helper.utcDateToLocalDate(
                                        objectRepliedCalendarMessage.optString("date")
                                    )
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setText(
                                            TimeHelper.getInstance().dateFormats(
                                                SimpleDateFormat(
                                                    "yyyy-MM-dd",
                                                    Locale.getDefault()
                                                ).parse(calendarDate)
                                            )
                                        )
                                    binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                        objectRepliedCalendarMessage.optString("title")
                                    binding.replyItem.findViewById<TextView>(R.id.tvCcTitle)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    // start_time and end_time are converted by
                                    // Helper.utcDateTimeToLocal, parsed as yyyy-MM-dd HH:mm:ss and
                                    // shown as 12-hour times. For example, a local start at 14:00
                                    // and end at 15:00 give "02:00 PM - 03:00 PM", with the AM/PM
                                    // text following the default locale.
                                    val startDateTime: java.util.Date = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault()
                                    ).parse(
                                        Helper.utcDateTimeToLocal(
                                            objectRepliedCalendarMessage.optString("start_time")
                                        )
                                    )
                                    val endDateTime: java.util.Date = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault()
                                    ).parse(
                                        Helper.utcDateTimeToLocal(
                                            objectRepliedCalendarMessage.optString("end_time")
                                        )
                                    )
                                    val startTime =
                                        SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                            startDateTime
                                        )
                                    val endTime =
                                        SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                            endDateTime
                                        )
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText("$startTime - $endTime")
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                // Same path, thumbnail and file-name handling as reply type 1.
                                28 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                                        .setVisibility(
                                            View.VISIBLE
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    var replyMessageFilePath = message.reply_attachment
                                    val fileType: Int = FileFormatHelper.getInstance()
                                        .getFileIconPath(replyMessageFilePath)
                                    if (fileType == 2 && !replyMessageFilePath!!
                                            .contains("storage/emulated/0/")
                                    ) {
                                        val attachmentPath = Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!
                                        replyMessageFilePath = attachmentPath.substring(
                                            0,
                                            attachmentPath.lastIndexOf(".")
                                        ) + ".jpg"
                                    } else if (!replyMessageFilePath!!
                                            .contains("storage/emulated/0/")
                                    ) {
                                        replyMessageFilePath = Helper.getAttachmentPath(
                                            context,
                                            replyMessageFilePath
                                        )!!
                                    }
                                    if (fileType == 2 || fileType == 1) {
                                        Glide.with(context).load(replyMessageFilePath)
                                            .placeholder(R.drawable.ic_camera)
                                            .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                    } else {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(
                                                Helper.getAttachmentIcon(
                                                    fileType
                                                )
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                    }
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setVisibility(View.VISIBLE)
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(
                                            FileFormatHelper.getInstance()
                                                .getFileName(replyMessageFilePath)
                                        )
                                }

                                else -> {
                                    // Any other reply type shows reply_message as text after
                                    // Helper.replaceSpecialChar, with no image or calendar fields.
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setText(
                                            Helper.replaceSpecialChar(message.reply_message!!)
                                        )
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                        View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets txtMsg for both states. For status 2, isMine 1 gives You_recalled_this_message and
     * other values give This_message_was_recalled. When ChatActivity.ENTITY_TYPE is 2 and message
     * holds JSON, its user_id overrides that choice: a match gives the You wording, and anything
     * else gives its name plus recalled_this_message.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            var recallMessage = ""
            recallMessage = if (message.isMine == 1) {
                context.getString(R.string.You_recalled_this_message)
            } else {
                context.getString(R.string.This_message_was_recalled)
            }
            if (ChatActivity.ENTITY_TYPE == 2
            ) {
                if (message.message != null && (message.message!!.contains("{"))) {
                    try {
                        val `object` =
                            Helper.stringToJsonObject(message.message)
                        if (`object` != null) {
                            if (`object`.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                                recallMessage =
                                    `object`.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            } else if (`object`.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                recallMessage =
                                    context.getString(R.string.You_recalled_this_message)
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            binding.txtMsg.text = recallMessage
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        } else {
            // A null or empty caption shows as empty text, so a reused holder does not keep an
            // older caption. LinkMovementMethod makes any links in the caption tappable.
            val caption: String = if (message.caption == null || message.caption.isNullOrEmpty())
                ""
            else message.caption!!
            binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())
            binding.txtMsg.text = Helper.replaceSpecialChar(caption)
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )
        }
    }

    /**
     * Draws the audio panel in this order: upload spinner and retry icon, then the download panel
     * or playback controls, play icon, duration text, seek bar and popout button.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setTheAudioView(message: Messenger) {
        // Applies to a downloaded file whose message_id is 0 and is_sync is 0. An uploadProgress
        // of "45%" parses to 45 and hides the spinner, while "0%" or "100%" shows the spinner
        // tinted with colorOnline. A missing or blank value gives -1 and hides it. After the %
        // sign is removed the text must be an integer, or toInt throws.
        if (message.message_id == 0L && message.is_sync == 0 && message.is_downloaded == 1) {
            val percentage = if ((message.uploadProgress != null
                        && message.uploadProgress!!.trim().isNotEmpty())
            ) message.uploadProgress!!.trim().replace(
                "%",
                ""
            ).toInt() else -1
            if (percentage == 0 || percentage == 100) {
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress).indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(context, R.color.colorOnline),
                    PorterDuff.Mode.SRC_IN
                )
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress)
                    .visibility = View.VISIBLE
            } else {
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress).visibility =
                    View.GONE
            }
        } else {
            binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress).visibility =
                View.GONE
        }
        // In the same pending state, a missing or blank uploadProgress shows the retry icon
        // instead; any progress text keeps the retry icon hidden.
        if (message.message_id == 0L && message.is_sync == 0 && message.is_downloaded == 1) {
            if (message.uploadProgress != null && message.uploadProgress!!
                    .trim().isNotEmpty()
            ) {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                    View.GONE
            } else {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                    View.VISIBLE
            }
        } else {
            binding.clAudioMessageView.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                View.GONE
        }
        // The file name is written on every bind, even for type 23 rows, which hide it further
        // down.
        binding.clAudioMessageView.findViewById<TextView>(R.id.attachment_fileName).text =
            FileFormatHelper.getInstance().getFileName(message.attachment)
        // A downloaded file shows the playback controls. Otherwise the download panel shows, and
        // its download button also depends on ChatActivity.convaudioDownload.
        if (message.is_downloaded == 1) {
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioDownLoadPannel).visibility =
                View.GONE
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioControlsPannel).visibility =
                View.VISIBLE
        } else {
            binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                if (ChatActivity.convaudioDownload) View.VISIBLE else View.GONE
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioDownLoadPannel).visibility =
                View.VISIBLE
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioControlsPannel).visibility =
                View.GONE
            // With progress text such as "30%", the download button hides, the text is shown
            // unchanged and the bar is set to 30.
            if (message.downloadPrgress != null && message.downloadPrgress!!
                    .trim().isNotEmpty() && message.downloadPrgress!!.trim() != "null"
            ) {
                binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                    View.GONE
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioDownloadStatus).visibility =
                    View.VISIBLE
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioDownloadStatus).text =
                    message.downloadPrgress
                val percentage = if ((message.downloadPrgress != null
                            && message.downloadPrgress!!.trim().isNotEmpty())
                ) message.downloadPrgress!!.trim().replace("%", "")
                    .toInt() else 0
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                    View.VISIBLE
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).progress =
                    percentage
            } else {
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioDownloadStatus).visibility =
                    View.GONE
                // Null, blank and "null" all hide the bar and bring back the download button when
                // convaudioDownload allows it.
                if (message.downloadPrgress == null) {
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                        View.GONE
                    binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                        if (ChatActivity.convaudioDownload) View.VISIBLE else View.GONE
                } else if (message.downloadPrgress!!
                        .trim().isEmpty() || message.downloadPrgress!!
                        .trim() == "null"
                ) {
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                        View.GONE
                    binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                        if (ChatActivity.convaudioDownload) View.VISIBLE else View.GONE
                }
            }
        }
        // message_type 23 uses the green play and pause icons and other types use the plain ones.
        // In both cases audio_state 1 shows pause and any other value shows play.
        if (message.message_type == 23) {
            if (message.audio_state != 1) {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_play_right_green)
            } else if (message.audio_state == 1) {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_pause_left_green)
            }
        } else {
            if (message.audio_state == 1) {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_audio_pause)
            } else {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_audio_play)
            }
        }
        // For type 23 the duration text takes the place of the file name. mediaProgrssTime is
        // shown while it holds a position, and "0", blank or "null" fall back to the cached
        // mediaTime.
        if (message.message_type == 23) {
            binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).visibility =
                View.VISIBLE
            binding.clAudioMessageView.findViewById<TextView>(R.id.attachment_fileName).visibility =
                View.GONE
            if (message.mediaProgrssTime != null && message.mediaProgrssTime!!
                    .trim().isNotEmpty()
                && message.mediaProgrssTime!!.trim() != "null"
            ) {
                if (message.mediaProgrssTime != "0") {
                    binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).text =
                        message.mediaProgrssTime
                } else {
                    binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).text =
                        message.mediaTime
                }
            } else {
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).text =
                    message.mediaTime
            }
        } else {
            binding.clAudioMessageView.findViewById<TextView>(R.id.attachment_fileName).visibility =
                View.VISIBLE
            binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).visibility =
                View.GONE
        }
        // While this row's clip plays on the shared ChatAdapter.mediaPlayer, the bar takes that
        // player's position and duration, both in milliseconds. Otherwise it uses audioProgress
        // and audioTotalProgress saved on the message.
        if (message.audio_state == 1 && adapterPosition == (listener as ChatAdapter).mediaPosition && ChatAdapter.mediaPlayer != null && ChatAdapter.mediaPlayer!!.isPlaying) {
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).progress =
                ChatAdapter.mediaPlayer!!.currentPosition
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).max =
                ChatAdapter.mediaPlayer!!.duration
        } else {
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).progress =
                message.audioProgress
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).max =
                message.audioTotalProgress
        }
        binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // In group chat history the download button is always hidden. The popout appears only for
        // a synced message whose message_id is above 0 and whose attachment is non-blank; outside
        // group chat history the popout stays hidden.
        if (ChatActivity.isGroupChatHistory) {
            if (binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility
                == View.VISIBLE
            ) {
                binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                    View.GONE
            }
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.ivAudioPopout).visibility =
                if (message.message_id > 0 && message.is_sync == 1 && message.attachment != null && message.attachment!!
                        .trim().isNotEmpty()
                ) RelativeLayout.VISIBLE else RelativeLayout.GONE
        } else {
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.ivAudioPopout).visibility =
                RelativeLayout.GONE
        }
    }

    /**
     * Forwards the adapterPosition read at press time. RecyclerView reports NO_POSITION (-1) when
     * the item is no longer in the adapter. The returned value tells the framework whether the
     * long press was consumed.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Forwards every tap on the views registered in bindData, together with the view itself and
     * the adapterPosition read at tap time.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, adapterPosition)
    }

}
