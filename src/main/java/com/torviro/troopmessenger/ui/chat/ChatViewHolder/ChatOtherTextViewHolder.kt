/*
 * Binds a Messenger text message to a RecyclerView row built from ItemChatOthersTextBinding.
 * bindData is the single entry point. It sets the message text first, which is a recall notice, a
 * search-highlighted body or a plain body. It then applies either recall styling or the quoted
 * reply preview, followed by bubble, markers, label and avatar, time, highlight, unread banner,
 * selection and date header, and finally registers the holder as click and long-click listener.
 * Because rows are recycled, most steps set visibility, text, colour and drawable on both
 * branches, so an earlier message's state does not stay. The holder shares boundMessage with its
 * highlight timer and reads static state from ChatActivity and Theme, such as WORKSPACEUSERID,
 * filter_search_text, ENTITY_TYPE and PRESENT_THEME.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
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
import java.util.regex.Pattern

/**
 * Holds one row's views and forwards clicks on them to listener. context supplies strings,
 * colours, drawables and the Glide scope. setViewSelection casts context to Activity, so any other
 * Context type throws ClassCastException there. mainHander is only handed to
 * Helper.replaceSpecialChars, when a body is cut at 800 characters.
 */
class ChatOtherTextViewHolder(
    var binding: ItemChatOthersTextBinding,
    var listener: MessageClickListner,
    var context: Context,
    var mainHander: Handler
) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * The message most recently passed to bindData. The 1.5-second highlight timer compares it by
     * identity with the message it was started for. A timer from an earlier bind therefore cannot
     * clear the background of a row that now shows another message.
     */
    private var boundMessage: Messenger? = null

    /**
     * Called on every bind, and the order of steps matters. Text is set before the status branch
     * so the recall branch can restyle it. setBackground runs before the selection check so a
     * selected row's shadow colour is not replaced by the transparent reset. Listeners are
     * registered last. The context parameter is used only for the recall icon and bubble drawable;
     * the other helpers use the constructor's context.
     */
    fun bindData(context: Context, message: Messenger) {
        // Stored before any view work, so the highlight timer started later in setBackground sees
        // this message as the current one.
        boundMessage = message
        setTextMessageData(message)

        // Status 2 is the case setTextMessageData fills with a recall notice. Here the row gets
        // italic text, a recall icon at the start of the text, and no reply preview or web view.
        if (message.status == 2) {


            // The else branch restores regularTypeface, so a recycled row switches back when it
            // next shows a normal message.
            binding.txtMsg.setTypeface(MessengerApplication.italicTypeface)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray),
                null,
                null,
                null
            )
            // Hidden so a recycled row does not keep a reply preview or web view from the message
            // it showed before.
            binding.replyItem.visibility = View.GONE
            binding.youtubeWebview.visibility = View.GONE
            // setIndicators runs later in this method and sets this same view to GONE, which is
            // its state when bindData returns.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.INVISIBLE

        } else {

            // Normal messages rebuild the reply preview and clear the recall icon and italic face
            // that a recycled row may still carry.
            setReplyMessage(message)

            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)

        }

        if(binding.txtMsg!=null){
            // LinkMovementMethod lets clickable spans in txtMsg react to taps.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }


        // The bubble drawable depends on isMine and the theme. isMine 0 gives others or
        // ic_chat_other_new, and any other value gives mines or ic_chat_mine_new. In each pair,
        // the dark theme takes the first drawable.
        binding.llOthersView.background = ContextCompat.getDrawable(
            context,
            if (message.isMine == 0)
                (if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    R.drawable.others
                else R.drawable.ic_chat_other_new)
            else
                (if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    R.drawable.mines
                else R.drawable.ic_chat_mine_new)
        )
        // Every marker stays hidden for a status 2 message, whatever its flags say.
        setIndicators(message)

        // Sets the designation label for all chats and the avatar column for groups only.
        setUserLabel(message)


        setTimeStamp(message)

        // May start a 1.5-second shadow highlight that clears itself.
        setBackground(message)
        setUnreadMessage(message)

        // Only a selected row is recoloured here. For an unselected row, the colour left by
        // setBackground stays.
        var isSelected = message.isSelected
        if (isSelected == 1) {

            setViewSelection(message.isSelected == 1)

        }
        // Sets the date header and the group sender-name row, both from flags on the message.
        setHeader(message)

        // The holder itself listens on every view below, so onClick and onLongClick get the tapped
        // view and pass it on. Long-press is wired on two views and taps on six.
        binding.viewItem.setOnLongClickListener(this)
        binding.messageContainer.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)

        binding.replyItem.setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setOnClickListener(this)

        binding.messageSentView.setOnClickListener(this)
        binding.txtMsg.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)


    }
    /**
     * A label shows only if it is non-null, not blank, not the literal text "null", and
     * ChatActivity.convisEmployeeLabelEnabled is true. For example, "  " or "null" hides the
     * designation view.
     */
    private fun setUserLabel(message: Messenger) {

        if (message.user_label != null && message.user_label!!.trim()
                .isNotEmpty() && message.user_label!!.trim() != "null" && ChatActivity.convisEmployeeLabelEnabled
        ) {
            binding.tvUserDesignation.visibility = View.VISIBLE
            binding.tvUserDesignation.text = message.user_label.toString()
        } else {


            binding.tvUserDesignation.visibility = View.GONE
        }

        if (message.is_group == 1) {

            // INVISIBLE instead of GONE keeps the avatar column's space when isSameMember is not
            // 0. The bubble then keeps the same indent as rows where the avatar shows.
            binding.itemLeftHolder.visibility =
                if (message.isSameMember == 0) View.VISIBLE else View.INVISIBLE

            // An avatar value counts only when it is non-blank and not "null". Otherwise noUserPic
            // shows the text Helper.getTheFirstCharFromEachWord returns for sender_name, and the
            // !! there throws if sender_name is null.
            if (message.user_avatar!=null && message.user_avatar!!.trim()
                    .isNotEmpty() && message.user_avatar!!.trim() != "null"
            ) {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                // Helper.getAttachmentPath must return non-null here. The !! throws otherwise, and
                // bindData does not catch it.
                val file = Helper.getAttachmentPath(context,message.user_avatar!!)!!


                // Glide shows ic_no_user_pic while loading and on error, circle-crops the image,
                // and caches it on disk under DiskCacheStrategy.ALL.
                Glide.with(context)
                    .load(file)
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.userPic)
                binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE

            } else {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                binding.noUserPic.text =
                    Helper.getTheFirstCharFromEachWord(message.sender_name!!)
                binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE

            }

        } else {

            // One-to-one chats hide the avatar column entirely, space included.
            binding.itemLeftHolder.visibility = View.GONE

        }
        // The spacer follows isSameMember for every chat type, group or not, and this is its final
        // state for the bind.
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE


    }

    /**
     * The unread banner reuses progrssvalue. When that text contains the Unread_Messages string,
     * the banner in clHeader shows it as it is. The string template turns a null progrssvalue into
     * "null", so contains runs without a null check and the banner is hidden.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (("${message.progrssvalue}").contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }

    /**
     * isBackground 1 marks a row to flash. viewItem takes the theme's shadow colour, and a
     * CountDownTimer with one 1500 ms interval calls onFinish once after 1.5 seconds. Any other
     * value sets transparent at once, which also clears a shadow left by an earlier bind of this
     * holder.
     */
    fun setBackground(message: Messenger) {

        if (message.isBackground == 1) {

            // The dark theme uses bgShadowColordark and the light theme bgShadowColor, the same
            // pair setViewSelection uses.
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark
                    else R.color.bgShadowColor
                )
            )

            // Clear the highlight after 1.5 seconds
            object : CountDownTimer(1500, 1500) {
                // No per-tick work is done. The interval equals the total time, so only onFinish
                // matters.
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Skips the reset when the row was rebound to a different message object
                    // during the 1.5 seconds.
                    if (boundMessage === message) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    }

                    // Writes 0 to the message's background field even when the row no longer shows
                    // that message.
                    message.background = 0
                }
            }.start()


        } else {

            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * Paints viewItem with the theme's shadow colour when selected and transparent otherwise. The
     * cast of context to Activity throws ClassCastException for any other Context type.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected == true) {

            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark
                    else R.color.bgShadowColor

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
     * The date header in clHeader shows when isHeader is 1. Its label gets chatTimeHeaderLable in
     * every case, so a hidden header still holds the current text.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable

        // The sender-name row appears only in groups when isSameMember is 0. The name then goes
        // through Helper.captilizeText, and sender_name must be non-null.
        binding.messageSentView.visibility =
            if (message.isSameMember == 0 && message.is_group == 1) View.VISIBLE else View.GONE


        if (message.isSameMember == 0 && message.is_group == 1) {
            binding.messageSentBy.text = Helper.captilizeText(message.sender_name!!)
        }


    }

    /**
     * created_at goes through Helper.indiaTimeTolocalTime1 and then TimeHelper.getMessagesTime. A
     * null created_at throws from !! and stops bindData. The colour is always
     * timestamp_color_other, whichever bubble drawable is used.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance()
                .getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp)
            .setTextColor(ContextCompat.getColor(context, R.color.timestamp_color_other))
    }

    /**
     * Each marker shows only when status is not 2 and its own flag is 1, so a recalled message
     * shows none. Icons are assigned only to markers that ended up visible.
     */
    private fun setIndicators(message: Messenger) {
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

        if (binding.ivPin.visibility == View.VISIBLE) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }


        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) {
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }


        if (binding.ivForwad.visibility == View.VISIBLE) {
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        }

        if (binding.ivFlag.visibility == View.VISIBLE) {
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        }

        if (binding.ivForkout.visibility == View.VISIBLE) {
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        }


        // The respond-later and read-receipt markers live inside clReadRespondView and follow the
        // same status rule as the markers above.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater)
            .visibility = if (message.status != 2 && message.is_respond_later == 1)
            View.VISIBLE else View.GONE



        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .visibility = if (message.status != 2 && message.is_read_receipt == 1)
            View.VISIBLE else View.GONE

        // The read-receipt icon is active when read_receipt_status is 1 and inactive otherwise.
        // The image is set even while the view is GONE.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status != 2 && message.read_receipt_status == 1)
                R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )


        // Edited rows get a pencil icon and text from TimeHelper.getMessageEditedTime, built from
        // edited_at and created_at after Helper.indiaTimeTolocalTime1. Both values must be
        // non-null, or !! throws.
        if (message.status != 2 && message.is_edited == 1) {
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small),
                null,
                null,
                null
            )
            // For message_type 26, the body is parsed as JSON to name the editor. An edited_by
            // equal to WORKSPACEUSERID gives the Myself string, and any other value gives
            // edited_name. Example: another user's edited_by with edited_name B gives the edit
            // time text, a space, then B. A blank or "null" body leaves the text as it was, and a
            // parse error is logged.
            if (message.status != 2 && message.message_type == 26) {
                try {
                    if (message.message!=null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                        var editDrainedByName = ""
                        val obj = Helper.stringToJsonObject(message.message)
                        if (obj != null) {
                            editDrainedByName =
                                if (obj.optString("edited_by") == ChatActivity.WORKSPACEUSERID)
                                    context.getString(R.string.Myself)
                                else obj.optString("edited_name")
                        }
                        // A value of the literal text "null" is blanked so it is not appended
                        // after the time.
                        if (editDrainedByName.trim() == "null") editDrainedByName = ""

                        binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(
                                message.edited_at!!
                            ), Helper.indiaTimeTolocalTime1(
                                message.created_at!!
                            )
                        ) + " " + editDrainedByName
                    }

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else if (message.status != 2) {
                binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                    Helper.indiaTimeTolocalTime1(
                        message.edited_at!!
                    ), Helper.indiaTimeTolocalTime1(
                        message.created_at!!
                    )
                )
            }
        }


        // This runs after bindData's status branch, so msgSentStatus ends GONE for every message.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE

    }

    /**
     * Builds the quoted-reply preview inside replyItem when is_reply is 1. It first resets
     * colours, typeface, name row, title and background. It then picks one case: deleted with an
     * empty original (returns early), type above 29, deleted (status 0), recalled (status 2), or a
     * per-type preview. Each case sets rlImage, ivCClogo and tvCCMeetingDate itself because the
     * row is recycled.
     */
    private fun setReplyMessage(message: Messenger) {

        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE

        if (message.is_reply == 1) {

            // Title, quoted text and quoted name start white on the dark theme and
            // message_text_color otherwise. The deleted, recalled and above-29 cases recolour the
            // quoted text afterwards.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    ContextCompat.getColor(context, R.color.white)
                else
                    ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    ContextCompat.getColor(context, R.color.white)
                else
                    ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    ContextCompat.getColor(context, R.color.white)
                else
                    ContextCompat.getColor(context, R.color.message_text_color)
            )
            // Resets the regular face because the recalled case below sets italic on this same
            // view.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)

            val message_sender_name: String
            // Picks the name shown above the quote. A usable reply_sender_name wins, and becomes
            // the You string when reply_sender_id equals WORKSPACEUSERID. Otherwise, an
            // orizinal_message containing "{" is read as JSON and its sender_id and sender_name
            // are used the same way. For example, sender_id equal to WORKSPACEUSERID gives You. A
            // parse failure falls back to the message's own sender_name, and no JSON gives an
            // empty name.
            message_sender_name = if (message.reply_sender_name != null &&
                message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!.trim() != "null"
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else
                    message.reply_sender_name!!

            } else {
                if (message.orizinal_message!=null && message.orizinal_message!!.trim()
                        .isNotEmpty() && message.orizinal_message!!.contains("{")
                ) {
                    try {
                        var senderName = ""
                        val obj = Helper.stringToJsonObject(message.orizinal_message)
                        if (obj != null) {
                            senderName = if (obj.optString("sender_id") == ChatActivity.WORKSPACEUSERID)
                                context.getString(R.string.You)
                            else obj.optString("sender_name")
                        }
                        senderName
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        message.sender_name!!
                    }
                } else ""

            }

            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text =
                message_sender_name
            // Made visible on every bind because the deleted-with-empty-original case below sets
            // it INVISIBLE.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // The title is hidden by default and shown again only for a meeting reply.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE

            // The reply box background is reassigned to item_other_reply_background on every bind.
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder)
                .setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.item_other_reply_background
                    )
                )

            // True when the quoted message belongs to the current user. reply_sender_id is
            // compared with WORKSPACEUSERID when present; otherwise the message's own sender_id in
            // string form is compared. The flag chooses white or gray delete and recall icons and
            // the You wording.
            val STATIC_USER =
                if (message.reply_sender_id != null) message.reply_sender_id == ChatActivity.WORKSPACEUSERID else "${message.sender_id}" == ChatActivity.WORKSPACEUSERID

            message.let { it1 ->
                if (it1.is_reply == 1) {

                    // Checked before everything else. A status 0 reply whose original is exactly
                    // "{}" after trimming shows the plain deleted text with a delete icon and no
                    // name or image, and the return leaves setReplyMessage at once.
                    if (it1.reply_message_status == 0 && it1.orizinal_message != null && it1.orizinal_message!!.trim() == "{}") {
                        val deleteStatusdrawable =
                            ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(context.getString(R.string.This_message_was_deleted))
                        binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                            View.INVISIBLE
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.GONE
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                            .setVisibility(View.GONE)
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                            .setVisibility(View.GONE)

                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                deleteStatusdrawable,
                                null,
                                null,
                                null
                            )
                        return
                    }


                    // Types above 29 are matched before the deleted and recalled checks, so such a
                    // reply shows the update-the-app prompt with a warning icon whatever its
                    // status. The only exception is the early-return case above. Example: type 30
                    // with status 0 shows the prompt, not the deleted text.
                    if (it1.reply_message_type > 29) {
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                            .setVisibility(View.GONE)
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                            .setVisibility(View.GONE)

                        val drawable: Drawable?
                        if (STATIC_USER) {
                            var error_msg = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setText(error_msg)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                        else R.color.recall_textcolor
                                    )
                                )

                            drawable = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        } else {
                            var error_msg = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setText(error_msg)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                        else R.color.recall_textcolor
                                    )
                                )


                            drawable = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                drawable,
                                null,
                                null,
                                null
                            )

                        // The padding, in pixels, separates the warning icon from the prompt text.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablePadding(12)
                        // An unknown type shows no attachment icon.
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.GONE
                    } else if (it1.reply_message_status == 0) {

                        //reply message deleted
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                            .setVisibility(View.GONE)
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                            .setVisibility(View.GONE)

                        // Filled from JSON when a name is found; it stays empty otherwise.
                        var deletedByName = ""

                        val status_delete_str: String

                        // In a one-to-one chat, the current user's own deleted quote reads You
                        // deleted this message. Other cases look up a name. The first source is
                        // the message field inside orizinal_message, when that field itself holds
                        // JSON; otherwise reply_message JSON is used. Keys are tried in the order
                        // name, sender_name, member_name, so an object with sender_name N and
                        // member_name M gives N.
                        if (it1.is_group == 0 && STATIC_USER) {
                            status_delete_str =
                                context.resources.getString(R.string.You_deleted_this_message)
                        } else {
                            try {
                                if (it1.orizinal_message != null && it1.orizinal_message!!.trim()
                                        .isNotEmpty() && it1.orizinal_message!!.contains("{")
                                ) {
                                    // stringToJsonObject must return non-null here. The !! throws
                                    // otherwise, and the catch below logs it and leaves the name
                                    // empty.
                                    val obj =
                                        Helper.stringToJsonObject(it1.orizinal_message!!)!!
                                    val objMessage = obj.optString("message")
                                    if (objMessage.contains("{")) {
                                        val objSecond =
                                            Helper.stringToJsonObject(
                                                obj.optString(
                                                    "message"
                                                )
                                            )
                                        if (objSecond != null) {
                                            if (objSecond.has("name")) deletedByName =
                                                objSecond.optString("name") else if (objSecond.has(
                                                    "sender_name"
                                                )
                                            ) deletedByName =
                                                objSecond.optString("sender_name") else if (objSecond.has(
                                                    "member_name"
                                                )
                                            ) deletedByName = objSecond.optString("member_name")
                                        }

                                    }
                                } else {
                                    if (it1.reply_message != null && it1.reply_message!!.trim()
                                            .isNotEmpty() && it1.reply_message!!.trim() != "null"
                                        && it1.reply_message!!.contains("{")
                                    ) {
                                        val obj =
                                            Helper.stringToJsonObject(it1.reply_message!!)!!
                                        if (obj != null) {
                                            if (obj.has("name")) deletedByName =
                                                obj.optString("name") else if (obj.has("sender_name")) deletedByName =
                                                obj.optString("sender_name") else if (obj.has("member_name")) deletedByName =
                                                obj.optString("member_name")
                                        }

                                    }

                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                            // A found deleter name is put before the "deleted this message" text.
                            status_delete_str = if (deletedByName.trim()
                                    .isNotEmpty()
                            ) deletedByName + " " + MessengerApplication.context.getString(R.string.deleted_this_message) else MessengerApplication.context.getString(
                                R.string.This_message_was_deleted
                            )
                        }


                        // White delete icon for the current user's quote, gray otherwise.
                        val deleteStatusdrawable = if (STATIC_USER) {
                            ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                        }


                        if (STATIC_USER) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                        else R.color.recall_textcolor
                                    )
                                )
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                        else R.color.recall_textcolor
                                    )
                                )
                        }
                        // The text is You deleted this message, a found name followed by the
                        // deleted_this_message string, or This message was deleted when no name
                        // was found.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(status_delete_str)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                deleteStatusdrawable,
                                null,
                                null,
                                null
                            )

                    } else if (it1.reply_message_status == 2) {
                        // message recall
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTypeface(MessengerApplication.italicTypeface)

                        // White recall icon for the current user's quote, gray otherwise.
                        val recallStatusDrawable = if (STATIC_USER) {
                            ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                        }
                        // The recall text names who recalled. In reply_message JSON, a user_id
                        // equal to WORKSPACEUSERID gives You plus the recalled suffix, and any
                        // other user_id gives the name value plus the suffix. With no usable
                        // reply_message, or when parsing fails, the current user's quote reads You
                        // recalled this message and others read This message was recalled.
                        val recallByName = try {
                            if (it1.reply_message != null && it1.reply_message!!.trim()
                                    .isNotEmpty() && it1.reply_message!!.trim() != "null"
                            ) {

                                val obj = Helper.stringToJsonObject(it1.reply_message!!)!!
                                if (obj.optString("user_id") == ChatActivity.WORKSPACEUSERID) context.getString(
                                    R.string.You
                                ) + " " +
                                        context.getString(R.string.recalled_this_message) else obj.optString(
                                    "name"
                                ) + " " +
                                        context.getString(R.string.recalled_this_message)


                            } else {
                                if (STATIC_USER)
                                    context.getString(R.string.You) + " " +
                                            context.getString(R.string.recalled_this_message) else context.getString(
                                    R.string.This_message_was_recalled
                                )
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                            if (STATIC_USER) context.getString(R.string.You) + " " +
                                    context.getString(R.string.recalled_this_message) else context.getString(
                                R.string.This_message_was_recalled
                            )
                        }


                        if (STATIC_USER) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                        else R.color.recall_textcolor
                                    )
                                )


                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                        else R.color.recall_textcolor
                                    )
                                )


                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                recallStatusDrawable,
                                null,
                                null,
                                null
                            )


                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(recallByName)
                        // Recalled quotes show no image area, logo or meeting date.
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                            .setVisibility(View.GONE)
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                            .setVisibility(View.GONE)
                    } else {

                        // Clears any delete, recall or warning icon left on the quoted text by an
                        // earlier bind of this holder.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )
                        // The attachment icon starts visible, and the meeting case hides it again.
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.VISIBLE
                        // One try wraps the whole type switch. A null hit by !!, bad JSON or an
                        // unparsable date is logged, and the preview keeps whatever was set before
                        // the failure.
                        try {
                            // reply_message_type chooses the preview. Types not listed fall to the
                            // else case and show the reply text.
                            when (it1.reply_message_type) {
                                2 -> { // Contact

                                    // Contact replies show contact_name and contact_number on two
                                    // lines with a user icon. optString gives an empty string for
                                    // a missing key.
                                    val jsonObject =
                                        Helper.stringToJsonObject(it1.reply_message!!)!!

                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_user_white)
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        "${jsonObject.optString("contact_name")} \n ${
                                            jsonObject.optString(
                                                "contact_number"
                                            )
                                        }"
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }

                                0 -> {
                                    // Text
                                    val messagText = Helper.replaceSpecialChar(it1.reply_message!!)
                                    val spannable = SpannableString(messagText)
                                    val spans = spannable.getSpans(
                                        0,
                                        spannable.length,
                                        ForegroundColorSpan::class.java
                                    )
                                    for (span in spans) {
                                        if (span != null) {
                                            spannable.removeSpan(span)
                                        }
                                    }
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        spannable

                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                }

                                // File replies show a code icon and the name
                                // FileFormatHelper.getFileName gives for reply_attachment.
                                26 -> { //Files
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_code_icon_white)
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        FileFormatHelper.getInstance()
                                            .getFileName(it1.reply_attachment)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }

                                // Meeting replies hide the attachment icon and show the title, a
                                // date and a time range. The date field is converted by
                                // Helper.utcDateToLocalDate, parsed as yyyy-MM-dd, and formatted
                                // by TimeHelper.dateFormats.
                                27 -> {  // Meeting
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.VISIBLE)
                                    val json = Helper.stringToJsonObject(
                                        it1.reply_message!!
                                    )!!
                                    val convertedUTCDate =
                                        Helper.utcDateToLocalDate(json.optString("date"))
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                        TimeHelper.getInstance()
                                            .dateFormats(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(convertedUTCDate))
                                    binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                        json.optString("title")
                                    binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                        View.VISIBLE

                                    // Start and end go through Helper.utcDateTimeToLocal and must
                                    // match yyyy-MM-dd HH:mm:ss. A mismatch throws ParseException,
                                    // which is caught below.
                                    val fromTime = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
                                    ).parse(
                                        Helper.utcDateTimeToLocal(
                                            json.optString("start_time"))
                                    )
                                    val endTime = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
                                    ).parse(
                                        Helper.utcDateTimeToLocal(
                                            json.optString("end_time"))
                                    )

                                    // Times are reformatted on a 12-hour clock with a marker. For
                                    // example, local 14:30:00 and 15:00:00 give 02:30 PM - 03:00
                                    // PM in an English locale.
                                    val fromTime1 =
                                        SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                            fromTime
                                        )
                                    val endTime1 =
                                        SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                            endTime
                                        )

                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        "$fromTime1 - $endTime1"
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE
                                }

                                // Location replies show a location icon and the location_name
                                // value from the reply JSON.
                                3 -> { //Location
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_message_type_location)

                                    val json = Helper.stringToJsonObject(
                                        it1.reply_message
                                    )!!

                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        json.optString("location_name")
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .scaleType = ImageView.ScaleType.CENTER_INSIDE

                                }

                                // Audio replies show a mic icon and the Audio_Message string
                                // instead of any content.
                                23 -> {  // Audio
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    if (message.isMine == 1) {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_mic_small_white)

                                    } else {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_mic_small_white)
                                    }
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        context.getString(R.string.Audio_Message)
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }

                                // Multimedia replies load the img value through Glide,
                                // circle-cropped with a white image placeholder, and show the
                                // title value as text.
                                24 -> {  // Multimedia
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    val jsnObject = Helper.stringToJsonObject(
                                        it1.reply_message
                                    )!!

                                    Glide.with(context).load(jsnObject.optString("img"))
                                        .placeholder(
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.ic_attachment_img_white
                                            )
                                        )
                                        .circleCrop()
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))

                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        jsnObject.optString("title")

                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .scaleType = ImageView.ScaleType.CENTER_INSIDE


                                }

                                // Media replies first resolve a displayable path. With attachment
                                // type 2 and a path lacking storage/emulated/0/, the path from
                                // Helper.getAttachmentPath gets .jpg in place of its extension, so
                                // dir/file.abc becomes dir/file.jpg. A path with no dot makes
                                // substring throw, which is caught below. Other paths without that
                                // prefix simply go through Helper.getAttachmentPath.
                                1 -> { //Media
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    var attachmentFile =
                                        it1.reply_attachment
                                    val attachmentType =
                                        FileFormatHelper.getInstance()
                                            .getFileIconPath(attachmentFile)
                                    if (attachmentType == 2 && !attachmentFile!!.contains(
                                            "storage/emulated/0/"
                                        )
                                    ) {

                                        val attachmentPath = Helper.getAttachmentPath(this.context,it1.reply_attachment!!)!!

                                        attachmentFile =
                                            attachmentPath.substring(
                                                0,
                                                attachmentPath.lastIndexOf(".")
                                            ) + ".jpg"
                                    } else if (!attachmentFile!!.contains("storage/emulated/0/")) {
                                        attachmentFile = Helper.getAttachmentPath(this.context,attachmentFile)!!
                                    }

                                    // Types 1 and 2 load through Glide with a camera placeholder
                                    // and CENTER_CROP. Any other type shows the icon from
                                    // Helper.getAttachmentIcon, centred inside.
                                    if (attachmentType == 1 || attachmentType == 2) {

                                        Glide.with(context)
                                            .load(attachmentFile)
                                            .placeholder(R.drawable.ic_camera)
                                            .into(
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_CROP
                                    } else {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(
                                                Helper.getAttachmentIcon(attachmentType)
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                        View.VISIBLE

                                    // The shown name comes from the resolved path, so a type 2
                                    // attachment outside that prefix shows the .jpg name.
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        FileFormatHelper.getInstance()
                                            .getFileName(attachmentFile)
                                }

                                // Type 28 follows the same steps as type 1: path resolution, Glide
                                // or icon, and the file name as text.
                                28 -> {
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.VISIBLE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
                                    var attachmentFile =
                                        it1.reply_attachment
                                    val attachmentType =
                                        FileFormatHelper.getInstance()
                                            .getFileIconPath(attachmentFile)
                                    if (attachmentType == 2 && !attachmentFile!!.contains(
                                            "storage/emulated/0/"
                                        )
                                    ) {

                                        val attachmentPath = Helper.getAttachmentPath(this.context,it1.reply_attachment!!)!!

                                        attachmentFile =
                                            attachmentPath.substring(
                                                0,
                                                attachmentPath.lastIndexOf(".")
                                            ) + ".jpg"
                                    } else if (!attachmentFile!!.contains("storage/emulated/0/")) {
                                        attachmentFile = Helper.getAttachmentPath(this.context,attachmentFile)!!
                                    }


                                    if (attachmentType == 1 || attachmentType == 2) {

                                        Glide.with(context)
                                            .load(attachmentFile)
                                            .placeholder(R.drawable.ic_camera)
                                            .into(
                                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_CROP
                                    } else {
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(
                                                Helper.getAttachmentIcon(attachmentType)
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                        View.VISIBLE

                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        FileFormatHelper.getInstance()
                                            .getFileName(attachmentFile)
                                }

                                else -> {
                                    // Any other type shows reply_message through
                                    // Helper.replaceSpecialChar with no image area. A null
                                    // reply_message throws at !!, and the error is logged.
                                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                        Helper.replaceSpecialChar(it1.reply_message!!)!!
                                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                        View.GONE
                                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                        .setVisibility(View.GONE)
                                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                        .setVisibility(View.GONE)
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
     * Sets txtMsg's text and colour. Status 2 shows a recall notice in recall_textcolor. Any other
     * status shows the body, with matches highlighted when a search is active, or cut to 800
     * characters when no search applies.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            // The default wording depends on isMine: You recalled this message when it is 1, the
            // neutral text otherwise.
            var recallByName =
                if (message.isMine == 1) context.getString(R.string.You_recalled_this_message) else
                    context.getString(R.string.This_message_was_recalled)
            // The recaller is read from JSON only when ChatActivity.ENTITY_TYPE is 2 and the body
            // holds a "{". A user_id other than WORKSPACEUSERID gives its name plus recalled this
            // message, and an equal one gives You recalled this message. A parse error is logged
            // and the default stays.
            if (ChatActivity.ENTITY_TYPE == 2 && message.message != null &&
                message.message!!.contains("{")
            ) {
                try {
                    val obj = Helper.stringToJsonObject(message.message)
                    if (obj != null) {
                        if (obj.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                            recallByName = obj.optString("name") + " " +
                                    context.getString(R.string.recalled_this_message)

                        } else if (obj.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                            recallByName = context.getString(R.string.You_recalled_this_message)

                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            // The normal branch always sets the theme text colour, so a row that switches back
            // from recalled needs no extra reset.
            binding.txtMsg.text = recallByName
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.recall_textcolor
                )
            )
        } else {

            // The safe call keeps a missing search value null instead of turning it into the text
            // "null".
            val filterText = ChatActivity.filter_search_text?.toString()

            // Highlighting needs a search text that is not blank and not "null", plus a non-blank
            // body.
            if (filterText!=null && filterText.trim().isNotEmpty() && filterText.trim() != "null"
                && message.message!=null && message.message!!.trim().isNotEmpty()
            ) {
                val spannable: Spannable
                val messageText: Spannable = Helper.replaceSpecialChar(message.message!!)
                val messageTxt = messageText.toString().lowercase(
                    Locale.getDefault()
                )
                // The match is case-insensitive because both sides are lower-cased with the
                // default locale.
                if (messageTxt.indexOf(filterText.trim().lowercase(Locale.getDefault())) != -1 && messageTxt.contains(
                        filterText.trim().lowercase(Locale.getDefault())
                    )
                ) {
                    // Spans go on a new Spannable made from the helper's result, so that result
                    // itself is not changed.
                    spannable = Spannable.Factory.getInstance().newSpannable(messageText)
                    // Highlight every occurrence of the search text
                    val matcher = Pattern.compile(
                        Pattern.quote(filterText.trim().lowercase(Locale.getDefault()))
                    ).matcher(messageText.toString().lowercase(Locale.getDefault()))
                    // Pattern.quote makes the search text match literally, so characters such as .
                    // or * are not read as regex. Each match gets a bold span, cyan on the dark
                    // theme and blue otherwise. Example: searching Hi in hi there, hi finds
                    // matches at 0 and 10, with spans over 0 to 2 and 10 to 12.
                    while (matcher.find()) {
                        // A ColorStateList with one empty state set applies its single colour in
                        // every view state.
                        val colorStates = ColorStateList(
                            arrayOf(IntArray(0)),
                            intArrayOf(if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE)
                        )
                        spannable.setSpan(
                            TextAppearanceSpan(null, Typeface.BOLD, -1, colorStates, null),
                            matcher.start(),
                            matcher.start() + filterText.trim().length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    binding.txtMsg.text = spannable

                } else {
                    // The body lacks the search text, so it is shown without highlights.
                    binding.txtMsg.text = messageText
                }
            } else {
                binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()

                // Bodies over 800 characters are cut to the first 800 and given a ....more suffix,
                // then passed to Helper.replaceSpecialChars with mainHander and the message. A
                // 1000-character body shows characters 0 to 799 plus the suffix. With an active
                // search, the full body is shown instead.
                if (message.message != null && message.message!!.length > 800) {
                    binding.txtMsg.text = Helper.replaceSpecialChars(
                        message.message!!.substring(
                            0,
                            800
                        ) + "....more", mainHander, message
                    )
                } else {
                    // A null or blank body sets empty text, so a recycled row does not show the
                    // previous message.
                    if (message.message!=null && message.message!!.trim().isNotEmpty()) {
                        binding.txtMsg.text = Helper.replaceSpecialChar(message.message!!)
                    }else{
                        binding.txtMsg.text = ""
                    }

                }
            }
            // Search or not, a normal message takes the normal text colour, which a recalled
            // message shown before on this holder may have changed.
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.color.white_color
                    else R.color.chatListLastMessageColorLight
                )
            )
        }
    }


    /**
     * Long-presses on viewItem or messageContainer go to the listener with the view and
     * adapterPosition. Its return value tells Android whether the press was consumed.
     * adapterPosition is RecyclerView.NO_POSITION when the row is no longer in the adapter.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Taps on any of the six views registered in bindData reach the listener, which tells them
     * apart by the view passed in.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, adapterPosition)
    }


}
