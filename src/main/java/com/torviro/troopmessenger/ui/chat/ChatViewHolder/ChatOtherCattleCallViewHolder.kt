/*
 * Renders one chat row whose body is a meeting card built from the JSON in the message text: day
 * and month, title, local time range, invitee count, meeting status and the viewer's own response,
 * with three response buttons. bindData is the only entry point. It fills the text line first.
 * Unless the message is recalled (status 2), it then fills the reply preview and the card. After
 * that it sets the bubble, indicator icons, sender label or avatar, timestamp, date header,
 * highlight, unread banner and selection, and attaches this holder as the click target. The holder
 * is recycled, so any view a path leaves untouched keeps what an earlier message set. boundMessage
 * lets the highlight timer tell whether the row has since been rebound. On every bind it reads
 * Theme.PRESENT_THEME and ChatActivity's companion values (WORKSPACEUSERID, ENTITY_TYPE,
 * convisEmployeeLabelEnabled) as shared global state.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemOtherCcMeetingScheduleBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Holds the generated binding, the click listener and a context. Every method except bindData uses
 * this constructor context. Inside bindData the parameter of the same name shadows it. The holder
 * is registered as both click and long-click listener on several child views, and it forwards
 * every event to listener.
 */
class ChatOtherCattleCallViewHolder(var binding: ItemOtherCcMeetingScheduleBinding, var listener: MessageClickListner,var context: Context) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener, View.OnLongClickListener {

    /**
     * The message most recently passed to bindData. The highlight timer in setBackground compares
     * against it by identity, so a timer started for an earlier message does not clear the
     * background of a row that now shows a different one.
     */
    private var boundMessage: Messenger? = null

    /**
     * The order of steps matters. setTextMessageData writes txtMsg's text and colour for both
     * recalled and normal messages before the branch below adjusts typeface and icon.
     * setBackground runs before the selection check so that a selected row ends up with the
     * selection colour.
     */
    fun bindData(context: Context, message: Messenger) {
        boundMessage = message

        // For a recalled message this writes the recall wording, and for any other message it
        // clears the text. Either way the later steps only change typeface and icon.
        setTextMessageData(message)
        // Only a message that is not recalled gets its reply preview and meeting card filled. On
        // the recalled path those views are not rewritten here.
        if(message.status!=2){
            setReplyMessage(message)
            setCattleCallMessage(message)
            // Removes the recall icon a recycled holder may still carry from an earlier recalled
            // message, and restores the regular typeface that the recalled path swaps for italic.
            binding.txtMsg?.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
        }
        else{
            // Recalled path: italic text with the small recall icon at the start of txtMsg. The
            // reply preview and the sent-status icon are hidden.
            binding.txtMsg.typeface = MessengerApplication.italicTypeface

            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null)
            binding.replyItem.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }
        if (binding.txtMsg != null)
            // LinkMovementMethod makes any clickable spans in txtMsg respond to taps instead of
            // only displaying.
            binding.txtMsg?.movementMethod = LinkMovementMethod.getInstance()

        // Picks the bubble drawable. When isMine() is 0 the "others" drawables are used, otherwise
        // the "mine" ones, each with a dark-theme and a light-theme variant. The context here is
        // bindData's parameter, not the field.
        binding.llOthersView.background = ContextCompat.getDrawable(context,if (message.isMine() == 0) {
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new

        } else {
            if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.drawable.mines else R.drawable.ic_chat_mine_new
        })


        // The remaining setters each depend only on the message and global state, so their
        // relative order matters only where they touch the same view: setBackground and
        // setViewSelection both write viewItem's background.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        setBackground(message)
        setUnreadMessage(message)

