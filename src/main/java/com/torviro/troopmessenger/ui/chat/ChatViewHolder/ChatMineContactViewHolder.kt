/*
 * Binds one RecyclerView row whose message carries a shared contact card, and draws a recall line
 * instead when the message status is 2. bindData is the single entry point. It fills the card or
 * the recall text, then the reply preview, the bubble, the status icons, the edit label, the
 * timestamp, the date header, the highlight and the unread banner. Last it routes taps on the
 * call, add-contact, row, reply and card views back to this holder. Clicks and long clicks go to
 * the MessageClickListner with the adapter position, and the listener tells them apart by the view
 * passed in. Theme.PRESENT_THEME and ChatActivity's static WORKSPACEUSERID, ENTITY_TYPE and
 * ENTITY_ID are read on every bind, so they must be set before rows are drawn.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatMineContactBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Holds the generated row binding, the click listener and a Context used for resources, Glide and
 * colours. setViewSelection casts this context to Activity, so it must be an Activity whenever
 * that method runs. Every bind overwrites each view this class touches, because holders are
 * recycled and would otherwise show the previous message's state. Besides the views and the
 * constructor values, the only state kept between binds is the highlight timer.
 */
class ChatMineContactViewHolder(
    var binding: ItemChatMineContactBinding,
    var listener: MessageClickListner,
    var context: Context
) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * Pending timer that clears the flash colour set by setBackground. It is kept per holder so
     * the next bind can cancel it before it fires on a view that now shows a different message.
     */
    private var backgroundTimer: CountDownTimer? = null

    /**
     * Runs setTextMessageData first, because the status branch below styles txtMsg after that
     * method has set its text and colour. The order of the helper calls after the branch is not
     * significant for their own views, since each one writes a separate set of views. The context
     * parameter is used only for the recall drawable and the bubble background, and the helpers
     * use the constructor's context. A null created_at, or a live message whose JSON is missing,
     * throws out of this method uncaught.
     */
    fun bindData(context: Context,message: Messenger) {

        setTextMessageData(message)
        // Any status other than 2 is drawn as a live message. Status 2 gets italic text, a recall
        // icon, and no reply block, card or delivery tick.
        if (message.status != 2) {

            // Reply to layout visibility

            setReplyMessage(message)

            // These resets matter on a recycled holder. Its last bind may have been a recalled
            // message, which hides this tick, puts an icon at the start of txtMsg and switches to
            // italic. Without them a live row would inherit those changes.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.VISIBLE
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
            binding.llContentView.findViewById<RelativeLayout>(R.id.contactSharedHolder).visibility = View.VISIBLE
        }else {
            binding.txtMsg.typeface = MessengerApplication.italicTypeface

            // Recall icon placed at the start of the text, matching the recall text and colour set
            // earlier by setTextMessageData.
            val drawable = ContextCompat.getDrawable(context,R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
            // setReplyMessage is not called in this branch, so the reply block is hidden here
            // directly rather than through its is_reply check.
            binding.replyItem.visibility = View.GONE
            binding.llContentView.findViewById<RelativeLayout>(R.id.contactSharedHolder).visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }

        // Bubble shape comes from isMine and the theme. isMine 0 picks the other-side drawable,
        // and any other value picks the own-side drawable, each with a dark and a light variant.
        // For example, isMine 1 in the dark theme gives R.drawable.mines, and isMine 0 in the
        // light theme gives R.drawable.ic_chat_other_new.
        binding.llOthersView.background =
            ContextCompat.getDrawable(
                context, if (message.isMine == 0) {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
                } else {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
                },
            )

        // Lets clickable spans inside txtMsg react to touches, instead of the text acting as one
        // plain block.
        binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()


        //setStatusIndicators
        setIndicators(message)

        //setUserLable
        setUserLable(message)

        //settimeStamp
        setTimeStamp(message)

        //setHeader
        setHeader(message)

        //setBackground
        setBackground(message)

        //setUnreadMessage
        setUnreadMessage(message)


        //setSelection
        if (message.isSelected == 1) {
            // Only a selected message is highlighted here. An unselected one keeps what
            // setBackground just set: transparent, or the timed flash colour when isBackground is
            // 1.
            setViewSelection(message.isSelected == 1)
        }

        // All six listeners point at this holder, so onClick and onLongClick receive the child
        // that was hit, and the listener must branch on that view's id. Only viewItem takes long
        // clicks. They are set again on every bind, which replaces rather than adds to the earlier
        // listener.
        binding.clContactView.findViewById<ImageButton>(R.id.sharedContactCall).setOnClickListener(this)
        binding.clContactView.findViewById<ImageButton>(R.id.sharedContactAddtoContacts).setOnClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clContactView.findViewById<RelativeLayout>(R.id.contactDataHolder).setOnClickListener(this)
    }

    /**
     * Always hides the designation line; the message argument is not read.
     */
    fun setUserLable(message: Messenger) {
        binding.tvUserDesignation.visibility = View.GONE
    }

    /**
     * progrssvalue doubles as the unread banner text. When its string form contains the localised
     * Unread_Messages text, the banner is shown with that value verbatim; otherwise the banner is
     * hidden. A null progrssvalue becomes the text null through the template before the contains
     * check.
     */
    private fun setUnreadMessage(message: Messenger)
    {
        if ("${message.progrssvalue}".contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text = message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }

    /**
     * Flashes the row to draw attention. Any timer from an earlier bind is cancelled first, so it
     * cannot clear the colour on a recycled view now showing another message. With isBackground 1
     * the row takes the shadow colour. After 1500 ms it turns transparent and isBackground is
     * reset to 0 on this Messenger object, so a later rebind of the same object does not flash
     * again. Any other value makes the row transparent at once.
     */
    fun setBackground(message: Messenger)
    {
        backgroundTimer?.cancel()
        backgroundTimer = null
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(context, if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
            // Interval equals the total length, so onTick has nothing to do and only onFinish
            // matters. The highlight ends 1500 ms after start() unless the next bind cancels the
            // timer first.
            backgroundTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // onFinish captures the binding and message of this bind. It is the cancel at
                    // the top of setBackground that keeps it from touching a row rebound before it
                    // fires.
                    binding.viewItem.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.transparent)
                    )
                    message.isBackground = 0
                }
            }.start()
        } else {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(context, R.color.transparent)
            )
        }
    }

    /**
     * true applies the same theme-dependent shadow colour as the flash, and false makes the row
     * transparent. bindData only ever passes true, so clearing a selection relies on
     * setBackground's transparent reset or on another caller passing false. The context is cast to
     * Activity for both colour lookups.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(context as Activity, if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
        } else {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(context as Activity, R.color.transparent)
            )
        }
    }

    /**
     * The label view's visibility follows isHeader, with 1 meaning shown. Its text is written in
     * either case, so a label that is shown later never keeps an older date. messageSentView is
     * hidden on every bind.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility = if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text = message.chatTimeHeaderLable
        binding.messageSentView.visibility = View.GONE
    }

    /**
     * created_at is passed through Helper.indiaTimeTolocalTime1 and then
     * TimeHelper.getMessagesTime to produce the shown time. A null created_at throws a
     * NullPointerException through the !! and is not caught, so every bound message needs one.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(
                    message.created_at!!
                ))
    }

    /**
     * Every marker is hidden when status is 2. Otherwise each marker follows its own flag, and
     * only the value 1 shows it. The pin check is written as pin == 1 && status != 2, which gives
     * the same result. After that come the read receipt, the edited label and finally the delivery
     * tick.
     */
    private fun setIndicators(message: Messenger)
    {
        //Set visibility
        binding.ivForwad.visibility = if (message.status == 2) View.GONE else if (message.is_forward == 1) View.VISIBLE
        else View.GONE
        binding.tvEditMessage.visibility = if (message.status == 2) View.GONE else if (message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility = if (message.status == 2) View.GONE else if (message.is_flag == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility = if (message.status == 2) View.GONE else if (message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        binding.ivTrumpet.visibility = if (message.status == 2) View.GONE else if (message.is_trumpet == 1) View.VISIBLE else View.GONE

        // The isVisible checks read the visibility set just above, so an icon is loaded only into
        // a marker that is shown.
        if (binding.ivTrumpet.isVisible) {
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }
        if (binding.ivForwad.isVisible) {
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        }
        if (binding.ivFlag.isVisible) {
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        }
        if (binding.ivForkout.isVisible) {
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        }
        if (binding.ivPin.isVisible) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }

        //ReadRespondview
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =if (message.status == 2) View.GONE else if (message.is_respond_later == 1) View.VISIBLE else View.GONE
        // The respond-later and read-receipt markers follow is_respond_later and is_read_receipt,
        // and are hidden for recalled messages.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility = if (message.status == 2) View.GONE else if (message.is_read_receipt == 1) View.VISIBLE else View.GONE
        // The receipt image is chosen even when the marker is hidden. It is active only when
        // status is not 2 and read_receipt_status is 1, and inactive in every other case.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(if (message.status == 2) R.drawable.ic_read_recipt_inactive_small else if (message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small )

        //Edited controller
        if (message.status != 2 && message.is_edited == 1) {

            // A pen icon goes at the start of the edit label. Its text is set next, in a way that
            // depends on message_type.
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_writing_gray_small
                ), null, null, null
            )

            // Type 26 messages keep JSON in message, and their label also names the editor.
            // edited_by equal to ChatActivity.WORKSPACEUSERID gives the Myself string; any other
            // id gives edited_name.
            if (message.status != 2 && message.message_type == 26) {
                // A null message, a blank one or the literal text null skips the label update
                // entirely, so the label keeps whatever text it had before.
                if (message.message != null && message.message!!.trim()
                        .isNotEmpty() && message.message!!.trim() != "null"
                ) {
                    try {
                        // When stringToJsonObject yields null, the let is skipped and the name is
                        // empty. The label then ends in the edited time followed by a single
                        // space.
                        val json = Helper.stringToJsonObject(message.message)
                        val editedByUserName =
                            json?.let {
                                val userId = json.optString("edited_by")
                                if (userId == ChatActivity.WORKSPACEUSERID) context.getString(
                                    R.string.Myself
                                )
                                else json.optString("edited_name")
                            }
                                ?: ""
                        if (editedByUserName.trim().isNotEmpty() && editedByUserName.trim() != "null") {
                        }
                        // edited_at and created_at both go through Helper.indiaTimeTolocalTime1
                        // before TimeHelper.getMessageEditedTime builds the time part, and the
                        // name is appended after a space. For example, with a time part T and an
                        // edit by this user, the text is T, a space, then Myself. A null edited_at
                        // throws inside this try and is caught below.
                        binding.tvEditMessage.text = TimeHelper.getInstance()
                                .getMessageEditedTime(
                                    Helper.indiaTimeTolocalTime1(
                                        message.edited_at!!),
                                    Helper.indiaTimeTolocalTime1(message.created_at!!))+ " " + editedByUserName
                    } catch (e: Exception) {
                        // A failure here is logged and the label keeps its earlier text.
                        Helper.printExceptions(e)
                    }
                }
            } else if (message.status != 2) {
                // Types other than 26 show the edited time alone, with no editor name. This call
                // is not inside a try, so a null edited_at or created_at propagates out of
                // bindData.
                binding.tvEditMessage.text =
                    TimeHelper.getInstance()
                        .getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(
                                message.edited_at!!), Helper.indiaTimeTolocalTime1(
                                message.created_at!!))
            }
        }

        //Status change
        if (message.status != 2) {
            // Ticks are tested in priority order: read, then delivered, then synced. For example,
            // is_read 0 with is_delivered 1 shows the not-seen tick, whatever is_sync holds. If
            // neither read nor delivered is set, is_sync 1 shows sent and 0 shows pending, and any
            // other value leaves the previous image in place.
            if (message.is_read == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_seen)
            } else if (message.is_delivered == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_not_seen)
            } else {
                if (message.is_sync == 1) {
                    binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_sent)
                } else if (message.is_sync == 0) {
                    binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_pending)
                }
            }
        } else {
            // Hides the tick for recalled messages, the same as bindData's recall branch does.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }
    }

    /**
     * Fills the quoted block shown above a reply. It first resets the children that the branches
     * change, then sets the sender line. Then it picks the body in this order: a deleted quote
     * whose original is exactly {}, then a type above 29, then other deleted quotes (status 0),
     * then recalled quotes (status 2). Anything else is drawn by reply_message_type. bindData
     * calls it only for messages whose own status is not 2.
     */
    private fun setReplyMessage(message: Messenger) {

        // The block is hidden for non-replies, and nothing below runs then. Its children keep the
        // values of the last reply bound to this holder until the next reply overwrites them.
        binding.replyItem.visibility =
            if (message.is_reply == 1) View.VISIBLE else View.GONE

        if (message.is_reply == 1) {

            // Title, body and sender name are coloured with R.color.white under either theme.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white
                )
            )
            // Resets shared by every case. The regular typeface undoes the italic of a recalled
            // quote, the name line and attachment view are shown again, and the calendar title is
            // hidden. Each branch below then hides or changes what it does not use.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                MessengerApplication.regularTypeface
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE


            //set user name and reply Message
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text =
                if (!message.reply_sender_name.isNullOrEmpty() && !message.reply_sender_name?.trim()
                        .isNullOrEmpty() && message.reply_sender_name?.trim() != "null"
                ) {
                    // A null reply_sender_id counts as another member's.
                    if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) context.getString(
                        R.string.You
                    )
                    else message.reply_sender_name
                } else {
                    // Fallback when reply_sender_name is null, blank or the text null. If
                    // orizinal_message looks like JSON, its sender_id is compared with
                    // WORKSPACEUSERID to show You, and otherwise its sender_name is shown. Without
                    // a brace the name line is left empty. For example, reply_sender_name equal to
                    // two spaces trims to empty and lands here.
                    if (!message.orizinal_message.isNullOrEmpty() && !message.orizinal_message?.trim()
                            .isNullOrEmpty()
                        && message.orizinal_message?.trim()?.contains("{") == true
                    ) {
                        // A null parse result gives an empty name through the elvis operator.
                        try {
                            val jsonObject: JSONObject? =
                                Helper.stringToJsonObject(message.orizinal_message)
                            jsonObject?.let {
                                if (it.optString("sender_id") == ChatActivity.WORKSPACEUSERID) context.getString(
                                    R.string.You
                                ) else it.optString("sender_name")
                            } ?: ""
                        } catch (e: Exception) {
                            // On a parse error the bound message's own sender_name is shown
                            // instead of the quoted sender's.
                            Helper.printExceptions(e)
                            message.sender_name!!
                        }
                    } else {
                        ""
                    }
                }


            //Background of the reply block
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(context, R.drawable.item_self_reply_background)
            // True when the quoted message is this user's, and it steers icon tint and wording
            // below. reply_sender_id is compared with ChatActivity.WORKSPACEUSERID when present.
            // When it is null, the bound message's own sender_id, turned into a string, is
            // compared instead. For example, a null reply_sender_id with sender_id 5 and
            // WORKSPACEUSERID "5" gives true.
            val userId = message.reply_sender_id?.let {
                it == ChatActivity.WORKSPACEUSERID
            } ?: run { message.sender_id.toString() == ChatActivity.WORKSPACEUSERID }
            if (message.is_reply == 1) {
                // A quote with status 0 whose original trims to exactly {} shows the deleted text
                // with a white bin icon. The name line becomes INVISIBLE, so it still takes up its
                // space, and the attachment, image box, logo and date are hidden. This test comes
                // before the type check, so it also wins for types above 29.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val drawable =
                        ContextCompat.getDrawable(this.context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                        View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                } else {
                    // Types above 29 are not drawn. Both userId branches set the same update
                    // prompt, theme colour and warning icon, so the result is the same for either
                    // sender. For example, type 30 shows
                    // Please_update_the_app_to_see_this_message.
                    if(message.reply_message_type > 29){
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                            View.GONE
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                            View.GONE
                        val drawable = if (userId) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(ContextCompat.getColor(context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))

                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(ContextCompat.getColor(context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                drawable,
                                null,
                                null,
                                null
                            )
                        // Gap of 12 pixels between the warning icon and the prompt text.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .compoundDrawablePadding = 12
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.GONE

                    } else {
                        // Status 0 with any other original: in a chat where is_group is 0 and the
                        // sender is this user, the text is You_deleted_this_message. Otherwise a
                        // name found is put before the deleted text.
                        if (message.reply_message_status == 0) {
                            // A deleted quote has no media, so the image box, logo and meeting
                            // date are hidden.
                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                View.GONE
                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                View.GONE
                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                View.GONE

                            val forwardMessageContent = if (message.is_group == 0 && userId) {
                                context.resources.getString(
                                    R.string.You_deleted_this_message
                                )
                            } else {
                                //Name of the sender of the deleted message, if known
                                val forwardUserId =
                                    try {
                                        // Name lookup for the deleted text. If orizinal_message
                                        // has a brace, its message field is parsed as JSON only
                                        // when it also contains a brace, and the keys name,
                                        // sender_name and member_name are tried in that order.
                                        // Otherwise a non-blank reply_message with a brace is
                                        // searched with the same key order. For example, a message
                                        // field holding {"sender_name":"A"} yields A.
                                        if (!message.orizinal_message.isNullOrEmpty() && !message.orizinal_message?.trim()
                                                .isNullOrEmpty() && message.orizinal_message?.trim()?.contains("{") == true
                                        ) {
                                            // A null result from stringToJsonObject throws at the
                                            // !!, and the catch below turns that into an empty
                                            // name.
                                            val jsonObject: JSONObject =
                                                Helper.stringToJsonObject(message.orizinal_message!!)!!
                                            val finalMessage: JSONObject? =
                                                jsonObject.optString("message")
                                                    .let {
                                                        if (it.contains("{")) {
                                                            Helper.stringToJsonObject(
                                                                jsonObject.optString("message")
                                                            )
                                                        } else {
                                                            null
                                                        }
                                                    }

                                            finalMessage?.let {
                                                if (it.has("name")) {
                                                    it.optString("name")
                                                } else if (it.has("sender_name")) {
                                                    it.optString("sender_name")
                                                } else if (it.has("member_name")) {
                                                    it.optString("member_name")
                                                } else {
                                                    ""
                                                }
                                            }
                                                ?: ""
                                        } else if (message.reply_message?.trim()?.isNotEmpty() == true && message.reply_message?.trim() != "null" && message.reply_message?.contains(
                                                "{"
                                            ) == true
                                        ) {
                                            val jsonObject: JSONObject? =
                                                Helper.stringToJsonObject(message.reply_message!!)

                                            jsonObject?.let {

                                                if (it.has("name")) {
                                                    it.optString("name")
                                                } else if (it.has("sender_name")) {
                                                    it.optString("sender_name")
                                                } else if (it.has("member_name")) {
                                                    it.optString("member_name")
                                                } else {
                                                    ""
                                                }
                                            } ?: ""
                                        } else {
                                            ""
                                        }
                                    } catch (e: Exception) {
                                        // Any parse error gives an empty name, which selects
                                        // This_message_was_deleted below.
                                        Helper.printExceptions(e)
                                        ""
                                    }

                                // A found name such as "A" gives "A " plus deleted_this_message;
                                // "" or only spaces gives This_message_was_deleted. Both strings
                                // come from the application context.
                                if (forwardUserId.trim().isNotEmpty()) forwardUserId + " " + MessengerApplication.context.getString(
                                    R.string.deleted_this_message
                                ) else MessengerApplication.context.getString(
                                    R.string.This_message_was_deleted
                                )
                            }
                            // Bin icon is white for this user's quotes and gray for others'.
                            val drawable = if (userId) {
                                ContextCompat.getDrawable(
                                    this.context,
                                    R.drawable.ic_small_delete_white
                                )
                            } else {
                                ContextCompat.getDrawable(
                                    this.context,
                                    R.drawable.ic_small_delete_gray
                                )

                            }

                            // Text colour is colorWhite in the dark theme and white_color in the
                            // light theme, whichever userId branch runs.
                            if (userId) {
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                        )
                                    )
                            } else {
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                        )
                                    )
                            }
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                forwardMessageContent

                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    drawable,
                                    null,
                                    null,
                                    null
                                )
                        } else {
                            //While message is recall
                            if (message.reply_message_status == 2) {
                                // Italic marks a recalled quote. The reset near the top of this
                                // method restores the regular typeface for the next row bound
                                // here.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                                    MessengerApplication.italicTypeface
                                val drawable = if (userId) {
                                    ContextCompat.getDrawable(
                                        this.context,
                                        R.drawable.ic_recall_small_white
                                    )
                                } else {
                                    ContextCompat.getDrawable(
                                        this.context,
                                        R.drawable.ic_recall_small_gray
                                    )
                                }

                                // Wording for a recalled quote. A non-blank reply_message that is
                                // not the text null is parsed as JSON. A user_id equal to
                                // WORKSPACEUSERID gives You plus recalled_this_message, and any
                                // other id gives name plus recalled_this_message; for example,
                                // name B gives B, a space, then recalled_this_message. A blank
                                // reply_message, or any parse failure including a null parse
                                // result, falls back to userId: You recalled for own quotes,
                                // This_message_was_recalled otherwise.
                                var text = "${
                                    try {
                                        if (message.reply_message?.trim()
                                                ?.isNotEmpty() == true && message.reply_message?.trim() != "null"
                                        ) {
                                            val json: JSONObject =
                                                Helper.stringToJsonObject(message.reply_message!!)!!
                                            if (json.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                                "${context.getString(R.string.You)} ${context.getString(R.string.recalled_this_message)}"
                                            } else {
                                                val name = json.optString("name")
                                                name + " " + context.getString(R.string.recalled_this_message)
                                            }
                                        } else {
                                            if (userId) "${context.getString(R.string.You)} ${
                                                context.getString(
                                                    R.string.recalled_this_message
                                                )
                                            }" else context.getString(
                                                R.string.This_message_was_recalled
                                            )
                                        }
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                        if (userId) "${context.getString(R.string.You)} ${
                                            context.getString(
                                                R.string.recalled_this_message
                                            )
                                        }" else context.getString(
                                            R.string.This_message_was_recalled
                                        )
                                    }
                                }"

                                if (userId) {
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                            )
                                        )
                                } else {
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                            )
                                        )
                                }

                                // Recall icon at the start of the text, white for own quotes and
                                // gray for others', before the text itself is set.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        drawable,
                                        null,
                                        null,
                                        null
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    text
                                // A recalled quote shows no media, so the image box, logo and date
                                // are hidden.
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            } else {
                                // Clears any bin, warning or recall icon left on a recycled view
                                // before normal content is shown.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    null,
                                    null
                                )

                                // Content by type: 0 to 3, 23, 24 and 26 to 28 have their own
                                // cases. Any other type not above 29, such as 4 or 25, shows
                                // reply_message as text. Every case reads a JSON or path field
                                // with !!, so a missing field throws. The catch below then logs
                                // the error, and the block keeps whatever was set before the
                                // failure.
                                try {
                                    when (message.reply_message_type) {
                                        0 -> {
                                            // Plain text without its colour spans
                                            val replyText =
                                                SpannableString(Helper.replaceSpecialChar(message.reply_message!!))
                                            // Only ForegroundColorSpan spans are removed, so the
                                            // quote takes the block's own white text colour. Other
                                            // span kinds stay in place.
                                            val colorSpans = replyText.getSpans(
                                                0,
                                                replyText.length,
                                                ForegroundColorSpan::class.java
                                            )
                                            for (span in colorSpans) {
                                                if (span != null) {
                                                    replyText.removeSpan(span)
                                                }
                                            }
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                replyText
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                        }

                                        1 -> {
                                            var attachmentPath = message.reply_attachment
                                            // getFileIconPath gives a kind code for the
                                            // attachment. Kinds 1 and 2 get a Glide preview, and
                                            // any other code gets a fixed icon from
                                            // Helper.getAttachmentIcon.
                                            val fileIconPath =
                                                FileFormatHelper.getInstance()
                                                    .getFileIconPath(attachmentPath)
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                            /*For file type 2 show the .jpg preview stored next to the attachment*/
                                            if (fileIconPath == 2 && !attachmentPath!!.contains("storage/emulated/0/")) {
                                                // Paths already containing storage/emulated/0/ are
                                                // used as they are, and others are resolved by
                                                // Helper.getAttachmentPath. For kind 2 the extension
                                                // of the resolved path is then swapped, so x.abc
                                                // becomes x.jpg. A resolved path with no dot makes
                                                // lastIndexOf return -1 and substring throw, which
                                                // the outer catch logs.
                                                attachmentPath =
                                                    Helper.getAttachmentPath(
                                                        this.context,
                                                        message.reply_attachment!!
                                                    )
                                                attachmentPath =
                                                    attachmentPath!!.substring(
                                                        0,
                                                        attachmentPath!!.lastIndexOf(".")
                                                    ) + ".jpg"
                                            } else if (!attachmentPath!!.contains("storage/emulated/0/")) {
                                                attachmentPath =
                                                    Helper.getAttachmentPath(
                                                        this.context,
                                                        attachmentPath!!
                                                    )!!
                                            }
                                            //glide binding
                                            if (fileIconPath == 1 || fileIconPath == 2) {
                                                // Glide loads the path into the small attachment
                                                // view with a camera placeholder, and CENTER_CROP
                                                // fills the box with the preview.
                                                Glide.with(this.context).load(attachmentPath)
                                                    .placeholder(R.drawable.ic_camera)
                                                    .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                    ImageView.ScaleType.CENTER_CROP
                                            } else {
                                                // Non-preview kinds show the icon from
                                                // Helper.getAttachmentIcon centred without cropping.
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                    .setImageResource(
                                                        Helper.getAttachmentIcon(
                                                            fileIconPath
                                                        )
                                                    )
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                    ImageView.ScaleType.CENTER_INSIDE
                                            }
                                            (binding.replyItem.findViewById(R.id.repliedMsgAttachment) as ImageView).visibility =
                                                View.VISIBLE
                                            // The file name is taken from the final path, so for
                                            // kind 2 it shows the swapped .jpg name rather than
                                            // the original file's.
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                FileFormatHelper.getInstance()
                                                    .getFileName(attachmentPath)
                                        }

                                        2 -> {
                                            // Quoted contact: a user icon, then contact_name and
                                            // contact_number on two lines joined by a space, a
                                            // newline and a space. A null reply_message or an
                                            // unparsable one throws at the !!.
                                            val contactData =
                                                Helper.stringToJsonObject(message.reply_message!!)!!
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE

                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .setImageResource(R.drawable.ic_user_white)
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                contactData.optString("contact_name") + " \n " + contactData.optString(
                                                    "contact_number"
                                                )

                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE

                                        }

                                        3 -> {
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE

                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .setImageResource(R.drawable.ic_message_type_location)
                                            // Location quote: a fixed location icon with
                                            // location_name as the text.
                                            val location =
                                                Helper.stringToJsonObject(message.reply_message)!!
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                location.optString("location_name")
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE

                                        }

                                        23 -> {
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            // Audio quote: the same white mic icon is used for
                                            // either isMine value, with the Audio_Message label as
                                            // the text.
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(
                                                if (message.isMine == 1) R.drawable.ic_mic_small_white else R.drawable.ic_mic_small_white
                                            )
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                context.getString(R.string.Audio_Message)
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE

                                        }

                                        24 -> { //image editor
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            // img is handed to Glide exactly as stored in the JSON
                                            // and cropped to a circle, with a white image
                                            // placeholder while it loads. title becomes the text.
                                            val imgEditor =
                                                Helper.stringToJsonObject(message.reply_message)!!
                                            Glide.with(this.context).load(imgEditor.optString("img"))
                                                .placeholder(
                                                    ContextCompat.getDrawable(
                                                        context,
                                                        R.drawable.ic_attachment_img_white
                                                    )
                                                )
                                                .circleCrop()
                                                .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                imgEditor.optString("title")
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE
                                        }

                                        26 -> { //code editor
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE

                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .setImageResource(R.drawable.ic_code_icon_white)
                                            // The shown name comes from reply_attachment, not from
                                            // the JSON in reply_message.
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                FileFormatHelper.getInstance()
                                                    .getFileName(message.reply_attachment)

                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE
                                        }

                                        27 -> { //calendar
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            // Calendar quotes hide the attachment and show the
                                            // date line and title instead. The reset at the top of
                                            // this method undoes both changes for the next row
                                            // bound here.
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.VISIBLE
                                            val calendar =
                                                Helper.stringToJsonObject(message.reply_message!!)!!

                                            val date = calendar.optString("date")
                                            // date is converted from UTC by
                                            // Helper.utcDateToLocalDate and must then parse as
                                            // yyyy-MM-dd before TimeHelper.dateFormats formats it.
                                            // A string in any other shape makes
                                            // SimpleDateFormat.parse throw a ParseException, which
                                            // is caught below.
                                            val dte = Helper.utcDateToLocalDate(date)
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                                TimeHelper.getInstance().dateFormats(
                                                    SimpleDateFormat(
                                                        "yyyy-MM-dd",
                                                        Locale.getDefault()
                                                    ).parse(dte)
                                                )

                                            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                                calendar.optString("title")
                                            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                                View.VISIBLE

                                            val startTime = calendar.optString("start_time")
                                            // start_time and end_time are each localised from UTC,
                                            // parsed as yyyy-MM-dd HH:mm:ss and reformatted as
                                            // hh:mm aa. For example, local times 14:05:00 and
                                            // 15:30:00 give 02:05 PM - 03:30 PM under an English
                                            // default locale.
                                            val startTimeDte =
                                                Helper.utcDateTimeToLocal(startTime)
                                            val startTimeDates = SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss",
                                                Locale.getDefault()
                                            ).parse(startTimeDte)

                                            val endTime = calendar.optString("end_time")
                                            val endTimeDte =
                                                Helper.utcDateTimeToLocal(endTime)
                                            val endTimeDates = SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss",
                                                Locale.getDefault()
                                            ).parse(endTimeDte)

                                            val startTimeFinal = SimpleDateFormat(
                                                "hh:mm aa",
                                                Locale.getDefault()
                                            ).format(startTimeDates)
                                            val endTimeFinal = SimpleDateFormat(
                                                "hh:mm aa",
                                                Locale.getDefault()
                                            ).format(endTimeDates)

                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                "$startTimeFinal - $endTimeFinal"

                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE

                                        }

                                        28 -> {
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.VISIBLE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                            // Same path handling and preview choice as type 1:
                                            // kind 2 shows the swapped .jpg preview, and kinds 1
                                            // and 2 go through Glide.
                                            var attachmentPath = message.reply_attachment
                                            val fileIconPath =
                                                FileFormatHelper.getInstance()
                                                    .getFileIconPath(attachmentPath)
                                            /*For file type 2 show the .jpg preview stored next to the attachment*/
                                            if (fileIconPath == 2 && !attachmentPath!!.contains("storage/emulated/0/")) {
                                                attachmentPath =
                                                    Helper.getAttachmentPath(
                                                        context,
                                                        message.reply_attachment!!
                                                    )
                                                attachmentPath =
                                                    attachmentPath!!.substring(
                                                        0,
                                                        attachmentPath!!.lastIndexOf(".")
                                                    ) + ".jpg"
                                            } else if (!attachmentPath!!.contains("storage/emulated/0/")) {
                                                attachmentPath =
                                                    Helper.getAttachmentPath(context, attachmentPath!!)!!
                                            }
                                            if (fileIconPath == 1 || fileIconPath == 2) {
                                                Glide.with(context).load(attachmentPath)
                                                    .placeholder(R.drawable.ic_camera)
                                                    .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                    ImageView.ScaleType.CENTER_CROP
                                            } else {
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                    .setImageResource(
                                                        Helper.getAttachmentIcon(
                                                            fileIconPath
                                                        )
                                                    )
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                    ImageView.ScaleType.CENTER_INSIDE
                                            }
                                            (binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)).visibility =
                                                View.VISIBLE
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                FileFormatHelper.getInstance()
                                                    .getFileName(attachmentPath)
                                        }

                                        else -> {
                                            // Fallback text with special characters replaced.
                                            // Unlike type 0, colour spans are not stripped here.
                                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                                Helper.replaceSpecialChar(message.reply_message!!)
                                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                                View.GONE
                                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                                View.GONE
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Logs the error and leaves the reply block as far as it got.
                                    Helper.printExceptions(e)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the card background, then fills either the recall line (status 2) or the contact card
     * taken from the message JSON. For a live message txtMsg is emptied, so the card alone carries
     * the content. contact_name and contact_number fill the card, the number is looked up among
     * known users to choose the action icon, and contact_avatar chooses the picture.
     */
    fun setTextMessageData(message: Messenger) {
        binding.clContactView.findViewById<RelativeLayout>(R.id.contactDataHolder).background =
            ContextCompat.getDrawable(context, R.drawable.item_self_contact_background)
        if (message.status == 2) {
            // Default recall wording: isMine 1 gives You_recalled_this_message, and any other
            // value gives This_message_was_recalled.
            var value = if (message.isMine == 1) {
                context.getString(R.string.You_recalled_this_message)
            } else {
                context.getString(R.string.This_message_was_recalled)
            }

            // When ENTITY_TYPE is 2 and message holds JSON, user_id overrides the default. Another
            // user's id gives name plus recalled_this_message, so name B gives B, a space, then
            // recalled_this_message. This user's id gives You_recalled_this_message. A parse
            // failure keeps the default.
            if (ChatActivity.ENTITY_TYPE == 2 && message.message != null && message.message!!.contains(
                    "{"
                )
            ) {
                try {
                    val json = Helper.stringToJsonObject(message.message)
                    json?.let {
                        if (json.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                            val name = json.optString("name")
                            value = "$name ${context.getString(R.string.recalled_this_message)}"
                        } else if (json.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                            value = context.getString(R.string.You_recalled_this_message)
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            binding.txtMsg.text = value
            // Recall text always uses recall_textcolor, whatever the theme.
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        } else {
            // Emptied so recall text from an earlier bind does not stay on a recycled view. The
            // colour is still set for the theme.
            binding.txtMsg.text = ""
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )

            // A null result from stringToJsonObject throws a NullPointerException here, outside
            // any try, and ends the bind. A live message therefore needs valid contact JSON.
            val json = Helper.stringToJsonObject(message.message)!!
            json?.let {
                binding.clContactView.findViewById<TextView>(R.id.contactName).text =
                    json.optString("contact_name")
                binding.clContactView.findViewById<TextView>(R.id.contactPhone).text =
                    json.optString("contact_number")
            }

            // The number is checked against the local user table through userDAO on every bind,
            // and the action icon is chosen from the result.
            val checkNumberMatch = MessengerApplication.dataBase.userDAO.checkMobileNumberMatch(json.optString("contact_number"))
            //A matched user other than the one in this one-to-one chat gets the view-profile icon, otherwise the add-contact icon
            if (checkNumberMatch != null && checkNumberMatch.user_id > 0 && ChatActivity.ENTITY_TYPE == 1 && ChatActivity.ENTITY_ID != checkNumberMatch.user_id.toString()) {
                // For example, ENTITY_TYPE 1 with ENTITY_ID "7" and a match whose user_id is 9
                // shows the view-profile icon. A match with user_id 7 or 0, no match, or any
                // ENTITY_TYPE other than 1 shows the add-contact icon.
                binding.clContactView.findViewById<ImageButton>(R.id.sharedContactAddtoContacts).setImageResource(R.drawable.ic_group_view_profile)
            } else {
                binding.clContactView.findViewById<ImageButton>(R.id.sharedContactAddtoContacts).setImageResource(R.drawable.ic_add_contact)
            }
            // Name and phone are set to white_color in either theme.
            binding.clContactView.findViewById<TextView>(R.id.contactName).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white_color
                )
            )
            binding.clContactView.findViewById<TextView>(R.id.contactPhone).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white_color
                )
            )
            // A blank contact_avatar, or the literal text null, loads the bundled user icon
            // through Glide, cropped to a circle. Otherwise the value is resolved by
            // Helper.getAttachmentPath, and the same icon shows while loading or when the load
            // fails.
            if (json.optString("contact_avatar") == null || json.optString("contact_avatar")
                    .trim().isEmpty() || json.optString("contact_avatar")
                    .trim() == "null"
            ) {
                Glide.with(context)
                    .load(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_user_white
                        )
                    )
                    .centerCrop()
                    .placeholder(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_user_white
                        )
                    )
                    .transform(CircleCrop())
                    .into(binding.clContactView.findViewById(R.id.contactPic))
            } else {
                // Loads the resolved avatar with a centre crop and then a circle crop. The user
                // icon serves as both the placeholder and the error image.
                Glide.with(context)
                    .load(
                        Helper.getAttachmentPath(
                            context,
                            json.optString("contact_avatar")
                        )
                    )
                    .centerCrop()
                    .placeholder(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_user_white
                        )
                    )
                    .error(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_user_white
                        )
                    )
                    .transform(CircleCrop())
                    .into(binding.clContactView.findViewById(R.id.contactPic))
            }
        }
    }

    /**
     * Returns the listener's answer, so the listener decides whether the long press is consumed.
     * adapterPosition is read when the press happens, and it is RecyclerView.NO_POSITION when the
     * holder no longer maps to an adapter item.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Every tap registered in bindData arrives here. The view passed on tells the listener which
     * child was hit, and the position tells it which message.
     */
    override fun onClick (v: View){
        listener.onMessageClick(v, adapterPosition)
    }
}
