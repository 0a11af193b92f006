/*
 * Renders one chat row for a text message in a RecyclerView. bindData takes a Messenger record and
 * runs a fixed series of setters that fill the body text, the reply preview, the marker icons, the
 * timestamp, the date header, the unread divider and the row background. A status of 2 puts the
 * row into recalled mode: the reply preview and the sent tick are hidden and the body becomes a
 * recall notice. Many steps read static state from ChatActivity (WORKSPACEUSERID,
 * filter_search_text, ENTITY_TYPE) and Theme.PRESENT_THEME, so a row only reflects changes to
 * these after it is bound again. Clicks and long clicks on several child views go to the
 * MessageClickListner with the adapter position.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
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
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatMineTextBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * View holder for the sender's own text bubble. It acts as its own click and long-click listener.
 * The context passed in is cast to Activity in setViewSelection, so a non-Activity context would
 * throw a ClassCastException there. mainHander is only passed on to Helper.replaceSpecialChars
 * when a long message is truncated.
 */
class ChatMineTextViewHolder(
    var binding: ItemChatMineTextBinding,
    var listener: MessageClickListner,
    var context: Context,
    var mainHander: Handler
) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {
    /**
     * Holds the message from the most recent bindData call. The background timer in setBackground
     * compares it by identity, so a recycled holder that now shows another message is not cleared
     * by a timer started for an earlier one.
     */
    private var boundMessage: Messenger? = null

    /**
     * Binding order matters. setTextMessageData runs first, and the status branch then overrides
     * the typeface and start drawable. setBackground runs before setViewSelection, so a selected
     * row's highlight replaces the flash or transparent background. Inside this method the context
     * parameter shadows the property, but every helper it calls uses the property captured at
     * construction.
     */
    fun bindData(
        context: Context,
        message: Messenger
    ) {
        // Set before setBackground so a timer started during this bind sees this exact object as
        // the bound message.
        boundMessage = message
        // Fills txtMsg with the recall notice, the search-highlighted text, or the normal or
        // truncated body, depending on status and the search filter.
        setTextMessageData(message)

        // Any status other than 2 is treated as a live message. The recall icon and italic face
        // are cleared here because a recycled holder may still carry them from a recalled row it
        // showed earlier.
        if (message.status != 2) {
            setReplyMessage(message)
            // The tick must be made visible again explicitly, since the recalled branch and
            // setIndicators both hide it.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                .setVisibility(View.VISIBLE)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)
        } else {
            // Recalled rows are italic with the small gray recall icon at the start of the text.
            // The reply preview, the embedded web view and the sent tick are all hidden, so
            // setReplyMessage is never called for status 2.
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            val unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
            binding.replyItem.visibility = View.GONE
            binding.youtubeWebview.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }
        if (binding.txtMsg != null) {
            // LinkMovementMethod lets clickable spans in the body, such as links produced by the
            // text helpers, respond to taps. It is applied to every row here, whichever branch
            // setTextMessageData took.
            binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())
        }
        if (binding.llOthersView != null) {
            // The bubble drawable depends on isMine and the theme. isMine 0 gets the "others"
            // shapes; any other value gets the "mine" shapes. Each pair has a dark-theme drawable
            // and a light-theme *_new drawable.
            binding.llOthersView.setBackground(
                if (message.isMine == 0) {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.others
                        )
                    else
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_chat_other_new
                        )
                } else {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        ContextCompat.getDrawable(context, R.drawable.mines)
                    else
                        ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_new)
                }
            )
        }
        // Decorations are applied in this order after the text and reply. Each setter fully sets
        // its views' visibility, so leftovers from a recycled row are overwritten.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        setBackground(message)
        setUnreadMessage(message)
        // The selection highlight is only applied for isSelected 1. Otherwise the colour left by
        // setBackground stays, which is transparent unless the row is flashing.
        if (message.isSelected == 1) {
            setViewSelection(message.isSelected == 1)
        }
        // Listeners are re-registered on each bind. The same holder handles every view, and
        // onClick or onLongClick pass the tapped view on so the listener can tell them apart.
        binding.viewItem.setOnLongClickListener(this)
        binding.messageContainer.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.txtMsg.setOnClickListener(this)
    }


    /**
     * Always hides the designation label; the message argument is not read.
     */
    fun setUserLable(message: Messenger) {
        binding.tvUserDesignation.visibility = View.GONE
    }


    /**
     * The unread divider appears when progrssvalue, turned into a string, contains the localized
     * Unread_Messages text, and that same value becomes the divider's label. Kotlin's toString on
     * a null value yields "null", so a null progrssvalue does not throw here.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(
                context.getString(R.string.Unread_Messages)
            )
        ) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text)
                .setText(message.progrssvalue)
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.GONE
        }
        // The spacer is shown only when isSameMember is 0; any non-zero value collapses it with
        // GONE, so it takes no layout space.
        binding.spaceView.visibility = if (message.isSameMember != 0) View.GONE else View.VISIBLE
    }

    /**
     * The header label is shown only for isHeader 1. Its text is written even when it is hidden,
     * so the view always holds this message's chatTimeHeaderLable.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        // The sent-confirmation view is always hidden for this row type.
        binding.messageSentView.visibility = View.GONE

    }

    /**
     * created_at is converted by Helper.indiaTimeTolocalTime1 and then formatted by TimeHelper.
     * The !! means a null created_at throws a NullPointerException, and nothing in bindData
     * catches it.
     */
    private fun setTimeStamp(message: Messenger) {

        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))

    }


    /**
     * Each marker icon is visible only when the message is not recalled (status other than 2) and
     * its own flag equals 1. The infix boolean `and` evaluates both sides, but the result matches
     * `&&`. For example, is_forward 1 with status 2 still hides the forward marker.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.setVisibility(if ((message.status != 2) and (message.is_forward == 1)) View.VISIBLE else View.GONE)
        binding.tvEditMessage.setVisibility(if ((message.status != 2) and (message.is_edited == 1)) View.VISIBLE else View.GONE)
        binding.ivFlag.setVisibility(if ((message.status != 2) and (message.is_flag == 1)) View.VISIBLE else View.GONE)
        binding.ivForkout.setVisibility(
            if ((message.status != 2) and (message.is_forkout == 1)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
        // Pin and trumpet markers follow the same rule. Their images are set only when visible,
        // which is enough because a hidden view never shows its old image.
        binding.ivPin.visibility = if ((message.pin == 1) and (message.status != 2)) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }
        binding.ivTrumpet.visibility =
            if ((message.status != 2) && (message.is_trumpet == 1)) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) {
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }

        // Forward, flag and fork-out images are assigned after their visibility has been decided
        // above.
        if (binding.ivForwad.visibility == View.VISIBLE) {
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        }
        if (binding.ivFlag.visibility == View.VISIBLE) {
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        }
        if (binding.ivForkout.visibility == View.VISIBLE) {
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        }
        // The respond-later and read-receipt icons sit in clReadRespondView and are looked up by
        // id on every bind.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater)
            .setVisibility(if ((message.status != 2) and (message.is_respond_later == 1)) View.VISIBLE else View.GONE)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setVisibility(
            if ((message.status != 2) and (message.is_read_receipt == 1)) View.VISIBLE else View.GONE
        )
        // The image is chosen even when the icon is hidden. It is active only when the message is
        // not recalled and read_receipt_status is exactly 1; any other value, including 0 or 2,
        // gives the inactive image.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if ((message.status == 2) || (message.read_receipt_status != 1)) {
                R.drawable.ic_read_recipt_inactive_small
            } else {
                R.drawable.ic_read_recipt_active_small
            }
        )
        // The edited label gets a pencil icon and the edit time, computed from edited_at and
        // created_at after both are converted to local time. Both fields are unwrapped with !!, so
        // either being null throws; only the message_type 26 path below catches that.
        if ((message.status != 2) and (message.is_edited == 1)) {
            var unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null);
            // For message_type 26 the body is JSON carrying edited_by and edited_name. The label
            // becomes the edit time, a space, and the editor. The editor is the Myself string when
            // edited_by equals WORKSPACEUSERID, otherwise edited_name.
            if ((message.status != 2) && (message.message_type == 26)) {
                // A null, blank or literal "null" body skips the label update entirely for type
                // 26.
                if ((message.message != null) && (message.message!!.trim().isNotEmpty()) && (message.message!!.trim() != "null")) {
                    try {
                        // If stringToJsonObject returns null, editorName is empty and the label
                        // ends with a single trailing space. Any exception, such as a null
                        // edited_at, is logged and the label text is not updated.
                        var jsonObject = Helper.stringToJsonObject(message.message)
                        var editorName = if (jsonObject != null) {
                            if (jsonObject.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                jsonObject.optString("edited_name")
                            }
                        } else ""

                        binding.tvEditMessage.setText(
                            TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!), Helper.indiaTimeTolocalTime1(
                                    message.created_at!!
                                )
                            ) + " " + editorName
                        )
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }

                }
            } else {
                // Types other than 26 show only the formatted edit time, with no editor name.
                if (message.status != 2) {
                    binding.tvEditMessage.setText(
                        TimeHelper.getInstance().getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(message.edited_at!!), Helper.indiaTimeTolocalTime1(
                                message.created_at!!
                            )
                        )
                    )
                }
            }

        }





        // The first matching flag wins, checked in this order: is_read, is_delivered, then
        // is_sync. For example, is_read 1 with is_delivered 1 shows the seen icon. If none
        // matches, such as is_sync 2 with both other flags 0, the image is left unchanged.
        if (message.status != 2) {
            if (message.is_read == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_seen)
            } else if (message.is_delivered == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_not_seen)
            } else if (message.is_sync == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_sent)
            } else if (message.is_sync == 0) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_pending)
            }
        } else {
            // Recalled rows hide the tick here as well as in bindData, so this method alone leaves
            // the correct state.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        }
    }


    /**
     * Fills the quoted-message preview inside the bubble. It sets the label colours and the sender
     * name first, then picks one rendering branch from reply_message_status, reply_message_type
     * and orizinal_message. Each branch sets the visibility of rlImage, ivCClogo and
     * tvCCMeetingDate itself, because a recycled preview may have any of them showing.
     */
    private fun setReplyMessage(message: Messenger) {
        // The preview is only visible for is_reply 1, and nothing else in it is touched otherwise.
        binding.replyItem.setVisibility(if (message.is_reply == 1) View.VISIBLE else View.GONE)
        if (message.is_reply == 1) {
            // Both theme choices resolve to R.color.white for the title, the message and the user
            // name labels.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle)
                .setTextColor(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(
                        context,
                        R.color.white
                    ) else ContextCompat.getColor(context, R.color.white)
                )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTextColor(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(
                        context,
                        R.color.white
                    ) else ContextCompat.getColor(context, R.color.white)
                )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
                .setTextColor(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(
                        context,
                        R.color.white
                    ) else ContextCompat.getColor(context, R.color.white)
                )
            // The regular face is restored because the recalled-reply branch below switches this
            // label to italic, and the view may be recycled.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)
            // reply_sender_name is preferred, and shown as "You" when reply_sender_id equals
            // WORKSPACEUSERID; a null reply_sender_id counts as another member's. Without a
            // usable name, a JSON orizinal_message supplies sender_id and sender_name. Otherwise
            // the name is empty. A blank value or the literal "null" counts as absent.
            var senderName = if ((message.reply_sender_name != null) && (message.reply_sender_name!!.trim().isNotEmpty()) && (message.reply_sender_name!!.trim() != "null")) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }
            } else {
                if (message.orizinal_message != null && message.orizinal_message!!.trim()
                        .isNotEmpty() && message.orizinal_message!!.trim().contains("{")
                ) {
                    try {
                        // stringToJsonObject may return null. In that case the name is empty, and
                        // no exception is raised.
                        var jsonObject: JSONObject? =
                            Helper.stringToJsonObject(message.orizinal_message)
                        if (jsonObject != null) {
                            if (jsonObject.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You)
                            } else {
                                jsonObject.optString("sender_name")
                            }
                        } else ""
                    } catch (e: Exception) {
                        // When parsing throws, the row's own sender_name is used instead. The !!
                        // means a null sender_name throws again out of this catch, and nothing in
                        // this method catches that second exception.
                        val fallbackName = message.sender_name!!
                        Helper.printExceptions(e)
                        fallbackName
                    }
                } else ""
            }
            // The user name is always made visible here. The "{}" deleted branch below hides it
            // again with INVISIBLE, which keeps its space in the layout.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
                .setText(senderName)
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // The calendar title is hidden by default; only reply type 27 shows it.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder)
                .setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.item_self_reply_background
                    )
                )
            // Decides whether the quoted message counts as the current user's. reply_sender_id is
            // compared with WORKSPACEUSERID when present; otherwise this row's own sender_id is
            // used. The result picks between the white and gray icons, the text colours and the
            // wording of the deleted and recalled notices below.
            val is_mine_message: Boolean = if (message.reply_sender_id != null) {
                message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID
            } else {
                message.sender_id.toString() == ChatActivity.WORKSPACEUSERID
            }
            if (message.is_reply == 1) {
                // The branch order matters. A status-0 reply whose orizinal_message is exactly
                // "{}" after trimming is caught here first and shows the generic deleted text with
                // a white icon. Next, a type above 29 shows the update prompt even if it is
                // deleted or recalled. Only after that do the plain status 0 and status 2 branches
                // apply. For example, status 0 with type 31 and a non-empty original shows the
                // update prompt.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    var unwrappedDrawable: Drawable? = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_small_delete_white
                    )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(context.getString(R.string.This_message_was_deleted))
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
                            unwrappedDrawable,
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_type > 29) {
                    // Reply types newer than this app version can show
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    // Both ownership branches set the same text, the same colour and the same
                    // warning icon.
                    var unwrappedDrawable: Drawable?
                    if (is_mine_message) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(
                                context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                            )
                        );
                        unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(
                                context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                            )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                            )
                        );
                        unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            unwrappedDrawable,
                            null,
                            null,
                            null
                        )
                    // setCompoundDrawablePadding takes pixels, so the gap between the icon and the
                    // text is 12 px whatever the screen density.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                } else if (message.reply_message_status == 0) {
                    // A deleted reply whose original is not the "{}" marker.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    // In a direct chat (is_group 0) where the quoted message is mine, "You deleted
                    // this message" is shown. Otherwise a name is looked for, first in the nested
                    // "message" JSON of orizinal_message, then in reply_message. The keys are
                    // tried in the order name, sender_name, member_name. A found name is shown
                    // before "deleted this message"; without one the generic deleted text is shown.
                    var deleted_message =
                        if (message.is_group == 0 && is_mine_message)
                            context.getResources().getString(R.string.You_deleted_this_message)
                        else {
                            var name = ""
                            try {
                                if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                        .isNotEmpty() and message.orizinal_message!!.trim()
                                        .contains("{")
                                ) {
                                    var jsonObject =
                                        Helper.stringToJsonObject(message.orizinal_message!!)
                                    // jsonObject!! throws if the original cannot be parsed. The
                                    // catch below logs it and leaves name empty, which leads to
                                    // the generic deleted text. For example, a nested message of
                                    // {"sender_name":"X"} produces X followed by the
                                    // deleted_this_message string.
                                    var msgData = jsonObject!!.optString("message")

                                    // The nested "message" field is only parsed when it contains
                                    // "{"; plain text there yields no name.
                                    if (msgData.contains("{")) {
                                        var replyData =
                                            Helper.stringToJsonObject(jsonObject.optString("message"))
                                        if (replyData != null) {
                                            if (replyData.has("name")) {
                                                name = replyData.optString("name")
                                            } else if (replyData.has("sender_name")) {
                                                name = replyData.optString("sender_name")
                                            } else if (replyData.has("member_name")) {
                                                name = replyData.optString("member_name")
                                            }
                                        }
                                    }
                                } else if ((message.reply_message != null) && (message.reply_message!!.trim().length > 0) && (message.reply_message!!.trim() != "null")) {
                                    if (message.reply_message!!.contains("{")) {
                                        var jsonObject =
                                            Helper.stringToJsonObject(message.reply_message!!)!!
                                        if (jsonObject != null) {
                                            if (jsonObject.has("name")) {
                                                name = jsonObject.optString("name")
                                            } else if (jsonObject.has("sender_name")) {
                                                name = jsonObject.optString("sender_name")
                                            } else if (jsonObject.has("member_name")) {
                                                name = jsonObject.optString("member_name")
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                            // A name made only of whitespace counts as absent. The wording here is
                            // read from MessengerApplication.context rather than the holder's
                            // context.
                            var anotherUser = name.trim().length > 0
                            if (anotherUser)
                                name + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                            else
                                MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }
                    // Own deleted replies get the white delete icon and white_color text in the
                    // light theme. Others get the gray icon and recall_textcolor. In the dark
                    // theme both use colorWhite.
                    var unwrappedDrawable =
                        if (is_mine_message) ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_small_delete_white
                        ) else ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                    if (is_mine_message) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                            )
                        );
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        );
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(deleted_message)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            unwrappedDrawable,
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_status == 2) {
                    // A recalled reply is italic. Its wording comes from reply_message JSON: a
                    // user_id equal to WORKSPACEUSERID gives "You" plus the recalled text, and any
                    // other user_id gives that JSON's name plus the recalled text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTypeface(MessengerApplication.italicTypeface)
                    var unwrappedRecallDrawable =
                        if (is_mine_message) ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_recall_small_white
                        ) else ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray);
                    // Without a usable reply_message, is_mine_message picks between "You recalled
                    // this message" wording and the generic recalled text. A parse result of null
                    // hits the !! and ends in the catch, which applies the same choice.
                    var deleted_message = try {
                        if (message.reply_message != null && message.reply_message!!.trim()
                                .isNotEmpty() && message.reply_message!!.trim() != "null"
                        ) {
                            var jsonObject =
                                Helper.stringToJsonObject(message.reply_message!!)!!
                            if (jsonObject.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            if (is_mine_message) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        if (is_mine_message) {
                            context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            context.getString(R.string.This_message_was_recalled)
                        }
                    }
                    // Both ownership branches use the same colour; only the recall icon differs
                    // between white and gray.
                    if (is_mine_message) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                )
                            );
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                )
                            );
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            unwrappedRecallDrawable,
                            null,
                            null,
                            null
                        )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(deleted_message)
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                } else {
                    // A normal reply: the start icon is cleared and the attachment view is shown,
                    // then reply_message_type picks the layout. Any exception inside the switch,
                    // from a !!, a JSON parse or a date parse, is logged and leaves the preview
                    // partly updated.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.VISIBLE
                    try {
                        when (message.reply_message_type) {
                            0 -> {
                                // If replaceSpecialChar returns styled text, SpannableString keeps
                                // its spans. Only ForegroundColorSpans are removed, so the quoted
                                // text takes the preview label's colour while other styling stays.
                                var data = Helper.replaceSpecialChar(message.reply_message!!)
                                var sb = SpannableString(data);
                                var spans =
                                    sb.getSpans(0, sb.length, ForegroundColorSpan::class.java);
                                if (spans.isNotEmpty()) {
                                    for (span in spans.indices) {
                                        if (spans[span] != null) {
                                            sb.removeSpan(spans[span]);
                                        }
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(sb)
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                            1 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                // reply_attachment must be non-null or the !! throws into the
                                // catch below. getFileIconPath classifies the file, and only
                                // values 1 and 2 are loaded as images.
                                var strFilePath = message.reply_attachment!!
                                val typeValue =
                                    FileFormatHelper.getInstance().getFileIconPath(strFilePath)
                                // Paths that do not contain storage/emulated/0/ are resolved
                                // through Helper.getAttachmentPath. For typeValue 2, everything
                                // from the last dot onward is replaced by ".jpg", so a resolved
                                // path ending "/clip.mp4" becomes "/clip.jpg". A path with no dot
                                // gives lastIndexOf -1, and substring then throws into the catch.
                                strFilePath =
                                    if ((typeValue == 2) && !strFilePath.contains("storage/emulated/0/"))
                                        Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!.substring(
                                            0,
                                            Helper.getAttachmentPath(
                                                context,
                                                message.reply_attachment!!
                                            )!!.lastIndexOf(".")
                                        ) + ".jpg"
                                    else if (!strFilePath.contains("storage/emulated/0/")) Helper.getAttachmentPath(
                                        context,
                                        strFilePath
                                    )!! else strFilePath
                                // Types 1 and 2 load the resolved path with Glide, using a camera
                                // placeholder and a centre crop. Every other type shows a fixed
                                // icon from Helper.getAttachmentIcon, centred without scaling up.
                                if (typeValue == 1 || typeValue == 2) {
                                    Glide.with(context)
                                        .load(strFilePath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                } else {
                                    val image = Helper.getAttachmentIcon(
                                        typeValue
                                    )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(image)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                // The shown name comes from the resolved path, so for typeValue 2
                                // it ends in ".jpg".
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(strFilePath)
                            }

                            2 -> {
                                // The JSON must parse, or the !! throws into the catch. The name
                                // and number appear on two lines, with a space on each side of the
                                // line break.
                                var msgData = Helper.stringToJsonObject(message.reply_message!!)!!;
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_user_white);
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    msgData.optString("contact_name") + " " + "\n" + " " + msgData.optString(
                                        "contact_number"
                                    );
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location);
                                // The location preview shows only location_name. A null parse
                                // result throws at the !! and is caught below.
                                var msgData = Helper.stringToJsonObject(message.reply_message);
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    msgData!!.optString("location_name");

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }

                            // Shows a code icon and the file name taken from reply_attachment;
                            // nothing from reply_message is read.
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
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }

                            // The calendar preview hides the attachment icon and shows the date,
                            // the title and the time range. The date is converted from UTC, parsed
                            // as yyyy-MM-dd and formatted by TimeHelper.dateFormats.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE
                                val replayJSON =
                                    Helper.stringToJsonObject(message.reply_message!!)
                                val date = Helper.utcDateToLocalDate(replayJSON!!.optString("date"))
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat(
                                            "yyyy-MM-dd",
                                            Locale.getDefault()
                                        ).parse(
                                            date
                                        )!!
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle)
                                    .setText(replayJSON.optString("title"))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE

                                // start_time and end_time are converted from UTC to local, then
                                // parsed as yyyy-MM-dd HH:mm:ss. A value that does not match makes
                                // parse throw a ParseException, which the catch logs.
                                val startTime = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
                                ).parse(Helper.utcDateTimeToLocal(replayJSON.optString("start_time")))
                                val endTime = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
                                ).parse(Helper.utcDateTimeToLocal(replayJSON.optString("end_time")))
                                val startTimeFormat =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                        startTime
                                    )
                                val endTimeFormat =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                                        endTime
                                    )

                                // For example, local times 09:00:00 and 10:30:00 give "09:00 AM -
                                // 10:30 AM" under an English locale; the AM and PM markers follow
                                // Locale.getDefault().
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$startTimeFormat - $endTimeFormat"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            }
                            // Handled exactly like type 1: the same path resolution, the same
                            // ".jpg" substitution for typeValue 2, and the same Glide or icon
                            // choice.
                            28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                var strFilePath = message.reply_attachment!!
                                val typeValue =
                                    FileFormatHelper.getInstance().getFileIconPath(strFilePath)
                                strFilePath =
                                    if ((typeValue == 2) && !strFilePath.contains("storage/emulated/0/")) Helper.getAttachmentPath(
                                        context,
                                        message.reply_attachment!!
                                    )!!.substring(
                                        0,
                                        Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!.lastIndexOf(".")
                                    ) + ".jpg"
                                    else if (!strFilePath.contains("storage/emulated/0/")) Helper.getAttachmentPath(
                                        context,
                                        strFilePath
                                    )!! else strFilePath
                                if (typeValue == 1 || typeValue == 2) {
                                    Glide.with(context)
                                        .load(strFilePath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                } else {
                                    val image = Helper.getAttachmentIcon(
                                        typeValue
                                    )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(image)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(strFilePath)
                            }

                            23 -> {

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE

                                // Both isMine branches use the same white microphone icon; the
                                // text is the fixed Audio_Message string.
                                if (message.isMine == 1)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                else
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    context.getString(R.string.Audio_Message);
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }

                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE;
                                // The "img" URL is loaded with Glide as a circle, with a white
                                // image placeholder, and the title is shown beside it. A null
                                // parse result throws at msgData!! and is caught below.
                                var msgData =
                                    Helper.stringToJsonObject(message.reply_message!!);
                                Glide.with(context).load(
                                    msgData!!.optString("img")!!
                                )
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    msgData.optString("title");
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }

                            else -> {
                                // Any other type shows reply_message as text after
                                // replaceSpecialChar, with all media views hidden. A null
                                // reply_message throws into the catch.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    Helper.replaceSpecialChar(message.reply_message!!);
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


    /**
     * Flashes the row for rows marked with isBackground 1. It paints the shadow colour, then
     * clears it after 1500 ms. Rows without the mark are set transparent at once, which also
     * clears a highlight left on a recycled holder.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            );
            // With the interval equal to the total time, the timer does little more than fire
            // onFinish after 1.5 s; onTick is empty. CountDownTimer delivers onFinish on the
            // looper of the thread that started it, so views are touched there.
            object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // The view is only cleared if this holder still shows the same message object.
                    // The flag below is reset in every case, so a later bind of this message does
                    // not flash again.
                    if (boundMessage === message) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        );
                    }
                    message.isBackground = 0;
                }
            }.start();

        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

    }

    /**
     * Paints or clears the selection highlight. bindData only calls it with true; a false call
     * clears the row to transparent. Both paths cast context to Activity.
     */
    fun setViewSelection(isSelected: Boolean) {
        if (isSelected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            );
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, R.color.transparent));
        }
    }

    /**
     * Writes the body text. Recalled rows get a notice in recall_textcolor. Other rows get either
     * search highlighting or the normal text, in the theme's body colour. The recalled path does
     * not touch youtubeWebview; bindData hides it for status 2.
     */
    fun setTextMessageData(
        message: Messenger
    ) {

        if (message.status == 2) {
            // The default notice depends on isMine: 1 gives "You recalled this message", and any
            // other value gives the generic recalled text.
            var recalledMsg: String = if (message.isMine == 1) {
                context.getString(R.string.You_recalled_this_message)
            } else {
                context.getString(R.string.This_message_was_recalled)
            }
            // Only when ChatActivity.ENTITY_TYPE is 2 and the body holds JSON is the notice
            // personalised. A user_id different from WORKSPACEUSERID gives that JSON's name plus
            // the recalled text; an equal user_id gives the "You" wording. A parse error keeps the
            // default.
            if (ChatActivity.ENTITY_TYPE == 2) {
                if (message.message != null && message.message!!.contains("{")) {
                    try {
                        var msgData = Helper.stringToJsonObject(message.message!!);
                        recalledMsg = if (msgData != null) {
                            if ((msgData.optString("user_id") != ChatActivity.WORKSPACEUSERID)) {
                                msgData.optString("name") + " " + context.getString(
                                    R.string.recalled_this_message
                                );
                            } else if (msgData.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You_recalled_this_message)
                            } else {
                                recalledMsg
                            }
                        } else {
                            recalledMsg
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }

                }
            }
            binding.txtMsg.setText(recalledMsg)
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        } else {
            // Search mode applies only when the filter text is non-blank, is not the literal
            // "null", and the message body is non-blank. Every case-insensitive match is
            // highlighted, the text colour is reset, and the branch returns early. So the
            // 800-character truncation never applies to a highlighted row.
            if ((ChatActivity.filter_search_text.trim().isNotEmpty()) && (ChatActivity.filter_search_text.trim() != "null") && ((message.message != null) && (message.message!!.trim().isNotEmpty()))) {
                // Matching is done on lowercased copies of the processed text and the trimmed
                // filter. A body without any match still takes this branch and returns early with
                // plain text.
                var data = Helper.replaceSpecialChar(message.message!!)
                if (data.toString().lowercase(Locale.getDefault()).contains(
                        ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())
                    )
                ) {
                    if (data.toString().lowercase(Locale.getDefault()).contains(
                            ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())
                        )
                    ) {
                        val spanText = Spannable.Factory.getInstance().newSpannable(data)
                        val sequence: CharSequence =
                            ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())
                        // The search text is matched literally, not as a regular expression
                        val pattern: Pattern = Pattern.compile(Pattern.quote(sequence as String))
                        val matcher: Matcher = pattern.matcher(data.toString().lowercase(Locale.getDefault()))
                        while (matcher.find() == true) {
                            // Each match gets a bold span coloured cyan in the dark theme and blue
                            // in the light theme. The colour is given as a ColorStateList whose
                            // single empty state set matches every view state.
                            var textAppearanceSpan = TextAppearanceSpan(
                                null, android.graphics.Typeface.BOLD,
                                Color.WHITE, ColorStateList(
                                    arrayOf(
                                        intArrayOf()
                                    ), intArrayOf(
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE

                                    )
                                ), null
                            )
                            // The span end is the match start plus the trimmed filter length. For
                            // example, with the filter " hi " and the body "oh hi, HI", the spans
                            // cover offsets 3 to 5 and 7 to 9.
                            spanText.setSpan(
                                textAppearanceSpan,
                                matcher.start(),
                                (matcher.start() + ChatActivity.filter_search_text.trim().length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        binding.txtMsg.text = spanText
                    } else {
                        binding.txtMsg.text = data
                    }
                } else {
                    binding.txtMsg.text = data
                }
                binding.youtubeWebview.visibility = View.GONE
                binding.txtMsg.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                    )
                )
                return
            } else {
                // Without an active search, bodies over 800 characters are cut to their first 800
                // and "....more" is appended, giving 808 characters for a 1000-character body. The
                // result goes to Helper.replaceSpecialChars together with the handler and the
                // message. Shorter non-blank bodies use replaceSpecialChar, and null or blank
                // bodies show an empty string.
                binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())
                // The safe call makes a null body count as length 0, so it falls through to the
                // empty-text case without throwing.
                if ((message.message?.length ?: 0) > 800) {
                    var moreData = message.message!!.substring(0, 800);
                    var newData = StringBuilder()
                    newData.append(moreData).append("...." + "more");
                    binding.txtMsg.setText(
                        Helper.replaceSpecialChars(
                            newData.toString(),
                            mainHander,
                            message
                        )
                    )
                    binding.youtubeWebview.visibility = View.GONE
                } else if ((message.message != null) && (message.message!!.trim().isNotEmpty())) {
                    binding.txtMsg.setText(Helper.replaceSpecialChar(message.message!!))
                    binding.youtubeWebview.visibility = View.GONE
                } else {
                    binding.txtMsg.setText("")
                    binding.youtubeWebview.visibility = View.GONE
                }
            }
            // Only the non-search path reaches this colour reset, since the search path sets the
            // same colour before returning.
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )

        }

    }

    @Throws(IOException::class)
    fun printUrlMatadata(url: String) {
        var doc: Document = Jsoup.connect("http://www.example.com").get();
        var keywords = doc.select("meta[name=keywords]").first().attr("content");
        println("Meta keyword : $keywords");
        var description = doc.select("meta[name=description]").get(0).attr("content");
        println("Meta description : $description");
    }

    /**
     * Forwards the long-pressed view and the current adapter position; the listener's return value
     * tells the framework whether the press was consumed. The position can be
     * RecyclerView.NO_POSITION if the item was removed before the event arrived.
     */
    override fun onLongClick(p0: View): Boolean {
        return listener.onMessageLongClick(p0, adapterPosition)
    }

    /**
     * Forwards taps on the row, the reply preview or the body text with the adapter position; the
     * listener tells the source apart by the view it receives.
     */
    override fun onClick(p0: View) {
        listener.onMessageClick(p0, adapterPosition)
    }


}
