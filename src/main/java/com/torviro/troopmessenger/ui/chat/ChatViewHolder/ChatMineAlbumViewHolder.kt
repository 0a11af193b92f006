/*
 * Fills one chat message row in a RecyclerView from a Messenger record: recalled-message styling,
 * bubble background, a quoted-reply preview, indicator icons, delivery status, timestamp, a timed
 * highlight and the selection shade. bindData is the single entry point and calls the private
 * setters in a fixed order, so later steps can overwrite what earlier ones drew. The most
 * important case is setBackground running before setViewSelection. Because RecyclerView reuses
 * holders, nearly every branch sets each view it might touch, showing or hiding it, rather than
 * relying on layout defaults. The only state kept between binds is flashTimer, and the highlight
 * timer writes back into the bound message by clearing its isBackground flag. Taps and long
 * presses on the bubble and the reply preview are passed to the MessageClickListner together with
 * the holder's adapter position.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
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
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemMineAttachmentAlbumBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity.Companion.WORKSPACEUSERID

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Keeps the row's view binding, the click listener and a context used to resolve colors, drawables
 * and strings. The holder is its own click and long-click handler, so one listener instance serves
 * every row it is bound to. setViewSelection casts the constructor context to Activity, so callers
 * must construct the holder with an Activity context.
 */
