/*
 * Binds one chat row that shows a meeting invitation. The card is built from the JSON in
 * message.message: its date, title, attendee count, time range, meeting status and the current
 * user's yes/no/maybe answer. bindData is the only entry point. It records the message in
 * boundMessage, draws the card, then either shows the reply preview or the recalled look, and then
 * sets the indicators, label spacing, timestamp, header, highlight, unread banner and selection.
 * Every view is set again on each bind, because RecyclerView reuses the holder for other messages.
 * Taps and long presses go to the MessageClickListner with the holder's adapter position.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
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
import com.torviro.troopmessenger.Constants.Helper.Companion.getAttachmentIcon
import com.torviro.troopmessenger.Constants.Helper.Companion.getAttachmentPath
import com.torviro.troopmessenger.Constants.Helper.Companion.indiaTimeTolocalTime1
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Helper.Companion.replaceSpecialChar
import com.torviro.troopmessenger.Constants.Helper.Companion.stringToJsonObject
import com.torviro.troopmessenger.Constants.Helper.Companion.utcDateTimeToLocal
import com.torviro.troopmessenger.Constants.Helper.Companion.utcDateToLocalDate
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemMineCcMeetingScheduleBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * The context given here is used for every resource lookup except two in bindData.
 * setViewSelection casts it to Activity, so a holder built with a non-Activity context throws
 * ClassCastException when a selected row is bound.
 */
