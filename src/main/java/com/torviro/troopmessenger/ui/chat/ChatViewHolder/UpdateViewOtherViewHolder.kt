/*
 * Binds one Messenger record into an incoming chat row whose main text is the update-prompt
 * string, while the rest of the row comes from the message fields: avatar or initials, user label,
 * header, timestamp, status markers and a quoted-reply preview. bindData is the only entry point.
 * It sets the text first, then either fills the reply preview or, for status 2, switches to the
 * recall look, and then runs the decorator methods in a fixed order. Rows are recycled, so most
 * steps set visibility both ways rather than only showing views. boundMessage ties the delayed
 * highlight reset to the current bind. Taps on every registered child view go to the
 * MessageClickListner together with the adapter position.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.torviro.troopmessenger.databinding.ItemChatOthersTextBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Holds the row binding, the click listener and a Context. The helper methods use the context
 * property, while bindData uses its own context argument for the recall drawable and the bubble
 * background. The class implements both click interfaces, so this one instance serves as the
 * listener for every child view that bindData wires up.
 */
class UpdateViewOtherViewHolder(
    var binding: ItemChatOthersTextBinding,
    var listener: MessageClickListner,
    var context: Context,
    var mainHander: Handler
) :
    RecyclerView.ViewHolder(binding.root),
    View.OnLongClickListener, View.OnClickListener {

    /**
     * Message from the latest bindData call. The highlight timer in setBackground compares against
     * it by identity, so a timer started for an earlier message cannot clear the highlight of a
     * row that has since been rebound to another message.
     */
    private var boundMessage: Messenger? = null

    /**
     * Returns the listener's answer, so the listener decides whether the long press is consumed.
     * adapterPosition can be RecyclerView.NO_POSITION while the holder is being removed.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Every view registered in bindData reports here. The listener tells them apart by the view
     * argument and the position.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, adapterPosition)
    }

    /**
     * Order matters. setTextMessageData runs first, so the status branch only changes the typeface
     * and drawable of text that is already set. setBackground runs before setViewSelection, so a
     * selected row ends with the selection colour rather than a cleared background.
     */
    fun bindData(context: Context, message: Messenger) {
            // Stored before any other step, so a pending highlight timer from the previous bind
            // sees a different message and leaves this row alone.
            boundMessage = message
            setTextMessageData(message)
            // Any status other than 2 gets the reply preview and the regular typeface. The start
            // drawable is cleared because a recycled row may still carry the recall icon from an
            // earlier status-2 bind.
            if (message.status != 2) {
                setReplyMessage(message)
                binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                binding.txtMsg.typeface = MessengerApplication.regularTypeface
            } else {
                binding.txtMsg.typeface = MessengerApplication.italicTypeface
                    val drawable =
                        ContextCompat.getDrawable(context,  R.drawable.ic_recall_small_gray)
                binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                binding.replyItem.visibility = View.GONE
                binding.youtubeWebview.visibility = View.GONE
                // INVISIBLE keeps the icon's space, but setIndicators later sets this same icon to
                // GONE on every bind.
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.INVISIBLE
            }

            if (binding.txtMsg != null) {
                // LinkMovementMethod lets link spans inside the text react to taps.
                binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
            }

            // The bubble drawable is chosen from isMine and the theme. isMine 0 gives others in
            // the dark theme and ic_chat_other_new otherwise; any other isMine value picks mines
            // or ic_chat_mine_new.
            binding.llOthersView.background = ContextCompat.getDrawable(
                context, if (message.isMine == 0) {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
                } else {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
                }
            )

            setIndicators(message)
            setUserLable(message)
            setTimeStamp(message)
            setBackground(message)
            setUnreadMessage(message)
            // Only the selected case is applied here. An unselected row keeps the colour
            // setBackground just set, either the highlight or transparent.
            if (message.isSelected == 1) setViewSelection(message.isSelected == 1)
            setHeader(message)
            // Listeners are set again on every bind. Each call replaces the previous listener on
            // that view, so nothing accumulates across recycles.
            binding.viewItem.setOnLongClickListener(this)
            binding.viewItem.setOnClickListener(this)
            binding.replyItem.setOnClickListener(this)
            binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setOnClickListener(this)
            binding.messageSentView.setOnClickListener(this)
            binding.txtMsg.setOnClickListener(this)
            binding.itemLeftHolder.setOnClickListener(this)
        }

    /**
     * The label appears only when user_label is non-blank, is not the text "null", and
     * ChatActivity.convisEmployeeLabelEnabled is true. In group chats the left column is VISIBLE
     * for the first message of a run (isSameMember 0) and INVISIBLE for follow-ups, so the bubbles
     * stay aligned. Outside groups the column is GONE.
     */
    fun setUserLable(message: Messenger) {
        if (message.user_label != null && message.user_label!!.trim().isNotEmpty() && !message.user_label!!.trim()
                .equals("null") && ChatActivity.convisEmployeeLabelEnabled
        ) {
            binding.tvUserDesignation.visibility = View.VISIBLE
            binding.tvUserDesignation.text = message.user_label
        } else {
            binding.tvUserDesignation.visibility = View.GONE
        }

        if (message.is_group == 1) {
            binding.itemLeftHolder.visibility =
                if (message.isSameMember == 0) View.VISIBLE else View.INVISIBLE
            // The avatar string must be non-blank and not "null". It is resolved by
            // Helper.getAttachmentPath, whose result is asserted non-null, and Glide shows
            // ic_no_user_pic while loading and on error.
            if (message.user_avatar != null && message.user_avatar!!.trim().isNotEmpty() && message.user_avatar!!.trim() != "null"
            ) {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                val imagePath = Helper.getAttachmentPath(context, message.user_avatar!!)!!
                // DiskCacheStrategy.ALL stores both the source and the transformed image on disk,
                // so rebinding the same avatar can be served from cache.
                Glide.with(context).load(imagePath).circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.userPic)
                binding.spaceView.visibility =
                    if (message.isSameMember == 0) View.VISIBLE else View.GONE
            } else {
                // Without an avatar the initials from sender_name are shown. sender_name must be
                // non-null here, or the !! throws.
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(
                    message.sender_name!!
                )
            }
        } else {
            binding.itemLeftHolder.visibility = View.GONE
        }
        // This runs for every branch, including non-group rows, and overrides the value set inside
        // the avatar branch. isSameMember 0 shows spaceView; any other value hides it.
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
    }

    /**
     * The banner shows when progrssvalue's text contains the localized Unread_Messages string. The
     * whole progrssvalue is then used as the banner text, not only the matched part.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            val unread_message =
                binding.clHeader.findViewById<TextView>(R.id.unread_message_text)
            unread_message.text = message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.GONE
        }
    }

    /**
     * isBackground 1 paints the row with the theme's shadow colour for 1500 ms. Because the
     * interval equals the duration, onTick has no work and only onFinish matters. Any other value
     * clears the row to transparent, so recycled rows lose a stale highlight.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            )
            object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // Identity check against boundMessage. If the holder was rebound during the
                    // 1500 ms, the new row's background is left untouched.
                    if (boundMessage === message) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    }

                    // Runs even when the row was rebound. It updates the message instance captured
                    // when the timer started, not whatever message the row shows now.
                    message.background = 0

                }
            }.start()
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * context is cast to Activity, so this method needs the holder to be built with an Activity
     * context; otherwise it throws ClassCastException. true uses the theme's shadow colour and
     * false uses transparent.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            )
        } else {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * The header label is shown only when isHeader is 1, but its text is set from
     * chatTimeHeaderLable on every bind. The sender-name line appears only for the first message
     * of a run in a group, passed through Helper.captilizeText. sender_name must be non-null in
     * that case.
     */
    private fun setHeader(message: Messenger) {

        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        val notificationText =
            binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable)
        notificationText.text = message.chatTimeHeaderLable
        binding.messageSentView.visibility =
            if (message.isSameMember == 0 && message.is_group == 1) View.VISIBLE else View.GONE
        if (message.isSameMember == 0 && message.is_group == 1) {
            binding.messageSentBy.text = Helper.captilizeText(
                message.sender_name!!
            )
        }
    }

    /**
     * created_at must be non-null. It goes through Helper.indiaTimeTolocalTime1 and is then
     * formatted by TimeHelper's getMessagesTime, drawn in the fixed timestamp_color_other.
     */
    private fun setTimeStamp(message: Messenger) {
        val timeStamp =
            binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp)
        timeStamp.text =
            TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(context, R.color.timestamp_color_other)
        )
    }

    /**
     * Every marker is hidden for status 2; otherwise each marker follows its own flag being 1.
     * Images are assigned only to markers that end up visible. Example: status 0, is_flag 1 and
     * pin 0 give ivFlag visible with ic_flag_red, while ivPin is GONE.
     */
    private fun setIndicators(
        message: Messenger
    ) {
        binding.ivForwad.visibility =
            if (message.status != 2 && message.is_forward == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility =
            if (message.status != 2 && message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility =
            if (message.status != 2 && message.is_flag == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility =
            if (message.status != 2 && message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility =
            if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE)
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE)
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == View.VISIBLE)
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE)
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE)
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        // Respond-later and read-receipt icons follow the same rule: hidden for status 2,
        // otherwise shown when their flag is 1.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt == 1) View.VISIBLE else View.GONE
        // The image is chosen even when the icon is hidden. read_receipt_status 1 gives the active
        // icon; anything else, or status 2, gives the inactive one.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )
        // An edited message gets a pencil drawable and text from TimeHelper.getMessageEditedTime,
        // built from edited_at and created_at. Both must be non-null. Type 26 also appends who
        // made the edit.
        if (message.status != 2 && message.is_edited == 1) {
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            if (message.status != 2 && message.message_type == 26) {
                try {
                    // A blank or "null" message body skips the text update, so tvEditMessage keeps
                    // whatever text it had from an earlier bind.
                    if (message.message != null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                        val `object` = Helper.stringToJsonObject(message.message)
                        // If edited_by equals ChatActivity.WORKSPACEUSERID, the Myself string is
                        // used; otherwise edited_name is used. A null parse gives an empty name,
                        // so the line ends with a trailing space. Example:
                        // {"edited_by":"7","edited_name":"N"} with WORKSPACEUSERID "7" gives the
                        // edited time, a space, and the Myself string.
                        val message_custom_name: String = if (`object` != null) {
                            if (`object`.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                `object`.optString("edited_name")
                            }
                        } else {
                            ""
                        }
                        binding.tvEditMessage.text =
                            TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(
                                    message.edited_at!!
                                ), Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + message_custom_name
                    }
                } catch (e: Exception) {
                    // A parse error or a null date here is logged, and the edited label keeps its
                    // previous text.
                    Helper.printExceptions(e)
                }
            } else {
                if (message.status != 2) binding.tvEditMessage.text =
                    TimeHelper.getInstance().getMessageEditedTime(
                        Helper.indiaTimeTolocalTime1(message.edited_at!!), Helper.indiaTimeTolocalTime1(
                            message.created_at!!
                        )
                    )
            }
        }
        // Hidden on every bind of this holder, including status-2 rows.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
    }

    /**
     * With is_reply 1, the quoted preview is filled in stages: theme colours, the sender-name
     * line, the background, then one content case. The cases are checked in order: a deleted reply
     * whose original is "{}"; reply_message_type above 29; reply_message_status 0;
     * reply_message_status 2; and finally a branch by reply_message_type.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility =
            if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {
            // These colours are reset on every bind because the branches below recolour
            // repliedMessage for deleted, recalled and unknown-type states.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(
                    context,  R.color.message_text_color)
                )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(
                    context,  R.color.message_text_color)
                )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(
                    context,  R.color.message_text_color)
                )
            // The typeface is reset because the recalled branch sets italic, and a recycled
            // preview would otherwise keep it.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.regularTypeface
            val userName = binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
            // A non-blank reply_sender_name is used first. Otherwise an orizinal_message
            // containing "{" is parsed for sender_id and sender_name, and anything else gives an
            // empty name. If parsing throws, the current message's sender_name is used, and it
            // must be non-null.
            userName.text =
                if (message.reply_sender_name != null && message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!.trim() != "null") {
                    // When a name is present, a null reply_sender_id counts as another member's.
                    if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) context.getString(R.string.You) else message.reply_sender_name!!
                } else if (message.orizinal_message != null && message.orizinal_message!!.trim()
                        .isNotEmpty() && message.orizinal_message!!.trim().contains("{")
                ) {
                    try {
                        val json = Helper.stringToJsonObject(message.orizinal_message)
                        if (json != null) if (json.optString("sender_id") == ChatActivity.WORKSPACEUSERID) context.getString(
                                R.string.You
                            ) else json.optString("sender_name") else ""
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        message.sender_name!!
                    }
                } else ""
            userName.visibility = View.VISIBLE
            // tvCcTitle is hidden here; only reply type 27 shows it again.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE

            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.item_other_reply_background))


            // reply_sender_id decides when it is present. Otherwise the current message's
            // sender_id is compared as a string. Example: reply_sender_id null, sender_id 7 and
            // WORKSPACEUSERID "7" give true.
            val sentByMyself =
                if (message.reply_sender_id != null) message.reply_sender_id == ChatActivity.WORKSPACEUSERID else (message.sender_id.toString() == ChatActivity.WORKSPACEUSERID)

            //reply view visibility on surface
            if (message.is_reply == 1) {
                // A deleted reply whose original trims to "{}" (so "  {}  " also matches) shows
                // the deleted text. The name line is INVISIBLE, so the preview keeps its height.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val drawable = ContextCompat.getDrawable(context,  R.drawable.ic_small_delete_white)
                    val messageStatus = binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                    messageStatus.text = context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawable, null, null, null
                    )
                } else {
                    // Any reply type above 29 gets the update prompt with a warning icon: 30 lands
                    // here, while 29 goes on to the status checks. The text, colour and icon do
                    // not depend on sentByMyself.
                    if (message.reply_message_type > 29) {
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                        val drawable: Drawable?
                        if (sentByMyself) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                            drawable = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                            drawable = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                        // compoundDrawablePadding is in pixels, so the icon and the text are 12 px
                        // apart.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .compoundDrawablePadding = 12
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.GONE
                    } else {
                        //setting the delete message in reply area in surface
                        if (message.reply_message_status == 0) {
                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            val message_deleted_name: String
                            // In a one-to-one chat, a quoted message sent by this user gives
                            // You_deleted_this_message directly; every other case looks for a
                            // name.
                            message_deleted_name = if (message.is_group == 0 && sentByMyself) {
                                context.resources.getString(R.string.You_deleted_this_message)
                            } else {
                                var message_custom_name = ""
                                try {
                                    // The original is parsed, and only when its "message" field
                                    // itself contains "{" is that nested JSON checked for name,
                                    // sender_name and member_name, in that order. Example:
                                    // {"message":"{\"member_name\":\"N\"}"} yields N. A null parse
                                    // makes the !! throw, which the catch turns into an empty
                                    // name.
                                    if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                            .isNotEmpty() && message.orizinal_message!!.trim()
                                            .contains("{")
                                    ) {
                                        var jsonObject = Helper.stringToJsonObject(message.orizinal_message!!)
                                        val deleted_message = jsonObject!!.optString("message")
                                        if (deleted_message.contains("{")) {
                                            jsonObject = Helper.stringToJsonObject(
                                                jsonObject.optString("message")
                                            )
                                            if (jsonObject != null && jsonObject.has("name")) {
                                                message_custom_name = jsonObject.optString("name")
                                            } else if (jsonObject != null && jsonObject.has("sender_name")) {
                                                message_custom_name = jsonObject.optString("sender_name")
                                            } else if (jsonObject != null && jsonObject.has("member_name")) {
                                                message_custom_name = jsonObject.optString("member_name")
                                            }
                                        }
                                    } else if (message.reply_message != null && message.reply_message!!.trim()
                                            .isNotEmpty() && message.reply_message!!.trim() != "null") {
                                        if (message.reply_message!!.contains("{")) {
                                            val jsonObject = Helper.stringToJsonObject(
                                                message.reply_message!!
                                            )
                                            if (jsonObject!!.has("name")) {
                                                message_custom_name = jsonObject.optString("name")
                                            } else if (jsonObject.has("sender_name")) {
                                                message_custom_name = jsonObject.optString("sender_name")
                                            } else if (jsonObject.has("member_name")) {
                                                message_custom_name = jsonObject.optString("member_name")
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                                // A non-blank name found above is put before deleted_this_message,
                                // and an empty one selects This_message_was_deleted.
                                if (!message_custom_name.trim().isEmpty()) {
                                    message_custom_name + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                                } else {
                                    MessengerApplication.context.getString(R.string.This_message_was_deleted)
                                }
                            }
                            // The delete icon is white when the quoted message was this user's own
                            // and gray otherwise. The text colour is the same in both cases.
                            val drawable = if (sentByMyself) {
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_small_delete_white
                                )
                            } else {
                                ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                            }
                            if (sentByMyself)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                    )
                                )
                            else
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                    )
                                )
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = message_deleted_name
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

                        }
                        //recalled message
                        else if (message.reply_message_status == 2) {
                            // Italic marks the recall state; the typeface reset near the top of
                            // this method undoes it on the next bind.
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                                MessengerApplication.italicTypeface
                            val drawable = if (sentByMyself) {
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_recall_small_white
                                )
                            } else {
                                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                            }
                            var message_custom_name = ""
                            // reply_message JSON decides the wording. Example:
                            // {"user_id":"7","name":"N"} with WORKSPACEUSERID "7" gives the You
                            // string plus recalled_this_message; user_id "8" gives "N" plus
                            // recalled_this_message. A null parse makes the !! throw, and the
                            // catch picks the text from sentByMyself.
                            message_custom_name = try {
                                if (message.reply_message != null && message.reply_message!!.trim()
                                        .isNotEmpty() && message.reply_message!!.trim() != "null") {
                                    val message_object =
                                        Helper.stringToJsonObject(message.reply_message!!)
                                    if (message_object!!.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                        context.getString(R.string.You) +
                                                " " + context.getString(R.string.recalled_this_message)
                                    } else {
                                        (message_object.optString("name") + " " +
                                                context.getString(R.string.recalled_this_message))
                                    }
                                } else {
                                    if (sentByMyself) {
                                        context.getString(R.string.You) +
                                                " " + context.getString(R.string.recalled_this_message)
                                    } else {
                                        context.getString(R.string.This_message_was_recalled)
                                    }
                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                                if (sentByMyself) {
                                    context.getString(R.string.You) + " " +
                                            context.getString(R.string.recalled_this_message)
                                } else {
                                    context.getString(R.string.This_message_was_recalled)
                                }
                            }
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                message_custom_name
                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            //other message
                        } else {
                            // Clears icons left over from the deleted or recalled states and shows
                            // the attachment image. The branches below then decide rlImage, the
                            // image and its scale type.
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                View.VISIBLE
                            try {
                                when (message.reply_message_type) {
                                    0 -> {
                                        // Type 0 copies the cleaned text into a SpannableString
                                        // and removes every ForegroundColorSpan, so the preview
                                        // colour set above applies to the whole text.
                                        val spannable =
                                            SpannableString(Helper.replaceSpecialChar(message.reply_message!!))
                                        val spans: Array<ForegroundColorSpan> = spannable.getSpans(
                                            0,
                                            spannable.length,
                                            ForegroundColorSpan::class.java
                                        )
                                        if (spans.isNotEmpty()) {
                                            for (i in spans.indices) {
                                                if (spans[i] != null)
                                                    spannable.removeSpan(spans[i])
                                            }
                                        }
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            spannable
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                    }
                                    // attachment: image and pdf types get a preview, others an icon
                                    1, 28 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        // fileType comes from getFileIconPath. Paths containing
                                        // storage/emulated/0/ are used unchanged; other paths are
                                        // resolved by Helper.getAttachmentPath. For fileType 2 the
                                        // resolved path's extension is swapped for .jpg, for
                                        // example ".../clip.mp4" becomes ".../clip.jpg". A null
                                        // reply_attachment, or a path without a dot, throws, and
                                        // the catch at the end logs it.
                                        var filepath = message.reply_attachment
                                        val fileType =
                                            FileFormatHelper.getInstance().getFileIconPath(filepath)
                                        if (fileType == 2 && !filepath!!.contains("storage/emulated/0/")) {
                                            val path = Helper.getAttachmentPath(
                                                context,
                                                message.reply_attachment!!
                                            )!!
                                            filepath = path.substring(
                                                0,
                                                path.lastIndexOf(".")
                                            ) + ".jpg"
                                        } else if (!filepath!!.contains("storage/emulated/0/")) {
                                            filepath = Helper.getAttachmentPath(
                                                context,
                                                filepath
                                            )!!
                                        }
                                        // fileType 1 or 2 is loaded by Glide with ic_camera as
                                        // placeholder and CENTER_CROP. Other types get a fixed
                                        // icon from Helper.getAttachmentIcon with CENTER_INSIDE.
                                        if (fileType == 1 || fileType == 2) {
                                            Glide.with(context).load(filepath)
                                                .placeholder(R.drawable.ic_camera).into(
                                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                )
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_CROP
                                        } else {
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(
                                                Helper.getAttachmentIcon(fileType)
                                            )
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                                ImageView.ScaleType.CENTER_INSIDE
                                        }
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                            View.VISIBLE
                                        // The name comes from the final filepath, so for fileType
                                        // 2 the shown name ends in .jpg.
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            FileFormatHelper.getInstance().getFileName(filepath)
                                    }
                                    // contact_name and contact_number are joined with " \n ",
                                    // which puts the number on a second line. A null parse throws
                                    // at !! and is caught below.
                                    2 -> {
                                        val json = Helper.stringToJsonObject(message.reply_message!!)!!
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_user_white)
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            json.optString("contact_name") + " \n " + json.optString("contact_number")
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    // Type 3 shows a location icon and location_name; a null parse
                                    // throws at !! and is caught below.
                                    3 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_message_type_location)
                                        val json = Helper.stringToJsonObject(message.reply_message)!!
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            json.optString("location_name")
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    // Type 23 shows a microphone icon with the fixed Audio_Message
                                    // string; no message content is read.
                                    23 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_mic_small_white)
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                            .text = context.getString(R.string.Audio_Message)
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    // The image view was already made VISIBLE above. Glide loads
                                    // the "img" value cropped to a circle, with
                                    // ic_attachment_img_white shown while loading, and the text
                                    // shows "title".
                                    24 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        val json = Helper.stringToJsonObject(message.reply_message)!!
                                        Glide.with(context).load(json.optString("img"))
                                            .placeholder(
                                                ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white)
                                            ).circleCrop().into(
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            )
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            json.optString("title")
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    // Type 26 shows a code icon and the file name taken from
                                    // reply_attachment.
                                    26 -> {
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_code_icon_white)
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            FileFormatHelper.getInstance()
                                                .getFileName(message.reply_attachment)
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    // Type 27 hides the attachment image and shows the date view
                                    // and the title. "date" goes through
                                    // Helper.utcDateToLocalDate, is parsed as yyyy-MM-dd and is
                                    // formatted by TimeHelper.dateFormats.
                                    27 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.VISIBLE
                                        val json = Helper.stringToJsonObject(message.reply_message!!)!!
                                        val date = Helper.utcDateToLocalDate(json.optString("date"))
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                            TimeHelper.getInstance().dateFormats((SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).parse(date))
                                        binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                            json.optString("title")
                                        binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                            View.VISIBLE
                                        // start_time and end_time pass through
                                        // Helper.utcDateTimeToLocal, are parsed as yyyy-MM-dd
                                        // HH:mm:ss and are shown as hh:mm aa. Example: local
                                        // 09:30:00 and 14:05:00 give "09:30 AM - 02:05 PM", with
                                        // the AM/PM text depending on the default locale.
                                        val dateStart = (SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss",
                                            Locale.getDefault()
                                        )).parse(
                                            Helper.utcDateTimeToLocal(
                                                json.optString(
                                                    "start_time"
                                                )
                                            )
                                        )
                                        val dateEnd = (SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss",
                                            Locale.getDefault()
                                        )).parse(
                                            Helper.utcDateTimeToLocal(
                                                json.optString(
                                                    "end_time"
                                                )
                                            )
                                        )
                                        val startTime =
                                            (SimpleDateFormat("hh:mm aa", Locale.getDefault())).format(
                                                dateStart
                                            )
                                        val endTime =
                                            (SimpleDateFormat("hh:mm aa", Locale.getDefault())).format(
                                                dateEnd
                                            )
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            "$startTime - $endTime"
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    else -> {
                                        // Every other type up to 29 (for example 4 to 22 and 25)
                                        // shows the Helper.replaceSpecialChar text with its spans
                                        // kept. reply_message must be non-null.
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            Helper.replaceSpecialChar(message.reply_message!!)!!
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                // Any parse, null or format failure in these branches is logged,
                                // and the preview keeps whatever this bind had already set on it.
                                Helper.printExceptions(e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Whatever the sender, the text is the Please_update_the_app_to_see_this_message string in
     * recall_textcolor. bindData may then switch it to italics with the recall icon for status 2.
     */
    private fun setTextMessageData(message: Messenger) {
        if (binding.txtMsg != null) {
            if (message.sender_id.toString() == ChatActivity.WORKSPACEUSERID) {
                binding.txtMsg.text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
            } else {
                binding.txtMsg.text = context.resources
                    .getString(R.string.Please_update_the_app_to_see_this_message)
            }
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.recall_textcolor
                )
            )
        }
    }

}