class ChatMineAlbumViewHolder(
    var binding: ItemMineAttachmentAlbumBinding,
    var listener: MessageClickListner,
    var context: Context
) :
    RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * Holds the highlight timer started by the latest setBackground call. It is cancelled at the
     * start of every setBackground call, so a timer started for an earlier message cannot repaint
     * this reused row after it is bound to another message.
     */
    private var flashTimer: CountDownTimer? = null

    /**
     * Binds every visual part of the row for one message. It must be called on each bind because
     * views keep whatever a previous message left on them. The context parameter is used only for
     * the recall icon and the bubble drawable; the other helpers use the constructor context.
     */
    fun bindData(context: Context, message: Messenger) {

        // A status of 2 is treated as recalled. The reply preview is filled only for messages that
        // are not recalled, and recalled rows hide the reply and the send-status icon instead.
        if (message.status != 2) {
            setReplyMessage(message)
            // The status icon is shown again here because an earlier recalled message bound to
            // this holder may have hidden it.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                .setVisibility(View.VISIBLE)
            // Removes any recall icon and italic typeface left on the reused text view by an
            // earlier recalled binding.
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)
        } else {
            // For recalled rows a small recall drawable goes at the start of the text and the text
            // becomes italic, so the row reads as a recall notice rather than content.
            val recalled =
                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)

            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(recalled, null, null, null)

            binding.txtMsg.setTypeface(MessengerApplication.italicTypeface)
            // The reply preview is hidden outright; setReplyMessage is not called on this path, so
            // its views keep no meaning for a recalled row.
            binding.replyItem.setVisibility(View.GONE)
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                .setVisibility(View.GONE)
        }

        if (binding.txtMsg != null)
            // Lets URL spans in the message text react to taps instead of only being drawn.
            binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())

        if (binding.llOthersView != null) {
            // The drawable depends on two inputs. isMine of 0 selects the "other" artwork and any
            // other value selects the "mine" artwork, and each has its own dark-theme variant. For
            // example, isMine 1 under the dark theme gives R.drawable.mines, while under any other
            // theme it gives ic_chat_mine_new.
            binding.llOthersView.background = ContextCompat.getDrawable(
                context,
                if (message.isMine == 0)
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.drawable.others
                    else
                        R.drawable.ic_chat_other_new
                else
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.drawable.mines
                    else
                        R.drawable.ic_chat_mine_new
            )
        }

        // Indicators run before the timestamp and background, and setIndicators can hide the
        // send-status icon again for recalled messages after the visibility set above.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        // setBackground always paints a color, either the highlight or transparent, so it must run
        // before setViewSelection. If the order were swapped, a selected row would lose its shade
        // on every rebind.
        setBackground(message)
        // Selection is applied only when isSelected is 1; an unselected row relies on
        // setBackground having already painted it transparent.
        if (message.isSelected == 1) setViewSelection(if (message.isSelected == 1) true else false)
        setHeader(message)
        // Click handlers are attached on every bind, and each one reports the current adapter
        // position rather than a position captured here.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
    }

    /**
     * Shows the date separator above the row only for messages flagged as the first of a header
     * group. The label text is set even when the separator is hidden.
     */
    private fun setHeader(message: Messenger) {

        binding.clHeader.findViewById<View>(R.id.includeLable).setVisibility(if (message.isHeader == 1) View.VISIBLE else View.GONE)
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        // This view is always hidden for this row type, whatever the message holds.
        binding.messageSentView.setVisibility(View.GONE)
    }

    /**
     * The designation label is always hidden here. The spacer is shown only when isSameMember is
     * 0, which adds a gap before that message.
     */
    fun setUserLable(message: Messenger) {

        binding.tvUserDesignation.setVisibility(View.GONE)
        binding.spaceView.setVisibility(if (message.isSameMember == 0) View.VISIBLE else View.GONE)
    }

    fun setBackground(message: Messenger) {
        // Cancelling first stops a still-running flash from an earlier bind from overwriting the
        // color chosen below.
        flashTimer?.cancel()
        // isBackground 1 asks for a temporary highlight. The row is painted with the shadow color
        // now and restored after the timer fires.
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.color.bgShadowColordark
                    else
                        R.color.bgShadowColor
                ))

            // Duration and interval are both 1500 ms, so onTick does nothing useful and onFinish
            // runs once about 1.5 seconds after start.
            flashTimer = object : CountDownTimer(1500L, 1500L) {
                override fun onFinish() {
                    // When the flash ends, a row that is selected by then keeps the shadow color,
                    // because isSelected is read at finish time and not at start; any other row
                    // goes transparent.
                    binding.viewItem.setBackgroundColor(
                        ContextCompat.getColor(
                            context,

                            if (message.isSelected == 1)
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                            else
                                R.color.transparent
                        )
                    )

                    // Clearing the flag on the shared message object means the row does not flash
                    // again when it is rebound later, for example after scrolling back.
                    message.isBackground = 0
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        } else {
            // Rows without a pending highlight always start transparent, which wipes any selection
            // shade or flash color left by an earlier binding.
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    fun setViewSelection(selected: Boolean) {

        // Selected rows use the same theme-dependent shadow color as the highlight flash, so the
        // two look the same on screen.
        if (selected)
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.color.bgShadowColordark
                    else
                        R.color.bgShadowColor
                )
            )
        else{
            binding.viewItem.setBackgroundColor(
            ContextCompat.getColor(
                context as Activity,
                R.color.transparent
            )
        )
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n", "NewApi", "SuspiciousIndentation")
    private fun setReplyMessage(message: Messenger) {

        // The preview is shown only when is_reply is 1. Every later step fills views inside it, so
        // nothing below changes the visible result when it is hidden.
        binding.replyItem.setVisibility(if (message.is_reply == 1) View.VISIBLE else View.GONE)
        if (message.is_reply == 1) {
            // Whichever sender and theme apply, the title, quoted text and quoted sender name all
            // receive the same color resource.
            if (message.isMine == 1) {
                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                            R.color.white
                        else
                            R.color.white
                    )
                )
                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                            R.color.white
                        else
                            R.color.white
                    )
                )
                binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                            R.color.white
                        else
                            R.color.white
                    )
                )
            } else {
                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                            R.color.white
                        else
                            R.color.white
                    )
                )
                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                            R.color.white
                        else
                            R.color.white
                    )
                )
                binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                            R.color.white
                        else
                            R.color.white
                    )
                )
            }

            // Resets the quoted text to the regular typeface, because the recalled-reply branch
            // below switches it to italic on a reused holder.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)
            // The quoted sender's name is worked out in this order. First comes a non-blank
            // reply_sender_name that is not the literal "null", replaced by the "You" string when
            // reply_sender_id matches WORKSPACEUSERID. Next comes sender_id or sender_name from a
            // JSON orizinal_message. Otherwise the name is empty. For example, a blank
            // reply_sender_name with an orizinal_message whose sender_id differs from
            // WORKSPACEUSERID and whose sender_name is Bo gives "Bo".
            val name =
                if (message.reply_sender_name != null && message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!.trim() != "null")
                    if (message.reply_sender_id == WORKSPACEUSERID) context.getString(R.string.You) else message.reply_sender_name!!
                else if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim()
                        .contains("{")
                )
                    try {
                        val json = Helper.stringToJsonObject(message.orizinal_message)
                        // If the helper returns null for the text, the name falls back to an empty
                        // string instead of failing.
                        json?.run {
                            if (json.optString("sender_id") == WORKSPACEUSERID) context.getString(R.string.You) else json.optString(
                                "sender_name"
                            )
                        } ?: ""
                    } catch (e: Exception) {
                        // When parsing fails, the message's own sender_name is used as the quoted
                        // sender.
                        Helper.printExceptions(e)
                        message.sender_name!!
                    }
                else
                    ""

            // The name view is made visible again because the deleted-reply branch below sets it
            // to INVISIBLE, and a reused holder would otherwise keep that state.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = name
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            // The title line is hidden by default; only the meeting reply type (27) shows it, so
            // other types must not inherit it from a reused holder.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(context, R.drawable.item_self_reply_background)

            // Decides whose message is being quoted. reply_sender_id is used when present;
            // otherwise it falls back to the sender of this message itself. The result picks icons
            // and wording in the deleted and recalled branches.
            val isMySelf = if (message.reply_sender_id != null)
                message.reply_sender_id == WORKSPACEUSERID
            else
                message.sender_id.toString() == WORKSPACEUSERID


            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)

            if (message.is_reply == 1)
                // A reply_message_status of 0 together with an orizinal_message of exactly "{}"
                // after trimming takes this branch first. It shows the plain deleted notice, hides
                // the name and hides every media view.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val drawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(context.getString(R.string.This_message_was_deleted))
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                        View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                        .setVisibility(View.GONE)
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage)
                        .setVisibility(View.GONE)
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                        .setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_type > 29) {
                    // Reply types above 29 are not rendered. The preview shows the update-app
                    // prompt with a warning icon, and the media views are hidden. Both values of
                    // isMySelf lead to the same text, color and icon.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                        .setVisibility(View.GONE)
                    val drawable =
                        if (isMySelf) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setText(
                                    context.getResources()
                                        .getString(R.string.Please_update_the_app_to_see_this_message)
                                )
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                                            R.color.colorWhite
                                        else
                                            R.color.white_color
                                    )
                                )
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setText(
                                    context.getResources()
                                        .getString(R.string.Please_update_the_app_to_see_this_message)
                                )
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                                            R.color.colorWhite
                                        else
                                            R.color.white_color
                                    )
                                )
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )

                    // The padding sets a 12-pixel gap between the warning icon and the prompt
                    // text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12);
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                        .setVisibility(View.GONE)
                } else if (message.reply_message_status == 0) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                        .setVisibility(View.GONE)

                    // The sender-aware deletion text is built only for group chats or when the
                    // quoted message was not the user's own. A one-to-one quote of one's own
                    // message always reads as "You deleted this message".
                    val stringIfDeleted = if (message.is_group != 0 || !isMySelf)
                        try {
                            // A non-blank name is shown before "deleted this message"; an empty
                            // one selects the generic deleted text.
                            val senseOfDeletion = if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                    .isNotEmpty() && message.orizinal_message!!.trim().contains("{")
                            ) {
                                // This branch handles a JSON orizinal_message whose "message"
                                // field itself holds JSON. The name comes from the first key
                                // present among name, sender_name and member_name. When none is
                                // present, optString("") returns an empty string, which selects
                                // the generic deleted text.
                                val json = Helper.stringToJsonObject(message.orizinal_message!!)!!
                                val innerMessage = json.optString("message")
                                if (innerMessage.contains("{")) {
                                    val innerJson = Helper.stringToJsonObject(json.optString("message"))
                                    innerJson?.optString(
                                        if (innerJson.has("name"))
                                            "name"
                                        else if (innerJson.has("sender_name"))
                                            "sender_name"
                                        else if (innerJson.has("member_name"))
                                            "member_name"
                                        else
                                            ""
                                    ) ?: ""
                                } else
                                    ""
                            } else if (message.reply_message != null && message.reply_message!!.trim()
                                    .isNotEmpty() && message.reply_message!!.trim().toString() != "null"
                            ) {
                                // Without a usable orizinal_message, reply_message is searched for
                                // the same keys in the same order. Non-JSON text yields an empty
                                // name.
                                if (message.reply_message!!.contains("{")) {
                                    val json = Helper.stringToJsonObject(message.reply_message!!)!!
                                    json.optString(
                                        if (json.has("name"))
                                            "name"
                                        else if (json.has("sender_name"))
                                            "sender_name"
                                        else if (json.has("member_name"))
                                            "member_name"
                                        else
                                            ""
                                    )
                                } else
                                    ""
                            } else
                                ""

                            // Example: an inner object carrying sender_name Bo gives "Bo" followed
                            // by a space and the deleted_this_message string, while an empty name
                            // gives This_message_was_deleted. Any parse failure, including the !!
                            // on a null helper result, lands in the catch and gives the generic
                            // text.
                            if (senseOfDeletion.trim().isNotEmpty())
                                senseOfDeletion + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                            else
                                MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                            MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }
                    else
                        context.getResources().getString(R.string.You_deleted_this_message)


                    // The icon tint follows ownership, white for the user's own quoted message and
                    // gray for others. The text color resolves the same way in both cases.
                    val drawable = if (isMySelf)
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    else
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)

                    if (isMySelf) binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                                    R.color.colorWhite
                                else
                                    R.color.white_color
                            )
                        )
                    else binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                                R.color.colorWhite
                            else
                                R.color.white_color
                        )
                    )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        stringIfDeleted
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_status == 2) {
                    // Recalled quotes are shown in italic. The next bind resets the typeface to
                    // regular at the start of the preview setup.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTypeface(MessengerApplication.italicTypeface)
                    val drawable =
                        if (isMySelf)
                            ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                        else
                            ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)

                    // The recall wording prefers a JSON reply_message. Its user_id is compared
                    // with WORKSPACEUSERID to produce either "You" or the "name" field, followed
                    // by the recalled_this_message string. Without that JSON, isMySelf chooses
                    // between the "You" phrasing and the neutral This_message_was_recalled text.
                    val myRecalled = try {
                        if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim().toString() != "null") {
                            val json = Helper.stringToJsonObject(message.reply_message!!)!!
                            if (json.optString("user_id") == WORKSPACEUSERID)
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            else
                                json.optString("name") + " " + context.getString(
                                    R.string.recalled_this_message
                                )
                        } else if (isMySelf)
                            context.getString(R.string.You) + " " + context.getString(
                                R.string.recalled_this_message
                            )
                        else
                            context.getString(R.string.This_message_was_recalled)
                    } catch (e: Exception) {
                        // On a parse failure the code falls back to the same ownership-based
                        // wording used when reply_message is empty, so the preview never stays
                        // blank.
                        Helper.printExceptions(e)
                        if (isMySelf)
                            context.getString(R.string.You) + " " + context.getString(
                                R.string.recalled_this_message
                            )
                        else
                            context.getString(R.string.This_message_was_recalled)
                    }
                    if (isMySelf) binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                                    R.color.colorWhite
                                else
                                    R.color.white_color
                            )
                        )
                    else binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                                R.color.colorWhite
                            else
                                R.color.white_color
                        )
                    )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        myRecalled
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).setVisibility(View.GONE)
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                        .setVisibility(View.GONE)
                } else {

                    // Clears any deleted, recalled or warning icon that an earlier binding left at
                    // the start of the quoted text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    // The thumbnail is made visible again because the meeting type (27) hides it
                    // and a reused holder would keep it hidden for other types.
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                        .setVisibility(View.VISIBLE)
                    // Any failure while rendering a type, such as a null !! value, a JSON the
                    // helper cannot read, or an unparsable date, is caught and logged here. Views
                    // already changed by that point keep their new values, and the rest keep what
                    // the previous binding left.
                    try {
                        when (message.reply_message_type) {
                            0 -> {
                                // Plain text replies: the text is passed through
                                // replaceSpecialChar, and any ForegroundColorSpan carried over
                                // into the SpannableString is removed so the quote uses the
                                // preview's own text color.
                                val builder = SpannableString(
                                    Helper.replaceSpecialChar(
                                        message.reply_message!!
                                    )
                                )
                                val spans = builder.getSpans(
                                    0,
                                    builder.length,
                                    ForegroundColorSpan::class.java
                                ) // Get spans.
                                if (spans.size > 0) {
                                    for (span in spans) {           // Iterate over all spans.
                                        if (span != null) builder.removeSpan(span) // Remove a span.
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(builder)
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)
                            }
                            // Type 24 replies: the "img" URL from the reply JSON is loaded as a
                            // circle-cropped thumbnail, with a white image placeholder shown until
                            // it arrives, and "title" becomes the quoted text.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                val jsonObject =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context).load(
                                    jsonObject.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    jsonObject.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            // Contact replies show a user icon. The text is contact_name and
                            // contact_number joined by a space, a line break and a space, so the
                            // two appear on separate lines.
                            2 -> {
                                val jsonObject =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    jsonObject.optString("contact_name") + " \n " + jsonObject.optString(
                                        "contact_number"
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Location replies show a location icon, and the quoted text comes
                            // from the JSON "location_name" field.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)
                                if (message.isMine == 1) {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_message_type_location)
                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_message_type_location)
                                }

                                val jsonObject =
                                    Helper.stringToJsonObject(message.reply_message)!!

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    jsonObject.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            // Audio replies show a microphone icon with the fixed Audio_Message
                            // label instead of any file name.
                            23 -> {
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
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // File replies: getFileIconPath classifies the attachment. Types 1 and
                            // 2 get a Glide thumbnail with a camera placeholder and CENTER_CROP,
                            // while other types get a static icon from getAttachmentIcon and
                            // CENTER_INSIDE.
                            1 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)
                                var media = message.reply_attachment
                                val fileType = FileFormatHelper.getInstance().getFileIconPath(media)
                                // Attachments not stored on the device are resolved to their local path; type 2 uses the .jpg file
                                if (fileType == 2 && !media!!.contains("storage/emulated/0/")) {
                                    media = Helper.getAttachmentPath(
                                        context,
                                        message.reply_attachment!!
                                    )!!
                                    // For type 2 the resolved path's extension is replaced with
                                    // .jpg, so "dir/file.xyz" becomes "dir/file.jpg". A path
                                    // without a dot makes lastIndexOf return -1, and substring
                                    // then throws, which the outer catch absorbs.
                                    media = media.substring(0, media.lastIndexOf(".")) + ".jpg"
                                } else if (!media!!.contains("storage/emulated/0/")) {
                                    media = Helper.getAttachmentPath(
                                        context,
                                        media
                                    )!!
                                }

                                if (fileType == 1 || fileType == 2)
                                    Glide.with(context)
                                        .load(media)
                                        .placeholder(
                                            R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                else {
                                    val icon = Helper.getAttachmentIcon(fileType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(icon)
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setVisibility(View.VISIBLE)
                                if (fileType == 1 || fileType == 2)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                else
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // The label uses the resolved local path, so its file name
                                // reflects the .jpg swap for type 2.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(media)
                            }
                            // Type 26 replies show a fixed code icon. The file name is taken from
                            // reply_attachment as stored, without resolving a local path.
                            26 -> {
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
                                        .getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Meeting replies (type 27) hide the thumbnail and instead show the
                            // title line and a date line. The quoted text becomes the local start
                            // and end times.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.VISIBLE)
                                val jsonObject =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                // The UTC "date" is converted to local time and then parsed with
                                // the pattern yyyy-MM-dd before TimeHelper formats it for display.
                                val date = Helper.utcDateToLocalDate(
                                    jsonObject.optString("date")
                                )
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat(
                                            "yyyy-MM-dd",
                                            Locale.getDefault()
                                        ).parse(date)
                                    )

                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    jsonObject.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE
                                // Start and end are converted to local time and parsed as
                                // yyyy-MM-dd HH:mm:ss. A string that does not match throws
                                // ParseException, which ends in the outer catch.
                                val fromTime = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(
                                    Helper.utcDateTimeToLocal(
                                        jsonObject.optString("start_time")
                                    )
                                )
                                val toTime = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(
                                    Helper.utcDateTimeToLocal(
                                        jsonObject.optString("end_time")
                                    )
                                )
                                // Times are shown on a 12-hour clock, so a local start of 14:30:00
                                // and end of 15:00:00 give "02:30 PM - 03:00 PM", with the marker
                                // text depending on the default locale.
                                val startTime =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                        fromTime!!
                                    )
                                val endTime =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                        toTime!!
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$startTime - $endTime"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Type 28 follows the same path resolution, thumbnail or icon choice,
                            // and scaling rules as type 1.
                            28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)

                                var attachment = message.reply_attachment
                                val type =
                                    FileFormatHelper.getInstance().getFileIconPath(attachment)

                                // Attachments not stored on the device are resolved to their local path; type 2 uses the .jpg file
                                if (type == 2 && !attachment!!.contains("storage/emulated/0/")) {
                                    attachment = Helper.getAttachmentPath(
                                        context,
                                        message.reply_attachment!!
                                    )!!
                                    // As for type 1, a type-2 attachment is shown from the sibling
                                    // .jpg file next to the resolved local path.
                                    attachment = attachment.substring(
                                        0,
                                        attachment.lastIndexOf(".")
                                    ) + ".jpg"
                                } else if (!attachment!!.contains("storage/emulated/0/")) {
                                    attachment = Helper.getAttachmentPath(
                                        context,
                                        attachment
                                    )!!
                                }

                                if (type == 1 || type == 2) {
                                    Glide.with(context)
                                        .load(attachment)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                } else {
                                    val icon = Helper.getAttachmentIcon(type)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(icon)
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setVisibility(View.VISIBLE)
                                if (type == 1 || type == 2)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                else
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(attachment)
                            }
                            else -> {
                                // Any other type at or below 29 is shown as cleaned-up text, with
                                // every media view hidden.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    Helper.replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo)
                                    .setVisibility(View.GONE)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate)
                                    .setVisibility(View.GONE)
                            }
                        }
                    } catch (e: Exception) {
                        // The exception is only logged; nothing further is reset on failure.
                        Helper.printExceptions(e)
                    }
                }
        }
    }

    /**
     * Sets the small marker icons, the edit label and the delivery status. Every marker is hidden
     * for recalled messages (status 2) whatever its own flag says.
     */
    private fun setIndicators(message: Messenger) {
        // Each marker is visible only when its flag equals 1 exactly; any other value hides it.
        binding.ivForwad.setVisibility(if (message.status != 2 && message.is_forward == 1) View.VISIBLE else View.GONE)
        binding.tvEditMessage.setVisibility(if (message.status != 2 && message.is_edited == 1) View.VISIBLE else View.GONE)
        binding.ivFlag.setVisibility(if (message.status != 2 && message.is_flag == 1) View.VISIBLE else View.GONE)
        binding.ivForkout.setVisibility(if (message.status != 2 && message.is_forkout == 1) View.VISIBLE else View.GONE)
        binding.ivPin.setVisibility(if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE)
        binding.ivTrumpet.setVisibility(if (message.status != 2 && message.is_trumpet == 1) View.VISIBLE else View.GONE)
        // Images are assigned only to markers that ended up visible, so hidden markers keep
        // whatever image they had before.
        if (binding.ivTrumpet.visibility == View.VISIBLE) binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == View.VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        if (binding.ivPin.visibility == View.VISIBLE) binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        // The respond-later and read-receipt icons live in a separate container, but they follow
        // the same rule of no markers on recalled messages.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt == 1) View.VISIBLE else View.GONE
        // The receipt image switches to its active variant only when read_receipt_status is 1;
        // every other value, including recalled messages, uses the inactive image.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setImageResource(if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small)

        // Edited messages get a pencil icon and a label built from the edit time relative to the
        // creation time. Both timestamps are converted to local time first, and both must be
        // non-null.
        if (message.status != 2 && message.is_edited == 1) {
            val icon =
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            // Type 26 messages also name the editor. The label shows the Myself string when
            // edited_by matches WORKSPACEUSERID, and otherwise edited_name. Non-JSON content
            // leaves the name empty, which still leaves a trailing space after the time.
            if (message.status != 2 && message.message_type == 26) {
                if (message.message != null && message.message!!.trim().isNotEmpty() && message.message!!.trim().toString() != "null") {
                    try {
                        val jsonObject = Helper.stringToJsonObject(message.message)
                        val editBy = if (jsonObject != null) {
                            if (jsonObject.optString("edited_by") == WORKSPACEUSERID)
                                context.getString(R.string.Myself)
                            else
                                jsonObject.optString("edited_name")
                        } else
                            ""
                        binding.tvEditMessage.setText(
                            TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + editBy
                        )
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else if (message.status != 2) {
                // For other message types the label shows only the edit time, without naming the
                // editor.
                binding.tvEditMessage.setText(
                    TimeHelper.getInstance().getMessageEditedTime(
                        Helper.indiaTimeTolocalTime1(message.edited_at!!),
                        Helper.indiaTimeTolocalTime1(message.created_at!!)
                    )
                )
            }
        }

        if (message.status != 2) {
            // Status precedence runs read, then delivered, then synced, then pending. A message
            // with is_read 1 always shows the seen icon, whatever its delivery or sync flags.
            if (message.is_read == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_seen)
            } else {
                if (message.is_delivered == 1) {
                    binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                        .setImageResource(R.drawable.ic_msg_not_seen)
                } else if (message.is_sync == 1) {
                    binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                        .setImageResource(R.drawable.ic_msg_sent)
                } else if (message.is_sync == 0) {
                    binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                        .setImageResource(R.drawable.ic_msg_pending)
                }
            }
        } else {
            // Recalled messages hide the status icon. bindData already does the same, and the icon
            // is shown again on the next bind of a message that is not recalled.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                .setVisibility(View.GONE)
        }
    }

    /**
     * Shows the creation time. created_at is converted from the server's zone to local time and
     * then formatted by TimeHelper. A null created_at throws here, and nothing inside this holder
     * catches it.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(message.created_at!!)
            )
        // The timestamp uses the same color resource under both themes.
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                    R.color.timestamp_color_other
                else
                    R.color.timestamp_color_other
            )
        )
    }

    /**
     * Passes the tapped view and the current adapter position to the listener and returns its
     * result. A true result consumes the long press, so no normal click follows. The position can
     * be RecyclerView.NO_POSITION if the holder is no longer tied to an item.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Whether the bubble or the reply preview was tapped is known only from the view passed in, so
     * the listener must tell them apart by that view.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, adapterPosition)
    }
}
