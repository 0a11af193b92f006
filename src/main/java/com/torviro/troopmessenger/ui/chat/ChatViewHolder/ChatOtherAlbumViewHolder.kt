/*
 * Binds one chat row in a RecyclerView from a Messenger record: the sender's avatar or initials, a
 * designation line, the header and unread banners, status indicators, an edited label, the
 * timestamp, a quoted reply preview and the bubble background. bindData is the entry point and
 * calls the other setters in a fixed order. Each setter reads the record plus shared state from
 * ChatActivity and Theme, and writes only into the bound layout. Holders are recycled, so most
 * setters set both the shown and the hidden state of their views. Clicks on several child views,
 * and long clicks on the item, go to MessageClickListner with the holder's adapter position.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemOtherAttachmentAlbumBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The holder is its own click and long-click listener. The context property is used by the
 * setters, while bindData's own context parameter only picks the recall icon and the bubble
 * drawable.
 */
class ChatOtherAlbumViewHolder(
    var binding: ItemOtherAttachmentAlbumBinding,
    var listener: MessageClickListner,
    var context: Context
) : RecyclerView.ViewHolder(binding.root),View.OnClickListener,View.OnLongClickListener {

    /**
     * Runs on the main thread for each bind because it touches views. Every view it writes is
     * rewritten from the record, so a holder reused from another message shows no stale state in
     * those views.
     */
    fun bindData(context: Context, message: Messenger) {

        // Status 2 never builds the reply preview; it hides the preview instead and switches the
        // text to the italic face with the recall icon. Every other status rebuilds the preview
        // and clears that drawable and face, so a reused holder that last showed status 2 goes
        // back to normal.
        if (message.status != 2) {

            setReplyMessage(message)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.typeface = MessengerApplication.regularTypeface

        } else {
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            val recallIcon =
                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(recallIcon, null, null
                , null)
            binding.replyItem.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE


        }
        // LinkMovementMethod lets clickable spans inside txtMsg react to taps; it is set on every
        // bind along with the rest of the row.
        binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        // None of these setters reads what another one wrote. The only order that matters is
        // setBackground running before the selection step further down.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setBackground(message)
        setUnreadMessage(message)

        // Four-way choice of bubble drawable: isMine 0 with the dark theme gives others, isMine 0
        // otherwise gives ic_chat_other_new, any other isMine value with the dark theme gives
        // mines, and otherwise ic_chat_mine_new. Theme.PRESENT_THEME is read at bind time, so a
        // theme change appears only after rows are rebound.
        binding.llOthersView.background =
            ContextCompat.getDrawable(
                context,
                if (message.isMine == 0)
                    if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.drawable.others
                    else R.drawable.ic_chat_other_new
                else
                    if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.drawable.mines
                    else R.drawable.ic_chat_mine_new
            )

        // Runs after setBackground so that a selected row ends with the shadow color even when no
        // highlight is pending. An unselected row keeps whatever transparent or highlight color
        // setBackground just applied.
        if(message.isSelected==1){
            setViewSelection(message.isSelected==1)
        }

        setHeader(message)

        // All six targets share this holder's onClick, so the listener tells them apart by the
        // View it receives; only viewItem reports long clicks. Assigning the listeners on every
        // bind replaces the earlier ones rather than adding more.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)


    }

    /**
     * The date header is visible only when isHeader is 1, though its text is set either way. The
     * sender name row appears only in group chats (is_group 1) on the first message of a run from
     * one sender (isSameMember 0). In that case sender_name must be non-null or the !! throws out
     * of bindData.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable)
            .visibility = if (message.isHeader==1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable)
            .text = message.chatTimeHeaderLable
        binding.messageSentView.visibility = if (message.isSameMember == 0 && message.is_group==1)View.VISIBLE else View.GONE
        if (message.isSameMember == 0 && message.is_group==1)
            binding.messageSentBy.text = Helper.captilizeText(message.sender_name!!)
    }

    /**
     * Handles both the designation line and the left avatar column. A designation shows only when
     * user_label is non-null, not blank, not the literal text null after trimming, and
     * ChatActivity.convisEmployeeLabelEnabled is true. For example " Lead " is shown untrimmed as
     * " Lead ", while "null" or "  " hides the line.
     */
    fun setUserLable(message: Messenger) {
        if (message.user_label != null) {
            val designation = message.user_label
            if (designation!!.trim().isNotEmpty()) {
                if (designation.trim() != "null" && ChatActivity.convisEmployeeLabelEnabled) {
                    binding.tvUserDesignation.visibility = View.VISIBLE
                    binding.tvUserDesignation.text = designation
                } else {
                    binding.tvUserDesignation.visibility = View.GONE
                }
            } else {
                binding.tvUserDesignation.visibility = View.GONE
            }
        } else {
            binding.tvUserDesignation.visibility = View.GONE
        }
        // In groups the avatar column stays in the layout but is INVISIBLE for follow-on messages
        // from the same sender, so consecutive bubbles keep the same indent. Outside groups it is
        // GONE.
        if(message.is_group==1){
            binding.itemLeftHolder.visibility = if (message.isSameMember == 0)View.VISIBLE else View.INVISIBLE
            // A usable avatar URL must pass all three checks: non-null, non-blank, and not the
            // text null. Failing any one of them falls through to the initials view below.
            val imgUrl = message.user_avatar
            if (imgUrl != null) {
                if (imgUrl.trim().isNotEmpty()) {
                    if (imgUrl.trim() != "null") {
                        binding.userPic.visibility = View.VISIBLE
                        binding.noUserPic.visibility = View.GONE
                        // The !! throws if getAttachmentPath returns null, and nothing in this
                        // method catches it. ic_no_user_pic covers both the loading state and a
                        // failed load, and DiskCacheStrategy.ALL keeps both the source and the
                        // transformed image on disk.
                        val path = Helper.getAttachmentPath(context, imgUrl)!!
                        Glide.with(context)
                            .load(path)
                            .circleCrop()
                            .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                            .transform(CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(binding.userPic)
                        // spaceView is set here because the return skips the shared spaceView line
                        // at the end of the method.
                        binding.spaceView.visibility = if (message.isSameMember == 0)View.VISIBLE else View.GONE
                        return
                    }
                }
            }
            binding.userPic.visibility = View.GONE
            binding.noUserPic.visibility = View.VISIBLE
            // Initials are built from sender_name, which must be non-null on this path.
            binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.sender_name!!)
        } else {
            binding.itemLeftHolder.visibility = View.GONE
        }

        // Reached for non-group chats and for group rows without a usable avatar. The spacer shows
        // only on the first message of a sender run.
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE


    }



    /**
     * Shows the unread banner when the text of progrssvalue contains the Unread_Messages string,
     * and uses progrssvalue itself as the banner text. A null progrssvalue becomes the text null
     * through Kotlin's toString on a nullable value, so the check does not throw.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text = message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }

    /**
     * Flashes a shadow color on rows whose isBackground is 1 and clears it after 1500 ms. onFinish
     * always sets isBackground to 0 on the record, so binding the same message again later shows
     * no flash. The color is cleared only if this holder is still bound to that same record.
     */
    fun setBackground(message: Messenger){
        // Stored before the timer starts so onFinish can tell whether the holder was rebound in
        // the meantime. Without this check, a late timer would wipe a newer row's highlight or
        // selection color.
        backgroundMessage = message
        if(message.isBackground==1){
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.bgShadowColordark else R.color.bgShadowColor))

            // The interval equals the duration, so onTick has nothing to do and onFinish fires
            // once. Example: bound at t=0 with isBackground 1, then rebound to record B at t=1000
            // ms. At t=1500 ms backgroundMessage is B, so B's color is left alone, yet the first
            // record's isBackground still drops to 0.
            val timer: CountDownTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(l: Long) {}

                override fun onFinish() {
                    if (backgroundMessage === message) {
                        binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
                    }
                    message.isBackground = 0
                }
            }
            timer.start()
        }else{
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
        }
    }

    /**
     * Last record passed to setBackground. It is compared by reference (===) rather than equals,
     * so two equal records bound one after the other still count as different.
     */
    private var backgroundMessage: Messenger? = null

    // --------- setViewSelected---------

    fun setViewSelection(selected: Boolean) {

        // The context property is cast to Activity in both branches, so this holder must be built
        // with an Activity context or the cast throws ClassCastException. false paints
        // transparent, which also removes a highlight that setBackground's timer has not cleared
        // yet.
        if(selected == true){
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.bgShadowColordark else R.color.bgShadowColor
                ))
        }else{
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,R.color.transparent))
        }
    }

    //-----------Reply message set------------------------

    private fun setReplyMessage(message :Messenger) {

        // Visibility of the whole reply block follows is_reply alone. Only is_reply 1 goes on to
        // fill it, so a reused holder's old reply contents are hidden, not cleared.
        binding.replyItem.visibility = if( message.is_reply == 1) View.VISIBLE else View.GONE

        if(message.is_reply == 1) {

            // The three reply text colors are reset from the theme on every bind. Later branches
            // may override repliedMessage's color, and this reset keeps that override from
            // carrying over when the holder is reused.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) ContextCompat.getColor(context,
                R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) ContextCompat.getColor(context,
                R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) ContextCompat.getColor(context,
                R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            // The regular face is set first so an italic face left on a reused holder by the
            // recall branch below is undone.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTypeface(MessengerApplication.regularTypeface)
            // The result can be an empty string; the name view is still made visible below, only
            // blank.
            var userName: String?
            userName = if (message.reply_sender_name != null && message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!
                    .trim() != "null"
            ) {
                // Sender resolution order: reply_sender_name when it is non-blank and not "null",
                // shown as You when reply_sender_id equals WORKSPACEUSERID; a null
                // reply_sender_id counts as another member's.
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) context.getString(R.string.You) else message.reply_sender_name!!
            } else if (message.orizinal_message != null && message.orizinal_message!!
                    .trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")
            ) {
                // Used only when orizinal_message contains a brace. Its sender_id is compared with
                // WORKSPACEUSERID to choose You; otherwise its sender_name is shown. optString
                // returns an empty string for a missing key, so an object without sender_name
                // gives a blank name, and a null parse result also gives a blank name.
                try {


                    val jsonObj = Helper.stringToJsonObject(message.orizinal_message)

                    if (jsonObj != null) {

                        if (jsonObj.optString("sender_id") == ChatActivity.WORKSPACEUSERID) context.getString(
                            R.string.You
                        ) else jsonObj.optString("sender_name")
                    } else {
                        ""
                    }
                } catch (e: Exception) {

                    // When parsing throws, the name falls back to this message's own sender_name.
                    // It must be non-null, or the !! throws inside the catch and escapes bindData.
                    val senderName = message.sender_name!!
                    Helper.printExceptions(e)
                    senderName
                }

            } else {
                ""
            }

            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = userName
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            // tvCcTitle starts hidden; only reply type 27 shows it again, with a title.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE

            // The reply box uses the other-side background whatever isMine is.
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background = ContextCompat.getDrawable(context,R.drawable.item_other_reply_background)


            // Decides the icon and text colors in the deleted, update-notice and recall branches.
            // reply_sender_id is preferred; only when it is null does the test fall back to this
            // message's sender_id, compared as text. Example: a null reply_sender_id and a
            // sender_id whose text equals WORKSPACEUSERID gives true.
            val isMine = if (message.reply_sender_id != null) message.reply_sender_id == ChatActivity.WORKSPACEUSERID else message.sender_id.toString() == ChatActivity.WORKSPACEUSERID

            // The first matching branch wins: a deleted quote with body {}, then reply types above
            // 29, then reply_message_status 0, then 2, then the per-type previews. So a type 30
            // reply with status 2 shows the update notice, not the recall text.
            if(message.is_reply == 1){
                // A trimmed orizinal_message of exactly {} with status 0 shows the deleted text
                // and hides the name and every media view. The return skips the other branches, so
                // the delete icon set here stays as the start drawable.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val deletedIcon =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        deletedIcon,
                        null,
                        null,
                        null
                    )
                    return
                }
                // Types above 29 show the update notice with a danger icon; in the light theme the
                // text is white_color when isMine and recall_textcolor otherwise.
                // compoundDrawablePadding stays at 12 pixels on this holder afterwards, because no
                // other branch sets it.
                if(message.reply_message_type > 29){
                    var deletedIcon: Drawable?

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,
                            if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.colorWhite else R.color.white_color))
                        deletedIcon =
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)		//danger sign
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.colorWhite else R.color.recall_textcolor))
                        deletedIcon =
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)		//danger sign

                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        deletedIcon,
                        null,
                        null,
                        null
                    )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).compoundDrawablePadding=12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                }else if (message.reply_message_status == 0) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    var deletedIcon: Drawable?
                    val deletedMessage: String
                    // Only one-to-one chats with isMine get the You deleted text. Groups always
                    // search for a name, even when isMine.
                    if (message.is_group == 0 && isMine) {
                        deletedMessage = context.resources.getString(R.string.You_deleted_this_message)
                    }else{
                        var deletedByName = ""
                        try {
                            // Two sources are tried. If orizinal_message holds JSON, its message
                            // field is parsed again and checked for name, then sender_name, then
                            // member_name. Otherwise reply_message is parsed directly with the
                            // same key order. Example: a nested object holding only member_name X
                            // gives deletedByName X.
                            if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")) {
                                // This !! and the one on reply_message below throw when parsing
                                // yields null. The catch logs it and deletedByName stays empty,
                                // which gives the generic deleted text.
                                val jsonobject = Helper.stringToJsonObject(
                                    message.orizinal_message!!
                                )!!
                                val nestedOrignalMessage = jsonobject.optString("message")
                                if (nestedOrignalMessage.contains("{")) {
                                    val nestedObject = Helper.stringToJsonObject(
                                        jsonobject.optString("message")
                                    )
                                    if (nestedObject != null) {
                                        if (nestedObject.has("name")) {
                                            deletedByName = nestedObject.optString("name")
                                        } else if (nestedObject.has("sender_name")) {
                                            deletedByName = nestedObject.optString("sender_name")
                                        } else if (nestedObject.has("member_name")) {
                                            deletedByName = nestedObject.optString("member_name")
                                        }
                                    }
                                }
                            } else if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null") {
                                if (message.reply_message!!.contains("{")) {
                                    val jsonobject = Helper.stringToJsonObject(
                                        message.reply_message!!
                                    )!!
                                    if (jsonobject.has("name")) {
                                        deletedByName = jsonobject.optString("name")
                                    } else if (jsonobject.has("sender_name")) {
                                        deletedByName = jsonobject.optString("sender_name")
                                    } else if (jsonobject.has("member_name")) {
                                        deletedByName = jsonobject.optString("member_name")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        // A found name is put before the deleted text.
                        deletedMessage = if (deletedByName.trim().isNotEmpty()) {
                            deletedByName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                        } else {
                            MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }
                    }
                    // White delete icon when isMine, gray otherwise; the text color just below is
                    // chosen by the same test.
                    deletedIcon =
                        if (isMine) {
                            ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                        }else{
                            ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                        }
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,
                            if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.colorWhite else R.color.white_color))
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.colorWhite else R.color.recall_textcolor))
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = deletedMessage
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(deletedIcon, null, null, null)
                } else if (message.reply_message_status == 2) {
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.italicTypeface
                    val recallIcon =if (isMine) ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white) 		//recall icon
                    else ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    var recallMessage: String
                    try {
                        if (message.reply_message != null && message.reply_message!!.trim().length != 0 && message.reply_message!!.trim() != "null") {
                            // A null parse result fails the !!, and the catch turns that into the
                            // isMine fallback.
                            val jsonObject = Helper.stringToJsonObject(message.reply_message!!)!!
                            recallMessage =
                                if (jsonObject.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                    context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                                } else {
                                    jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                                }
                        } else {
                            recallMessage =
                                if (isMine) {
                                    context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                                } else {
                                    context.getString(R.string.This_message_was_recalled)
                                }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        recallMessage =
                            if (isMine) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                    }
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(ContextCompat.getColor(context,if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.colorWhite else R.color.white_color))
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(ContextCompat.getColor(context,if(Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.colorWhite else R.color.recall_textcolor))
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(recallIcon, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = recallMessage
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                } else {

                    // Clears any start drawable left by the deleted, recall or update-notice
                    // branches on a reused holder. Every case runs inside one try, so a failed
                    // parse or a null !! stops the case partway, gets logged, and leaves what was
                    // already set.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                    try {

                        when (message.reply_message_type) {
                            0 -> {
                                // Type 0 shows the text returned by replaceSpecialChar;
                                // reply_message must be non-null. Any ForegroundColorSpan carried
                                // in that result is removed so the theme color set above applies.
                                // A plain String has no spans, so the loop then does nothing.
                                var spnableStringBuilder: SpannableString?=null
                                val messageData = Helper.replaceSpecialChar(message.reply_message!!)
                                spnableStringBuilder = SpannableString(messageData)
                                val spans = spnableStringBuilder.getSpans(
                                    0,
                                    spnableStringBuilder.length,
                                    ForegroundColorSpan::class.java
                                )
                                if (spans != null && spans.isNotEmpty()) {
                                    for (i in spans.indices) {
                                        if (spans[i] != null) {
                                            spnableStringBuilder.removeSpan(spans[i])
                                        }
                                    }
                                }

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = spnableStringBuilder
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }
                            // Type 1 reads reply_attachment and the kind number from
                            // getFileIconPath. Kinds 1 and 2 are loaded with Glide and
                            // center-cropped; any other kind shows the icon from
                            // getAttachmentIcon, centered without cropping.
                            1 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                var att_url = message.reply_attachment
                                val attachmentExt =
                                    FileFormatHelper.getInstance().getFileIconPath(att_url)
                                // Kind 2 on a path containing storage/emulated/0/ loads as it is,
                                // so the .jpg rewrite below applies only to other kind 2 paths.
                                if (attachmentExt == 2 && att_url!!.contains("storage/emulated/0/")) {
                                    Glide.with(context)
                                        .load(att_url)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    // Example: a resolved path ending in /a/b.mp4 becomes
                                    // /a/b.jpg. A resolved path with no dot makes lastIndexOf
                                    // return -1, substring throws, and the catch below logs it.
                                    if (attachmentExt == 2) {
                                        // video replies show the thumbnail stored next to the file
                                        val attachmentPath =
                                            Helper.getAttachmentPath(context, message.reply_attachment!!)!!
                                        att_url = attachmentPath.substring(
                                            0,
                                            attachmentPath.lastIndexOf(".")
                                        ) + ".jpg"
                                    } else if (!att_url!!.contains("storage/emulated/0/"))
                                        // Paths of other kinds without storage/emulated/0/ are
                                        // resolved through getAttachmentPath, whose !! throws on
                                        // null.
                                        att_url =
                                            Helper.getAttachmentPath(context, att_url)!!
                                    if (attachmentExt == 1 || attachmentExt == 2) {
                                        Glide.with(context)
                                            .load(att_url)
                                            .placeholder(R.drawable.ic_camera)
                                            .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                        if (attachmentExt == 1) {
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                        } else {
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                        }
                                    } else {
                                        val attachmentIcon = Helper.getAttachmentIcon(
                                            attachmentExt
                                        )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(attachmentIcon)
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                // The name comes from att_url after any rewrite, so a non-local
                                // kind 2 shows the .jpg file's name.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(att_url)
                            }

                            // Type 2 parses reply_message as JSON and shows contact_name and
                            // contact_number on two lines next to a user icon; missing keys come
                            // out as empty strings.
                            2 -> {
                                val jsonObject = Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setText(jsonObject.optString("contact_name")+" \n "+jsonObject.optString("contact_number"))
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            // Type 3 shows a location icon and the location_name field of the
                            // parsed reply_message.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                var jsonObject: JSONObject
                                jsonObject = Helper.stringToJsonObject(message.reply_message)!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .text = jsonObject.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            23 -> {    //------ Audio Message ------

                                // Audio replies read no attachment; they show a fixed mic icon and
                                // the Audio_Message string.
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE

                                if(message.isMine== 1){
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                }else{
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                }

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 24 loads the img URL from the parsed JSON into a circle, with a
                            // white image placeholder, and shows the title field.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                val jsonObject = Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context)
                                    .load(jsonObject.optString("img"))
                                    .placeholder(ContextCompat.getDrawable(context,R.drawable.ic_attachment_img_white))
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setText(jsonObject.optString("title"))
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 26 shows a code icon and the file name of reply_attachment as
                            // stored, without resolving it through getAttachmentPath.
                            26 -> {
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_code_icon_white)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text= FileFormatHelper.getInstance().getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 27 hides the attachment image and shows the date line and
                            // tvCcTitle instead. start_time and end_time are parsed as yyyy-MM-dd
                            // HH:mm:ss and shown as hh:mm aa; for example, 14:05:00 and 15:30:00
                            // give 02:05 PM - 03:30 PM in an English locale. An unparsable value
                            // throws ParseException, which is caught below.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.VISIBLE
                                var jsonObject = Helper.stringToJsonObject(message.reply_message!!)!!
                                val date_time = Helper.utcDateToLocalDate(jsonObject.optString("date"))
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text = TimeHelper.getInstance().dateFormats(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date_time))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text = jsonObject.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.VISIBLE
                                val startTime = Helper.utcDateTimeToLocal(jsonObject.optString("start_time"))
                                val mDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startTime)
                                val endTime = Helper.utcDateTimeToLocal(jsonObject.optString("end_time"))
                                val eDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endTime)
                                val meetingStartedTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(mDate)
                                val meetingEndTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(eDate)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = "$meetingStartedTime - $meetingEndTime"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Same path rules as type 1: local kind 2 paths load as they are,
                            // other kind 2 paths become the .jpg beside the resolved file, and
                            // non-local paths of other kinds are resolved. reply_attachment must
                            // be non-null.
                            28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                var attachmentData = message.reply_attachment
                                val attachmentExtension =
                                    FileFormatHelper.getInstance().getFileIconPath(attachmentData)
                                if (attachmentExtension == 2) {
                                    attachmentData = if (message.reply_attachment!!.contains("storage/emulated/0/")) {
                                        message.reply_attachment
                                    } else {
                                        val attachmentPath =
                                            Helper.getAttachmentPath(
                                                context,
                                                message.reply_attachment!!
                                            )
                                        attachmentPath!!.substring(
                                            0,
                                            attachmentPath.lastIndexOf(".")
                                        ) + ".jpg"
                                    }
                                } else {
                                    if (!message.reply_attachment!!.contains("storage/emulated/0/"))
                                        attachmentData =
                                            Helper.getAttachmentPath(context, message.reply_attachment!!)!!
                                }
                                if (attachmentExtension == 1 || attachmentExtension == 2) {
                                    Glide.with(context)
                                        .load(attachmentData)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = if (attachmentExtension == 1) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val attachmentIcon = Helper.getAttachmentIcon(attachmentExtension)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(attachmentIcon)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                // The name is taken from the final attachmentData, so a rewritten
                                // kind 2 path shows its .jpg name.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(attachmentData)
                            }

                            else -> {
                                // Any other type up to 29 shows the processed text; both
                                // reply_message and the result of replaceSpecialChar must be
                                // non-null.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = Helper.replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        // The failure is only logged; the reply block stays visible with whatever
                        // the failed case had already set.
                        Helper.printExceptions(e)
                    }

                }

            }
        }
    }

    // -------------------set icon for is Forward,isForkout,is Flag

    // -------------------set Indicators ---------------------

    private fun setIndicators(message: Messenger) {
        // Each indicator shows only when its flag is 1 and status is not 2, so status 2 hides all
        // of them. The icons below are set only on visible views.
        binding.ivForwad.visibility = if(message.status!=2 && message.is_forward == 1 )View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility = if(message.status!=2 && message.is_edited == 1)View.VISIBLE else View.GONE
        binding.ivFlag.visibility = if(message.status!=2 && message.is_flag == 1)View.VISIBLE else View.GONE
        binding.ivForkout.visibility = if(message.status!=2 && message.is_forkout == 1 )View.VISIBLE else View.GONE
        binding.ivPin.visibility = if(message.pin ==1 && message.status!=2 )View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }
        binding.ivTrumpet.visibility = if(message.status!=2 && message.is_trumpet == 1 )View.VISIBLE else View.GONE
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
        // The receipt icon is visible when is_read_receipt is 1. It shows the active art only when
        // read_receipt_status is also 1, and the inactive art otherwise.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility = if(message.status!=2 && message.is_respond_later == 1)View.VISIBLE else View.GONE

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility = if(message.status!=2 && message.is_read_receipt == 1)View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource( if(message.status!=2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small)

        // For message_type 26, the edit time is followed by a name taken from the message JSON:
        // Myself when edited_by equals WORKSPACEUSERID, and edited_name otherwise. That path sits
        // in a try, and a blank or null body leaves the label's previous text. Other types show
        // the time alone outside any try, so edited_at and created_at must be non-null there.
        if(message.status!=2 && message.is_edited == 1){
            val editIcon = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(editIcon, null, null, null)
            if (message.status != 2 && message.message_type == 26) {
                if (message.message != null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                    try {
                        val jsonObject = Helper.stringToJsonObject(message.message!!)
                        val name =
                            if (jsonObject != null) {
                                if (jsonObject.optString("edited_by") == ChatActivity.WORKSPACEUSERID) context.getString(
                                    R.string.Myself
                                ) else jsonObject.optString("edited_name")
                            } else ""
                        // Both times pass through indiaTimeTolocalTime1 before
                        // getMessageEditedTime, with the edit time first and the creation time
                        // second.
                        binding.tvEditMessage.text = TimeHelper.getInstance()
                            .getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + name
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            else if(message.status!=2)
                binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                    Helper.indiaTimeTolocalTime1(message.edited_at!!),
                    Helper.indiaTimeTolocalTime1(
                        message.created_at!!
                    )
                )
        }
        // The sent-status icon is hidden for every row this holder binds.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
    }

    // -------------------set timeStamp ---------------------

    private fun setTimeStamp(message: Messenger) {
        // created_at must be non-null; it goes through indiaTimeTolocalTime1 before
        // getMessagesTime formats it. The color is always the other-side timestamp color.
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text = TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(ContextCompat.getColor(context, R.color.timestamp_color_other))
    }

    /**
     * Returns the listener's result; true consumes the long press so no click follows when the
     * finger lifts. adapterPosition is read at event time and can be RecyclerView.NO_POSITION, for
     * example after the item is removed.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view,adapterPosition)
    }

    /**
     * One handler for every view registered in bindData; the listener gets the clicked View to
     * tell them apart, along with the current adapter position.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view,adapterPosition)
    }
}