        // Only a selected message overrides the background. Otherwise whatever setBackground just
        // wrote, either the highlight or transparent, stays.
        if (message.isSelected() == 1) {
            setViewSelection(message.isSelected() == 1)
        }
        // Listeners are reattached on each bind. The tapped view is passed to onClick and
        // onLongClick, together with adapterPosition, so the listener receives which child was
        // tapped: row, reply, read receipt, one of the three response buttons, sender line or
        // avatar column.
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setOnClickListener(this)
        binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setOnClickListener(this)
        binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setOnClickListener(this)
        binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)
    }


    /**
     * The designation line appears only when user_label is non-blank, is not the literal text
     * "null", and ChatActivity.convisEmployeeLabelEnabled is true. In every other case it is
     * hidden, so a recycled label never leaks.
     */
    @SuppressLint("ResourceAsColor")
    fun setUserLable(message:Messenger) {
        if (message.user_label != null && message.user_label!!.trim().isNotEmpty()
            && message.user_label!!.trim() != "null" && ChatActivity.convisEmployeeLabelEnabled) {
            binding.tvUserDesignation.visibility = View.VISIBLE
            binding.tvUserDesignation.text = message.user_label
        } else {
            binding.tvUserDesignation.visibility = View.GONE
        }

        // In a group chat the avatar column shows only for the first message of a run from the
        // same sender (isSameMember() == 0). Later messages in the run get INVISIBLE, which keeps
        // the column's space so the bubbles stay aligned under the first one.
        if(message.is_group()==1){
            binding.itemLeftHolder.visibility =
                if (message.isSameMember() == 0) View.VISIBLE else View.INVISIBLE

            // An avatar string that is blank or the literal "null" counts as missing and falls
            // through to the initials view.
            if(message.user_avatar!= null && message.user_avatar!!.trim().isNotEmpty() && message.user_avatar!!.trim()!="null"){
                binding.userPic.visibility=View.VISIBLE
                binding.noUserPic.visibility=View.GONE
                // Helper.getAttachmentPath must return non-null here. The `!!` throws otherwise,
                // and nothing in this method catches it.
                val uri=Helper.getAttachmentPath(context,message.user_avatar!!)!!
                // Glide loads the avatar circle-cropped, shows ic_no_user_pic while loading and on
                // failure, and caches both the source and the transformed image on disk.
                Glide.with(context).load(uri)
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.userPic)

                // spaceView is set here as well because the return below skips the identical
                // assignment at the end of the method.
                binding.spaceView.visibility = if (message.isSameMember() == 0) View.VISIBLE else View.GONE
                return
            }
            else{
                // No usable avatar: the initials view shows Helper.getTheFirstCharFromEachWord
                // applied to sender_name. sender_name must be non-null, since `!!` throws
                // otherwise.
                binding.userPic.visibility=View.GONE
                binding.noUserPic.visibility=View.VISIBLE
                binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.sender_name!!)
            }
        }
        else{
            // In one-to-one chats there is no avatar column at all. GONE also removes its space,
            // unlike the INVISIBLE used for later messages in a group run.
            binding.itemLeftHolder.visibility = View.GONE
        }

        // spaceView shows only for the first message of a same-sender run, in any chat type, and
        // adds a gap before a new sender's block.
        binding.spaceView.visibility = if (message.isSameMember() == 0) View.VISIBLE else View.GONE


    }
    @SuppressLint("ResourceAsColor")
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        }
        else{
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }
    /**
     * Shows the date label when isHeader() is 1 and always writes chatTimeHeaderLable into it,
     * even when hidden. Also shows the sender-name line on the first message of a run in group
     * chats.
     */
    @SuppressLint("ResourceAsColor")

    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader() == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable

        // The same condition gates the visibility of the sender-name line and the text written
        // into it, so the name is only filled when the line is shown. sender_name must be non-null
        // there.
        binding.messageSentView.visibility = if(message.isSameMember() == 0 && message.is_group()==1) View.VISIBLE else View.GONE

        if(message.isSameMember() == 0 && message.is_group()==1){
            binding.messageSentBy.text = Helper.captilizeText(message.sender_name!!)
        }

    }
    /**
     * When isBackground() is 1 the row is tinted with the theme's shadow colour for 1.5 seconds,
     * then cleared. Any other value gives a transparent background at once.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground() == 1) {
        binding.viewItem.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.bgShadowColordark else R.color.bgShadowColor
            )
        )
        // highlight briefly, then clear the flag
        object : CountDownTimer(1500, 1500) {
            // The tick interval equals the total duration, so ticks carry no work and only
            // onFinish matters.
            override fun onTick(millisUntilFinished: Long) {
            }

            // The background is cleared only if the holder still shows this same message and the
            // message has not been selected meanwhile. Otherwise a recycled row, or a selection
            // made during the 1.5 s, would lose its colour.
            override fun onFinish() {
                if (boundMessage === message && message.isSelected() != 1) binding.viewItem.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.transparent
                    )
                )

                // The flag is reset even when the row was rebound, so the message is not
                // highlighted again the next time it is bound.
                message.setBackground(0)
            }
        }.start()
    } else binding.viewItem.setBackgroundColor(
        ContextCompat.getColor(
            context,
            R.color.transparent
        )
    )
    }

    /**
     * Selected rows get the theme's shadow colour and unselected rows get a transparent
     * background. This is the same colour the highlight uses, so a selected row looks like a
     * highlighted one.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) binding.viewItem.setBackgroundColor(
            ContextCompat.getColor(
                context as Activity,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.bgShadowColordark else R.color.bgShadowColor
            )
        ) else binding.viewItem.setBackgroundColor(
            ContextCompat.getColor(
                context as Activity,
                R.color.transparent
            )
        )
    }

    /**
     * Fills the quoted-message preview. It picks the quoted sender's name, decides whether the
     * quoted message is the viewer's own, then chooses one of five displays: deleted original,
     * unsupported type, deleted, recalled, or normal content by reply_message_type.
     */
    @SuppressLint("ResourceAsColor")
    private fun setReplyMessage(message: Messenger) {
        // Visibility is written on both outcomes. The body below runs only for replies, so a
        // non-reply leaves the preview's inner views as they were.
        binding.replyItem.visibility = if (message.is_reply() == 1) View.VISIBLE else View.GONE
        if (message.is_reply() == 1) {
            // Text colours and the regular typeface are reset on every bind because the recall
            // branch below switches repliedMessage to italic and the other branches recolour it.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context,
                    R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context,
                    R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context,
                    R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                MessengerApplication.regularTypeface


            // Name choice, in order. A usable reply_sender_name gives "You" when reply_sender_id
            // equals WORKSPACEUSERID, otherwise that name. Failing that, JSON in orizinal_message
            // gives "You" or its sender_name. Otherwise the name is empty. For example, a
            // reply_sender_name of "A" with a different id shows "A".
            var senderName1: String = if (message.reply_sender_name != null && message.reply_sender_name!!.trim().isNotEmpty()
                && message.reply_sender_name?.trim() != "null"
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }
            } else if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim()
                    .contains("{")
            ) {
                try {

                    val obj = Helper.stringToJsonObject(message.orizinal_message!!)
                    if (obj != null) {
                        if (obj.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            (context.getString(R.string.You))
                        } else {
                            obj.optString("sender_name")
                        }
                    } else {
                        ""
                    }

                } catch (e: Exception) {
                    // If parsing orizinal_message throws, the name falls back to the reply's own
                    // sender_name, which must then be non-null.
                    message.sender_name!!.also { Helper.printExceptions(e) }
                }
            } else {
                ""
            }

            // The name line is made visible and the title line hidden here. The meeting branch
            // further down re-shows tvCcTitle for its own layout.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
                .text = senderName1
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                View.GONE


            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.item_other_reply_background))


            // True when the quoted message was sent by the current workspace user. The reply's
            // sender id is used when present, otherwise the message's own sender_id, compared as a
            // string.
            val senderIdForReply =
                if (message.reply_sender_id != null) message.reply_sender_id == ChatActivity.WORKSPACEUSERID else message.sender_id.toString() == ChatActivity.WORKSPACEUSERID

            if (message.is_reply() == 1) {

                // Branch order decides the display. A deleted original stored as "{}" wins first.
                // Any reply_message_type above 29 then shows the update notice, even if
                // reply_message_status is also 0 or 2. Only after that are the status 0 and 2
                // cases checked.
                if (message.reply_message_status == 0 && (message.orizinal_message != null && message.orizinal_message!!.trim() == "{}")) { // deleted original message
                    val drawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)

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
                            drawable, null, null, null
                        )

                }

                else if (message.reply_message_type >29) { // unknown type, app update needed
                    // Unsupported quoted types hide the image, logo and date slots and show the
                    // update notice with a warning icon. The text, colour and icon are the same
                    // whichever side sent the quoted message.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE

                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE

                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    if (senderIdForReply) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)


                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )

                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_danger_sing
                                ), null, null, null
                            )
                        // setCompoundDrawablePadding takes pixels, so the gap between icon and
                        // text is 12 px regardless of screen density.
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .compoundDrawablePadding = 12


                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.GONE

                    } else {

                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)

                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )

                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_danger_sing
                                ), null, null, null
                            )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .compoundDrawablePadding = 12


                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.GONE

                    }
                } else if (message.reply_message_status == 0) { // DELETE FROM EITHER SIDE

                    // Deleted quoted message. The image, logo and date slots are hidden before the
                    // wording is chosen.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE

                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE

                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE



                    // From here on the name `message` refers to this String. The Messenger
                    // parameter is still visible inside the initializer, because a Kotlin local is
                    // not in scope within its own initializer. Own deletions in one-to-one chats
                    // say the viewer deleted it. Otherwise a name is looked up.
                    val message: String = if (message.is_group() == 0 && senderIdForReply) {
                        context.resources.getString(R.string.You_deleted_this_message)

                    } else {
                        var deletedUserName: String = ""

                        // The name comes from one of two sources. The first is a nested JSON
                        // object stored as the "message" field of orizinal_message. The second,
                        // used only when orizinal_message has no "{", is the JSON in
                        // reply_message.
                        try {
                            // 1- IF ITS DELETED MESSAGE
                            if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")
                            ) {
                                // Helper.stringToJsonObject must succeed here. A null result
                                // throws inside the try and leaves the name empty.
                                val obj =
                                    Helper.stringToJsonObject(message.orizinal_message!!)!!
                                if (obj.optString("message").contains("{")) {
                                    val objData = Helper.stringToJsonObject(
                                        obj.optString(
                                            "message"
                                        )
                                    )
                                    if (objData != null) {
                                        // Keys are tried in a fixed order: name, then sender_name,
                                        // then member_name. For example,
                                        // {"sender_name":"A","member_name":"B"} yields "A".
                                        if (objData.has("name")) {
                                            deletedUserName = (objData.optString("name"))
                                        } else if (objData.has("sender_name")) {
                                            deletedUserName = (objData.optString("sender_name"))
                                        } else if (objData.has("member_name")) {
                                            deletedUserName = (objData.optString("member_name"))
                                        }
                                    }
                                }

                            }
                            // 2- IF ITS REMOVED MEMBER MESSAGE
                            else if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!
                                    .trim() != "null" && message.reply_message!!.contains("{")
                            ) {
                                // This is the second source. Its keys follow the same priority as
                                // the first.
                                val obj = Helper.stringToJsonObject(
                                    message.reply_message!!
                                )!!
                                if (obj != null) {
                                    if (obj.has("name")) {
                                        deletedUserName = (obj.optString("name"))
                                    } else if (obj.has("sender_name")) {
                                        deletedUserName= (obj.optString("sender_name"))
                                    } else if (obj.has("member_name")) {
                                        deletedUserName= (obj.optString("member_name"))
                                    }
                                }

                            }


                        } catch (e: Exception) {
                            // Any parse failure is only logged. The name stays empty, and the
                            // generic deleted wording is used.
                            Helper.printExceptions(e)
                        }
                        // A non-empty name is put before the deleted_this_message wording; an
                        // empty one gives the generic This_message_was_deleted wording.
                        if (deletedUserName.trim().isNotEmpty()) {
                            deletedUserName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)

                        } else {
                            MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }

                    }

                    // The delete icon is white when the viewer sent the quoted message and gray
                    // otherwise. This branch's icon is the only part that differs by sender.
                    val drawable = if (senderIdForReply) {
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                    }

                    // Both sides get the same text colour: white in the dark theme,
                    // recall_textcolor otherwise.
                    if (senderIdForReply) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorWhite else R.color.recall_textcolor)
                        )
                    } else
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorWhite else R.color.recall_textcolor)
                        )
                    // `message` here is the String chosen above, not the Messenger.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        message
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_status == 2) { // RECALL MESSAGE REPLY

                    // Recalled quoted message: italic text with a recall icon, white when the
                    // viewer sent the quoted message and gray otherwise.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                        MessengerApplication.italicTypeface

                    val drawable = if (senderIdForReply) {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }

                    // Recall wording. JSON in reply_message decides between "You" and its "name"
                    // field. Without usable JSON, or on a parse failure, senderIdForReply decides
                    // between "You recalled" and the generic This_message_was_recalled.
                    var recallText: String
                    try {
                        if(message.reply_message!=null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim()!="null"){
                            val obj =
                                Helper.stringToJsonObject(message.reply_message!!)!!


                            recallText =
                                if (obj.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                    context.getString(R.string.You) + " " + context.getString(
                                        R.string.recalled_this_message
                                    )
                                } else {
                                    // optString returns an empty string for a missing "name", so
                                    // the text then starts with the space and the recalled
                                    // wording.
                                    obj.optString("name") + " " + context.getString(
                                        R.string.recalled_this_message
                                    )
                                }

                        }
                        else{
                            // A reply_message that is null, blank or the literal "null" skips
                            // parsing and uses only senderIdForReply.
                            recallText = if (senderIdForReply) {
                                context.getString(R.string.You) + " " + context.getString(
                                    R.string.recalled_this_message
                                )
                            } else context.getString(R.string.This_message_was_recalled)
                        }


                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        // Same fallback as the no-JSON case, so a malformed payload still produces
                        // wording.
                        recallText = if (senderIdForReply) {
                            context.getString(R.string.You) + " " + context.getString(
                                R.string.recalled_this_message
                            )
                        } else context.getString(R.string.This_message_was_recalled)

                    }


                    if (senderIdForReply) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorWhite else R.color.recall_textcolor)
                        )
                    } else binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTextColor(
                            ContextCompat.getColor(context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorWhite else R.color.recall_textcolor)
                        )

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = recallText

                    // The recall preview is text only, so all three media slots are hidden.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                } else {
                    // Normal quoted content. The icon set by an earlier deleted or recalled bind
                    // is removed before the type-specific display is filled.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    try {
                        // The thumbnail is shown up front. Each type then sets its image, and the
                        // meeting type hides it again. A failure in any case below is logged by
                        // the catch at the end, and views already written keep their new values.
                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                            View.VISIBLE
                        // Each case sets rlImage, ivCClogo and tvCCMeetingDate explicitly, because
                        // a recycled holder may still show them from another type.
                        when (message.reply_message_type) {
                            0 -> {
                                // text without its colour spans
                                val messageText =
                                    SpannableString(Helper.replaceSpecialChar(message.reply_message!!))
                                // Every ForegroundColorSpan on the text is removed, so the preview
                                // uses the TextView colour set above instead of the original
                                // message's colours. Other span types stay.
                                val forSpanToRemove = messageText.getSpans(
                                    0,
                                    messageText.length,
                                    ForegroundColorSpan::class.java
                                )

                                if (forSpanToRemove.size > 0) {
                                    for (i in forSpanToRemove.indices) {
                                        if (forSpanToRemove[i] != null) {
                                            messageText.removeSpan(forSpanToRemove[i])
                                        }
                                    }
                                }
                                // Plain-text preview: only the text line shows, and all media
                                // slots are hidden.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    messageText
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                            }

                            // File-style preview. FileFormatHelper classifies reply_attachment
                            // into fileType. Types 1 and 2 get an image loaded by Glide, and any
                            // other type gets the icon from Helper.getAttachmentIcon.
                            1 -> {

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                                // A path containing "storage/emulated/0/" is used as is. Any other
                                // path is resolved through Helper.getAttachmentPath, which must
                                // return non-null. reply_attachment itself must be non-null.
                                var filePath = message.reply_attachment


                                val fileType = FileFormatHelper.getInstance().getFileIconPath(
                                    filePath
                                )

                                // For fileType 2 the resolved path's extension is swapped for
                                // ".jpg". For example, "x/y/clip.mp4" becomes "x/y/clip.jpg". A
                                // resolved path with no "." makes substring throw, which the catch
                                // below logs.
                                if (fileType == 2) {

                                    if (!filePath!!.contains("storage/emulated/0/")) {
                                        val attachmentPath = Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!
                                        filePath = (attachmentPath.substring(
                                            0,
                                            attachmentPath.lastIndexOf(".")
                                        ) + ".jpg")
                                    }

                                } else {
                                    if (!filePath!!.contains("storage/emulated/0/")) {
                                        filePath = Helper.getAttachmentPath(context,filePath)!!
                                    }
                                }
                                // Glide thumbnails are centre-cropped to fill the slot, and static
                                // icons are centred inside it without scaling up.
                                if (fileType == 1 || fileType == 2) {
                                    Glide.with(context).load(filePath)
                                        .placeholder(
                                            R.drawable.ic_camera
                                        ).into(

                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        )

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_CROP

                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(
                                            Helper.getAttachmentIcon(fileType)
                                        )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE

                                // The caption is the file name taken from the final path, so for
                                // fileType 2 it ends in ".jpg".
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance()
                                        .getFileName(filePath)
                            }

                            // reply_message must parse as JSON. contact_name and contact_number
                            // are joined by " \n ", which puts the number on a second line.
                            2 -> {

                                val contactObj =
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
                                    (contactObj.optString("contact_name") + " \n " + contactObj.optString(
                                        "contact_number"
                                    ))

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // reply_message must parse as JSON. Only location_name is shown, with
                            // a fixed location icon.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)

                                val locationObj = Helper.stringToJsonObject(
                                    message.reply_message
                                )!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    (locationObj.optString("location_name"))

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE

                            }

                            // Shows a fixed code icon and the file name of reply_attachment. The
                            // path is not resolved as in the file cases.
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
                                    (FileFormatHelper.getInstance().getFileName(
                                        message.reply_attachment
                                    ))

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE

                            }

                            // reply_message must parse as JSON. "img" is loaded circle-cropped
                            // with a placeholder, and "title" becomes the caption. Missing keys
                            // give empty strings.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE

                                val obj =
                                    Helper.stringToJsonObject(message.reply_message)!!

                                Glide.with(context)
                                    .load(obj.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        ))
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    obj.optString("title")

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE

                            }

                            // Same resolution and display rules as the file case above: local
                            // paths are kept, other paths are resolved, fileType 2 gets ".jpg",
                            // and the caption is the file name.
                            28 -> {

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                                var filePath = message.reply_attachment

                                val fileType = FileFormatHelper.getInstance().getFileIconPath(
                                    filePath
                                )

                                if (fileType == 2) {

                                    if (!filePath!!.contains("storage/emulated/0/")) {
                                        val attachmentPath = Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!
                                        filePath = (attachmentPath.substring(
                                            0,
                                            attachmentPath.lastIndexOf(".")
                                        ) + ".jpg")
                                    }

                                } else {
                                    if (!filePath!!.contains("storage/emulated/0/")) {
                                        filePath = Helper.getAttachmentPath(context,filePath)!!
                                    }
                                }
                                if (fileType == 1 || fileType == 2) {
                                    Glide.with(context).load(filePath)
                                        .placeholder(
                                            R.drawable.ic_camera
                                        ).into(
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        )

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_CROP

                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(
                                            Helper.getAttachmentIcon(fileType)
                                        )

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE

                                }



                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    (FileFormatHelper.getInstance()
                                        .getFileName(filePath))


                            }
                            // Audio preview. Both ownership branches use the same white mic icon
                            // with the Audio_Message string.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE

                                if (message.isMine() == 1) {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)

                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                }

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    (context.getString(R.string.Audio_Message))

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE


                            }
                            27 -> {
                                // meeting: date, title and time range
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE

                                // The meeting preview has no thumbnail. The date slot and the
                                // title line take its place.
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE

                                // reply_message must parse as JSON holding date, title, start_time
                                // and end_time.
                                val obj =
                                    Helper.stringToJsonObject(message.reply_message!!)!!


                                // The UTC date is converted to a local date string that must match
                                // yyyy-MM-dd, then formatted by TimeHelper.dateFormats. A mismatch
                                // throws ParseException, which the catch below logs.
                                val dateFormated = Helper.utcDateToLocalDate(obj.optString("date"))

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(dateFormated))



                                // The title goes into tvCcTitle and is re-shown, reversing the
                                // hide done near the start of this method.
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    (obj.optString("title"))

                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE

                                // Helper.utcDateTimeToLocal must return "yyyy-MM-dd HH:mm:ss" text
                                // for both ends. Only the clock part is shown.
                                val timeIn24Starttime =
                                    SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault()
                                    ).parse(
                                        Helper.utcDateTimeToLocal(obj.optString("start_time")))

                                val endTimein24 = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(
                                    Helper.utcDateTimeToLocal(obj.optString("end_time")))
                                // Converts the 24-hour time to 12-hour form. For example, 14:05
                                // becomes "02:05 PM" in an English locale.
                                val startTime = SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.getDefault()
                                ).format(timeIn24Starttime)
                                val endTime = SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.getDefault()
                                ).format(endTimein24)

                                // For example, the caption reads "02:05 PM - 03:30 PM".
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$startTime - $endTime"

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE


                            }
                            else -> {
                                // Any other type shows reply_message after
                                // Helper.replaceSpecialChar. Both the input and the result must be
                                // non-null.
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
                        // Failures are only logged, so a bad payload leaves a partly filled
                        // preview rather than crashing the bind.
                        Helper.printExceptions(e)
                    }
                }


            }

        }

    }
    /**
     * Every marker is hidden for recalled messages (status 2). Otherwise each marker shows when
     * its flag is 1, and its icon is set only while visible.
     */
    @SuppressLint("ResourceAsColor")
    private fun setIndicators(message:Messenger) {
        binding.ivForwad.visibility =
            if (message.status != 2 && message.is_forward() == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility =
            if (message.status != 2 && message.is_edited() == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility =
            if (message.status != 2 && message.is_flag() == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility =
            if (message.status != 2 && message.is_forkout() == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility =
            if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet() == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == View.VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)

        // The respond-later and read-receipt icons sit in clReadRespondView and follow the same
        // rule: hidden when recalled, shown when the flag is 1.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later() == 1) View.VISIBLE else View.GONE

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt() == 1) View.VISIBLE else View.GONE

        // The receipt icon is active only when read_receipt_status is 1. Every other case,
        // including recalled messages, gets the inactive icon.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small
            else R.drawable.ic_read_recipt_inactive_small
        )


        // The edited label shows the edit time worked out from edited_at and created_at, both
        // converted by Helper.indiaTimeTolocalTime1. Both must be non-null. In the branch below
        // that has no try, `!!` throws outward.
        if (message.status != 2 && message.is_edited() == 1) {
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
            // For message_type 26 with a JSON body, the editor is appended. It is the Myself
            // string when edited_by equals WORKSPACEUSERID, otherwise edited_name, and empty if
            // parsing returns null. A failure leaves the previous label text.
            if (message.status != 2 && message.message_type == 26) {
                if(message.message!= null && message.message !!.trim().isNotEmpty() && message.message!!.trim()!="null"){
                    try {
                        val msgDetails =
                            Helper.stringToJsonObject(message.message!!)
                        val editedBy =
                            if (msgDetails != null) {
                                if (msgDetails.optString("edited_by") == ChatActivity.WORKSPACEUSERID) context.getString(
                                    R.string.Myself)
                                else {
                                    msgDetails.optString("edited_name")
                                }
                            } else ""
                        // For example, the label reads the edit time from TimeHelper, a space,
                        // then the editor.
                        binding.tvEditMessage?.text =
                            (TimeHelper.getInstance()
                                        .getMessageEditedTime(
                                            Helper.indiaTimeTolocalTime1(
                                                message.edited_at!!
                                            ),
                                            Helper.indiaTimeTolocalTime1(message.created_at!!)
                                        ) +
                                    " " + editedBy)

                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else
                if(message.status!=2)
                    // All other types show only the edit time, with no editor.
                    binding.tvEditMessage?.text =
                    (TimeHelper.getInstance()
                        .getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(message.edited_at!!),
                            Helper.indiaTimeTolocalTime1(message.created_at!!)
                        ))
        }
        // The sent-status tick is always hidden in this incoming-style row.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
            View.GONE



    }

    /**
     * created_at must be non-null. It is converted by Helper.indiaTimeTolocalTime1 and formatted
     * by TimeHelper.getMessagesTime, in the fixed colour for others' messages.
     */
    @SuppressLint("ResourceAsColor")
    private fun setTimeStamp(message:Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            (TimeHelper.getInstance()
                .getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!)))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(context,R.color.timestamp_color_other))

    }

    /**
     * Only recalled messages put text in txtMsg. For every other message the line is emptied,
     * since the card content lives in rlCcView.
     */
    fun setTextMessageData(message:Messenger) {
        if (message.status == 2) { // recalled message
            // The default wording depends only on isMine(): 1 gives You_recalled_this_message, and
            // anything else gives the generic recalled wording.
            var recallMessage: String = if (message.isMine() == 1) context.getString(
                R.string.You_recalled_this_message) else context.getString(R.string.This_message_was_recalled
            )

            // Only when ChatActivity.ENTITY_TYPE is 2 and the body holds JSON is the recaller
            // looked up. A user_id matching WORKSPACEUSERID gives the "You" wording, otherwise the
            // JSON "name" followed by recalled_this_message.
            if (ChatActivity.ENTITY_TYPE == 2) {
                if (message.message != null && message.message!!.contains("{")) {
                    val parsedRecallMessage = message.message
                    var objRecall: JSONObject? = null
                    try {
                        objRecall = Helper.stringToJsonObject(parsedRecallMessage!!)

                        // A null parse result keeps the default wording. A thrown exception is
                        // logged and also keeps it.
                        recallMessage =
                            if (objRecall != null)
                                if (objRecall.optString("user_id") == ChatActivity.WORKSPACEUSERID) context.getString(
                                    R.string.You_recalled_this_message,
                                ) else objRecall.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            else recallMessage


                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }

            binding.txtMsg.setText(recallMessage)
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.recall_textcolor
                )
            )

        } else {
            // The colour is reset on every bind because the recalled path uses recall_textcolor.
            binding.txtMsg.text = ""
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight)
            )
        }
    }

    /**
     * Fills the meeting card. message.message must parse as JSON: a null result, or a date string
     * that fails to parse, throws out of bindData, because nothing here catches it.
     */
    private fun setCattleCallMessage(message:Messenger) {
        val objData = Helper.stringToJsonObject(message.message)!!

        // The date goes from UTC to a local yyyy-MM-dd string, then splits into "dd" and "MMM" in
        // the device locale. For example, day 9 prints as "09".
        val dateFormated = Helper.utcDateToLocalDate(objData.optString("date"))

        val date = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(dateFormated)
        val smsMonthDateFormat = SimpleDateFormat("MMM",Locale.getDefault()).format(date)
        val smsDateFormat = SimpleDateFormat("dd",Locale.getDefault()).format(date)


        binding.rlCcView.findViewById<TextView>(R.id.tvCCDate).text = ("$smsDateFormat")
        binding.rlCcView.findViewById<TextView>(R.id.tvCCMonth).text = ("$smsMonthDateFormat")
        binding.rlCcView.findViewById<TextView>(R.id.tvCCTitle).text =
            (objData.optString("title"))


        // Shown as text. A missing users_count gives an empty string.
        binding.rlCcView.findViewById<TextView>(R.id.tvMeetingCount).text =
            (objData.optString("users_count"))

        // Start and end times follow the same conversion as the reply preview: a local "yyyy-MM-dd
        // HH:mm:ss" string reformatted to "hh:mm aa".
        val timeIn24Starttime = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).parse(Helper.utcDateTimeToLocal(objData.optString("start_time")))
        val startTime = SimpleDateFormat(
            "hh:mm aa",
            Locale.getDefault()
        ).format(timeIn24Starttime)
        val timeIn24endTime = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()).parse(Helper.utcDateTimeToLocal(objData.optString("end_time")))
        val endTime = SimpleDateFormat(
            "hh:mm aa",
            Locale.getDefault()
        ).format(timeIn24endTime)

        // For example, the card reads "02:05 PM - 03:30 PM".
        binding.rlCcView.findViewById<TextView>(R.id.tvCcTime).text =
            (startTime + "" + " - " + endTime)



            // meeting status
                when (objData.optInt("meeting_status")) {
                    // optInt yields 0 for a missing or non-numeric meeting_status, so such a card
                    // shows the cancelled wording. Values outside 0 to 3 leave ccBottomView and
                    // llOptions as an earlier bind left them.
                    0 -> {
                        binding.ccBottomView.visibility = View.VISIBLE
                        binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
                        binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).text = context.getString(
                            R.string.Meeting_cancelled
                        )
                        binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).visibility =
                            View.VISIBLE
                    }
                    // In this state the response buttons show and the status footer is hidden.
                    1 -> {
                        binding.ccBottomView.visibility = View.GONE
                        binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.VISIBLE
                    }
                    // Neither the buttons nor the footer show.
                    2 -> {
                        binding.ccBottomView.visibility = View.GONE
                        binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
                        binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).visibility =
                            View.GONE
                    }
                    // Rescheduled: the buttons stay available and the footer shows the rescheduled
                    // wording.
                    3 -> {
                        binding.ccBottomView.visibility = View.VISIBLE
                        binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.VISIBLE
                        binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).text = context.getString(
                            R.string.Meeting_Rescheduled
                        )
                        binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).visibility =
                            View.VISIBLE
                    }
                }

            //button status-0, will hide the Accept, Reject and Maybe buttons
            if (objData.optInt("button_status") == 0 && binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility == View.VISIBLE) {
                // This must run after the meeting_status block, because it can only hide the
                // buttons that block showed. A missing button_status reads as 0 and so hides them.
                binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
            }

            //Status-0: Invited,1: Accepted , 2: Denied, 3: tentative

            binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).visibility = View.GONE
            // A missing status reads as 0, the reset state. Values outside 0 to 3 leave the three
            // buttons' backgrounds and glyphs from an earlier bind.
            when (objData.optInt("status")) {
                // Resets all three buttons to white circles with their default glyphs.
                0 -> {
                    binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).visibility = View.GONE

                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive)

                }
                // The chosen response gets a coloured circle and a white glyph, while the other
                // two are reset to white circles. The same pattern repeats for status 2 and 3.
                1 -> {
                    binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).setImageResource(R.drawable.ic_cc_accepted_small_green)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context,R.drawable.circle_green)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)

                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted_accept)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive)


                }
                // Sets the red small status image and highlights the No button on a red circle.
                2 -> {
                    binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).setImageResource(R.drawable.ic_cc_rejeceted_small_red)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context,R.drawable.circle_red)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)

                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive)

                }
                // Sets the yellow small status image and highlights the Maybe button on a yellow
                // circle.
                3 -> {
                    binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).setImageResource(R.drawable.ic_cc_tentiive_small_yellow)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context,R.drawable.circle_white)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context,R.drawable.circle_yello)

                    binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted)
                    binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive_white)

                }
            }


    }

    /**
     * Returns the listener's answer, so the listener decides whether the long press is consumed.
     * adapterPosition can be RecyclerView.NO_POSITION while the item is being removed.
     */
    override fun onLongClick(v: View): Boolean {
        return listener.onMessageLongClick(v,adapterPosition)
    }

    /**
     * Every registered child routes here. The listener receives the tapped view and the adapter
     * position and tells the targets apart.
     */
    override fun onClick(v: View) {
        listener.onMessageClick(v,adapterPosition)
    }

}