class ChatMineCattleCallViewHolder(var binding: ItemMineCcMeetingScheduleBinding,var listener:MessageClickListner,var context: Context) : RecyclerView.ViewHolder(binding.root),
    View.OnLongClickListener, View.OnClickListener {
    /**
     * Holds the message from the latest bindData call. The highlight timer compares it by
     * identity, so the timer does not clear the background of a reused holder that now shows a
     * different message.
     */
    private var boundMessage: Messenger? = null

    /**
     * Inside this method the context parameter hides the property of the same name. The drawables
     * looked up here come from the parameter, while the helper methods it calls use the
     * constructor's context.
     */
    fun bindData(context: Context, message: Messenger){
        boundMessage = message

        // Runs first and for every status. If stringToJsonObject gives null for the body, the !!
        // inside throws, and none of the later steps run for this row.
        setCattleCallMessage(message)
        // status 2 marks a recalled message
        if(message.status != 2){
            // The reply preview is filled only for messages that are not recalled. The recalled
            // branch below hides replyItem outright.
            setReplyMessage(message)
            // The status icon is made visible again here because this reused view may have hidden
            // it while showing a recalled message. setIndicators hides it once more for status 2.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.VISIBLE
            // Clears the recall icon and the italic face that an earlier recalled message may have
            // left on this reused view.
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
        }else{
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            // A recalled message never shows its reply preview, even if is_reply is 1.
            binding.replyItem.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }
        // Lets links inside txtMsg react to taps. Without it, clickable spans in the text would do
        // nothing.
        binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        // The outer choice is isMine: 0 gives the other-member bubble and any other value gives
        // the own bubble. The inner choice picks the dark or light drawable. For example, isMine 1
        // with the dark theme gives R.drawable.mines, and isMine 0 with the light theme gives
        // R.drawable.ic_chat_other_new.
        binding.llOthersView.background = ContextCompat.getDrawable(context, if (message.isMine == 0) if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new else if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new)

        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        // setBackground has to run before the selection step below, so that a selected row ends up
        // with the selection colour on top of whatever setBackground chose.
        setBackground(message)
        setUnreadMessage(message)
        // Selection is applied only when isSelected is 1. For any other value the background stays
        // as setBackground left it, and setViewSelection(false) is never called from here.
        if(message.isSelected == 1)
            setViewSelection(message.isSelected==1)
        // Listeners are attached again on every bind. The holder itself is the listener, and it
        // passes the tapped view along, so the receiver can tell viewItem from replyItem.
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)

        binding.replyItem.setOnClickListener(this)

    }

    /**
     * tvUserDesignation is always hidden. spaceView is shown only when isSameMember is 0 and
     * hidden for every other value.
     */
    fun setUserLable(message: Messenger){
        binding.run {
            tvUserDesignation.visibility = View.GONE
            spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * progrssvalue is used here as the unread banner text. The banner appears only when that text
     * contains the localized Unread_Messages string, and it then shows the whole value. A null
     * progrssvalue becomes the text "null" through toString(), which fails the check, so the
     * banner stays hidden.
     */
    private fun setUnreadMessage(message: Messenger){
        var messageIndex = message.progrssvalue.toString()
        var unreadTitle = context.getString(R.string.Unread_Messages)
        if(messageIndex.contains(unreadTitle)){
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text = message.progrssvalue
        }else{
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE

        }
    }

    /**
     * The date header appears only when isHeader is 1. Its label text is set in every case, so a
     * hidden header still holds the newest text. messageSentView is always hidden for this row
     * type.
     */
    private fun setHeader(message: Messenger){

        binding.clHeader.apply {
            findViewById<View>(R.id.includeLable).visibility =
                if (message.isHeader == 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.chatNotificationLable).text =
                message.chatTimeHeaderLable
        }
        binding.messageSentView.apply {
            visibility = View.GONE
        }
    }

    /**
     * A highlighted row (isBackground 1) gets the shadow colour, then returns to transparent after
     * 1500 ms if the holder still shows that message. The timer's tick interval equals its length,
     * so only onFinish does any work.
     */
    fun setBackground(message: Messenger){
        // Only isBackground equal to 1 starts the highlight. Any other value resets the row to
        // transparent, so a reused view does not keep a shade from an earlier message.
        if(message.isBackground == 1){
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
            // Each bind with isBackground 1 starts a new timer. Nothing cancels an earlier timer,
            // so rebinding within 1500 ms leaves two timers running, and each one checks
            // boundMessage on its own.
            val timer = object: CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    // The identity check stops the timer from clearing the background when the
                    // holder has since been bound to another message.
                    if (boundMessage === message) binding.viewItem.setBackgroundColor(ContextCompat.getColor(context , R.color.transparent))
                    // This assignment runs whether or not the holder still shows the message, so
                    // the message object is changed even after the row has been reused.
                    message.background = 0
                }
            }
            timer.start()
        }else{
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))

        }
    }

    /**
     * true paints the theme's shadow colour and false paints transparent. Both paths cast the
     * context to Activity.
     */
    fun setViewSelection(value: Boolean){
        if (value) binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor)) else binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, R.color.transparent))
    }

    /**
     * Shows replyItem only when is_reply is 1. It first works out a sender name, then picks one
     * presentation by reply_message_status and reply_message_type: deleted with an empty original,
     * a type newer than 29, deleted, recalled, or a normal preview chosen by type. The branches
     * are checked in that order and the first match wins. For example, type 30 with status 0 shows
     * the update prompt, not the deleted text.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {
            // Both theme branches choose R.color.white, so these three texts are white in every
            // theme.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white))
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white))

            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.regularTypeface
            // The name comes from the first source that works. First, reply_sender_name when it is
            // non-null, not blank and not the literal text "null". Otherwise, the sender_id and
            // sender_name inside orizinal_message when it contains "{". If neither applies, the
            // name stays empty.
            var name = ""

            if (message.reply_sender_name != null && !message.reply_sender_name!!.trim().isEmpty() && message.reply_sender_name!!.trim() != "null") {
                // A null reply_sender_id counts as another member's.
                name = if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }

            } else if (message.orizinal_message != null && !message.orizinal_message!!.trim().isEmpty() && message.orizinal_message!!.trim().contains("{")) {

                // A null parse result gives an empty name. An exception falls back to the
                // message's own sender_name, and the !! there throws if that is null too.
                try {
                    val `object` = stringToJsonObject(message.orizinal_message)
                    name = if (`object` != null) {
                        // The value is compared as a string with WORKSPACEUSERID. A match shows
                        // the localized "You" in place of the stored name.
                        if (`object`.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            context.getString(R.string.You)
                        } else
                            `object`.optString("sender_name")
                    } else ""

                } catch (e: Exception) {
                    name = message.sender_name!!
                    printExceptions(e)
                }


            }

            // The name is shown and tvCcTitle hidden by default. Only the type 27 branch below
            // makes tvCcTitle visible again.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = name
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE

            // The self-reply background is used whoever the replied-to sender is.
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background = ContextCompat.getDrawable(context,R.drawable.item_self_reply_background)

            // reply_sender_id wins when present. When it is null, the row's own sender_id, turned
            // into a string, is compared instead. isSelf only picks icons and wording in the
            // branches below.
            val isSelf = if (message.reply_sender_id != null) {
                message.reply_sender_id == ChatActivity.WORKSPACEUSERID
            } else
                message.sender_id.toString() == ChatActivity.WORKSPACEUSERID
            if (message.is_reply == 1) {
                // Status 0 with an original of exactly "{}" after trimming: shows the generic
                // deleted text, makes the name INVISIBLE so it keeps its space, hides the media
                // views, and returns at once, so none of the later branches run.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val img: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setVisibility(View.INVISIBLE)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
                    return
                } else if (message.reply_message_type > 29) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    var img: Drawable?
                    if (isSelf) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                        img = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                        img = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
                    // Sets the gap in pixels between the warning icon and the prompt text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).compoundDrawablePadding = 12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                } else if (message.reply_message_status == 0) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    var name1: String
                    if (message.is_group == 0 && isSelf) {
                        name1 = context.resources.getString(R.string.You_deleted_this_message)
                    } else {
                        var deletedByName = ""
                        try {
                            // First source: orizinal_message, whose "message" field is itself a
                            // JSON string. Inside it, name, sender_name and member_name are tried
                            // in that order, and the first key present wins.
                            if (message.orizinal_message != null && !message.orizinal_message!!.trim().isEmpty() && message.orizinal_message!!.trim().contains("{")) {
                                // This !! throws when the parse gives null. The catch below logs
                                // it and leaves deletedByName empty.
                                val `object` = stringToJsonObject(message.orizinal_message!!)!!
                                if (`object`.optString("message").contains("{")) {
                                    val inside_object = stringToJsonObject(`object`.optString("message"))
                                    if (inside_object != null) {
                                        if (inside_object.has("name")) {
                                            deletedByName = inside_object.optString("name")
                                        } else if (inside_object.has("sender_name")) {
                                            deletedByName = inside_object.optString("sender_name")
                                        } else if (inside_object.has("member_name")) {
                                            deletedByName = inside_object.optString("member_name")
                                        }
                                    }
                                }
                            } else if (message.reply_message != null && !message.reply_message!!.trim().isEmpty() && message.reply_message!!.trim() != "null") {
                                if (message.reply_message!!.contains("{")) {
                                    val `object` = stringToJsonObject(message.reply_message!!)
                                    if (`object`!!.has("name")) {
                                        deletedByName = `object`.optString("name")
                                    } else if (`object`.has("sender_name")) {
                                        deletedByName = `object`.optString("sender_name")
                                    } else if (`object`.has("member_name")) {
                                        deletedByName = `object`.optString("member_name")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            printExceptions(e)
                        }
                        // A found name is shown before "deleted this message". An empty name, or
                        // any parse failure caught above, gives the generic "This message was deleted".
                        name1 = if (!deletedByName.trim().isEmpty()) deletedByName + " " + MessengerApplication.context.getString(R.string.deleted_this_message) else MessengerApplication.context.getString(R.string.This_message_was_deleted)
                    }


                    // The white delete icon is used for your own replies and the gray one for
                    // others. The text colour is the same either way.
                    var img: Drawable?
                    if (isSelf) {
                        img = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    } else {
                        img = ContextCompat.getDrawable(context ,R.drawable.ic_small_delete_gray)
                    }
                    if (isSelf) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = name1
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
                } else if (message.reply_message_status == 2) {
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.italicTypeface
                    var img: Drawable?
                    if (isSelf) {
                        img = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        img = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }
                    var name = ""
                    // try is used as an expression, so whichever block finishes gives name. If
                    // reply_message holds JSON, user_id equal to WORKSPACEUSERID gives "You
                    // recalled…", and otherwise its name field comes first. Without usable JSON,
                    // isSelf picks between "You recalled…" and the generic recalled text. An
                    // exception falls back to that same isSelf choice.
                    name = try {
                        if (message.reply_message != null && !message.reply_message!!.trim().isEmpty() && message.reply_message!!.trim() != "null") {
                            val `object` = stringToJsonObject(message.reply_message!!)
                            if (`object`!!.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)

                            } else {
                                `object`.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else if (isSelf) {
                            context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            context.getString(R.string.This_message_was_recalled)
                        }
                    } catch (e: Exception) {
                        printExceptions(e)
                        if (isSelf) {
                            context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            context.getString(R.string.This_message_was_recalled)
                        }
                    }
                    if (isSelf) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color))
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = name
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                } else {
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                    try {
                        // Types 0 and other unknown types up to 29 show text. Types 1 and 28 show
                        // a file attachment, 2 a contact, 3 a location name, 23 audio, 24 an image
                        // with a title, 26 a code file name, and 27 a meeting time.
                        when (message.reply_message_type) {
                            0 ->{
                                val tempMessage = replaceSpecialChar(message.reply_message!!)

                                // If replaceSpecialChar returns styled text, its spans are copied
                                // here. The loop then removes every ForegroundColorSpan, so the
                                // preview keeps the white colour set above.
                                val spannable = SpannableString(tempMessage)
                                val foregroundSpans = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)


                                for (span in foregroundSpans) {
                                    if (span != null) {
                                        spannable.removeSpan(span)
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = spannable
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }

                            1 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE

                                // A path that already contains "storage/emulated/0/" is used as it
                                // is. Otherwise it is resolved with getAttachmentPath. For
                                // attachmentType 2, the extension of the resolved path is swapped
                                // for .jpg, so "a/b/clip.xyz" becomes "a/b/clip.jpg". A resolved
                                // path without a dot makes substring(0, -1) throw, and the outer
                                // catch handles it.
                                var attachment = message.reply_attachment
                                val attachmentType =
                                    FileFormatHelper.getInstance().getFileIconPath(attachment)
                                if (attachmentType == 2 && !attachment!!.contains("storage/emulated/0/")) {
                                    val path = getAttachmentPath(
                                        context, message.reply_attachment!!
                                    )
                                    attachment = path!!.substring(
                                        0, path.lastIndexOf(".")
                                    ) + ".jpg"
                                } else if (!attachment!!.contains("storage/emulated/0/")) {
                                    attachment = getAttachmentPath(
                                        context, attachment
                                    )!!
                                }
                                // Icon types 1 and 2 are loaded as images with Glide, with a
                                // camera placeholder, and cropped to fill. All other types get a
                                // fixed icon from getAttachmentIcon, fitted inside.
                                if (attachmentType == 1 || attachmentType == 2) {
                                    Glide.with(context).load(attachment)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val m_int_file_icon = getAttachmentIcon(attachmentType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(m_int_file_icon)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                // The file name comes from the final path, so a type 2 attachment
                                // shows the .jpg name built above.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(attachment)
                            }

                            2 -> {
                                // The contact JSON fills one text with contact_name and
                                // contact_number, joined by " \n ", so they appear on two lines.
                                val obj = stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = obj.optString("contact_name"
                                        ) + " \n " + obj.optString(
                                    "contact_number"
                                )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            3 ->{
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_message_type_location)
                                val obj = stringToJsonObject(message.reply_message)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = obj!!.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                // Both branches set the same white mic icon, whatever the value of
                                // isMine.
                                if (message.isMine == 1) {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                } else
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            24 -> {

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE

                                // img is loaded as a circle with Glide, and title becomes the
                                // preview text. A null parse throws at obj!!, and the outer catch
                                // handles it.
                                val obj = stringToJsonObject(message.reply_message)
                                val img: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white)
                                Glide.with(context).load(obj!!.optString("img")).placeholder(img).circleCrop().into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = obj.optString("title")

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            26 ->{
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_code_icon_white)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                // A meeting reply. It hides the attachment image and shows the
                                // meeting date, the title in tvCcTitle and a time range, such as
                                // 14:05:00 and 15:30:00 local becoming "02:05 PM - 03:30 PM". The
                                // local strings have to match the yyyy-MM-dd and yyyy-MM-dd
                                // HH:mm:ss patterns, or parse throws and the catch handles it.
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.VISIBLE
                                val obj = stringToJsonObject(message.reply_message!!)
                                val date = utcDateToLocalDate(obj!!.optString("date"))

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text = TimeHelper.getInstance().dateFormats(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text = obj.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.VISIBLE
                                val starttime = utcDateTimeToLocal(obj.optString("start_time"))
                                val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(starttime)

                                val endTime = utcDateTimeToLocal(obj.optString("end_time"))
                                val endTime1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endTime)

                                // hh:mm aa is a 12-hour clock with an AM/PM marker. Both the
                                // marker and the digits follow the device's default locale.
                                val starttime1 = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(startTime)
                                val endTime2 = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(endTime1)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = "$starttime1 - $endTime2"

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            28->{
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE

                                var attachment = message.reply_attachment
                                val attachmentType = FileFormatHelper.getInstance().getFileIconPath(attachment)
                                if (attachmentType == 2 && !attachment!!.contains("storage/emulated/0/")) {
                                    val path = getAttachmentPath(context,message.reply_attachment!!)
                                    attachment = path!!.substring(0, path.lastIndexOf(".")) + ".jpg"
                                } else if (!attachment!!.contains("storage/emulated/0/")) {
                                    attachment = getAttachmentPath(context, attachment)!!
                                }
                                if (attachmentType == 1 || attachmentType == 2) {
                                    Glide.with(context).load(attachment).placeholder(R.drawable.ic_camera).into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val m_int_file_icon = getAttachmentIcon(attachmentType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(m_int_file_icon)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(attachment)
                            }

                            else -> {
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        printExceptions(e)
                    }
                }
            }
        }
    }

    /**
     * A recalled message (status 2) hides every marker. Otherwise each marker shows only when its
     * flag is 1. Icons are set only on visible markers. The pin marker shows when pin is 1 and
     * status is not 2.
     */
    private fun setIndicators(message: Messenger) {

        binding.ivForwad.visibility = if (message.status== 2) View.GONE else if (message.is_forward == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility = if (message.status== 2) View.GONE else if (message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility = if (message.status== 2) View.GONE else if (message.is_flag == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility = if (message.status== 2) View.GONE else if (message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status!= 2) View.VISIBLE else View.GONE
        binding.ivTrumpet.visibility = if (message.status== 2) View.GONE else if (message.is_trumpet == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE)
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == View.VISIBLE)
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE)
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE)
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        if (binding.ivPin.visibility == View.VISIBLE)
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)

        // Respond-later and read-receipt markers follow the same rule: hidden when recalled, shown
        // when their flag is 1.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status== 2) View.GONE else if (message.is_respond_later == 1) View.VISIBLE else View.GONE

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status== 2) View.GONE else if (message.is_read_receipt == 1) View.VISIBLE else View.GONE

        // The active receipt icon is used only when the message is not recalled and
        // read_receipt_status is 1. In every other case the inactive icon is shown.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status== 2) R.drawable.ic_read_recipt_inactive_small else if (message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )
        // When the message is edited, the label gets a pencil icon and an edited-time text made
        // from edited_at and created_at. Both must be non-null here, because of the !!. For
        // message_type 26, the editor's name is added after the time: the localized "Myself" when
        // edited_by matches WORKSPACEUSERID, otherwise edited_name.
        if (message.status!= 2 && message.is_edited == 1) {
            val editIcon = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(editIcon, null, null, null)
            if (message.status!= 2 && message.message_type == 26) {
                // A blank body or the literal text "null" skips the text update, so tvEditMessage
                // keeps whatever text it already had.
                if (message.message != null && !message.message!!.trim().isEmpty() && message.message!!.trim() != "null") {
                    try {
                        val jobj = stringToJsonObject(message.message)
                        var addedByName = ""
                        addedByName = if (jobj != null) {
                            if (jobj.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                jobj.optString("edited_name")
                            }
                        } else ""

                        binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                                indiaTimeTolocalTime1(message.edited_at!!),
                                indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + addedByName
                    } catch (e: Exception) {
                        printExceptions(e)
                    }
                }
            } else if (message.status!= 2) {
                binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                    indiaTimeTolocalTime1(message.edited_at!!),
                    indiaTimeTolocalTime1(message.created_at!!)
                )
            }
        }

        // The tick shows the first matching state: read, then delivered, then synced, then
        // pending. For example, is_read 0 with is_delivered 1 shows the not-seen icon. If none
        // match, for instance is_sync is neither 0 nor 1, the icon left by an earlier bind stays.
        if(message.status!= 2){
            if (message.is_read == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_seen)

            } else if (message.is_delivered == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_not_seen)
            } else if (message.is_sync == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_sent)
            } else if (message.is_sync == 0) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_pending)
            }
        }else{
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }
    }

    /**
     * created_at must be non-null. It is converted by indiaTimeTolocalTime1 before TimeHelper
     * formats it for the row.
     */
    private fun setTimeStamp(message: Messenger){
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text = TimeHelper.getInstance()
            .getMessagesTime(indiaTimeTolocalTime1(message.created_at!!))
    }

    /**
     * The card needs the body to hold date, start_time and end_time strings that the local
     * converters turn into yyyy-MM-dd and yyyy-MM-dd HH:mm:ss text. A missing or malformed value
     * makes parse throw, and nothing here catches it. The day and the month are drawn from the
     * same parsed date.
     */
    private fun setCattleCallMessage(message: Messenger){
        val jobj = stringToJsonObject(message.message)!!
        val tempDate = jobj.optString("date")
        val date = utcDateToLocalDate(tempDate)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
        val month_date = SimpleDateFormat("MMM", Locale.getDefault())
        val month_name = month_date.format(format)
        // dd gives a two-digit day and MMM gives a short month name in the default locale. The
        // variable named month actually holds the day.
        val simpleDateFormat = SimpleDateFormat("dd", Locale.getDefault())
        val month = simpleDateFormat.format(format)
        binding.rlCcView.findViewById<TextView>(R.id.tvCCDate).text = month
        binding.rlCcView.findViewById<TextView>(R.id.tvCCMonth).text = month_name
        binding.rlCcView.findViewById<TextView>(R.id.tvCCTitle).text = jobj.optString("title")
        // users_count is shown as it is. optString gives an empty string when the key is missing.
        binding.rlCcView.findViewById<TextView>(R.id.tvMeetingCount).text = jobj.optString("users_count")
        val stime = jobj.optString("start_time")
        val t1 = utcDateTimeToLocal(stime)
        val sd1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(t1)
        val startTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(sd1)
        val endTimeU = jobj.optString("end_time")
        val t2 = utcDateTimeToLocal(endTimeU)
        val sd2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(t2)
        val endTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(sd2)
        val mTime = "$startTime - $endTime"
        binding.rlCcView.findViewById<TextView>(R.id.tvCcTime).text = mTime
        // meeting_status 0 and 3 show the bottom bar with the cancelled or rescheduled text. 1 and
        // 2 hide the bar. Any other value leaves these views as a previous bind set them. All four
        // listed values hide llOptions.
        when (jobj.optInt("meeting_status")) {

            0 -> {
                binding.ccBottomView.visibility =  View.VISIBLE
                binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
                binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).text = context.getString(R.string.Meeting_cancelled)
                binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).visibility =  View.VISIBLE
            }

            3 -> {
                binding.ccBottomView.visibility =  View.VISIBLE
                binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
                binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).text = context.getString(R.string.Meeting_Rescheduled)
                binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).visibility =  View.VISIBLE
            }

            1 -> {
                binding.ccBottomView.visibility =  View.GONE
                binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
            }

            2 -> {
                binding.ccBottomView.visibility =  View.GONE
                binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE
                binding.ccBottomView.findViewById<TextView>(R.id.tvMeetingStatus).visibility =  View.GONE
            }
        }

        // Hides llOptions when button_status is 0 and the options are still visible. Each listed
        // meeting_status has already hidden them, so this only matters for other status values.
        if (jobj.optInt("button_status") == 0 && binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility == View.VISIBLE)
            binding.rlCcView.findViewById<ConstraintLayout>(R.id.llOptions).visibility = View.GONE

        // The user's answer icon is shown by default and hidden only for status 0. Status 1, 2 and
        // 3 give the yes, no or maybe button a green, red or yellow circle and a white icon, and
        // reset the other two to white circles with their normal icons. Other values leave the
        // previous images.
        binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).visibility = View.VISIBLE
        when(jobj.optInt("status")) {

            0 -> {
                binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).visibility = View.GONE
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive)
            }

            1 -> {
                binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).setImageResource(R.drawable.ic_cc_accepted_small_green)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context, R.drawable.circle_green)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted_accept)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive)
            }

            2 -> {
                binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).setImageResource(R.drawable.ic_cc_rejeceted_small_red)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context, R.drawable.circle_red)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive)
            }

            3 -> {
                binding.rlCcView.findViewById<ImageView>(R.id.ivCCUserStatus).setImageResource(R.drawable.ic_cc_tentiive_small_yellow)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).background = ContextCompat.getDrawable(context, R.drawable.circle_white)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).background = ContextCompat.getDrawable(context, R.drawable.circle_yello)
                binding.rlCcView.findViewById<ImageView>(R.id.ivYesView).setImageResource(R.drawable.ic_cc_accepted)
                binding.rlCcView.findViewById<ImageView>(R.id.ivNoView).setImageResource(R.drawable.ic_cc_rejeceted)
                binding.rlCcView.findViewById<ImageView>(R.id.ivMaybeView).setImageResource(R.drawable.ic_cc_tentiive_white)
            }
        }
    }

    /**
     * Passes the listener's result back as the return value, so the listener decides whether the
     * long press is consumed. adapterPosition can be RecyclerView.NO_POSITION when the holder is
     * not bound to a position.
     */
    override fun onLongClick(v: View): Boolean {
        return listener.onMessageLongClick(v,adapterPosition)
    }

    /**
     * Sends every tap, on the row or on the reply preview, to one callback together with the view
     * that was tapped.
     */
    override fun onClick(v: View) {
        listener.onMessageClick(v,adapterPosition)
    }

}
